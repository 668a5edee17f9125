/*
 * Lists the user's favourite news items. For a signed-in user with an id they are fetched page by
 * page from the server; otherwise they are read from the local database. Pull-to-refresh resets
 * page to 0 and reloads; load-more raises page and appends the next response to the shared list.
 * getData replaces the list with every stored NewsItem row and decodes each row's image JSON.
 * Every path ends in showEmpty, and a broadcast receiver repeats the refresh logic when that
 * broadcast arrives.
 */
package com.ralrelin.studyah.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrelin.studyah.R;
import com.ralrelin.studyah.bean.NewsItem;
import com.ralrelin.studyah.home.NewsDetailActivity;
import com.ralrelin.studyah.home.NewsTopicActivity;
import com.ralrelin.studyah.home.adapter.NewsAdapter;
import com.ralrelin.studyah.utils.HttpRequest;
import com.ralrelin.studyah.utils.MyDBHelper;
import com.ralrelin.studyah.utils.ToastHelper;
import com.ralrelin.studyah.utils.Util;
import com.ralrelin.studyah.view.MySwip;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.tsz.afinal.FinalDb;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户中心的收藏
 */
public class MyFavoriteFragment extends Fragment implements HttpRequest.OnHttpRequestListener {

    private MySwip swip;
    private ListView listView;
    private TextView textView;
    /**
     * Shared with NewsAdapter; the server path and the local-database path both fill this one
     * list.
     */
    private List<NewsItem> list = new ArrayList<>();
    private NewsAdapter adapter;
    /**
     * Zero-based page number sent with each request. It is reset to 0 on refresh or broadcast and
     * raised by one on each load-more.
     */
    private int page = 0;
    private UpdateChannelReceiver receiver;

    public MyFavoriteFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        receiver = new UpdateChannelReceiver();
        // Lives for the whole fragment; onDestroy unregisters this same instance.
        getActivity().registerReceiver(receiver, new IntentFilter("android.intent.action.MY_BROADCAST"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_activity_home, null);
    }

    /**
     * 显示加载为空的状态
     */
    public void showEmpty(){
        // Hides the refresh container and shows the empty text when there are no rows; shows the
        // list otherwise.
        if (list == null || list.size() == 0){
            swip.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
            swip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swip = (MySwip) view.findViewById(R.id.activity_home_swip);
        listView = (ListView) view.findViewById(R.id.activity_home_list);
        textView = (TextView) view.findViewById(R.id.activity_home_empty);
        textView.setText("暂时还没有收藏。。。");
        listView.setEmptyView(textView);
        adapter = new NewsAdapter(list, getActivity());
        listView.setAdapter(adapter);
        swip.setListView(listView);
        swip.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The same user check picks the source: the server list for a user with an id, the
                // local database for everyone else.
                if (Util.getUserInfo(getActivity()) != null && Util.getUserInfo(getActivity()).getId() != null){
                    list.clear();
                    adapter.notifyDataSetChanged();
                    // Resetting page before requestPage makes a refresh fetch the first page again
                    // rather than the next one.
                    page=0;
                    requestPage();
                } else {
                    getData();
                }
                swip.setRefreshing(false);
            }
        });
        swip.setOnLoadListener(new MySwip.OnLoadListener() {
            @Override
            public void onLoad() {
                if (Util.getUserInfo(getActivity()) != null && Util.getUserInfo(getActivity()).getId() != null){
                    // page is raised before the request, so the first load-more after the initial
                    // load asks for page 1.
                    page++;
                    requestPage();
                    // Loading stops immediately instead of waiting for the response; onSuccess
                    // appends the results later.
                    swip.setLoading(false);
                }else {
                    // Without a user there are no further pages, so the loader just stops.
                    swip.setLoading(false);
                }
            }
        });
        if (Util.getUserInfo(getActivity()) != null && Util.getUserInfo(getActivity()).getId() != null){
            requestPage();
        } else {
            getData();
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is taken from the adapter rather than from the list.
                NewsItem newsItem = (NewsItem) adapter.getItem(position);
                Intent intent;
                // Type 1 opens the topic screen, which also gets the column id; every other type
                // opens the detail screen. Both screens get the id, title and image list.
                if (newsItem.getType() == 1){
                    intent = new Intent(getActivity(), NewsTopicActivity.class);
                    intent.putExtra("news_column_id",newsItem.getNews_column_id());
                }else {
                    intent = new Intent(getActivity(), NewsDetailActivity.class);
                }
                intent.putExtra("news_id",newsItem.getNews_id());
                intent.putExtra("news_title",newsItem.getTitle());
                intent.putStringArrayListExtra("news_img", newsItem.getImg());
                getActivity().startActivity(intent);
            }
        });
    }

    private void requestPage(){
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setOnHttpRequestListener(this);
        Map<String,String> data=new TreeMap<>();
        // Callers check for a stored user with an id first; with no stored user this line would
        // throw a NullPointerException.
        data.put("user_id",Util.getUserInfo(getActivity()).getId());
        // The page is sent as a decimal string, e.g. 2 becomes "2". Unlike the comment request,
        // this one carries no signature.
        data.put("page",page+"");
        httpRequest.post("http://m.newsapp.example/v1/news/favList.html",data);
    }

    public void getData() {
        // Clearing first makes this a full replace rather than an append.
        list.clear();
        FinalDb db = MyDBHelper.createDB();
        List<NewsItem> newsItems = db.findAll(NewsItem.class);
        for (int i = 0; i < newsItems.size(); i++) {
            NewsItem item = newsItems.get(i);
            // img is filled only when imgs holds text; a null or empty imgs leaves the item as
            // stored.
            if (item.getImgs() != null && !item.getImgs().equals("")) {
                // For example, a stored imgs of ["a.jpg","b.jpg"] becomes a two-element list.
                ArrayList<String> arrays = decodeJSONARRAY(item.getImgs());
                item.setImg(arrays);
            }
            list.add(item);
        }
        if (adapter != null) {
            adapter.setData(list);
        }
        adapter.setData(list);
        showEmpty();
    }

    /**
     * Reads each array element as a string. On malformed JSON the exception is printed and
     * whatever was added before the failure is returned, so the result is an empty or partial
     * list, never null.
     */
    private ArrayList<String> decodeJSONARRAY(String jsonArray) {
        ArrayList<String> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(jsonArray);
            for (int i = 0; i < array.length(); i++) {
                String value = array.getString(i);
                list.add(value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public void onFailure(String url, int errorNo, String errorMsg) {
        ToastHelper.showToast(R.string.failed_toast);
        showEmpty();
    }

    @Override
    public void onSuccess(String url, String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // optInt gives 0 when code is missing, so a response without a code is treated as
            // success.
            int code = jsonObject.optInt("code");
            if (code == 0){
                List<NewsItem> newsItems = Util.decodeJSONARRAY(jsonObject.optString("newsList"), NewsItem.class);
                list.addAll(newsItems);
                adapter.notifyDataSetChanged();
            }else {
                // A non-zero code shows the server's message and leaves the list as it was.
                ToastHelper.showToast(jsonObject.optString("message"));
                adapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Runs after every outcome, including a parse failure, so the list/empty toggle always
            // matches the list.
            showEmpty();
        }
    }

    public class UpdateChannelReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // List and page are reset together, so the reload starts from the first page.
            list.clear();
            adapter.notifyDataSetChanged();
            page = 0;
            if (Util.getUserInfo(getActivity()) != null && Util.getUserInfo(getActivity()).getId() != null){
                requestPage();
            } else {
                getData();
            }
            showEmpty();
        }
    }
}
