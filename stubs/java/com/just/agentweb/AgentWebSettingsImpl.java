// Stand-in for AgentWeb 4's AgentWebSettingsImpl (com.just.agentweb): JavaScript, DOM storage and zoom on.
package com.just.agentweb;

import android.webkit.WebSettings;
import android.webkit.WebView;

public class AgentWebSettingsImpl implements IAgentWebSettings {
    private WebSettings settings;

    public static IAgentWebSettings getInstance() {
        return new AgentWebSettingsImpl();
    }

    @Override
    public IAgentWebSettings toSetting(WebView webView) {
        // The library also sets cache mode, file access, mixed content and the user agent; these
        // keep WebView defaults here.
        settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(false);
        settings.setLoadWithOverviewMode(true);
        return this;
    }

    @Override
    public WebSettings getWebSettings() {
        return settings;
    }
}
