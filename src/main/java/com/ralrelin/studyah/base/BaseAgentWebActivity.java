/*
 * Activity base that hosts an AgentWeb web view and builds it as soon as a layout is set, so the
 * page from getUrl() starts loading during onCreate. Subclasses supply the parent view group and
 * may override the other hooks, whose values go straight into the AgentWeb builder. Pause, resume
 * and destroy are passed on to AgentWeb's lifecycle. The inner AndroidInterface lets page
 * JavaScript open an article screen and close this one.
 */
package com.ralrelin.studyah.base;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralrelin.studyah.R;
import com.ralrelin.studyah.entity.JsonBean;
import com.ralrelin.studyah.uitl.ActivityUtils;
import com.ralrelin.studyah.uitl.StringUtil;
import com.google.gson.Gson;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.AgentWebSettingsImpl;
import com.just.agentweb.AgentWebUIControllerImplBase;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.IAgentWebSettings;
import com.just.agentweb.IWebLayout;
import com.just.agentweb.MiddlewareWebChromeBase;
import com.just.agentweb.MiddlewareWebClientBase;
import com.just.agentweb.PermissionInterceptor;
import com.orhanobut.logger.Logger;

public abstract class BaseAgentWebActivity extends BaseActivity {

    /**
     * Null until setContentView has built it, so the lifecycle methods check for null first.
     */
    protected AgentWeb agentWeb;
    private AgentWebUIControllerImplBase mAgentWebUIController;
    private ErrorLayoutEntity mErrorLayoutEntity;


    @Override
    protected void onDestroy() {
        // The web view is torn down before the activity's own onDestroy runs.
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        initAgentWeb();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initAgentWeb();
    }

