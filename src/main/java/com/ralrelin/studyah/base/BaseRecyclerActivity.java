/*
 * Activity base for lists of T shown through a BaseRecyclerAdapter, wrapped in a pull-to-refresh
 * layout and a loading/error layout, with a toolbar. initProgressHUD wires the views and sends
 * retry, pull-to-refresh and load-more into loadData, and initData starts the first load with
 * loadData(true). The base loadData only shows the loading view on a refresh, so it is the method
 * to extend for fetching. handleLoadResult lets onLoadResult end the spinner and show the content
 * or error view, then redraws the list.
 */
package com.ralrelin.studyah.base;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.ralrelin.studyah.R;
import com.ralrelin.studyah.adapter.BaseRecyclerAdapter;
import com.ralrelin.studyah.uitl.DividerItemDecoration;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import ezy.ui.layout.LoadingLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * LoadingLayout + RefreshLayout +  RecyclerView
 */

public abstract class BaseRecyclerActivity<T> extends BaseActivity {
    protected RecyclerView recyclerView;
    protected LoadingLayout loadingLayout;
    private BaseRecyclerAdapter<T> mAdapter;
    private RefreshLayout mRefreshLayout;
    private ClassicsHeader mClassicsHeader;

    protected Toolbar toolbar;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_base_list;
    }

    @Override
    protected void initProgressHUD() {
        super.initProgressHUD();
        // All four views come from fragment_base_list; if an id is missing, the next call on that
        // view throws NullPointerException.
        toolbar = (Toolbar) findViewById(R.id.view_toolbar);
        recyclerView = (RecyclerView) findViewById(R.id.my_recyclerView);
        mRefreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        loadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
        loadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Retry reloads from scratch, which shows the loading view again.
                loadData(true);
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        // Adds a vertical-list divider between rows.
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL_LIST));
        mAdapter = createAdapter();
        recyclerView.setAdapter(mAdapter);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The pull calls loadData(true) after 500 ms, and the base loadData then
                        // also switches the loading layout to its loading state, alongside the
                        // header spinner.
                        loadData(true);
                    }
                }, 500);
            }
        });


        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more keeps the list visible and skips the loading view.
                loadData(false);
            }
        });
        // Needs a ClassicsHeader as the layout's header, or the cast throws ClassCastException.
        mClassicsHeader = (ClassicsHeader) mRefreshLayout.getRefreshHeader();
        mClassicsHeader.setSpinnerStyle(SpinnerStyle.Translate);
        mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINESE));
    }


    @Override
    protected void initData() {
        super.initData();
        // The first load is a refresh, so the loading view shows as soon as initData runs.
        loadData(true);
    }


    /**
     * Only a refresh switches to the loading view, and load-more leaves the list visible. An
     * override that skips super loses this switch.
     */
    protected void loadData(boolean isRefresh) {
        if (isRefresh) {
            loadingLayout.showLoading();
        }
    }


    /**
     * isSuccess is boxed, so null throws on unboxing, and before recyclerView is found the call
     * does nothing. Only a successful refresh updates the header time, and the adapter is not
     * notified here.
     */
    protected void onLoadResult(boolean isRefresh, Boolean isSuccess, String msg) {
        if (recyclerView != null) {
            if (isSuccess) {
                if (isRefresh) {
                    mClassicsHeader.setLastUpdateTime(new Date());
                    loadingLayout.showContent();
                    mRefreshLayout.finishRefresh();
                } else {
                    mRefreshLayout.finishLoadmore();
                }
            } else if (isRefresh) {
                mRefreshLayout.finishRefresh();
                loadingLayout.showError();
            } else {
                // A failed load-more keeps the loaded list shown.
                mRefreshLayout.finishLoadmore();
            }
        }
    }

    protected void handleLoadResult(boolean isRefresh, boolean isSuccess) {
        // Passing a primitive avoids the null case. The empty message is passed on, and the
        // adapter is redrawn after the spinner update.
        onLoadResult(isRefresh, isSuccess, "");
        mAdapter.notifyDataSetChanged();
    }


    /**
     * Called once in initProgressHUD; the returned adapter is the one handleLoadResult redraws.
     */
    protected abstract BaseRecyclerAdapter<T> createAdapter();


    protected void startAutoRefresh() {
        // Behaves like a pull, so loadData(true) follows after 500 ms.
        mRefreshLayout.autoRefresh();
    }


    protected void scrollToTop() {
        // Does nothing until the list has been found.
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }


}
