/*
 * Shows grouped platform entries in a pinned-header list for an integer id passed in the fragment
 * arguments. When the view is created it first loads the response cached under "newsId" plus that
 * id on a background task, and it starts a network request only if that cache is missing or empty.
 * A successful request caches the raw response and decodes its "list" array. Both paths hand the
 * items to the adapter and then fix the list's height to its full content height. Pull-to-refresh
 * repeats the request, and tapping a section header opens the more-list screen for that section's
 * entry.
 */
package com.ralrelin.studyah.home;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.ralrelin.studyah.MyAppcation;
import com.ralrelin.studyah.R;
import com.ralrelin.studyah.bean.PlatformItem;
import com.ralrelin.studyah.home.adapter.CityAdapter;
import com.ralrelin.studyah.utils.HttpRequest;
import com.ralrelin.studyah.utils.ToastHelper;
import com.ralrelin.studyah.utils.Util;
import com.ralrelin.studyah.view.MySwip;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;

public class CityFragment extends Fragment {

    private PinnedHeaderListView pinnedHeaderListView;
    private CityAdapter adapter;
    /**
     * Set only from the arguments written by newInstance; it keys the cache file and is not sent
     * with the request.
     */
    private int id;
    /**
     * Kept in step with the adapter's data so a header click can look up its section by index;
     * each new result reassigns it rather than mutating it.
     */
    private List<PlatformItem> list = new ArrayList<>();
    private MySwip swip;
    /**
     * Stores the id in the arguments Bundle, which the system keeps when it re-creates the
     * fragment; onCreate reads it back.
     */
    public static CityFragment newInstance(int id){
        Bundle bundle = new Bundle();
        bundle.putInt("id",id);
        CityFragment cityFragment = new CityFragment();
        cityFragment.setArguments(bundle);
        return cityFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        id = getArguments().getInt("id");
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pinnedHeaderListView = (PinnedHeaderListView) view.findViewById(R.id.city_grid);
        pinnedHeaderListView.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id) {
            }

