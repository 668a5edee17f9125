/*
 * Shows a single vote. requestPage posts the vote_id from the launching intent, then fills the
 * title with the question, the banner with the image and the list with the options. Options whose
 * voteid matches a VoteItem row in the local database are flagged as voted before a new adapter is
 * set. Pull to refresh clears the list and requests the page again, and loading more is turned
 * off.
 */
package com.ralrelin.studyah.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrelin.studyah.R;
import com.ralrelin.studyah.activity.adapter.VoteAdapter;
import com.ralrelin.studyah.bean.VoteItem;
import com.ralrelin.studyah.utils.HttpRequest;
import com.ralrelin.studyah.utils.ImageLoadUtil;
import com.ralrelin.studyah.utils.MyDBHelper;
import com.ralrelin.studyah.utils.ToastHelper;
import com.ralrelin.studyah.utils.Util;
import com.ralrelin.studyah.view.MySwip;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投票详情界面
 */
public class VoteActivity extends Activity {

    private ListView listView;
    private MySwip mySwip;
    private VoteAdapter adapter;
    private List<VoteItem> list = new ArrayList<VoteItem>();
    private String id;
    private ImageView imageView;
    private TextView title;

    /**
     * Created in the field initializer with this activity as context, which runs before onCreate.
     */
    private ImageLoadUtil imageLoadUtil = new ImageLoadUtil(this, R.drawable.image_loading_default);

    @Override
    protected void onPause(){
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume(){
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        id = getIntent().getStringExtra("vote_id");
        setContentView(R.layout.layout_vote_detail);

        listView = (ListView) findViewById(R.id.vote_detail_listview);
        mySwip = (MySwip) findViewById(R.id.vote_detail_swip);
        mySwip.setListView(listView);
        mySwip.setCanLoad(false);
        mySwip.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is emptied before the request so the response does not append to old
                // items. The refresh spinner is stopped at once rather than when the response
                // arrives.
                list.clear();
                adapter.notifyDataSetChanged();
                requestPage();
                mySwip.setRefreshing(false);
            }
        });

        imageView = (ImageView) findViewById(R.id.vote_detail_img);
        // The banner spans the screen width and is one third of it high, so a 1080 px wide screen
        // gives 360 px. FIT_XY stretches the image to fill that box.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Util.getScreenWidth(this),Util.getScreenWidth(this)/3);
        imageView.setLayoutParams(layoutParams);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        title = (TextView) findViewById(R.id.main_title_name_tv);
        title.setVisibility(View.VISIBLE);
        title.setText("投票");
        ImageView right = (ImageView) findViewById(R.id.main_title_search);
        ImageView left = (ImageView) findViewById(R.id.main_title_setting);
        right.setVisibility(View.GONE);
        left.setImageResource(R.drawable.activity_back_arrow_selector);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        adapter = new VoteAdapter(this,list);
        listView.setAdapter(adapter);
        requestPage();
    }

    public void requestPage(){
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setOnHttpRequestListener(new HttpRequest.OnHttpRequestListener() {
            @Override
            public void onFailure(String url, int errorNo, String errorMsg) {
                ToastHelper.showToast(R.string.failed_toast);
            }

            @Override
            public void onSuccess(String url, String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // On code 0 the title and image are set even when voteDetail is empty; the
                    // list only changes when data has items.
                    if (jsonObject.optInt("code") == 0) {
                        List<VoteItem> data =  Util.decodeJSONARRAY(jsonObject.optString("voteDetail"),VoteItem.class);
                        title.setText(jsonObject.optString("vote_question"));
                        imageLoadUtil.display(imageView,jsonObject.optString("imgsrc"));
                        if (data != null && data.size() != 0) {
                            list.addAll(data);

                            //从本地数据库取得数据 判断是否投过票
                            FinalDb db = MyDBHelper.createDB();
                            List<VoteItem> voteItems =  db.findAll(VoteItem.class);

                            if(voteItems != null && voteItems.size()>0){
                                for(int i=0;i<list.size();i++){
                                    for(int j=0;j<voteItems.size();j++){
                                        // Each fetched option is compared with every stored row by
                                        // voteid, and a match sets isVoted on that item.
                                        if(list.get(i).getVoteid() == voteItems.get(j).getVoteid()){
                                            VoteItem vote = list.get(i);
                                            vote.setIsVoted(true);
                                            // Removing the item and reinserting it at the same
                                            // index leaves the order unchanged.
                                            int index = list.indexOf(vote);
                                            list.remove(vote);
                                            list.add(index,vote);
                                        }
                                    }
                                }
                            }
                            // A new adapter over the same list replaces the one created in
                            // onCreate.
                            adapter = new VoteAdapter(VoteActivity.this,list);
                            listView.setAdapter(adapter);
                        }

                    } else {
                        ToastHelper.showToast(jsonObject.optString("message"));
                    }
                } catch (JSONException e) {
                    // A malformed response is only logged, and no toast is shown.
                    e.printStackTrace();
                }
            }
        });
        Map<String,String> map = new HashMap<String, String>();
        map.put("vote_id",""+id);
        httpRequest.post("http://m.newsapp.example/v1/vote/detail.html", map);
    }

}
