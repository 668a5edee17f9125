/*
 * Shows one channel's news as a paged list. When the view is created, it reads the channel's cache
 * file in a background task and asks the server for page 0 only when that holds no items. Pulling
 * down resets the page to 0, empties the list and fetches again. Reaching the end raises the page
 * by one and appends the next page's items. Each successful response is written to the cache, and
 * a row click opens a screen chosen by the item's type.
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
import android.widget.ListView;
import android.widget.TextView;

import com.ralrelin.studyah.MyAppcation;
import com.ralrelin.studyah.R;
import com.ralrelin.studyah.activity.VoteActivity;
import com.ralrelin.studyah.bean.NewsItem;
import com.ralrelin.studyah.home.adapter.NewsAdapter;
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

public class ChannelNewsFragment extends Fragment {
    private MySwip swip;
    private ListView xListView;
    private NewsAdapter adapter;
    private int id = 0;
    private List<NewsItem> list = new ArrayList<>();
    private TextView empty;
    /**
     * Zero-based page sent with each request; load-more raises it and refresh puts it back to 0.
     */
    private int page = 0;

    public static ChannelNewsFragment newInstance(int id) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        ChannelNewsFragment fragment = new ChannelNewsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_news_list, null);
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
        xListView = (ListView) view.findViewById(R.id.news_list);
        empty = (TextView) view.findViewById(R.id.news_list_empty);
        adapter = new NewsAdapter(list, getActivity());
        xListView.setAdapter(adapter);
        swip.setListView(xListView);
        swip.setOnLoadListener(new MySwip.OnLoadListener() {
            @Override
            public void onLoad() {
                // The page advances before the request and is not rolled back if the request
                // fails. After loads of pages 1 and 2, the next load asks for page 3 either way.
                page++;
                requestPage();
                // The loading indicator stops once requestPage returns, not when the response
                // comes back.
                swip.setLoading(false);
            }
        });
        swip.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reset before the request so that the refresh below sends page 0.
                page = 0;
                list.clear();
                adapter.notifyDataSetChanged();
                requestPage();
                swip.setRefreshing(false);
            }
        });
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NewsItem item = (NewsItem) adapter.getItem(position);
                Intent intent;
                // Same routing as the head-news list: 5 vote, 1 topic, 2 web page, 3 image pager,
                // and otherwise the detail screen. Every target also gets the id, title and image
                // list.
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
        });

        list.clear();
        getNewsFromFile();
    }

    /**
     * Sends chid and the current page. A failure only shows a toast, so the page counter stays
     * where onLoad left it.
     */
    public void requestPage() {
        final HttpRequest httpRequest = new HttpRequest();
        Map<String, String> data = new HashMap<String, String>();
        data.put("chid", "" + id);
        data.put("page", "" + page);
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
        httpRequest.post("http://m.portal.example/v1/news/list.html", data);
    }

    public void updateView(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // A missing code reads as 0 through optInt and so counts as success.
            if (jsonObject != null && jsonObject.optInt("code") == 0) {
                List<NewsItem> data = Util.decodeJSONARRAY(jsonObject.optString("newsList"), NewsItem.class);
                // Caches only this response's newsList under the channel's file name, not the
                // whole list on show.
                cacheNews("newsId" + id, jsonObject.optString("newsList"));
                // Appends the page to what is shown; refresh empties list first, so page 0 after a
                // refresh starts the list afresh.
                list.addAll(data);
                adapter.setData(list);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the cache file named newsId plus the channel id (for example, newsId5 for channel 5)
     * on a background thread. Empty text, [] or content that fails to decode leaves the map empty.
     */
    public void getNewsFromFile() {
        AsyncTask<String, Integer, Map<String, List<NewsItem>>> getFromFileTask = new AsyncTask<String, Integer, Map<String, List<NewsItem>>>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Map<String, List<NewsItem>> doInBackground(String... params) {
                String fileName = params[0];
                Map<String, List<NewsItem>> map = new TreeMap<>();
                if (fileName != null) {
                    try {
                        String result = Util.readCacheFile(MyAppcation.getAppContext(), fileName);
                        if (result != null && !result.equals("") && !result.equals("[]")) {
                            List<NewsItem> info = Util.decodeJSONARRAY(result, NewsItem.class);
                            map.put(fileName, info);
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
                return map;
            }

            @Override
            protected void onPostExecute(Map<String, List<NewsItem>> result) {
                // If nothing was cached or nothing decoded, this falls through to a server request
                // for the current page, which is 0 on first load.
                List<NewsItem> newsList = result.get("newsId" + id);
                if (newsList != null && newsList.size() > 0) {
                    list.addAll(newsList);
                    // The adapter gets the decoded list object while list gets its items, so from
                    // here the two are separate lists.
                    adapter.setData(newsList);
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
     * Writes the cache on a new thread for each call, so the response handler does not block on
     * file output.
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
