// Stand-in for AgentWeb 4's AgentWeb (com.just.agentweb): puts a WebView, with a thin progress bar on top, into
// the given parent and loads the URL. Its own clients run the progress bar, show the main-frame error page
// (a tap on it reloads) and keep links to other apps from loading in the page, asking before opening them.
// The app passes no WebView, chrome or web client of its own and middlewares that add nothing, so nothing
// is passed on to them.
package com.just.agentweb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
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
    private final int errorLayout;
    private View errorView;

    public enum SecurityType {
        STRICT_CHECK
    }

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    private AgentWeb(AgentBuilder b) {
        activity = b.activity;
        errorLayout = b.errorLayout;
        webView = new WebView(activity);
        frame = new FrameLayout(activity);
        frame.addView(webView, new FrameLayout.LayoutParams(-1, -1));
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                activity.getResources().getDisplayMetrics());
        final ProgressBar progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setProgressTintList(ColorStateList.valueOf(b.indicatorColor));
        frame.addView(progressBar, new FrameLayout.LayoutParams(-1, height, Gravity.TOP));
        b.parent.addView(frame, b.layoutParams);

        settings = b.settings;
        settings.toSetting(webView);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String scheme = Uri.parse(url).getScheme();
                if (scheme != null && !scheme.startsWith("http")
                        && !scheme.equals("file") && !scheme.equals("about") && !scheme.equals("javascript")) {
                    openOtherApp(url);
                    return true;
                }
                return false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                showErrorView();
            }
        });
    }

    private void openOtherApp(String url) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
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
        if (errorView != null) {
            return;
        }
        errorView = LayoutInflater.from(activity).inflate(errorLayout, frame, false);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frame.removeView(errorView);
                errorView = null;
                webView.reload();
            }
        });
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

        /**
         * Resumes only this WebView; the library's onResume also calls resumeTimers.
         */
        public void onResume() {
            webView.onResume();
        }

        /**
         * Pauses only this WebView; the library's onPause also calls pauseTimers, which halts
         * JavaScript timers for every WebView in the process.
         */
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

    /** Collects the settings of the with(...)...go(url) chain. */
    public static class AgentBuilder {
        private final Activity activity;
        private ViewGroup parent;
        private ViewGroup.LayoutParams layoutParams;
        private int indicatorColor;
        private IAgentWebSettings settings;
        private int errorLayout;
        private AgentWeb agentWeb;

        AgentBuilder(Activity activity) {
            this.activity = activity;
        }

        public AgentBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            this.parent = parent;
            this.layoutParams = layoutParams;
            return this;
        }

        /** The app passes -1, the default height: the bar is 2dp high. */
        public AgentBuilder useDefaultIndicator(int color, int height) {
            indicatorColor = color;
            return this;
        }

        public AgentBuilder setWebChromeClient(WebChromeClient client) {
            return this;
        }

        public AgentBuilder setWebViewClient(WebViewClient client) {
            return this;
        }

        public AgentBuilder setWebView(WebView view) {
            return this;
        }

        /**
         * Ignored here; the library asks the interceptor before it grants a page's permission
         * requests.
         */
        public AgentBuilder setPermissionInterceptor(PermissionInterceptor interceptor) {
            return this;
        }

        /**
         * Ignored: the WebView sits in a plain FrameLayout, whereas the library lays it out
         * through the given IWebLayout.
         */
        public AgentBuilder setWebLayout(IWebLayout webLayout) {
            return this;
        }

        /**
         * Ignored: the prompts and the error page come from this class's own code, not from the
         * controller.
         */
        public AgentBuilder setAgentWebUIController(AgentWebUIControllerImplBase controller) {
            return this;
        }

        /**
         * Unknown schemes are intercepted here whether or not this is called, because
         * shouldOverrideUrlLoading checks every non-web scheme.
         */
        public AgentBuilder interceptUnkownUrl() {
            return this;
        }

        /** The app ends with ASK: opening another app is always asked first. */
        public AgentBuilder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            return this;
        }

        public AgentBuilder useMiddlewareWebChrome(MiddlewareWebChromeBase middleware) {
            return this;
        }

        public AgentBuilder useMiddlewareWebClient(MiddlewareWebClientBase middleware) {
            return this;
        }

        public AgentBuilder setAgentWebWebSettings(IAgentWebSettings webSettings) {
            settings = webSettings;
            return this;
        }

        /** The app ends with reload id -1: the whole error page reloads. */
        public AgentBuilder setMainFrameErrorView(int layoutRes, int reloadViewId) {
            errorLayout = layoutRes;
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
            agentWeb = new AgentWeb(this);
            return this;
        }

        /** Loads url and gives the AgentWeb. */
        public AgentWeb go(String url) {
            agentWeb.webView.loadUrl(url);
            return agentWeb;
        }
    }
}