            @Override
            public void onSectionClick(AdapterView<?> adapterView, View view, int section, long id) {
                // The section index maps directly to the entry at the same index in list, whose
                // name and id become the next screen's title and id.
                Intent intent = new Intent(MyAppcation.context, CityMoreListActivity.class);
                intent.putExtra("title_name",list.get(section).getName());
                intent.putExtra("id",list.get(section).getId());
                // NEW_TASK is needed because the start goes through the application context rather
                // than an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MyAppcation.context.startActivity(intent);
            }
        });
        adapter = new CityAdapter(getActivity());
        pinnedHeaderListView.setAdapter(adapter);
        swip = (MySwip) view.findViewById(R.id.city_swip);
        swip.setListView(pinnedHeaderListView);
        swip.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
               requestPage();
            }
        });
        // Cached content is shown first; from here the network is only used when the cache has
        // nothing to show.
        getNewsFromFile();
    }

    /**
     * Posts to the list's queue so measuring runs after pending layout work, then sums, for every
     * item, its measured height, the divider height and its section's header height, and sets that
     * sum as the list's fixed height. Example: sections of 3 and 1 items with 60 px rows, 1 px
     * dividers and 40 px headers give 4 × (60 + 1 + 40) = 404 px. With no adapter nothing is
     * posted.
     */
    public void measureListViewHeight(final PinnedHeaderListView listView) {
        final CityAdapter listAdapter = (CityAdapter) listView.getAdapter();
        if (listAdapter != null)
            listView.post(new Runnable() {
                @Override
                public void run() {
                    int totalHeight = 0;
                    int scount = listAdapter.getSectionCount();
                    View listItem = listAdapter.getView(0, null, listView);
                    // A spec of 0 is MeasureSpec.UNSPECIFIED with size 0, so each view reports its
                    // unconstrained content size.
                    listItem.measure(0, 0);  // 计算子项View 的宽高
                    for (int i = 0; i < scount; i++) {
                        int itemCount = listAdapter.getCountForSection(i);
                        for (int j = 0; j < itemCount; j++) {
                            listItem = listAdapter.getItemView(i, j, null, listView);
                            View header = listAdapter.getSectionHeaderView(i, null, listView);
                            header.measure(0, 0);
                            listItem.measure(0, 0);  // 计算子项View 的宽高

                            totalHeight += listItem.getMeasuredHeight() + listView.getDividerHeight() + header.getMeasuredHeight(); // 统计所有子项的总高度
                        }
                    }

                    ViewGroup.LayoutParams params = listView.getLayoutParams();
                    params.height = totalHeight;
                    listView.setLayoutParams(params);
                }
            });

    }

    /**
     * Each call builds a new request, and both callbacks clear the refresh spinner, so a
     * pull-to-refresh ends whether the request succeeds or fails.
     */
    public void requestPage(){
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setOnHttpRequestListener(new HttpRequest.OnHttpRequestListener() {
            @Override
            public void onFailure(String url, int errorNo, String errorMsg) {
                ToastHelper.showToast(R.string.failed_toast);
                swip.setRefreshing(false);
            }

            @Override
            public void onSuccess(String url, String result) {
                updateView(result);
                swip.setRefreshing(false);
            }
        });
        // The endpoint takes no parameters, so the id only selects the cache file.
        httpRequest.get("http://m.newsportal.example/v1/home/city.html");
    }
    /**
     * The raw text is cached before parsing. If the text is not valid JSON, the JSONException is
     * logged and the items shown stay as they were.
     */
    public void updateView(String result){
        cacheNews("newsId"+id,result);
        try {
            JSONObject jsonObject = new JSONObject(result);
            list = Util.decodeJSONARRAY(jsonObject.optString("list"), PlatformItem.class);
            adapter.setData(list);
            measureListViewHeight(pinnedHeaderListView);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_city_fragment,null);
    }
    /**
     * The file is written on a fresh thread so disk I/O stays off the main thread; each call
     * starts its own thread.
     */
    public void cacheNews(final String filename, final String cacheContent){
        new Thread(new Runnable() {
            @Override
            public void run() {
                Util.writeCacheFile(MyAppcation.getAppContext(),filename,cacheContent);
            }
        }).start();
    }
    public void getNewsFromFile(){
        // Reads and decodes the cache in doInBackground, then applies the result on the main
        // thread in onPostExecute.
        AsyncTask<String, Integer, Map<String, List<PlatformItem>>> getFromFileTask = new AsyncTask<String, Integer, Map<String, List<PlatformItem>>>(){
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Map<String, List<PlatformItem>> doInBackground(String... params) {
                String fileName = params[0];
                // Holds at most one entry, keyed by the file name passed to execute, which
                // onPostExecute looks up again with the same key.
                Map<String, List<PlatformItem>> map = new TreeMap<>();
                List<PlatformItem> info;
                if (fileName!=null){
                    try {
                        String result = Util.readCacheFile(MyAppcation.getAppContext(),fileName);
                        // A missing, empty or "[]" cache leaves nothing to show, so a fresh
                        // request is started and the map is returned empty.
                        if(result==null||result.equals("")||result.equals("[]")){
                            requestPage();
                        }else{
                            JSONObject jsonObject = new JSONObject(result);
                            info = Util.decodeJSONARRAY(jsonObject.optString("list"), PlatformItem.class);
                            map.put(fileName,info);
                        }

                    } catch (JsonSyntaxException e) {
                        // Parse failures from Gson or org.json leave the map empty, so
                        // onPostExecute finds no entry and changes nothing.
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return map;
            }

            @Override
            protected void onPostExecute(Map<String, List<PlatformItem>> result) {
                List<PlatformItem> platformList = result.get("newsId"+id);
                // An empty decoded list also leaves the current items on screen.
                if (platformList!=null&&platformList.size()>0){
                    list = platformList;
                    adapter.setData(platformList);
                    measureListViewHeight(pinnedHeaderListView);
                }
                super.onPostExecute(result);
            }
        };
        getFromFileTask.execute("newsId"+id);
    }
}
