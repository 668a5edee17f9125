/*
 * Hosts the topic screen: it reads a news id, a column id and an ad flag from the launching
 * intent, attaches a NewsTopicFragment that loads the topic, and owns the title bar with its share
 * button and favorite checkbox. The fragment calls back into initUmengShare and
 * initFavoriteAndShare once its data arrives, so the favorite box only starts reacting after the
 * first load. Toggling the box posts a save or cancel request for the current user and news id,
 * then sends a broadcast. When the screen was opened from an ad, leaving it goes to MainActivity
 * instead of simply closing.
 */
package com.ralrelin.studyah.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrelin.studyah.MainActivity;
import com.ralrelin.studyah.R;
import com.ralrelin.studyah.ShareActivity;
import com.ralrelin.studyah.user.UserLoginActivity;
import com.ralrelin.studyah.utils.HttpRequest;
import com.ralrelin.studyah.utils.MyDBHelper;
import com.ralrelin.studyah.utils.ToastHelper;
import com.ralrelin.studyah.utils.Util;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.Map;
import java.util.TreeMap;

import net.tsz.afinal.FinalDb;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsTopicActivity extends ShareActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    private NewsTopicFragment fragment;
    private CheckBox mFavoriteCheckBox;
    private ImageView mShareBtn;
    private FinalDb mFinalDb;
    /**
     * True when launched with the isAD extra; it changes back navigation and hides the favorite
     * box.
     */
    private boolean isAD = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_topic);
        PushAgent.getInstance(this).onAppStart();
        // Read before initView, which uses it to decide whether the favorite box is shown.
        isAD = getIntent().getBooleanExtra("isAD", false);
        initView();
    }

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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handle = true;
        // For an ad launch, back starts MainActivity and finishes this screen instead of the
        // default back handling, and the event counts as handled.
        if (isAD && keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            handle = super.onKeyDown(keyCode, event);
        }
        return handle;
    }

    /**
     * Follows the same rule as the back key: an ad launch goes to MainActivity, otherwise the
     * screen just closes.
     */
    public void doBack(View v) {
        if (isAD) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            finish();
        }

    }

    /**
     * Creates the database on first use and returns the same instance afterwards.
     */
    private FinalDb getFinalDb() {
        if (null == mFinalDb) {
            mFinalDb = MyDBHelper.createDB();
        }
        return mFinalDb;
    }

    private void initView() {
        RelativeLayout title = (RelativeLayout) findViewById(R.id.title_bar);
        title.setOnClickListener(this);
        TextView textTitle = (TextView) findViewById(R.id.tv_top_title_bar_title);
        mShareBtn = (ImageView) findViewById(R.id.btn_title_bar_share);
        mFavoriteCheckBox = (CheckBox) findViewById(R.id.cb_title_bar_favorite);
        Intent intent = getIntent();
        // A missing extra yields 0, which the fragment then receives as the string "0".
        long news_id = intent.getLongExtra("news_id", 0l);
        String news_column_id = intent.getStringExtra("news_column_id");
        fragment = NewsTopicFragment.newInstance(String.valueOf(news_id), news_column_id);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The fragment starts its first request once its view has been created after this commit.
        ft.add(R.id.fl_fragment_container, fragment);
        ft.commit();

        textTitle.setText("专题");
        // Ad launches never show the favorite box, so no save or cancel can start from them.
        if (isAD) {
            mFavoriteCheckBox.setVisibility(View.GONE);
        } else {
            mFavoriteCheckBox.setVisibility(View.VISIBLE);
        }

        mShareBtn.setVisibility(View.VISIBLE);
        mShareBtn.setOnClickListener(this);
    }

    /**
     * Called by the fragment after each successful load, and any nonzero isfav counts as
     * favorited. The listener is attached only after the state is set, so on the first call the
     * initial setChecked does not post a save or cancel.
     */
    public void initFavoriteAndShare(final int isfav) {
        if (isfav == 0) {
            mFavoriteCheckBox.setChecked(false);
        } else {
            mFavoriteCheckBox.setChecked(true);
        }
        mFavoriteCheckBox.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the share button has a case; other views registered here, such as the title bar, do
        // nothing.
        switch (v.getId()) {
            case R.id.btn_title_bar_share:
                showShareDialog();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.cb_title_bar_favorite:
                // A favorite needs a logged-in user with an id, and both save and cancel read that
                // id again.
                if (Util.getUserInfo(NewsTopicActivity.this) != null
                        && Util.getUserInfo(NewsTopicActivity.this).getId() != null) {
                    if (isChecked) {
                        save();
                    } else {
                        cancel();
                    }
                    // The broadcast goes out as soon as the request starts, not after the server
                    // answers.
                    Intent intent = new Intent("android.intent.action.MY_BROADCAST");
                    sendBroadcast(intent);
                } else {
                    Intent intent = new Intent(this, UserLoginActivity.class);
                    startActivity(intent);
                    // Reverts the box so it does not show a state that was never sent to the
                    // server.
                    buttonView.setChecked(!isChecked);
                }
                break;
        }
    }

    /**
     * Asks the server to remove this news item from the user's favorites. The news id is read from
     * the intent again and defaults to 0. A result code of 0 means success, and a response without
     * a code field also reads as 0 through optInt. A body that is not JSON only prints its stack
     * trace and shows no toast.
     */
    public void cancel() {
        HttpRequest httpRequest = new HttpRequest();
        Map<String, String> data = new TreeMap<String, String>();
        data.put("user_id", Util.getUserInfo(NewsTopicActivity.this).getId());
        data.put("news_id", "" + getIntent().getLongExtra("news_id", 0l));
        httpRequest.setOnHttpRequestListener(new HttpRequest.OnHttpRequestListener() {
            @Override
            public void onFailure(String url, int errorNo, String errorMsg) {
                ToastHelper.showToast("取消收藏失败");
            }

            @Override
            public void onSuccess(String url, String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.optInt("code") == 0) {
                        ToastHelper.showToast("取消收藏");
                    } else {
                        ToastHelper.showToast("取消收藏失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        httpRequest.post("http://m.newsapp.example/v1/news/favdel.html", data);
    }

    /**
     * Mirrors cancel against the add-favorite endpoint, with the same parameters and the same
     * reading of the result code.
     */
    public void save() {
        HttpRequest httpRequest = new HttpRequest();
        Map<String, String> data = new TreeMap<String, String>();
        data.put("user_id", Util.getUserInfo(NewsTopicActivity.this).getId());
        data.put("news_id", "" + getIntent().getLongExtra("news_id", 0l));
        httpRequest.setOnHttpRequestListener(new HttpRequest.OnHttpRequestListener() {
            @Override
            public void onFailure(String url, int errorNo, String errorMsg) {
                ToastHelper.showToast("收藏失败");
            }

            @Override
            public void onSuccess(String url, String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.optInt("code") == 0) {
                        ToastHelper.showToast("收藏成功");
                    } else {
                        ToastHelper.showToast("收藏失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        httpRequest.post("http://m.newsapp.example/v1/news/fav.html", data);
    }
}