    protected void initAgentWeb() {
        // Read once here; the nested class's private fields are reachable from this class, so
        // subclasses change them only through the setters on the entity returned by
        // getErrorLayoutEntity.
        ErrorLayoutEntity errorLayoutEntity = getErrorLayoutEntity();
        // go loads getUrl() once the instance is ready.
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(getAgentWebParent(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator(getResources().getColor(R.color.colorAccent), getIndicatorHeight())
                .setWebChromeClient(getWebChromeClient())
                .setWebViewClient(getWebViewClient())
                .setWebView(getWebView())
                .setPermissionInterceptor(getPermissionInterceptor())
                .setWebLayout(getWebLayout())
                .setAgentWebUIController(getAgentWebUIController()) //自定义UI
                .interceptUnkownUrl() //设置拦截未知的链接协议，交由进行统一处理。
                .setOpenOtherPageWays(getOpenOtherAppWay())    //打开其他应用时，弹窗咨询用户是否前往其他应用
                .useMiddlewareWebChrome(getMiddlewareWebChrome())
                .useMiddlewareWebClient(getMiddlewareWebClient())
                .setAgentWebWebSettings(getAgentWebSettings())//设置 AbsAgentWebSettings。
                .setMainFrameErrorView(errorLayoutEntity.layoutRes, errorLayoutEntity.reloadId)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)
                .setMainFrameErrorView(R.layout.agentweb_error_page, -1)
                .createAgentWeb()
                .ready()
                .go(getUrl());
    }

    @NonNull
    protected ErrorLayoutEntity getErrorLayoutEntity() {

        // Created lazily and cached, so changes made on the returned entity persist; left
        // untouched, the error page is agentweb_error_page with reload id 0.
        if (mErrorLayoutEntity == null) {
            mErrorLayoutEntity = new ErrorLayoutEntity();
        }
        return mErrorLayoutEntity;
    }

    /**
     * @return IAgentWebSettings
     */
    @Nullable
    public IAgentWebSettings getAgentWebSettings() {

        return AgentWebSettingsImpl.getInstance();
    }

    /**
     * @return MiddlewareWebChrome
     */
    @NonNull
    protected MiddlewareWebChromeBase getMiddlewareWebChrome() {
        // Empty anonymous subclass that adds no behaviour of its own; getMiddlewareWebClient below
        // does the same for the web client.
        return new MiddlewareWebChromeBase() {
        };
    }

    /**
     * Returns the field as is, which is null before setContentView.
     */
    protected AgentWeb getAgentWeb() {
        return agentWeb;
    }

    /**
     * @return MiddlewareWebClientBase
     */
    @NonNull
    protected MiddlewareWebClientBase getMiddlewareWebClient() {
        return new MiddlewareWebClientBase() {
        };
    }

    /**
     * The nullable hooks from here to getPermissionInterceptor return null unless overridden, and
     * initAgentWeb passes each value to the builder unchanged.
     */
    @Nullable
    protected abstract WebViewClient getWebViewClient();

    /**
     * Must return a view already present in the layout just set, because initAgentWeb calls it
     * right after setContentView and before views are bound.
     */
    @NonNull
    protected abstract ViewGroup getAgentWebParent();

    @Nullable
    public AgentWebUIControllerImplBase getAgentWebUIController() {
        return null;
    }

    @Nullable
    public DefaultWebClient.OpenOtherPageWays getOpenOtherAppWay() {
        return null;
    }

    /**
     * @return DownloadListener
     */
    @Nullable
    protected DownloadListener getDownloadListener() {
        return null;
    }

    /**
     * @return WebChromeClient
     */
    @Nullable
    protected WebChromeClient getWebChromeClient() {
        return null;
    }


    @ColorInt
    protected int getIndicatorColor() {
        return -1;
    }

    /**
     * @return 进度条高度
     */
    protected int getIndicatorHeight() {
        // Passed as the indicator height to useDefaultIndicator; the default is -1.
        return -1;
    }


    /**
     * @return WebView 这里只需要传入WebView 其他操作内部解决,
     * 或者您可以是使用 AgentWebView 。
     */
    @Nullable
    protected WebView getWebView() {
        return null;
    }

    /**
     * 如果您想使用自定义布局，必须严格遵循以下规则。
     * 假设 我们的布局如下……
     * 进度条的id为going_bar
     * webview父控件的id为container
     * <p>
     * 规则:
     * 1.进度条id 严格遵循 going_bar
     * 2.作为WebView的父控件的 id 必须为container
     * 3.作为web的父控件 必须是FrameLayout或者是其子类控件 。
     * 4.作为web控件不需要添加，只需在布局中预留WebView的位置即可。
     * <p>
     * 例如:
     * <p>
     * <FrameLayout
     * android:id="@+id/container"
     * android:layout_width="match_parent"
     * android:layout_height="match_parent">
     * <ProgressBar
     * android:id="@+id/going_bar"
     * style="?android:attr/progressBarStyleHorizontal"
     * android:layout_width="match_parent"
     * android:layout_height="wrap_content"
     * android:layout_gravity="top"
     * android:indeterminate="false"
     * android:max="100"
     * android:maxHeight="1.5dp"
     * android:minHeight="1.5dp"
     * android:progressDrawable="@drawable/ws_progress_bg" />
     * </FrameLayout>
     *
     * @return IWebLayout
     */
    @Nullable
    protected IWebLayout getWebLayout() {
        return null;
    }


    @Nullable
    protected PermissionInterceptor getPermissionInterceptor() {
        return null;
    }

    /**
     * 错误页布局及重新加载控件 id
     */
    protected static class ErrorLayoutEntity {
        /**
         * Defaults to the library's error page layout; reloadId stays 0 unless setReloadId is
         * called.
         */
        private int layoutRes = R.layout.agentweb_error_page;
        private int reloadId;

        public void setLayoutRes(int layoutRes) {
            this.layoutRes = layoutRes;
        }

        public void setReloadId(int id) {
            this.reloadId = id;
        }
    }

    @Override
    protected void onPause() {
        // AgentWeb is paused before the activity and resumed before it as well, so the web view
        // follows the activity's visibility.
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onResume();
        }
        super.onResume();
    }

    /**
     * 动态改变网址
     */
    @Nullable
    protected String getUrl() {
        // Read once, by go() in initAgentWeb; changing what this returns later does not reload the
        // page by itself.
        return null;
    }

    /**
     * JS interface
     */
    public class AndroidInterface {

        private Context context;
        private AgentWeb agent;

        public AndroidInterface(AgentWeb agent, Context context) {
            this.agent = agent;
            this.context = context;
        }

        /**
         * Called by page script on the WebView's bridge thread, not the main thread. A null or
         * empty json string is ignored; otherwise the JSON is mapped to JsonBean, whose fields
         * open the article screen, and this activity then finishes. Malformed JSON makes Gson
         * throw JsonSyntaxException, which nothing here catches.
         */
        @JavascriptInterface
        public void jumpArticle(String json) {


            Logger.d(json);

            if (StringUtil.isEmpty(json)) {
                return;
            }


            /**
             * 新闻详情
             */
            Gson gson = new Gson();

            JsonBean bean = gson.fromJson(json, JsonBean.class);


            ActivityUtils.startArticle(context, bean.getId(), bean.getNewsurl(),
                    bean.getTitle(), bean.getTitlepic(), bean.getComment(), bean.getPraise());

            BaseAgentWebActivity.this.finish();

        }

    }
}
