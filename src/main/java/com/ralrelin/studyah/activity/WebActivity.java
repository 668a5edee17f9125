/*
 * Shows one web page inside the AgentWeb container provided by the base activity. isIntentValid
 * reads the url, title and share image from the launching bundle, and getUrl hands that url to the
 * base. initProgressHUD wires a close button, a share button and a toolbar back arrow that walks
 * web history before closing. It then sets the web view to fit the screen and allow zooming.
 */
package com.ralrelin.studyah.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.ralrelin.studyah.R;
import com.ralrelin.studyah.base.BaseAgentWebActivity;
import com.ralrelin.studyah.uitl.UmShareUtil;

public class WebActivity extends BaseAgentWebActivity {

    private String url;
    private String title;
    private String shareImg;

    private String js = "var meta = document.createElement('meta');" + "meta.setAttribute('name', 'viewport');"
            + "meta.setAttribute('content', 'initial-scale=0.29296875, user-scalable=yes');" + "  document.getElementsByTagName('head')[0].appendChild(meta)";

    @BindView(R.id.view_toolbar)
    Toolbar viewToolbar;
    @BindView(R.id.tv_web_close)
    TextView mTvClose;
    @BindView(R.id.iv_main_share)
    ImageView mIvShare;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The web component gets the key first; the activity's default handling, such as closing
        // on back, runs only when that component reports the key unhandled.
        return agentWeb.handleKeyEvent(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    @Nullable
    protected WebViewClient getWebViewClient() {
        return null;
    }

    @Override
    @Nullable
    protected String getUrl() {
        // Holds whatever isIntentValid stored from the bundle.
        return url;
    }

    @Override
    @NonNull
    protected ViewGroup getAgentWebParent() {
        return this.findViewById(R.id.container);
    }

    @Override
    protected boolean isIntentValid(Bundle bundle) {

        // Missing or null entries become empty strings; only an empty url makes the intent
        // invalid, while the title and image may stay empty.
        url = bundle.getString("key_url", "");
        title = bundle.getString("key_title", "");
        shareImg = bundle.getString("key_image", "");

        return !TextUtils.isEmpty(url);
    }

    @Override
    protected void initProgressHUD() {

        super.initProgressHUD();

        initToolbar(viewToolbar, "详情", 1, true);

        mTvClose.setVisibility(View.VISIBLE);
        mTvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the page at once, without stepping back through web history.
                finish();
            }
        });

        mIvShare.setVisibility(View.VISIBLE);
        mIvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The title is passed for two arguments of the share call, together with the cover
                // image and the page url.
                UmShareUtil
                        .getInstance()
                        .UmShare(WebActivity.this, title, title, shareImg, url);
            }
        });

        viewToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // back() returning false means there is no earlier page to return to, so the
                // activity closes; otherwise the tap only navigates back.
                if (agentWeb != null && !agentWeb.back()) {
                    finish();
                }
            }
        });

        agentWeb = getAgentWeb();

        // Exposes an AndroidInterface instance to the page's JavaScript under the name xxah.
        agentWeb.getJsInterfaceHolder().addJavaObject("xxah", new AndroidInterface(agentWeb, this));

        // webView 自适应手机屏幕
        agentWeb.getAgentWebSettings().getWebSettings().setUseWideViewPort(true);
        agentWeb.getAgentWebSettings().getWebSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // With the wide viewport enabled above, overview mode starts the page zoomed out so its
        // full width fits the screen.
        agentWeb.getAgentWebSettings().getWebSettings().setLoadWithOverviewMode(true);

        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        agentWeb.getAgentWebSettings().getWebSettings().setSupportZoom(true);
        agentWeb.getAgentWebSettings().getWebSettings().setBuiltInZoomControls(true);
        agentWeb.getAgentWebSettings().getWebSettings().setDisplayZoomControls(false);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_agent;
    }
}
