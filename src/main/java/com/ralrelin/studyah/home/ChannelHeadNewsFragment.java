/*
 * Shows one channel's columns as sections of a pinned-header list, with each column a header over
 * its news rows. When the view is created, it first reads the channel's cache file in a background
 * task and posts to the server only when that yields no columns. Each successful response is
 * written back to the cache and appended to the shown list. Columns from either source get a
 * header background chosen by their position, cycling through five drawables. A pull to refresh
 * empties the list and asks the server again.
 */
package com.ralrelin.studyah.home;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ralrelin.studyah.MyAppcation;
import com.ralrelin.studyah.R;
import com.ralrelin.studyah.activity.VoteActivity;
import com.ralrelin.studyah.bean.ColumnItem;
import com.ralrelin.studyah.bean.NewsItem;
import com.ralrelin.studyah.home.adapter.HeadNewsAdapter;
import com.ralrelin.studyah.utils.HttpRequest;
import com.ralrelin.studyah.utils.ToastHelper;
import com.ralrelin.studyah.utils.Util;
import com.ralrelin.studyah.view.MySwip;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;

public class ChannelHeadNewsFragment extends Fragment {
    private MySwip swip;
    private PinnedHeaderListView xListView;
    private HeadNewsAdapter adapter;
    /**
     * Channel id from the arguments; it is sent as chid and also names the cache file.
     */
    private int id = 0;
    /**
     * The columns on show; both the cache path and the server path append to it, and refresh
     * empties it.
     */
    private List<ColumnItem> list = new ArrayList<>();
    private TextView empty;

