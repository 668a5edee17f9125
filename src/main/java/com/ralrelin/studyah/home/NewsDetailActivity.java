/*
 * Shows one news article. onCreate builds the views and a speech synthesizer, then handleIntent
 * reads the article id and flags from the Intent and fetches the detail on a background task.
 * updateView renders the result by filling a Velocity HTML template and loading it into a WebView.
 * Script in that page calls back through a bridge object, which hands each call to a main-thread
 * Handler that opens images, plays video or records a like or unlike both locally and on the
 * server. Title-bar controls read the text aloud in 50-character chunks, share, favorite and
 * comment, and an inline video player resizes itself when the device rotates.
 */
package com.ralrelin.studyah.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrelin.studyah.MainActivity;
import com.ralrelin.studyah.R;
import com.ralrelin.studyah.ShareActivity;
import com.ralrelin.studyah.activity.VoteActivity;
import com.ralrelin.studyah.bean.CommentItem;
import com.ralrelin.studyah.bean.ImageInfo;
import com.ralrelin.studyah.bean.NewsDetailInfo;
import com.ralrelin.studyah.bean.NewsItem;
import com.ralrelin.studyah.bean.NewsLocalItem;
import com.ralrelin.studyah.bean.ShareBean;
import com.ralrelin.studyah.bean.UserInfo;
import com.ralrelin.studyah.home.adapter.NewsAdapter;
import com.ralrelin.studyah.home.adapter.ShareAdapter;
import com.ralrelin.studyah.user.UserLoginActivity;
import com.ralrelin.studyah.utils.HttpRequest;
import com.ralrelin.studyah.utils.ImageLoadUtil;
import com.ralrelin.studyah.utils.MyDBHelper;
import com.ralrelin.studyah.utils.StudyAHUtil;
import com.ralrelin.studyah.utils.ToastHelper;
import com.ralrelin.studyah.utils.Util;
import com.ralrelin.studyah.view.MyVideoView;
import com.google.gson.JsonSyntaxException;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.FinalDb;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for the article page. Its views, speech state, like state and video-polling state are
 * plain fields shared by the click, key, WebView and Handler callbacks, all of which run on the
 * main thread. The JavaScript-interface methods are the exception and hand their work to
 * myInterfaceHandler.
 */
@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
public class NewsDetailActivity extends ShareActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener, SeekBar.OnSeekBarChangeListener {
    // Rotating animation loaded in initView. startLoading plays it on the loading image while a
    // fetch is in progress.
    private Animation mRotateAnimation = null;
    // Server detail for the shown article. It stays null until updateView receives a non-null
    // result. The comment button, like handling and related-news clicks dereference it, which is
    // why their controls stay disabled until updateView enables them.
    private NewsDetailInfo mDetailInfo = null;
    // Taken from the "isPushMsg" extra. When it is true, finish() also starts MainActivity with
    // CLEAR_TOP, so leaving the article lands on the main screen instead of whatever was below.
    private boolean mIsPushMsg = false;
    // Taken from the "mIsFromRelationsNews" extra. When it is true, templateHtml passes isRelation
    // as false to the page template even if related items exist.
    private boolean mIsFromRelationsNews = false;
    // Form parameters for the detail request, filled by handleIntent and posted by
    // getNewsDetailFromServer. It holds news_id, plus user_id when a logged-in user has an id.
    // Entries are only put and never removed, so a later intent replaces news_id and leaves any
    // earlier user_id in place.
    private Map<String, String> map = new TreeMap<String, String>();

    private WebView mContentWebView;
    private ImageView mVoiceBtn;
    private ImageView mShareBtn;
    private RelativeLayout mCommentBtn;
    private TextView mComment_count;
    private Button mWriteCommentBtn;
    private RelativeLayout mLoadingLayout;
    private ImageView mLoadingImageView;
    private LinearLayout mClickLoadingLayout;
    // Local database handle, created on first use by getFinalDb and then reused for every
    // like-record lookup and save.
    private FinalDb mFinalDb;

    // 语音播放相关
    private boolean isVoicePause = false;
    // Index of the next 50-character chunk of contentWithoutHtml to speak. It is reset to 0 when
    // reading starts from the voice button and again when the last chunk finishes.
    private int speechPartIndex = 0;
    // Taken from the "isAD" extra. When it is true, the back key and doBack start MainActivity
    // before finishing, instead of only finishing.
    private boolean isAD = false;

