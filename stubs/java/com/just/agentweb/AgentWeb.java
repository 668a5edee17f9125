// Stand-in for AgentWeb 4's AgentWeb (com.just.agentweb): puts a WebView, with a thin progress bar on top, into
// the given parent and loads the URL. Its own clients run the progress bar, show the main-frame error page
// (a tap on its reload view, or on the page for id -1, reloads) and keep links to other apps from loading in
// the page when asked to, opening them as the OpenOtherPageWays say; all else goes on to the middleware
// clients, then to the app's clients.
package com.just.agentweb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class AgentWeb {
    private final Activity activity;
    private final WebView webView;
    private final FrameLayout frame;
    private final IAgentWebSettings settings;
    private final WebLifeCycle webLifeCycle = new WebLifeCycle();
    private final JsInterfaceHolder jsInterfaceHolder = new JsInterfaceHolder();
    private final AgentBuilder builder;
    private View errorView;

    public enum SecurityType {
        DEFAULT_CHECK, STRICT_CHECK
    }

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    private AgentWeb(AgentBuilder b) {
        builder = b;
        activity = b.activity;
        webView = b.webView != null ? b.webView : new WebView(activity);
        frame = new FrameLayout(activity);
        frame.addView(webView, new FrameLayout.LayoutParams(-1, -1));
        int height = b.indicatorHeight > 0 ? b.indicatorHeight : (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 2, activity.getResources().getDisplayMetrics());
        final ProgressBar progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setProgressTintList(ColorStateList.valueOf(b.indicatorColor));
        frame.addView(progressBar, new FrameLayout.LayoutParams(-1, height, Gravity.TOP));
        b.parent.addView(frame, b.layoutParams);

        settings = b.settings != null ? b.settings : AgentWebSettingsImpl.getInstance();
        settings.toSetting(webView);

        final WebChromeClient chrome;
        if (b.middlewareChrome != null) {
            b.middlewareChrome.next = b.chromeClient;
            chrome = b.middlewareChrome;
        } else {
            chrome = b.chromeClient;
        }
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
                if (chrome != null) {
                    chrome.onProgressChanged(view, newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (chrome != null) {
                    chrome.onReceivedTitle(view, title);
                }
            }
        });

        final WebViewClient client;
        if (b.middlewareClient != null) {
            b.middlewareClient.next = b.webViewClient;
            client = b.middlewareClient;
        } else {
            client = b.webViewClient;
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String scheme = Uri.parse(url).getScheme();
                if (builder.interceptUnknownUrl && scheme != null && !scheme.startsWith("http")
                        && !scheme.equals("file") && !scheme.equals("about") && !scheme.equals("javascript")) {
                    openOtherApp(url);
                    return true;
                }
                return client != null && client.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (client != null) {
                    client.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (client != null) {
                    client.onPageFinished(view, url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                showErrorView();
                if (client != null) {
                    client.onReceivedError(view, errorCode, description, failingUrl);
                }
            }
        });
    }

    private void openOtherApp(String url) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (intent.resolveActivity(activity.getPackageManager()) == null
                || builder.openOtherPageWays == DefaultWebClient.OpenOtherPageWays.DISALLOW) {
            return;
        }
        if (builder.openOtherPageWays == DefaultWebClient.OpenOtherPageWays.DERECT) {
            activity.startActivity(intent);
            return;
        }
        new AlertDialog.Builder(activity).setMessage("是否打开其他应用？")
                .setPositiveButton("打开", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(intent);
                    }
                })
                .setNegativeButton("取消", null).show();
    }

    private void showErrorView() {
        if (errorView != null || builder.errorLayout == 0) {
            return;
        }
        errorView = LayoutInflater.from(activity).inflate(builder.errorLayout, frame, false);
        View reload = builder.reloadId == -1 ? errorView : errorView.findViewById(builder.reloadId);
        if (reload != null) {
            reload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    frame.removeView(errorView);
                    errorView = null;
                    webView.reload();
                }
            });
        }
        frame.addView(errorView, new FrameLayout.LayoutParams(-1, -1));
    }

    public WebLifeCycle getWebLifeCycle() {
        return webLifeCycle;
    }

    public JsInterfaceHolder getJsInterfaceHolder() {
        return jsInterfaceHolder;
    }

    public IAgentWebSettings getAgentWebSettings() {
        return settings;
    }

    /** Goes back in the page's history; false when there is none. */
    public boolean back() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public boolean handleKeyEvent(int keyCode, KeyEvent keyEvent) {
        return keyCode == KeyEvent.KEYCODE_BACK && back();
    }

    public class WebLifeCycle {

        public void onResume() {
            webView.onResume();
        }

        public void onPause() {
            webView.onPause();
        }

        public void onDestroy() {
            frame.removeAllViews();
            if (frame.getParent() != null) {
                ((ViewGroup) frame.getParent()).removeView(frame);
            }
            webView.destroy();
        }
    }

    public class JsInterfaceHolder {

        public JsInterfaceHolder addJavaObject(String name, Object object) {
            webView.addJavascriptInterface(object, name);
            return this;
        }
    }

    /** Collects the settings of the with(...)...go(url) chain; every step accepts null. */
    public static class AgentBuilder {
        private final Activity activity;
        private ViewGroup parent;
        private ViewGroup.LayoutParams layoutParams;
        private int indicatorColor;
        private int indicatorHeight;
        private WebChromeClient chromeClient;
        private WebViewClient webViewClient;
        private WebView webView;
        private boolean interceptUnknownUrl;
        private DefaultWebClient.OpenOtherPageWays openOtherPageWays = DefaultWebClient.OpenOtherPageWays.ASK;
        private MiddlewareWebChromeBase middlewareChrome;
        private MiddlewareWebClientBase middlewareClient;
        private IAgentWebSettings settings;
        private int errorLayout;
        private int reloadId;
        private AgentWeb agentWeb;

        AgentBuilder(Activity activity) {
            this.activity = activity;
        }

        public AgentBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            this.parent = parent;
            this.layoutParams = layoutParams;
            return this;
        }

        /** height in pixels; -1 for the default. */
        public AgentBuilder useDefaultIndicator(int color, int height) {
            indicatorColor = color;
            indicatorHeight = height;
            return this;
        }

        public AgentBuilder setWebChromeClient(WebChromeClient client) {
            chromeClient = client;
            return this;
        }

        public AgentBuilder setWebViewClient(WebViewClient client) {
            webViewClient = client;
            return this;
        }

        public AgentBuilder setWebView(WebView view) {
            webView = view;
            return this;
        }

        public AgentBuilder setPermissionInterceptor(PermissionInterceptor interceptor) {
            return this;
        }

        public AgentBuilder setWebLayout(IWebLayout webLayout) {
            return this;
        }

        public AgentBuilder setAgentWebUIController(AgentWebUIControllerImplBase controller) {
            return this;
        }

        public AgentBuilder interceptUnkownUrl() {
            interceptUnknownUrl = true;
            return this;
        }

        public AgentBuilder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            if (ways != null) {
                openOtherPageWays = ways;
            }
            return this;
        }

        public AgentBuilder useMiddlewareWebChrome(MiddlewareWebChromeBase middleware) {
            middlewareChrome = middleware;
            return this;
        }

        public AgentBuilder useMiddlewareWebClient(MiddlewareWebClientBase middleware) {
            middlewareClient = middleware;
            return this;
        }

        public AgentBuilder setAgentWebWebSettings(IAgentWebSettings webSettings) {
            settings = webSettings;
            return this;
        }

        public AgentBuilder setMainFrameErrorView(int layoutRes, int reloadViewId) {
            errorLayout = layoutRes;
            reloadId = reloadViewId;
            return this;
        }

        /** Only methods marked @JavascriptInterface are reachable from pages on these Android versions. */
        public AgentBuilder setSecurityType(SecurityType type) {
            return this;
        }

        public AgentBuilder createAgentWeb() {
            return this;
        }

        /** Builds the WebView into the parent. */
        public AgentBuilder ready() {
            if (agentWeb == null) {
                agentWeb = new AgentWeb(this);
            }
            return this;
        }

        /** Loads url (if any) and gives the AgentWeb. */
        public AgentWeb go(String url) {
            ready();
            if (url != null && !url.isEmpty()) {
                agentWeb.webView.loadUrl(url);
            }
            return agentWeb;
        }
    }
}
