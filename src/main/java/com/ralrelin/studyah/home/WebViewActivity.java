/*
 * Shows a web page in an in-app WebView under a title bar whose title follows the loaded page and
 * whose share button opens the inherited share dialog. onCreate inflates the layout, and initView
 * sets up the WebView and loads the "url" extra when one is present. Links keep loading in the
 * same view. Each finished page updates the title and share content. Back presses step through the
 * WebView history before leaving. A download that a page starts is offered in a confirm dialog,
 * which hands the URL to another app.
 */
package com.ralrelin.studyah.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrelin.studyah.R;
import com.ralrelin.studyah.ShareActivity;
import com.ralrelin.studyah.utils.Util;
import com.ralrelin.studyah.view.CustomDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

/**
 * Suppresses the lint warning raised by the setJavaScriptEnabled(true) call in initView.
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebViewActivity extends ShareActivity implements View.OnClickListener {

    private TextView mTitleTextView;
    /**
     * Close button on the left of the title bar; it becomes visible once the WebView steps back,
     * so the user can leave without unwinding the whole history.
     */
    private Button mLeftCloseBtn;
    private WebView mWebView;
    /**
     * Created on the first download prompt and reused for later ones; onClick dismisses it.
     */
    private CustomDialog mCustomDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushAgent.getInstance(this).onAppStart();
        setContentView(R.layout.activity_webview);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the onPause call below so the analytics SDK can time this screen's sessions.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only when the WebView had history to return to; otherwise the default
        // handling closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && goBackWebView()) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Title-bar back action: goes back one page, or finishes the activity when the WebView has no
     * history.
     */
    public void doBack(View v) {
        if (!goBackWebView()) {
            finish();
        }
    }

    /**
     * Returns true only after actually navigating back; returns false when the view is missing or
     * already at its first page.
     */
    private boolean goBackWebView() {
        boolean goBack = false;
        if (mWebView != null && mWebView.canGoBack()) {
            mLeftCloseBtn.setVisibility(View.VISIBLE);
            mWebView.goBack();
            goBack = true;
        }
        return goBack;
    }

    private void initView() {
        // Extra set by callers such as CityAdapter; when it is absent the WebView stays blank.
        String url = getIntent().getStringExtra("url");
        RelativeLayout titleBarLayout = (RelativeLayout) findViewById(R.id.title_bar_layout);
        titleBarLayout.setBackgroundResource(R.color.ah_news_color_white);
        mTitleTextView = (TextView) findViewById(R.id.tv_top_title_bar_title);
        mLeftCloseBtn = (Button) findViewById(R.id.btn_top_title_bar_left_2);
        mLeftCloseBtn.setOnClickListener(this);
        Button shareBtn = (Button) findViewById(R.id.btn_top_title_bar_right);
        shareBtn.setBackgroundResource(R.drawable.news_share_selector);
        shareBtn.setVisibility(View.VISIBLE);
        shareBtn.setOnClickListener(this);
        mWebView = (WebView) findViewById(R.id.wv_webview);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A wide viewport with overview mode lays pages out at their own width and zooms out to
        // fit the screen; the zoom settings let the user zoom back in.
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String downloadUrl, String userAgent, String contentDisposition,
                    String mimetype, long contentLength) {
                // Only URLs that Util.isUrl accepts produce a prompt; other downloads are ignored.
                if (Util.isUrl(downloadUrl)) {
                    showDownloadDialog(downloadUrl);
                }
            }
        });
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    private void showDownloadDialog(String downloadUrl) {
        String s = "";
        String[] strings = downloadUrl.split("/");
        if (strings != null && strings.length >= 0) {
            s = strings[strings.length - 1];
        }
        if (mCustomDialog == null) {
            mCustomDialog = new CustomDialog(this, R.style.DialogTheme);
        }
        mCustomDialog.show();
        TextView title = (TextView) mCustomDialog.findViewById(R.id.layout_content);
        title.setText(s);
        Button positive = (Button) mCustomDialog.findViewById(R.id.positive);
        positive.setText("下载");
        // The URL rides on the button's tag so onClick can read it back without another field.
        positive.setTag(downloadUrl);
        positive.setOnClickListener(this);
        Button negative = (Button) mCustomDialog.findViewById(R.id.negative);
        negative.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_top_title_bar_left_2:
                finish();
                break;
            case R.id.btn_top_title_bar_right:
                showShareDialog();
                break;
            case R.id.positive:
                String downloadUrl = (String) v.getTag();
                // ACTION_VIEW lets another app, such as a browser, handle the download.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
                startActivity(intent);
                if (mCustomDialog != null) {
                    mCustomDialog.dismiss();
                }
                break;
            case R.id.negative:
                if (mCustomDialog != null) {
                    mCustomDialog.dismiss();
                }
                break;
        }
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            String title = view.getTitle();
            if (mTitleTextView != null) {
                mTitleTextView.setText(title);
            }
            super.onPageFinished(view, url);
            // The page title serves as both share title and share text, with the page URL as the
            // link and no image.
            initUmengShare(title, title, url, null);
        }
    }

}
