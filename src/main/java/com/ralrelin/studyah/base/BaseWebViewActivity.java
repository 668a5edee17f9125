package com.ralrelin.studyah.base;

import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralrelin.studyah.R;

/**
 * A toolbar over a plain WebView. Subclasses read their extras in loadArguments and load the page
 * in initWebView, which runs once the view is found and set up.
 */
public abstract class BaseWebViewActivity extends BaseActivity {
    protected WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_base_web_view;
    }

    @Override
    protected void initViews() {
        super.initViews();
        initToolbar((Toolbar) findViewById(R.id.view_toolbar), null, 0, true);
        webView = (WebView) findViewById(R.id.web_view);
        initWebView();
    }

    protected void initWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open in this view rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
    }
}
