// Stand-in for SmartRefreshLayout 1.x's RefreshLayout (com.scwang.smartrefresh.layout.api).
package com.scwang.smartrefresh.layout.api;

import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {
    void setOnRefreshListener(OnRefreshListener listener);

    void setOnLoadMoreListener(OnLoadMoreListener listener);

    void setEnableLoadMore(boolean enabled);

    void setEnableFooterTranslationContent(boolean enabled);

    RefreshHeader getRefreshHeader();

    ViewGroup getLayout();

    /** Shows the header refreshing and calls the refresh listener. */
    boolean autoRefresh();

    void finishRefresh();

    void finishLoadMore();

    /** The older spelling of finishLoadMore(). */
    void finishLoadmore();
}
