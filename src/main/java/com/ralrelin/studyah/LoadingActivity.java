/*
 * Splash screen that loads the channel list into the local database, shows a cached or bundled ad
 * image, and counts down three seconds before opening MainActivity. onCreate starts the channel
 * request and enables push. init then wires the views, creates the cache directory, starts a
 * background cleanup of camera cache files, shows the ad and posts the first countdown message.
 * The countdown lives entirely in handler messages whose what value is the number of seconds left,
 * and both the skip label and onDestroy act on those pending messages. The ad image is the file
 * MyServices downloads into the same cache directory.
 */
package com.ralrelin.studyah;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrelin.studyah.bean.ChannelItem;
import com.ralrelin.studyah.utils.FileUtil;
import com.ralrelin.studyah.utils.HttpRequest;
import com.ralrelin.studyah.utils.MyDBHelper;
import com.ralrelin.studyah.utils.ToastHelper;
import com.ralrelin.studyah.utils.Util;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import java.io.File;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.json.JSONObject;

/**
 * Loading页面
 */
public class LoadingActivity extends Activity {
    private static final String LOG_TAG = LoadingActivity.class.getSimpleName();

    /**
     * Seconds shown before leaving; it is also the what value of the first countdown message.
     */
    private static final int LOADING_SHOW_TIME = 3;
    private ImageView mLoadingAdImageView;
    private TextView textView;
    /**
     * Seconds left at the last handled tick; after each tick the queued message is time - 1, which
     * the skip click relies on.
     */
    private int time = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        requestChannel();

        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.enable();
        final boolean isRegister = mPushAgent.isEnabled();
        String device_token = UmengRegistrar.getRegistrationId(this);

        // 统计应用启动数据
        PushAgent.getInstance(this).onAppStart();
        init();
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
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // 倒计时消息的 what 各不相同，需全部移除
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void init() {

        mLoadingAdImageView = (ImageView) findViewById(R.id.iv_loading_ad);
        textView = (TextView) findViewById(R.id.iv_loading_time);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancels the queued tick and jumps straight to 0, which finishes and opens
                // MainActivity; for example, while 2 is shown, message 1 is queued and gets
                // removed.
                handler.removeMessages(time - 1);
                handler.sendEmptyMessage(0);
            }
        });
        String path = Util.getCacheDir(this);
        FileUtil.createPath(path);//创建缓存目录
        dataInitIfNeed();
        showAD();
        handler.sendEmptyMessage(LOADING_SHOW_TIME );

    }

    /**
     * Created along with the instance, so it already exists when init posts to it. Trace from 3:
     * it shows 3 and posts 2 after 1 s, then 1, and then 0 finishes this screen and starts
     * MainActivity about three seconds in.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            time = msg.what;
            if (time > 0) {
                textView.setText(msg.what+"\n" + "跳过");
                sendEmptyMessageDelayed(time - 1, 1000);
            } else {
                finish();
                Intent intent = new Intent(LoadingActivity.this, MainActivity.class);
                startActivity(intent);
            }
        }
    };

    /**
     * 展示广告
     */
    public void showAD() {
        // Same file name and directory that MyServices downloads to; when the file is absent, the
        // bundled default ad is shown instead.
        String path = Util.getCacheDir(getApplicationContext())+File.separator+"ad_img.jpg";
        File imgFile = new File(path);
        if (imgFile.exists()) {
            //本地显示
            Uri imageUri = Uri.fromFile(imgFile);
            if (mLoadingAdImageView != null) {
                mLoadingAdImageView.setImageURI(imageUri);
            }
        } else {
            if (mLoadingAdImageView != null) {
                mLoadingAdImageView.setImageResource(R.drawable.ic_ad_defult);
            }
        }
    }

    /**
     * 请求频道
     */
    public void requestChannel() {

        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setOnHttpRequestListener(new HttpRequest.OnHttpRequestListener() {
            @Override
            public void onFailure(String url, int errorNo, String strMsg) {
                // The toast appears whenever the network request fails, even if the cached copy
                // then loads fine.
                ToastHelper.showToast(R.string.failed_toast);
                // 没有从网络获取到，则从本地缓存文件读取
                saveChannels(Util.readCacheFile(LoadingActivity.this, "home"));
            }

            @Override
            public void onSuccess(String url, String text) {
                saveChannels(text);
            }
        });
        httpRequest.get("http://m.news-portal.example/v1/home/index.html");
    }

    /**
     * Parses a home response and, only when code is 0, replaces every stored ChannelItem with the
     * decoded columnList. Any other code leaves the table untouched, and parse or database errors
     * are printed and swallowed.
     */
    public void saveChannels(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject != null) {
                int code = jsonObject.optInt("code");
                if (code == 0) {

                    List<ChannelItem> list = Util.decodeJSONARRAY(jsonObject.optString("columnList"), ChannelItem.class);
                    FinalDb db = MyDBHelper.createDB();
                    // Deleting first makes the table mirror the new list instead of piling up rows
                    // from earlier runs.
                    db.deleteAll(ChannelItem.class);
                    for(int i = 0; i<list.size(); i++){
                        db.save(list.get(i));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fades a view in from fully transparent to opaque over durationMillis, slowing toward the
     * end; a null view is ignored.
     */
    public static void animate(View imageView, int durationMillis) {
        if (imageView != null) {
            AlphaAnimation fadeImage = new AlphaAnimation(0, 1);
            fadeImage.setDuration(durationMillis);
            fadeImage.setInterpolator(new DecelerateInterpolator());
            imageView.startAnimation(fadeImage);
        }
    }

    private void dataInitIfNeed(){
        // Runs off the main thread so deleting files does not hold up the splash screen.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Util.deleteAllCameraCacheFiles();
            }
        }).start();
    }
}