    /**
     * 语音合成对象
     */
    private SpeechSynthesizer mTts;
    // Reports synthesizer setup. Any non-zero init code is shown to the user in a toast together
    // with the code.
    private InitListener mTtsInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            Log.d("NDA", "InitListener init() code = " + code);
            if (code != 0) {
                ToastHelper.showToast("初始化失败，错误码" + code);
            }
        }
    };
    /**
     * 合成回调监听。
     */
    private SynthesizerListener mTtsListener = new SynthesizerListener() {
        @Override
        public void onSpeakBegin() {
        }

        @Override
        public void onSpeakPaused() {
            ToastHelper.showToast("暂停播放");
        }

        @Override
        public void onSpeakResumed() {
            ToastHelper.showToast("继续播放");
        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {

        }

        // Called when one chunk finishes speaking. This is what chains chunk after chunk, since
        // each startSpeaking call covers only 50 characters. On error it clears the pause state
        // and unselects the voice button. On success it asks for the next chunk and resets state
        // only once none is left.
        @Override
        public void onCompleted(SpeechError error) {
            if (error != null) {
                isVoicePause = false;
                if (mVoiceBtn != null) {
                    mVoiceBtn.setSelected(false);
                }
                ToastHelper.showToast(error.getPlainDescription(true));
            } else {
                // speechContentPartByPart returns true only when no chunk remained to start. Any
                // other result means another chunk is now being spoken, and this callback will run
                // again when that chunk completes.
                boolean isSuccess = speechContentPartByPart();
                if(isSuccess){
                    speechPartIndex = 0;
                    isVoicePause = false;
                    if (mVoiceBtn != null) {
                        mVoiceBtn.setSelected(false);
                    }
                    ToastHelper.showToast("播放完成");
                }
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

        }
    };
    // Article text with tags and non-breaking-space entities removed. It is set in onClick just
    // before reading starts, and speechContentPartByPart slices it into chunks.
    private String contentWithoutHtml;

    // Pauses the analytics session. onResume resumes it, so the two calls stay paired.
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    // Order matters here. The synthesizer is created and configured first so the voice button can
    // use it. initView must run before handleIntent, because handleIntent changes the visibility
    // of views that initView looks up. The adapter created here is replaced inside initView.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        // 初始化合成对象
        mTts = SpeechSynthesizer.createSynthesizer(this, mTtsInitListener);
        // 设置合成参数
        setParam();
        PushAgent.getInstance(this).onAppStart();
        listAdapter = new NewsAdapter(this);
        initView();
        handleIntent(getIntent());
    }

    // Enlarges the video area to the whole display minus the status bar, but only while the video
    // is playing. For example, a 1080x1920 display with a 72-pixel status bar gives 1080x1848.
    // Both the container and the video view get the same size, and the screen is kept on.
    @SuppressWarnings("deprecation")
    public void setFullScreen() {
        if (videoView != null && videoView.isPlaying()) {
            WindowManager wm = this.getWindowManager();
            int width = wm.getDefaultDisplay().getWidth();
            int height = wm.getDefaultDisplay().getHeight();
            height -= Util.getStatusBarHeight(this);
            ViewGroup.LayoutParams params = videoview_layout.getLayoutParams();
            params.height = height;
            params.width = width;
            FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) videoView.getLayoutParams();
            params1.height = height;
            params1.width = width;
            videoView.setLayoutParams(params1);
            videoview_layout.setLayoutParams(params);
            videoview_layout.setKeepScreenOn(true);
            screenSwitch.setImageResource(R.drawable.biz_video_shrink);
        }
    }

    // Restores the portrait video size at 16:9 of the screen width. Integer division happens
    // before the multiplication, so a width of 1080 gives 1080/16 = 67, and 67*9 = 603 pixels
    // tall. It also releases keep-screen-on and switches the toggle icon back to expand.
    @SuppressWarnings("deprecation")
    public void setNormalScreen() {
        ViewGroup.LayoutParams params = videoview_layout.getLayoutParams();
        params.width = Util.getScreenWidth(getApplicationContext());
        params.height = Util.getScreenWidth(getApplicationContext()) / 16 * 9;
        videoview_layout.setLayoutParams(params);
        FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) videoView.getLayoutParams();
        params1.width = Util.getScreenWidth(getApplicationContext());
        params1.height = Util.getScreenWidth(getApplicationContext()) / 16 * 9;
        videoView.setLayoutParams(params1);
        videoview_layout.setKeepScreenOn(false);
        screenSwitch.setImageResource(R.drawable.biz_video_expand);
    }

    // Resizes the video area to match the new orientation before the framework handles the change.
    // It does nothing when there is no video view.
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (videoView != null) {
            setVideoViewPosition();
        }
        super.onConfigurationChanged(newConfig);
    }

    // Landscape hides the title bar and goes full screen. Every other orientation restores the
    // 16:9 size and shows the title bar again.
    private void setVideoViewPosition() {
        switch (this.getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                title_layout.setVisibility(View.GONE);
                setFullScreen();
                break;
            default:
                setNormalScreen();
                title_layout.setVisibility(View.VISIBLE);
                break;
        }
    }

    // Tears down playback, the 500 ms polling runnable, the WebView and the synthesizer. The
    // runnable is removed a second time outside the playing check, because it may still be posted
    // after playback was paused.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
            handler.removeCallbacks(runnable);
            videoView.stopPlayback();
        }
        mContentWebView.onPause();
        handler.removeCallbacks(runnable);
        if (null != mTts) {
            // 退出时释放连接
            mTts.stopSpeaking();
            mTts.destroy();
        }
    }

    // When the video area is visible, playback restarts along with the stall-checking runnable,
    // which first runs 500 ms later.
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        if (videoview_layout.getVisibility() == View.VISIBLE) {
            videoView.start();
            handler.postDelayed(runnable, 500);
        }
    }

    // Reuses this activity for a new article. handleIntent reloads the page with the new intent's
    // extras.
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    // Checks its cases in priority order: an open comment dialog is dismissed first; then, while
    // video plays, any key other than volume either rotates back to portrait or closes the player;
    // then back in ad mode goes to MainActivity. Only the last case falls through to the default
    // handling, and every other case reports the key as consumed.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean rtn = true;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        } else if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() != KeyEvent.KEYCODE_VOLUME_DOWN
                && event.getKeyCode() != KeyEvent.KEYCODE_VOLUME_UP && videoView != null && videoView.isPlaying()) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // 横屏翻转竖屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                videoView.pause();
                handler.removeCallbacks(runnable);
                videoview_layout.setVisibility(View.GONE);
                title_layout.setVisibility(View.VISIBLE);
            }
        } else if (isAD && keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(NewsDetailActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            rtn = super.onKeyDown(keyCode, event);
        }
        return rtn;
    }

    // Its View parameter matches a click-handler signature. It dismisses the comment dialog if
    // open, then leaves the page, going through MainActivity first in ad mode.
    public void doBack(View view) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (isAD) {
            Intent intent = new Intent(NewsDetailActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            finish();
        }
    }

    // The base finish runs first. For a page opened from a push message, MainActivity is then
    // started with CLEAR_TOP so the user returns to the main screen.
    @Override
    public void finish() {
        super.finish();
        if (mIsPushMsg) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    // Single dispatcher for the title bar, the comment controls, the reload link and the video
    // controls, keyed by view id.
    @Override
    public void onClick(View v) {
        int id = v.getId();
        Util.logD("NDA", "onClick() id:" + id);
        switch (id) {
            case R.id.btn_title_bar_share:
                showShareDialog(true);
                break;
            case R.id.btn_title_bar_voice:
                // While speaking, the button toggles between pause and resume. Otherwise it strips
                // the content with the tag regex and the &nbsp; removal, so "<p>Hi&nbsp;there</p>"
                // becomes "Hithere", and then speaks from chunk 0. The button's selected state
                // mirrors "not paused" afterwards.
                if (mTts != null) {
                    if (mTts.isSpeaking()) {
                        if (isVoicePause) {
                            isVoicePause = false;
                            mTts.resumeSpeaking();
                        } else {
                            isVoicePause = true;
                            mTts.pauseSpeaking();
                        }
                    } else {
                        isVoicePause = false;
                        if (mDetailInfo != null && mDetailInfo.getContent() != null) {
                            contentWithoutHtml = mDetailInfo.getContent().replaceAll("</?[^<]+>", "");
                            contentWithoutHtml = contentWithoutHtml.replaceAll("&nbsp;", "");
                            speechPartIndex = 0;
                            speechContentPartByPart();
                        }
                    }
                    mVoiceBtn.setSelected(!isVoicePause);
                }
                break;
            case R.id.btn_comment:
                Intent intent_comment = new Intent(NewsDetailActivity.this, NewsCommentActivity.class);
                // Depends on mDetailInfo being loaded. The comment button stays disabled until
                // updateView enables it.
                intent_comment.putExtra("news_id", String.valueOf(mDetailInfo.getNewsId()));
                startActivity(intent_comment);
                break;
            case R.id.btn_write_comment:
                showDialog();
                break;
            case R.id.btn_comment_commit:
                commitComment();
                break;
            case R.id.ll_click_loading_again:
                // Retry link shown by againLoading. It refetches using the current newsId.
                getNewsDetail("" + newsId);
                break;
            case R.id.videoview_start_btn:
                // Play and pause also start and stop the 500 ms stall-check runnable, so polling
                // only runs while playback is meant to be active.
                if (videoView != null && videoView.isPlaying()) {
                    videoView.pause();
                    handler.removeCallbacks(runnable);
                    startBtn.setImageResource(R.drawable.biz_video_play);
                } else {
                    videoView.start();
                    handler.postDelayed(runnable, 500);
                    startBtn.setImageResource(R.drawable.biz_video_pause);
                }
                break;
            case R.id.videoview_close:
                // Closing hides the player and restores the title bar. In landscape it also
                // requests portrait and resizes immediately, instead of waiting for the
                // configuration callback.
                videoview_layout.setVisibility(View.GONE);
                title_layout.setVisibility(View.VISIBLE);
                videoView.pause();
                handler.removeCallbacks(runnable);
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // 横屏翻转竖屏
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    setVideoViewPosition();
                }
                break;
            case R.id.videoview_screen:
                // Only acts while the video is playing and has left position 0. It requests the
                // other orientation, and onConfigurationChanged does the resizing when the change
                // is delivered there.
                if (videoView.isPlaying() && videoView.getCurrentPosition() != 0) {
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        // 横屏翻转竖屏
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        screenSwitch.setImageResource(R.drawable.biz_video_expand);
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        screenSwitch.setImageResource(R.drawable.biz_video_shrink);
                    }
                }
                break;
            case R.id.videoview_back:
                // In landscape the video back button returns to portrait. In portrait it leaves
                // the page.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // 横屏翻转竖屏
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    setVideoViewPosition();
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    // Builds a fresh bottom-anchored comment dialog on each call and stores it in the dialog field
    // that the back handlers check. The submit button starts disabled and is enabled only by the
    // text watcher, and only once the article detail has loaded.
    public void showDialog() {

        dialog = new Dialog(this, R.style.Theme_UMDialog);

        View v = LayoutInflater.from(this).inflate(R.layout.news_detail_bottom_bar2, null);
        dialog.setContentView(v);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        lp.width = ViewGroup.LayoutParams.MATCH_PARENT; // 宽度

        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setAttributes(lp);

        mCommitCommentBtn = (Button) v.findViewById(R.id.btn_comment_commit);
        mCommitCommentBtn.setEnabled(false);
        mCommitCommentBtn.setOnClickListener(this);
        mInputCommentEditText = (EditText) v.findViewById(R.id.et_user_input_comment);
        mInputCommentEditText.requestFocus();

        dialog.show();
        mInputCommentEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String string = s.toString();
                // The regex removes whitespace before the emptiness check. For example, "  \n"
                // becomes "" and the submit button stays disabled.
                boolean isEmpty = TextUtils.isEmpty(string.replaceAll("\\s*|\t|\r|\n", ""));
                if (isEmpty) {
                    mCommitCommentBtn.setEnabled(false);
                } else {
                    if (mDetailInfo != null) {
                        mCommitCommentBtn.setEnabled(true);
                    }
                }

                // Text longer than 500 characters only triggers a warning toast. Nothing truncates
                // the input or disables submission.
                if (string.length() > 500) {
                    ToastHelper.showToast(R.string.comment_max_length, Toast.LENGTH_LONG);
                }
            }
        });
    }

    // Speaks the chunk at speechPartIndex and advances the index. For 120 characters, calls start
    // [0,50), [50,100) and [100,120), and the fourth call sees begin 150 >= 120 and returns true.
    // It needs contentWithoutHtml to be set, which onClick does before the first call.
    private boolean speechContentPartByPart() {
        int begin = speechPartIndex * 50;
        if(begin >= contentWithoutHtml.length()){
            return true;//语音播报已结束
        }else {
            int end = (speechPartIndex + 1) * 50;
            if (end > contentWithoutHtml.length()) {
                end = contentWithoutHtml.length();
            }
            String sDes = contentWithoutHtml.substring(begin, end);
            mTts.startSpeaking(sDes, mTtsListener);
            speechPartIndex++;
            return false;
        }
    }

    // Posts the comment with the user's id, nickname and icon, which are blank strings when nobody
    // is logged in. Only the raw text is checked for emptiness here; the whitespace check lives in
    // the dialog's text watcher. On response code 0 it broadcasts, clears the input and closes the
    // dialog.
    private void commitComment() {
        String commentContent = mInputCommentEditText.getText().toString();
        if (TextUtils.isEmpty(commentContent)) {
            ToastHelper.showToast(R.string.plase_input_comment_content, Toast.LENGTH_LONG);
        } else {
            Map<String, String> map = new TreeMap();
            String uid = "";
            String nick = "";
            String img = "";
            UserInfo userInfo = Util.getUserInfo(this);
            if (userInfo != null) {
                uid = userInfo.getId();
                nick = userInfo.getName();
                img = userInfo.getIconUrl();
            }
            map.put("news_id", String.valueOf(mDetailInfo.getNewsId()));
            map.put("user_id", uid);
            map.put("user_nick_name", nick);
            map.put("user_icon", img);
            map.put("user_content", commentContent);

            HttpRequest httpRequest = new HttpRequest();
            httpRequest.setOnHttpRequestListener(new HttpRequest.OnHttpRequestListener() {
                @Override
                public void onFailure(String url, int errorNo, String errorMsg) {
                    if (!Util.isNetworkOpen()) {
                        ToastHelper.showToast("网络不可用");
                    } else {
                        ToastHelper.showToast("请求数据失败，请重试");
                    }
                }

                @Override
                public void onSuccess(String url, String result) {
                    try {
                        JSONObject object = new JSONObject(result);
                        int rCode = object.optInt("code");
                        switch (rCode) {
                            case 0:
                                ToastHelper.showToast("评论成功");
                                // Custom broadcast action, also sent after favorite changes, so
                                // that any receiver registered for it can react.
                                Intent intent = new Intent("android.intent.action.MY_BROADCAST");
                                sendBroadcast(intent);
                                mInputCommentEditText.clearFocus();
                                mInputCommentEditText.setText("");
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                break;
                            default:
                                ToastHelper.showToast("评论失败");
                                break;
                        }
                    } catch (JSONException e) {
                        ToastHelper.showToast("评论失败");
                        e.printStackTrace();
                    }

                }
            });
            httpRequest.post("http://m.portal.example/v1/news/comment.html", map);
        }
    }

    // Favorite toggle. updateView attaches this listener only after setting the initial checked
    // state. With a logged-in user id it posts save or cancel and broadcasts. Otherwise it opens
    // the login screen and flips the box back, so its state never shows an unsaved favorite.
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        switch (id) {
            case R.id.cb_title_bar_favorite:
                if (Util.getUserInfo(this) != null && Util.getUserInfo(this).getId() != null) {
                    if (isChecked) {
                        save();
                    } else {
                        cancel();
                    }
                    Intent intent = new Intent("android.intent.action.MY_BROADCAST");
                    sendBroadcast(intent);
                } else {
                    // 未登录时跳转登录并恢复勾选状态
                    Intent intent = new Intent(this, UserLoginActivity.class);
                    startActivity(intent);
                    buttonView.setChecked(!isChecked);
                }
                break;
            default:
                break;
        }
    }

    // Removes the favorite on the server. It reads the user id directly, so callers must ensure a
    // user is logged in, as onCheckedChanged does. A JSON parse failure only prints the stack
    // trace and shows no toast.
    public void cancel() {
        HttpRequest httpRequest = new HttpRequest();
        Map<String, String> map = new TreeMap<String, String>();
        map.put("user_id", Util.getUserInfo(this).getId());
        map.put("news_id", "" + newsId);
        httpRequest.setOnHttpRequestListener(new HttpRequest.OnHttpRequestListener() {
            @Override
            public void onFailure(String url, int errorNo, String errorMsg) {
                ToastHelper.showToast("取消收藏失败");
            }

            @Override
            public void onSuccess(String url, String result) {
                try {
                    if (new JSONObject(result).optInt("code") == 0) {
                        ToastHelper.showToast("取消收藏");
                    } else {
                        ToastHelper.showToast("取消收藏失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        httpRequest.post("http://m.portal.example/v1/news/favdel.html", map);
    }

    // Mirror of cancel for adding a favorite, with the same logged-in precondition and the same
    // silent handling of malformed responses.
    public void save() {
        HttpRequest httpRequest = new HttpRequest();
        Map<String, String> map = new TreeMap<String, String>();
        map.put("user_id", Util.getUserInfo(this).getId());
        map.put("news_id", "" + newsId);
        httpRequest.setOnHttpRequestListener(new HttpRequest.OnHttpRequestListener() {
            @Override
            public void onFailure(String url, int errorNo, String errorMsg) {
                ToastHelper.showToast("收藏失败");
            }

            @Override
            public void onSuccess(String url, String result) {
                try {
                    if (new JSONObject(result).optInt("code") == 0) {
                        ToastHelper.showToast("收藏成功");
                    } else {
                        ToastHelper.showToast("收藏失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        httpRequest.post("http://m.portal.example/v1/news/fav.html", map);
    }

    // Exposed to page script as "nativeListener". The WebView calls these methods on a background
    // thread, so each one only packs its arguments into a Message for myInterfaceHandler, which
    // does the UI work on the main thread.
    public class MyJavascriptInterface {

        /**
         * The activity argument is not stored. The inner class reaches the activity's fields
         * through its enclosing instance.
         */
        public MyJavascriptInterface(Activity context) {
        }

        /**
         * The decoded image list is written to the shared list field before the message is sent.
         * The handler then reads that field together with the clicked image.
         */
        @JavascriptInterface
        public void openImage(String img, String images) {
            list = Util.decodeJSONARRAY(images, ImageInfo.class);
            Message msg = myInterfaceHandler.obtainMessage();
            msg.what = WHAT_SHOW_IMAGE;
            msg.obj = img;
            myInterfaceHandler.sendMessage(msg);
        }

        /**
         * Keeps the requested source in videoUrl and forwards it to the handler, which opens a
         * separate player screen.
         */
        @JavascriptInterface
        public void playVideo(String video) {
            videoUrl = video;
            Message msg = myInterfaceHandler.obtainMessage();
            msg.what = WHAT_PLAY_VIDEO;
            msg.obj = video;
            myInterfaceHandler.sendMessage(msg);
        }

        /**
         * Sends a like vote to the handler. The handler decides whether the vote is allowed based
         * on the local record.
         */
        @JavascriptInterface
        public void like() {
            Message msg = myInterfaceHandler.obtainMessage();
            msg.what = WHAT_IS_LIKE;
            msg.arg1 = ARG_LIKE;
            myInterfaceHandler.sendMessage(msg);
        }

        /**
         * Same as like but tagged ARG_UNLIKE, which the handler turns into vote type 1.
         */
        @JavascriptInterface
        public void unlike() {
            Message msg = myInterfaceHandler.obtainMessage();
            msg.what = WHAT_IS_LIKE;
            msg.arg1 = ARG_UNLIKE;
            myInterfaceHandler.sendMessage(msg);
        }

        /**
         * The position is boxed into msg.obj and unboxed to an Integer on the main thread.
         */
        @JavascriptInterface
        public void showNews(int position) {
            Message msg = myInterfaceHandler.obtainMessage();
            msg.what = WHAT_SHOW_NEWS;
            msg.obj = position;
            myInterfaceHandler.sendMessage(msg);
        }

        /**
         * Only prints the given string to standard output.
         */
        @JavascriptInterface
        public void getAllImages(String allImages) {
            System.out.println(allImages);
        }
    }

    // Picks the engine once, at creation, based on connectivity at that moment. Online it uses the
    // cloud engine with a fixed voice, mid-level speed, pitch and volume, and stream type 3, which
    // is Android's music stream. Offline it uses the local engine with an empty voice name.
    // Clearing "params" first drops any earlier settings.
    private void setParam() {
        // 清空参数
        mTts.setParameter("params", null);
        boolean netWorkAvailable = Util.isNetworkOpen();
        if (netWorkAvailable) {// 有网络的时候使用在线的
            // 设置引擎类型
            mTts.setParameter("engine_type", "cloud");
            // 设置发音人
            mTts.setParameter("voice_name", "xiaoyan");
            // 设置语速
            mTts.setParameter("speed", "50");
            // 设置音调
            mTts.setParameter("pitch", "50");
            // 设置音量
            mTts.setParameter("volume", "50");
            // 设置播放器音频流类型
            mTts.setParameter("stream_type", "3");
        } else {// 其他就使用本地的
            // 设置引擎类型
            mTts.setParameter("engine_type", "local");
            // 设置发音人
            mTts.setParameter("voice_name", "");
        }
    }

    // Reads the extras and starts the fetch. A missing news_id gives 0, and "0" is not empty, so a
    // fetch still happens for id 0. The long extra is narrowed to int. The title-bar controls are
    // shown here but stay disabled until the load succeeds.
    public void handleIntent(Intent intent) {
        if (intent != null) {
            mIsPushMsg = intent.getBooleanExtra("isPushMsg", false);
            isAD = intent.getBooleanExtra("isAD", false);
            imgs = intent.getStringArrayListExtra("news_img");
            newsId = (int) intent.getLongExtra("news_id", 0);
            map.put("news_id", "" + newsId);
            if (Util.getUserInfo(this) != null && Util.getUserInfo(this).getId() != null) {
                map.put("user_id", Util.getUserInfo(this).getId());
            }
            getNewsDetail("" + newsId);
            mIsFromRelationsNews = intent.getBooleanExtra("mIsFromRelationsNews", false);
            mCommentBtn.setVisibility(View.VISIBLE);
            mShareBtn.setVisibility(View.VISIBLE);
            mVoiceBtn.setVisibility(View.VISIBLE);
            mFavoriteCheckBox.setVisibility(View.VISIBLE);
        }
    }

    // Creates the database on first use and returns the same instance afterwards.
    private FinalDb getFinalDb() {
        if (mFinalDb == null) {
            mFinalDb = MyDBHelper.createDB();
        }
        return mFinalDb;
    }

    // Views of the inline video player. loadLayout is the buffering indicator toggled by the
    // stall-check runnable, and video_bottom is the control strip toggled by showOrHide.
    private RelativeLayout loadLayout;
    private ImageView backBtn;
    private RelativeLayout bottom_layout;
    private RelativeLayout title_layout;
    private ImageView startBtn;
    private View video_bottom;
    private TextView fullTime;
    private TextView currentTime;
    private SeekBar seekBar;
    private ImageView screenSwitch;
    private LinearLayout layout;
    private LinearLayout comment_layout;
    private MyVideoView videoView;
    private ListView listView;
    private NewsAdapter listAdapter;
    private TextView text;
    private FrameLayout videoview_layout;

    // Looks up and wires every view. Title-bar actions start disabled because they depend on
    // mDetailInfo, and updateView enables them after a successful load. The list height is
    // computed now while the list is empty and again in onPageFinished once it has data.
    public void initView() {
        loadLayout = (RelativeLayout) findViewById(R.id.videoview_loading);
        backBtn = (ImageView) findViewById(R.id.videoview_back);
        backBtn.setOnClickListener(this);
        closeBtn = (ImageView) findViewById(R.id.videoview_close);
        closeBtn.setOnClickListener(this);
        startBtn = (ImageView) findViewById(R.id.videoview_start_btn);
        startBtn.setOnClickListener(this);
        title_layout = (RelativeLayout) findViewById(R.id.news_detail_title_bar);
        video_bottom = findViewById(R.id.videoview_butoom);
        fullTime = (TextView) findViewById(R.id.videoview_all_time);
        currentTime = (TextView) findViewById(R.id.videoview_current_time);
        seekBar = (SeekBar) findViewById(R.id.videoview_seekbar);
        seekBar.setOnSeekBarChangeListener(this);
        screenSwitch = (ImageView) findViewById(R.id.videoview_screen);
        screenSwitch.setOnClickListener(this);
        videoview_layout = (FrameLayout) findViewById(R.id.videoview_layout);
        comment_layout = (LinearLayout) findViewById(R.id.news_detail_comment_layout);
        videoView = (MyVideoView) findViewById(R.id.news_detail_video);
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showOrHide();
                return false;
            }
        });
        bottom_layout = (RelativeLayout) findViewById(R.id.news_detail_bottom_bar);
        text = (TextView) findViewById(R.id.text);
        comment_text = (TextView) findViewById(R.id.news_detail_news_comment_text);
        relation_text = (TextView) findViewById(R.id.news_detail_news_relation);
        listView = (ListView) findViewById(R.id.news_detail_news_list);
        listAdapter = new NewsAdapter(this);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(this);
        Util.setListViewHeightBasedOnChildren(listView);

        // 分享部分
        layout = (LinearLayout) findViewById(R.id.news_detail_share_layout);
        // The share strip stays hidden until onPageFinished shows it for a loaded article.
        layout.setVisibility(View.GONE);

        // Four share entries in a fixed order. Positions 0 to 2 call the three share helpers
        // inherited from ShareActivity and position 3 opens the full share dialog, so adding or
        // reordering entries must be matched in onItemClick below.
        List<ShareBean> sharelist = new ArrayList<ShareBean>();
        ShareBean shareBean = new ShareBean();
        shareBean.setImg(R.drawable.umeng_socialize_wechat);
        shareBean.setText("微信");
        sharelist.add(shareBean);

        shareBean = new ShareBean();
        shareBean.setImg(R.drawable.umeng_socialize_wxcircle);
        shareBean.setText("朋友圈");
        sharelist.add(shareBean);

        shareBean = new ShareBean();
        shareBean.setImg(R.drawable.umeng_socialize_sina_on);
        shareBean.setText("微博");
        sharelist.add(shareBean);

        shareBean = new ShareBean();
        shareBean.setImg(R.drawable.ic_share_more);
        shareBean.setText("更多");
        sharelist.add(shareBean);
        gridView = (GridView) findViewById(R.id.news_detail_share_gridview);
        adapter = new ShareAdapter(sharelist, this);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        shareToWX(NewsDetailActivity.this);
                        break;
                    case 1:
                        shareToWXC(NewsDetailActivity.this);
                        break;
                    case 2:
                        shareToSina(NewsDetailActivity.this);
                        break;
                    case 3:
                        showShareDialog(true);
                        break;
                    default:
                        break;
                }

            }
        });

        // Below is begin initialize title bar View
        mVoiceBtn = (ImageView) findViewById(R.id.btn_title_bar_voice);
        // Visible but disabled until updateView enables it, so speech cannot start before content
        // exists.
        mVoiceBtn.setVisibility(View.VISIBLE);
        mVoiceBtn.setEnabled(false);
        mVoiceBtn.setOnClickListener(this);
        mShareBtn = (ImageView) findViewById(R.id.btn_title_bar_share);
        mShareBtn.setVisibility(View.VISIBLE);
        mShareBtn.setEnabled(false);
        mShareBtn.setOnClickListener(this);
        mCommentBtn = (RelativeLayout) findViewById(R.id.btn_comment);
        mComment_count = (TextView) findViewById(R.id.comment_text);
        mCommentBtn.setOnClickListener(this);
        mCommentBtn.setEnabled(false);
        mComment_count.setText(String.valueOf(0));
        mWriteCommentBtn = (Button) findViewById(R.id.btn_write_comment);
        mWriteCommentBtn.setOnClickListener(this);
        mFavoriteCheckBox = (CheckBox) findViewById(R.id.cb_title_bar_favorite);
        mFavoriteCheckBox.setVisibility(View.VISIBLE);
        mFavoriteCheckBox.setEnabled(false);

        // Below is begin initialize content View
        mContentWebView = (WebView) findViewById(R.id.wv_news_detail_content);
        // JavaScript is enabled because the template's scripts and the bridge calls both need it,
        // while file access, including from file URLs, is turned off.
        WebSettings webSettings = mContentWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // The name "nativeListener" must match window.nativeListener in the template and in
        // videoDivEnd, or taps on images, videos and the like buttons do nothing.
        mContentWebView.addJavascriptInterface(new MyJavascriptInterface(this), "nativeListener");
        mContentWebView.loadUrl("new MyJavascriptInterface(this):(ahn_get_all_image_url_text)");
        mContentWebView.setWebViewClient(new MyWebViewClient());
        mContentWebView.setWebChromeClient(new MyWebChromeClient());
        mContentWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mContentWebView.getSettings().setLoadWithOverviewMode(true);
        mContentWebView.setVerticalScrollBarEnabled(false);
        mContentWebView.setVerticalScrollbarOverlay(false);
        mContentWebView.setHorizontalScrollBarEnabled(false);
        mContentWebView.setHorizontalScrollbarOverlay(false);

        // Below is begin initialize loading View
        mLoadingLayout = (RelativeLayout) findViewById(R.id.include_news_detail_loading);
        // Loading spinner and retry link. startLoading, againLoading and removeLoading switch
        // between them.
        mLoadingImageView = (ImageView) findViewById(R.id.iv_news_detail_loading);
        mRotateAnimation = AnimationUtils.loadAnimation(this, R.anim.base_loading);

        mClickLoadingLayout = (LinearLayout) findViewById(R.id.ll_click_loading_again);

        if (isAD) {
            mFavoriteCheckBox.setVisibility(View.GONE);
        }
    }

    // Formats a millisecond position as two-digit minutes and seconds for the video time labels.
    @SuppressLint("SimpleDateFormat")
    private String formatTime(long time) {
        DateFormat formatter = new SimpleDateFormat("mm:ss");
        return formatter.format(new Date(time));
    }

    // Keeps the article WebView on the rendered template. Links that Util.isUrl accepts open in
    // WebViewActivity instead of navigating away. onPageFinished then fills the native parts of
    // the page below it.
    private class MyWebViewClient extends WebViewClient {

        /**
         * Returning true means the WebView does not load the URL itself, because the new activity
         * handles it.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean rtn;
            if (Util.isUrl(url)) {
                Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
                rtn = true;
            } else {
                rtn = super.shouldOverrideUrlLoading(view, url);
            }
            return rtn;
        }

        /**
         * Runs after the template has been loaded. It reveals sharing, fills the related-news list
         * and re-measures its height, and builds the comment views, hiding each section that has
         * no data.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            Util.logD("NDA", "onPageFinished");
            super.onPageFinished(view, url);
            if (mDetailInfo != null) {
                layout.setVisibility(View.VISIBLE);
                if (mDetailInfo.getNewsItems() != null && mDetailInfo.getNewsItems().size() > 0) {
                    listView.setVisibility(View.VISIBLE);
                    relation_text.setVisibility(View.VISIBLE);
                    listAdapter.setData(mDetailInfo.getNewsItems());
                    Util.setListViewHeightBasedOnChildren(listView);
                } else {
                    listView.setVisibility(View.GONE);
                }
                if (mDetailInfo.getComments() != null && mDetailInfo.getComments().size() != 0) {
                    comment_text.setVisibility(View.VISIBLE);
                    addChild(mDetailInfo.getComments());
                } else {
                    comment_layout.setVisibility(View.GONE);
                    comment_text.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Util.logD("NDA", "onPageStarted" + Thread.currentThread().getId());
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Util.logD("NDA", "onReceivedError");
        }
    }

    // Only delegates to the framework default for custom views.
    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
        }
    }

    private Dialog dialog;
    private CheckBox mFavoriteCheckBox;

    private EditText mInputCommentEditText;
    private Button mCommitCommentBtn;

    private TextView relation_text;

    private GridView gridView;
    private ShareAdapter adapter;

    private List<ImageInfo> list;

    private int newsId;
    private TextView comment_text;
    // homepage pic
    private ArrayList<String> imgs = new ArrayList<String>();
    private ImageView closeBtn;

    private int position = 0;
    private String videoUrl = "";
    // Message codes for myInterfaceHandler, one per bridge method that needs UI work. ARG_LIKE and
    // ARG_UNLIKE travel in arg1 of WHAT_IS_LIKE.
    private final int WHAT_SHOW_IMAGE = 1;
    private final int WHAT_PLAY_VIDEO = 2;
    private final int WHAT_IS_LIKE = 3;
    private final int WHAT_SHOW_NEWS = 4;
    private final int ARG_LIKE = 1;
    private final int ARG_UNLIKE = 2;
    // Guards against starting a second like request while one is pending. The handler sets it
    // after calling likeNews, and the request callbacks clear it.
    private boolean isDoingLikeCommit = false;
    // Created during activity construction on the main thread, so its messages run there. That
    // lets the bridge methods touch views safely through it.
    private Handler myInterfaceHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_SHOW_IMAGE:
                    String img = (String) msg.obj;
                    Util.logD("NDA", "openImage:" + img);
                    // An image opens only when both the tapped source and the list decoded in
                    // openImage are non-empty. Otherwise a "cannot show" toast appears.
                    if (TextUtils.isEmpty(img)) {
                        ToastHelper.showToast(R.string.image_can_not_show);
                    } else if (list == null || list.size() <= 0) {
                        ToastHelper.showToast(R.string.image_can_not_show);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("news_img", img);
                        // The cast requires the decoded list to be an ArrayList whose ImageInfo
                        // elements are Parcelable.
                        intent.putParcelableArrayListExtra("news_imgs", (ArrayList<? extends Parcelable>) list);
                        intent.setClass(NewsDetailActivity.this, ImagesViewPagerActivity.class);
                        startActivity(intent);
                    }
                    break;
                case WHAT_PLAY_VIDEO:
                    String video = (String) msg.obj;
                    Util.logD("NDA", "playVideo src:" + video);
                    // Bridge-requested videos open in VideoActivity with the source as the Intent
                    // data, separately from the inline player on this page.
                    if (TextUtils.isEmpty(video)) {
                        ToastHelper.showToast(R.string.video_can_not_play);
                    } else {
                        Intent intent = new Intent(NewsDetailActivity.this, VideoActivity.class);
                        intent.setData(Uri.parse(video));
                        startActivity(intent);
                    }
                    break;
                case WHAT_IS_LIKE:
                    int arg = msg.arg1;
                    // A local record with either flag set blocks another vote on this article.
                    // Otherwise the vote is sent with type 0 for like and 1 for unlike.
                    int id = mDetailInfo.getNewsId();
                    NewsLocalItem likeNewsItem = fetchLikeInfoFromDB(id);
                    if (likeNewsItem != null && (likeNewsItem.isLiked() || likeNewsItem.isUnliked())) {
                        ToastHelper.showToast(R.string.news_already_liked, Toast.LENGTH_LONG);
                    } else {
                        int type = ((arg == ARG_UNLIKE) ? 1 : 0);
                        likeNews(id, type);
                        isDoingLikeCommit = true;
                    }
                    break;
                case WHAT_SHOW_NEWS:
                    int index = (Integer) msg.obj;
                    NewsItem item = mDetailInfo.getNewsItems().get(index);
                    break;
            }
        };
    };

    // Schedules the 500 ms stall-check runnable. Every start of playback posts it, and every pause
    // or close removes it.
    final Handler handler = new Handler();

    // No-op animation listener, so anonymous subclasses can override only the callbacks they need.
    private class AnimationImp implements Animation.AnimationListener {

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    }

    // Toggles the video control strip on each touch of the video. Hiding plays the leave animation
    // and sets GONE only when the animation ends, so the strip stays visible while it slides out.
    // Showing sets VISIBLE first and clears any running animation before starting the entry
    // animation.
    public void showOrHide() {
        if (video_bottom.getVisibility() == View.VISIBLE) {
            backBtn.setVisibility(View.GONE);
            Animation am1 = AnimationUtils.loadAnimation(this, R.anim.option_leave_from_bottom);
            am1.setAnimationListener(new AnimationImp() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    super.onAnimationEnd(animation);
                    video_bottom.setVisibility(View.GONE);
                }

            });
            video_bottom.startAnimation(am1);
        } else {
            backBtn.setVisibility(View.VISIBLE);
            video_bottom.setVisibility(View.VISIBLE);
            video_bottom.clearAnimation();
            Animation am1 = AnimationUtils.loadAnimation(this, R.anim.option_entry_from_bottom);
            video_bottom.startAnimation(am1);
        }
    }

    // Chooses the target screen by item type: 5 opens a vote, 1 a topic column, 2 an H5 page, 3 an
    // image gallery, and any other type another article page. All targets receive the same id,
    // title and image extras.
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NewsItem item = mDetailInfo.getNewsItems().get(position);
        Intent intent;
        if (item.getType() == 5) {
            intent = new Intent(this, VoteActivity.class);
            intent.putExtra("vote_id", item.getVote_id());
        } else if (item.getType() == 1) {
            intent = new Intent(this, NewsTopicActivity.class);
            intent.putExtra("news_column_id", item.getNews_column_id());
        } else if (item.getType() == 2) {
            intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url", item.getNews_h5_url());
        } else if (item.getType() == 3) {
            intent = new Intent(this, ImagesViewPagerActivity2.class);
            intent.putExtra("news_id", item.getNews_id());
        } else {
            intent = new Intent(this, NewsDetailActivity.class);
        }

        intent.putExtra("news_id", item.getNews_id());
        intent.putExtra("news_title", item.getTitle());
        intent.putStringArrayListExtra("news_img", item.getImg());
        startActivity(intent);
    }


    // Progress is treated as a percentage of the duration. It seeks only when the target is more
    // than 1% away from the current position. For example, with a duration of 200000 ms and
    // progress 30 the target is 60000, and a seek happens only if the position is outside 58000 to
    // 62000. Small progress updates therefore cause no seek.
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int time = (videoView.getDuration() * progress / 100);
        if ((time - videoView.getCurrentPosition() > ((videoView.getDuration() / 100)))
                || ((time - videoView.getCurrentPosition() < -(videoView.getDuration() / 100)))) {
            videoView.seekTo(time);
            currentTime.setText(formatTime(time));
            videoView.start();
            handler.postDelayed(runnable, 500);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    // lastPosition is the position seen by the previous stall check. Comparing it with the current
    // position is how the runnable detects a stall.
    private int lastPosition = 0;
    private int old_position = 0;
    // On message 1, refreshes the time label and the seek bar. Progress is the position times 100
    // divided by the duration, so 45000 of 180000 ms gives 25. Within the last 100 ms both are
    // reset to zero, and the secondary progress shows the buffered percentage.
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (videoView.getCurrentPosition() > 0) {
                        currentTime.setText(formatTime(videoView.getCurrentPosition()));
                        int progress = videoView.getCurrentPosition() * 100 / videoView.getDuration();
                        int poss = (old_position / videoView.getDuration()) * 100;
                        if (poss < progress) {
                            seekBar.setProgress(progress);
                        }
                        if (videoView.getCurrentPosition() > (videoView.getDuration() - 100)) {
                            currentTime.setText("00:00");
                            seekBar.setProgress(0);
                        }
                        seekBar.setSecondaryProgress(videoView.getBufferPercentage());
                    } else {
                        currentTime.setText("00:00");
                        seekBar.setProgress(0);
                    }
                    break;
            }
        }
    };

    // Stall check that re-posts itself every 500 ms until removed. If the position has not moved
    // while the video claims to be playing, it shows the buffering indicator and pauses. Otherwise
    // it starts playback again and hides the indicator.
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            int currentPosition = videoView.getCurrentPosition();
            if (lastPosition == currentPosition && videoView.isPlaying()) {
                loadLayout.setVisibility(View.VISIBLE);
                videoView.pause();
            } else {
                videoView.start();
                loadLayout.setVisibility(View.GONE);
            }
            lastPosition = currentPosition;
            handler.postDelayed(runnable, 500);
        }
    };

    // Rebuilds the inline comment views from scratch, so repeated page loads do not duplicate
    // them. Each row shows a circular avatar or the default portrait, and nick and content are
    // parsed as HTML. Empty fields keep the layout's defaults.
    @SuppressWarnings("unchecked")
    private void addChild(List<CommentItem> list) {
        comment_layout.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            CommentItem item = list.get(i);
            View v = LayoutInflater.from(this).inflate(R.layout.news_comment_list_item, null);
            ImageView img = (ImageView) v.findViewById(R.id.civ_user_photo);
            TextView nick = (TextView) v.findViewById(R.id.tv_user_nick);
            TextView time = (TextView) v.findViewById(R.id.tv_comment_time);
            TextView content = (TextView) v.findViewById(R.id.tv_comment_content);
            if (!TextUtils.isEmpty(item.getImg())) {
                ImageLoadUtil imageLoadUtil = new ImageLoadUtil(this, R.drawable.portrait_default);
                imageLoadUtil.displayCircle(img, item.getImg());
            } else {
                img.setImageResource(R.drawable.portrait_default);
            }
            if (!TextUtils.isEmpty(item.getNick())) {
                nick.setText(Html.fromHtml(item.getNick()));
            }
            if (!TextUtils.isEmpty(item.getDateTime())) {
                time.setText(StudyAHUtil.parseDate(item.getDateTime()));
            }
            if (!TextUtils.isEmpty(item.getContent())) {
                content.setText(Html.fromHtml(item.getContent()));
            }
            comment_layout.addView(v);
        }
    }

    // A null result shows the retry link. Otherwise it stores the detail and sets the favorite box
    // before attaching its listener, so the initial state posts nothing. It then sets up sharing
    // with the first homepage image, enables the controls and loads the rendered template.
    private void updateView(NewsDetailInfo result) {
        if (result == null) {
            updateLoadingView(false);
        } else {
            updateReadNewsItem(result.getNewsId());
            mDetailInfo = result;
            if (result.getIsfav() == 0) {
                mFavoriteCheckBox.setChecked(false);
            } else {
                mFavoriteCheckBox.setChecked(true);
            }
            mFavoriteCheckBox.setOnCheckedChangeListener(this);
            String picUrl = "";
            if (imgs != null && imgs.size() > 0) {
                picUrl = imgs.get(0);
            }
            initUmengShare(result.getTitle(), result.getSummary(), result.getmUrl(), picUrl);
            mVoiceBtn.setEnabled(true);
            mShareBtn.setEnabled(true);
            mFavoriteCheckBox.setEnabled(true);
            mCommentBtn.setEnabled(true);
            String htmlContent = templateHtml(mDetailInfo);
            if (!TextUtils.isEmpty(htmlContent)) {
                mComment_count.setText(String.valueOf(mDetailInfo.getComment()));
                // The asset base URL makes relative references in the template resolve to files in
                // the app's assets.
                mContentWebView.loadDataWithBaseURL("file:///android_asset/", htmlContent, "text/html", "utf-8", null);
            }

            Util.logD("NDA", "updateView, htmlContent:" + htmlContent);
            updateLoadingView(true);
        }
    }

    // Maps the load outcome to the loading UI: success hides it, failure shows the retry link.
    private void updateLoadingView(boolean isSuccessed) {
        if (isSuccessed) {
            removeLoading();
        } else {
            againLoading();
        }
    }

    // Hides the whole loading area and drops the image reference. After the first success,
    // startLoading and againLoading no longer animate or hide the image.
    private void removeLoading() {
        if (mLoadingImageView != null) {
            mLoadingImageView.clearAnimation();
            mLoadingImageView = null;
        }
        mLoadingLayout.setVisibility(View.GONE);
    }

    // Shows the spinning image and hides the retry link.
    private void startLoading() {
        if (mLoadingImageView != null) {
            mLoadingImageView.setVisibility(View.VISIBLE);
            mLoadingImageView.startAnimation(mRotateAnimation);
        }
        if (mClickLoadingLayout != null) {
            mClickLoadingLayout.setVisibility(View.GONE);
        }
    }

    // Stops the spinner and shows the retry link, whose click goes to onClick and refetches.
    private void againLoading() {
        if (mLoadingImageView != null) {
            mLoadingImageView.clearAnimation();
            mLoadingImageView.setVisibility(View.INVISIBLE);
        }
        if (mClickLoadingLayout != null) {
            mClickLoadingLayout.setVisibility(View.VISIBLE);
            mClickLoadingLayout.setOnClickListener(this);
        }
    }

    // Called after the server accepts a vote. The displayed counts come from the loaded detail
    // plus one, so like=12 with type 0 calls ahn_like_news(false,true,'13'). The local record for
    // the article is inserted or updated by news_id. The two script calls are posted so they run
    // on the WebView's thread.
    private void updateLikeAndComment(NewsLocalItem localItem, int type) {
        int likeCount = mDetailInfo.getLike();
        int unlikeCount = mDetailInfo.getUnlike();
        if (type == 0) {
            likeCount++;
        } else {
            unlikeCount++;
        }
        FinalDb finalDb = getFinalDb();
        String strWhere = "news_id" + "=" + localItem.getNews_id();
        List<NewsLocalItem> items = finalDb.findAllByWhere(NewsLocalItem.class, strWhere);
        boolean isLiked = localItem.isLiked();
        boolean isUnliked = localItem.isUnliked();
        if (items == null || items.size() <= 0) {
            finalDb.save(localItem);
        } else {
            finalDb.update(localItem, strWhere);
        }

        final String jsLikedMethodString = "javascript:ahn_like_news" + "(" + false + "," + isLiked + "," + "'"
                + likeCount + "'" + ")";
        final String jsUnlikedMethodString = "javascript:ahn_unlike_news" + "(" + " " + false + "," + isUnliked + ","
                + "'" + unlikeCount + "'" + ")";

        mContentWebView.post(new Runnable() {
            @Override
            public void run() {
                mContentWebView.loadUrl(jsLikedMethodString);
                mContentWebView.loadUrl(jsUnlikedMethodString);
            }
        });

        if (mComment_count != null && mDetailInfo.getComments() != null) {
            mComment_count.setText(String.valueOf(mDetailInfo.getComments().size()));
        }
    }

    // Returns the first stored record for the article, or null when none exists.
    private NewsLocalItem fetchLikeInfoFromDB(int newsId) {
        List<NewsLocalItem> newsItems;
        FinalDb finalDb = getFinalDb();
        String strWhere = "news_id" + "=" + newsId;
        newsItems = finalDb.findAllByWhere(NewsLocalItem.class, strWhere);
        return ((newsItems == null || newsItems.isEmpty()) ? null : newsItems.get(0));
    }

    // Fills the Velocity context that newspage.html expects: title, an optional source-and-author
    // line, font size, content with video wrappers, like and unlike flags and counts, and the
    // related-news switch. The engine's logging is routed to a null log system. The template is
    // read from assets and rendered into a string.
    private String templateHtml(NewsDetailInfo detailInfo) {
        VelocityContext context = new VelocityContext();
        context.put("news_title", detailInfo.getTitle());
        String newsFromAndTime = "";
        if ((detailInfo.getFrom() != null && !detailInfo.getFrom().equals(""))
                || (detailInfo.getNews_author() != null && !detailInfo.getNews_author().equals(""))) {
            newsFromAndTime = String.format(getString(R.string.news_detail_from_and_time), detailInfo.getFrom(),
                    TextUtils.isEmpty(detailInfo.getNews_author()) ? "" : detailInfo.getNews_author());
        }
        context.put("news_from", newsFromAndTime);
        int[] intArray = getResources().getIntArray(R.array.news_content_font_size_array);
        int index = Util.readPreferences(this, "newsContentFontSizeIndex", 1);
        // Only the upper bound is checked. An index of 5 with a three-entry size array falls back
        // to index 1.
        if (index >= intArray.length) {
            index = 1;
        }
        int fontsize = intArray[index];
        context.put("news_fontsize", fontsize + "px");
        context.put("news_content", modifyVideoTag(detailInfo.getContent()));

		/*
         * News like and comment information
		 */
        boolean isLiked = false;
        // Vote flags come from the local record, so a page reloaded after a vote still shows it as
        // cast.
        boolean isUnliked = false;
        NewsLocalItem likeNewsItem = fetchLikeInfoFromDB(detailInfo.getNewsId());
        if (likeNewsItem != null) {
            isLiked = likeNewsItem.isLiked();
            isUnliked = likeNewsItem.isUnliked();
        }
        context.put("isLiked", isLiked);
        context.put("like_count", detailInfo.getLike());
        context.put("isUnliked", isUnliked);
        context.put("unlike_count", detailInfo.getUnlike());
        // size() is called on getNewsItems(), so the detail must carry a related-news list, even
        // an empty one.
        if (!mIsFromRelationsNews && detailInfo.getNewsItems().size() > 0) {
            context.put("isRelation", true);
        } else {
            context.put("isRelation", false);
        }

        Properties p = new Properties();
        p.setProperty("runtime.log.logsystem.class",
                "org.apache.velocity.runtime.log.NullLogSystem");

        VelocityEngine ve = new VelocityEngine();
        ve.init(p);

        StringWriter writer = new StringWriter();
        String template = Util.getFromAssets(this.getApplicationContext(), "newspage.html");
        ve.evaluate(context, writer, "NDA", template);
        return writer.toString();
    }

    // Markers used by modifyVideoTag. videoDivEnd is a format string whose %1$s takes the video
    // source, producing a play overlay that calls the bridge's playVideo.
    private String videoTagStart = "<video";
    private String videoTagEnd = "</video>";
    private String videoDivStart = "<div class='div-relative'>";
    private String videoDivEnd = "<div class='div-play-icon' "
            + "onclick=\"window.nativeListener.playVideo('%1$s')\"></div></div>";

    // Wraps each video element in a relative div followed by a play-icon div, pairing the n-th
    // opening tag with the n-th source from getSrc. For example, 'a<video src="v.mp4"></video>b'
    // becomes 'a<div class='div-relative'><video src="v.mp4"></video>' plus the overlay for
    // 'v.mp4' and then 'b'. Text after the last processed tag is appended unchanged.
    private String modifyVideoTag(String content) {
        List<String> srcs = getSrc(content);
        if (srcs == null || srcs.size() == 0)
            return content;

        StringBuilder builder = new StringBuilder();
        int start = 0;
        int position = 0;
        while (position < srcs.size()) {
            int videoBeginIndex = content.indexOf(videoTagStart, start);
            if (videoBeginIndex < 0)
                break;

            builder.append(content.substring(start, videoBeginIndex));
            builder.append(videoDivStart);
            start = videoBeginIndex;
            int videoEndIndex = content.indexOf(videoTagEnd, start);
            if (videoEndIndex < 0)
                break;

            builder.append(content.substring(start, videoEndIndex + videoTagEnd.length()));
            start = videoEndIndex + videoTagEnd.length();
            String newVideoDiv = String.format(videoDivEnd, srcs.get(position));
            builder.append(newVideoDiv);
            position++;
        }
        builder.append(content.substring(start, content.length()));
        return builder.toString();
    }

    /**
     * Collects the src values of all video tags in the html.
     */
    public ArrayList<String> getSrc(String htmlStr) {
        // Null input returns null. Each opening tag is matched case-insensitively, and every src
        // in it is taken up to a quote, '>' or whitespace. For example, '<video controls
        // src="a.mp4">' yields "a.mp4".
        if (htmlStr == null)
            return null;
        ArrayList<String> srcs = new ArrayList<String>();
        String regEx = "<video(.*?)>";
        String src = "";
        Pattern p = Pattern.compile(regEx, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(htmlStr);
        while (m.find()) {
            String s = m.group();
            Matcher mSrc = Pattern.compile("src\\s*=\\s*\"?(.*?)(\"|>|\\s+)").matcher(s);
            while (mSrc.find()) {
                src = mSrc.group(1);
                srcs.add(src);
            }
        }
        return srcs;
    }

    // An empty id shows the retry link with an error toast. Otherwise it starts the spinner and
    // the server fetch. The request body is the map filled by handleIntent, not this argument.
    private void getNewsDetail(String id) {
        if (TextUtils.isEmpty(id)) {
            againLoading();
            ToastHelper.showToast("新闻地址有误");
        } else {
            startLoading();
            getNewsDetailFromServer(id);
        }
    }

    // Runs inside doInBackground. Empty text and the literal "null" both give null. A JSON syntax
    // error shows its toast through runOnUiThread, because toasts need the main thread, and also
    // returns null.
    private NewsDetailInfo decodeNewsDetailJSON(String result) {
        NewsDetailInfo info = null;
        if (TextUtils.isEmpty(result)) {
            info = null;
        } else {
            if (!result.equals("null")) {
                info = new NewsDetailInfo();
                try {
                    info = Util.decodeNewsJSONWithCode(result, NewsDetailInfo.class);
                } catch (JsonSyntaxException e) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            ToastHelper.showToast("请求数据失败,请重试");
                        }
                    });
                    info = null;
                }
            }
        }
        return info;
    }

    // onPreExecute and onPostExecute run on the main thread and doInBackground on a worker. The
    // post is synchronous and sends the shared map, and the parsed detail or null goes to
    // updateView.
    public void getNewsDetailFromServer(String id) {
        AsyncTask<String, Integer, NewsDetailInfo> mGetFromServerTask = new AsyncTask<String, Integer, NewsDetailInfo>() {

            @Override
            protected void onPreExecute() {
                boolean isConnected = Util.isNetworkOpen();
                if (!isConnected) {
                    ToastHelper.showToast("网络不可用");
                    updateLoadingView(false);
                    // Cancelling before the work starts means onPostExecute is not called, so the
                    // retry link shown just above stays as the final state.
                    cancel(true);
                }
                super.onPreExecute();
            }

            @Override
            protected NewsDetailInfo doInBackground(String... params) {
                HttpRequest httpRequest = new HttpRequest();
                NewsDetailInfo info = null;
                Object obj = httpRequest.postSync("http://m.portal.example/v1/news/detail.html", map);
                if (obj != null) {
                    String result = obj.toString();
                    info = decodeNewsDetailJSON(result);
                }
                return info;
            }

            @Override
            protected void onPostExecute(NewsDetailInfo result) {
                updateView(result);
                if (!Util.isNetworkOpen()) {
                    ToastHelper.showToast("网络不可用");
                }
                super.onPostExecute(result);
            }
        };
        mGetFromServerTask.execute(id);
    }

    // Does nothing while a previous vote is pending. An IP lookup starts on its own thread, but
    // the request is built at once, so user_ip carries whatever address an earlier lookup stored,
    // if any. A success creates the local record and updates the page.
    private void likeNews(final int newsId, final int type) {
        if (!isDoingLikeCommit) {
            Runnable networkTask = new Runnable() {

                @Override
                public void run() {
                    GetNetIp();
                }
            };
            new Thread(networkTask).start();
            HttpRequest httpRequest = new HttpRequest();
            httpRequest.setOnHttpRequestListener(new HttpRequest.OnHttpRequestListener() {
                @Override
                public void onFailure(String url, int errorNo, String errorMsg) {
                    ToastHelper.showToast("请求数据失败,请重试");
                    isDoingLikeCommit = false;
                }

                @Override
                public void onSuccess(String url, String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int code = jsonObject.optInt("code");
                        String message = jsonObject.optString("message");
                        if (code == 0) {
                            boolean isLiked = false;
                            boolean isUnliked = false;
                            if (type == 0) {
                                isLiked = true;
                            } else {
                                isUnliked = true;
                            }
                            // type 0 sets only the liked flag and any other type sets only the
                            // unliked flag.
                            NewsLocalItem item = new NewsLocalItem(newsId, isLiked, isUnliked, true);
                            updateLikeAndComment(item, type);
                        } else {
                            ToastHelper.showToast(message);
                        }
                        isDoingLikeCommit = false;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            Map<String, String> map = new TreeMap<String, String>();
            map.put("news_id", String.valueOf(newsId));
            map.put("user_type", "" + type);
            if (Util.getUserInfo(NewsDetailActivity.this) != null
                    && Util.getUserInfo(NewsDetailActivity.this).getId() != null) {
                map.put("user_id", Util.getUserInfo(NewsDetailActivity.this).getId());
            }
            if (ipAddress != null && !ipAddress.equals("")) {
                map.put("user_ip", ipAddress);
            }
            httpRequest.post("http://m.portal.example/v1/news/praise.html", map);
        }
    }

    // Static, so it is shared by every instance of this activity. GetNetIp writes it from a
    // background thread and likeNews reads it.
    private static String ipAddress = "";

    // Returns the first non-loopback address found on any interface, which may be IPv6. It returns
    // null when none exists or when the interfaces cannot be listed.
    public String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
        }
        return null;
    }

    // Blocking HTTP GET to an external IP-lookup service, so it must not run on the main thread;
    // likeNews calls it from a new thread. It stores data.ip when the response code field is "0".
    // A non-200 status, another code or any exception leaves ipAddress empty, and the stored value
    // is returned.
    public static String GetNetIp() {
        try {
            // The lookup address goes through HttpRequest.toServer before the connection opens.
            URL url = new URL(HttpRequest.toServer("http://ip.taobao.com/service/getIpInfo2.php?ip=myip"));
            // 获取淘宝的api，查询json格式的ip地址等信息
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setUseCaches(false);
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream in = connection.getInputStream();
                // 将流转化为字符串
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                StringBuilder retJSON = new StringBuilder();
                String tmpString = null;
                while ((tmpString = reader.readLine()) != null) {
                    retJSON.append(tmpString + "\n");
                }
                JSONObject jsonObject = new JSONObject(retJSON.toString());
                // getString and getJSONObject throw when a field is missing, and the catch below
                // then leaves the address empty.
                if (jsonObject.getString("code").equals("0")) {
                    JSONObject jsonData = jsonObject.getJSONObject("data");
                    ipAddress = jsonData.getString("ip");
                    Log.e("提示", "您的IP地址是：" + ipAddress);
                } else {
                    ipAddress = "";
                    Log.e("提示", "IP接口异常，无法获取IP地址！");
                }
            } else {
                ipAddress = "";
                Log.e("提示", "网络连接异常，无法获取IP地址！");
            }
        } catch (Exception e) {
            ipAddress = "";
            Log.e("提示", "获取IP地址时出现异常，异常信息是：" + e.toString());
        }
        return ipAddress;
    }
}
