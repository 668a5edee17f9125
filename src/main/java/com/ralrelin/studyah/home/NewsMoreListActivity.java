/*
 * Shows a list of news items in one of two modes, chosen by whether a "block_id" extra is present.
 * Without it, the list is channel "id", fetched page by page with "page"; with it, the block's
 * list for "news_id" is fetched in a single request. Requests append their decoded items to the
 * shared list field, and refresh clears that list first, so page 0 starts fresh. Tapping an item
 * opens NewsDetailActivity with that item's id, title and images.
 */
package com.ralrelin.studyah.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrelin.studyah.R;
import com.ralrelin.studyah.bean.NewsItem;
import com.ralrelin.studyah.home.adapter.NewsAdapter;
import com.ralrelin.studyah.utils.HttpRequest;
import com.ralrelin.studyah.utils.ToastHelper;
import com.ralrelin.studyah.utils.Util;
import com.ralrelin.studyah.view.MySwip;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsMoreListActivity extends Activity {

    private ListView listView;
    private MySwip swip;
    private NewsAdapter adapter;

    private ImageView left;

    /**
     * Zero-based page number sent only in channel mode. Refresh resets it to 0, and each load-more
     * adds one.
     */
    private int page = 0;
    private TextView title;

    private String title_name, news_id;
    private String block_id;

    private int id;

    /**
     * The full list shown by the adapter. updateView only appends to it, and refresh is the only
     * place it is cleared.
     */
    private List<NewsItem> list = new ArrayList<NewsItem>();


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushAgent.getInstance(this).onAppStart();
        title_name = getIntent().getStringExtra("title_name");
        news_id = getIntent().getStringExtra("news_id");
        block_id = getIntent().getStringExtra("block_id");
        // Channel id used as "chid" in channel mode. It is 0 when the extra is absent.
        id = getIntent().getIntExtra("id", 0);
        setContentView(R.layout.layout_news_list_activity);
        swip = (MySwip) findViewById(R.id.news_list_more_swip);
        listView = (ListView) findViewById(R.id.news_list);
        swip.setListView(listView);
        // A block's list (listzt) is asked without a page, so a load-more would append it again.
        swip.setCanLoad(block_id == null);

        swip.setOnLoadListener(new MySwip.OnLoadListener() {
            @Override
            public void onLoad() {
                // The next page is requested and the loading state is cleared straight away,
                // without waiting for the reply.
                page++;
                requestPage();
                swip.setLoading(false);
            }
        });

        swip.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 0;
                // Clearing before the request makes the reply from page 0 replace the old items
                // instead of being added after them.
                list.clear();
                adapter.notifyDataSetChanged();
                requestPage();
                swip.setRefreshing(false);
            }
        });

        left = (ImageView) findViewById(R.id.main_title_setting);
        left.setImageResource(R.drawable.activity_back_arrow_selector);
        title = (TextView) findViewById(R.id.main_title_name_tv);
        if (title != null && !title.equals("")) {
            title.setText(title_name);
            title.setVisibility(View.VISIBLE);
        }
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        adapter = new NewsAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter item supplies the id, title and image list that NewsDetailActivity
                // receives as extras.
                NewsItem item = (NewsItem) adapter.getItem(position);
                Intent intent = new Intent(NewsMoreListActivity.this, NewsDetailActivity.class);
                intent.putExtra("news_id", item.getNews_id());
                intent.putExtra("news_title", item.getTitle());
                intent.putStringArrayListExtra("news_img", item.getImg());
                startActivity(intent);
            }
        });
        // This call is the only place in onCreate that can lead to the first load; requestPage is
        // not called directly here.
        swip.autoRefresh();
    }

    public void requestPage() {
        HttpRequest httpRequest = new HttpRequest();
        // Each request gets its own listener. Success always goes to updateView, and failure only
        // shows a toast.
        httpRequest.setOnHttpRequestListener(new HttpRequest.OnHttpRequestListener() {
            @Override
            public void onFailure(String url, int errorNo, String strMsg) {
                ToastHelper.showToast(R.string.failed_toast);
            }

            @Override
            public void onSuccess(String url, String strMsg) {
                updateView(strMsg);
            }


        });

        Map<String, String> map = new HashMap<String, String>();
        // The mode is decided on every call from block_id, so one activity instance never mixes
        // the two endpoints.
        if (block_id == null) {
            map.put("chid", id + "");
            map.put("page", page + "");
            httpRequest.post("http://m.newsapp.example/v1/news/list.html", map);
        } else {
            map.put("news_id", news_id);
            map.put("news_block", block_id);
            httpRequest.post("http://m.newsapp.example/v1/news/listzt.html", map);
        }
    }

    public void updateView(String result) {
        try {
            JSONObject object = new JSONObject(result);
            if (object != null) {
                int code = object.optInt("code");
                // Only code 0 adds items. Any other code, or a missing newsList, leaves the list
                // as it was with no message to the user.
                if (code == 0) {
                    List<NewsItem> data = Util.decodeJSONARRAY(object.optString("newsList"), NewsItem.class);
                    if (data != null) {
                        list.addAll(data);
                    }
                    // The whole accumulated list is handed over again, so the adapter sees every
                    // page loaded since the last refresh.
                    adapter.setData(list);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }
}