    /**
     * onCreate reads id from the arguments, so the fragment must be built here; for example,
     * newInstance(3) requests chid 3 and caches under newsId3.
     */
    public static ChannelHeadNewsFragment newInstance(int id) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        ChannelHeadNewsFragment fragment = new ChannelHeadNewsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_news_list2, null);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        id = getArguments().getInt("id");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swip = (MySwip) view.findViewById(R.id.news_list_swip);
        xListView = (PinnedHeaderListView) view.findViewById(R.id.news_list);
        empty = (TextView) view.findViewById(R.id.news_list_empty);
        adapter = new HeadNewsAdapter(getActivity());
        xListView.setAdapter(adapter);
        adapter.setData(list);
        swip.setListView(xListView);
        swip.setCanLoad(false);
        swip.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                list.clear();
                adapter.notifyDataSetChanged();
                requestPage();
                // The spinner stops as soon as requestPage returns, not when the response arrives
                // through the HttpRequest listener.
                swip.setRefreshing(false);
            }
        });
        swip.setOnLoadListener(new MySwip.OnLoadListener() {
            @Override
            public void onLoad() {
                requestPage();
                swip.setLoading(false);
            }
        });
        xListView.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int section, int position, long id) {
                // The row is read from the adapter, which holds the columns shown; a refresh
                // that fails leaves list empty while the adapter keeps them.
                NewsItem item = (NewsItem) adapter.getItem(section, position);
                Intent intent;
                // Type picks the target: 5 vote, 1 topic, 2 web page, 3 image pager, and anything
                // else the detail screen. Each branch adds only the extra its screen needs, and
                // the common extras follow.
                if (item.getType() == 5) {
                    intent = new Intent(getActivity(), VoteActivity.class);
                    intent.putExtra("vote_id", item.getVote_id());
                } else if (item.getType() == 1) {
                    intent = new Intent(getActivity(), NewsTopicActivity.class);
                    intent.putExtra("news_column_id", item.getNews_column_id());
                } else if (item.getType() == 2) {
                    intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("url", item.getNews_h5_url());
                } else if (item.getType() == 3) {
                    intent = new Intent(getActivity(), ImagesViewPagerActivity2.class);
                    intent.putExtra("news_id", item.getNews_id());
                } else {
                    intent = new Intent(getActivity(), NewsDetailActivity.class);
                }

                intent.putExtra("news_id", item.getNews_id());
                intent.putExtra("news_title", item.getTitle());
                intent.putStringArrayListExtra("news_img", item.getImg());
                getActivity().startActivity(intent);
            }

            @Override
            public void onSectionClick(AdapterView<?> parent, View view, int section, long id) {
                // A header click opens the full list for that column, passing its display name and
                // server column id.
                ColumnItem item = adapter.getSectionItem(section);
                Intent intent = new Intent(getActivity(), NewsMoreListActivity.class);
                intent.putExtra("title_name", item.getName());
                intent.putExtra("id", item.getColumn_id());
                getActivity().startActivity(intent);
            }
        });

        // list is a field and outlives the view, so it is emptied before loading to stop a
        // recreated view from showing the cached columns twice.
        list.clear();
        getNewsFromFile();
    }

    /**
     * Posts the channel id as chid. On failure it only shows a toast and leaves the list
     * unchanged; on success it hands the body to updateView.
     */
    public void requestPage() {
        final HttpRequest httpRequest = new HttpRequest();
        httpRequest.setOnHttpRequestListener(new HttpRequest.OnHttpRequestListener() {
            @Override
            public void onFailure(String url, int errorNo, String errorMsg) {
                ToastHelper.showToast(R.string.failed_toast);
            }

            @Override
            public void onSuccess(String url, String result) {
                updateView(result);
            }
        });
        Map<String, String> data = new HashMap<String, String>();
        data.put("chid", "" + id);
        httpRequest.post("http://m.portal.example/v1/news/lanmu.html", data);
    }

    public void updateView(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // optInt gives 0 when code is missing, so a body without a code key is handled as
            // success; any other code leaves the list untouched.
            if (jsonObject != null && jsonObject.optInt("code") == 0) {
                List<ColumnItem> data = Util.decodeJSONARRAY(jsonObject.optString("columnList"), ColumnItem.class);
                // Caches the raw columnList JSON before colors are set, so columns read back from
                // the file need their colors assigned again in onPostExecute.
                cacheNews("newsId" + id, jsonObject.optString("columnList"));
                for (int i = 0; i < data.size(); i++) {
                    ColumnItem item = data.get(i);
                    // Header color cycles by index modulo 5: index 0 gets head_1 and index 1 gets
                    // head_2. Index 7 gives 7 % 5 = 2, so it gets head_3.
                    if (i % 5 == 2) {
                        item.setColor(R.drawable.shape_list_head_3);
                    } else if (i % 5 == 3) {
                        item.setColor(R.drawable.shape_list_head_4);
                    } else if (i % 5 == 4) {
                        item.setColor(R.drawable.shape_list_head_5);
                    } else if (i % 5 == 1) {
                        item.setColor(R.drawable.shape_list_head_2);
                    } else {
                        item.setColor(R.drawable.shape_list_head_1);
                    }
                }
                // Appends rather than replaces; refresh clears list first, so after a refresh only
                // the new response is shown.
                list.addAll(data);
                adapter.setData(list);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the cache off the main thread and handles the result back on it. No content, empty
     * text, [] or a decode failure all leave the result empty, and that falls through to a server
     * request.
     */
    public void getNewsFromFile() {
        AsyncTask<String, Integer, Map<String, List<ColumnItem>>> getFromFileTask = new AsyncTask<String, Integer, Map<String, List<ColumnItem>>>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Map<String, List<ColumnItem>> doInBackground(String... params) {
                String fileName = params[0];
                // Holds at most one entry, keyed by the file name, so onPostExecute can look it up
                // with the same newsId key.
                Map<String, List<ColumnItem>> map = new TreeMap<>();
                if (fileName != null) {
                    try {
                        String result = Util.readCacheFile(MyAppcation.getAppContext(), fileName);
                        // Empty text and an empty JSON array count as no cache, which leaves the
                        // map empty.
                        if (result != null && !result.equals("") && !result.equals("[]")) {
                            List<ColumnItem> info = Util.decodeJSONARRAY(result, ColumnItem.class);
                            map.put(fileName, info);
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
                return map;
            }

            @Override
            protected void onPostExecute(Map<String, List<ColumnItem>> result) {
                // This is null when the map is empty, which sends control to requestPage.
                List<ColumnItem> columnList = result.get("newsId" + id);
                if (columnList != null && columnList.size() > 0) {
                    // Same five-step color cycle as updateView, needed because the cached JSON
                    // carries no colors.
                    for (int i = 0; i < columnList.size(); i++) {
                        ColumnItem item = columnList.get(i);
                        if (i % 5 == 2) {
                            item.setColor(R.drawable.shape_list_head_3);
                        } else if (i % 5 == 3) {
                            item.setColor(R.drawable.shape_list_head_4);
                        } else if (i % 5 == 4) {
                            item.setColor(R.drawable.shape_list_head_5);
                        } else if (i % 5 == 1) {
                            item.setColor(R.drawable.shape_list_head_2);
                        } else {
                            item.setColor(R.drawable.shape_list_head_1);
                        }
                    }
                    list.addAll(columnList);
                    // The adapter receives the decoded list object itself, while its items are
                    // also appended to list, so the two are separate lists from here on.
                    adapter.setData(columnList);
                } else {
                    //或者请求后端获取
                    requestPage();
                }
                super.onPostExecute(result);
            }

        };
        getFromFileTask.execute("newsId" + id);
    }

    /**
     * Writes the content under the given cache file name on a new thread, so the response handler
     * does not wait on file output; each call starts its own thread.
     */
    public void cacheNews(final String filename, final String cacheContent) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Util.writeCacheFile(MyAppcation.getAppContext(), filename, cacheContent);
            }
        }).start();
    }
}
