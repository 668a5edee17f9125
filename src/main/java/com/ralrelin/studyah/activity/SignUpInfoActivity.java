package com.ralrelin.studyah.activity;

import android.os.Bundle;

import com.ralrelin.studyah.base.BaseWebViewActivity;

/**
 * Shows an event's HTML content passed in the intent.
 */
public class SignUpInfoActivity extends BaseWebViewActivity {
    private String content;


    @Override
    protected void initViews() {
        super.initViews();
    }

    @Override
    protected boolean loadArguments(Bundle arguments) {
        content = arguments.getString("key_content", "");
        return super.loadArguments(arguments);
    }

    @Override
    protected void initWebView() {
        super.initWebView();
        // Loads the HTML string directly. Text zoom 200 doubles the text size.
        webView.loadData(content, "text/html", "UTF-8");
        webView.getSettings().setTextZoom(200);
    }


}
