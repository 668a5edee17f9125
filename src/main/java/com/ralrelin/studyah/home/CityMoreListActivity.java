/*
 * Shows a grid of items for the id and title passed in the launching intent. On create it wires
 * the back button, the grid and the swipe layout, then calls autoRefresh on the swipe layout to
 * start loading. A refresh clears the list and posts the id to the server, and a response with
 * code 0 has its items appended to the list behind the grid. Tapping an item opens either a news
 * list for its channel or a web page for its URL, depending on the item's type.
 */
package com.ralrelin.studyah.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrelin.studyah.MyAppcation;
import com.ralrelin.studyah.R;
import com.ralrelin.studyah.bean.CityItem;
import com.ralrelin.studyah.home.adapter.CityItemAdapter;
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

public class CityMoreListActivity extends Activity {

    private String title_name;
    private TextView title;
    private ImageView left;
    private GridView mGridView;
    private CityItemAdapter adapter;
    private List<CityItem> list = new ArrayList<>();
    private MySwip swip;
    /**
     * Defaults to 0 when the intent has no "id" extra; it is sent as the "chid" post field.
     */
    private long id;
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
        id = getIntent().getLongExtra("id",0);
        setContentView(R.layout.item_city_more);
        swip = (MySwip) findViewById(R.id.item_city_more_swip);
        mGridView = (GridView) findViewById(R.id.item_city_more_gridview);
        // Load-more is turned off, so the swipe layout is used only for pull-to-refresh.
        swip.setCanLoad(false);
        swip.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is cleared and the adapter notified before the request, so old items
                // never sit next to new ones. The spinner stops at once rather than when the
                // response arrives.
                list.clear();
                adapter.notifyDataSetChanged();
                requestPage();
                swip.setRefreshing(false);
            }
        });
        left = (ImageView) findViewById(R.id.main_title_setting);
        left.setImageResource(R.drawable.activity_back_arrow_selector);
        title = (TextView) findViewById(R.id.main_title_name_tv);
        if (title!=null&&!title.equals("")){
            title.setText(title_name);
            title.setVisibility(View.VISIBLE);
        }
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CityMoreListActivity.this.finish();
            }
        });
        // list is only mutated in place by clear and addAll, never reassigned, and each change is
        // followed by notifyDataSetChanged.
        adapter = new CityItemAdapter(this,list);
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Type 1 opens the news list with the item's channel id; any other type opens a
                // web view on the item's URL.
                if (list.get(position).getType()==1){
                    Intent intent = new Intent(MyAppcation.context, NewsMoreListActivity.class);
                    intent.putExtra("title_name",list.get(position).getName());
                    intent.putExtra("id",list.get(position).getChannel_id());
                    // NEW_TASK is needed because these starts go through the application context
                    // rather than this activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MyAppcation.context.startActivity(intent);
                }else{
                    Intent intent = new Intent(MyAppcation.context,WebViewActivity.class);
                    intent.putExtra("url",list.get(position).getUrl());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MyAppcation.context.startActivity(intent);
                }

            }
        });
        swip.setListView(mGridView);
        // The first load goes through the swipe layout instead of a direct requestPage call.
        swip.autoRefresh();
    }

    /**
     * On failure only a toast is shown, and the list keeps what the refresh left in it, which is
     * empty.
     */
    public void requestPage(){
        HttpRequest httpRequest = new HttpRequest();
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
        Map<String, String> data = new HashMap<>();
        data.put("chid", String.valueOf(id));
        httpRequest.post("http://m.newsportal.example/v1/home/city_more.html",data);
    }
    /**
     * Only a response whose "code" is 0 is used, and optInt also gives 0 when the field is
     * missing. Its "items" array is decoded and appended to the existing entries.
     */
    public void updateView(String result){
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject!=null&&jsonObject.optInt("code")==0){
                List<CityItem> data = Util.decodeJSONARRAY(jsonObject.optString("items"),CityItem.class);
                list.addAll(data);
                adapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
