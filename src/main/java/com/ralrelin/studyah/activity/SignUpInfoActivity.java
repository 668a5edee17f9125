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
        // Loads the HTML string as it is, so '%' and '#' in it stay text. Text zoom 200 doubles
        // the text size.
        webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
        webView.getSettings().setTextZoom(200);
    }


}
