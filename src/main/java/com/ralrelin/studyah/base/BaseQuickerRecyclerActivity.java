/*
 * Provides an activity base with the same list set-up: a RecyclerView with a quick adapter from
 * createAdapter, wrapped in a pull-to-refresh layout and a loading/error layout, plus a toolbar.
 * The initial load, retry, pull-to-refresh and load-more all go to showLoadingIf. The base version
 * only shows the loading view for a first refresh, so that method is the hook for starting a
 * fetch. initData reads the stored token and user id before the first call. Results come back
 * through onLoadResult or handleLoadResult, which end the spinner, switch between the content and
 * error views and redraw the list.
 */
package com.ralrelin.studyah.base;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.ralrelin.studyah.R;
import com.ralrelin.studyah.uitl.MySharedPreference;
import com.chad.library.adapter.base.BaseQuickAdapter;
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
 * QuickerAdapter版LoadingLayout + RefreshLayout +  RecyclerView
 */

public abstract class BaseQuickerRecyclerActivity extends BaseActivity {
    protected RecyclerView recyclerView;
    protected LoadingLayout loadingLayout;
    private BaseQuickAdapter mAdapter;

    protected RefreshLayout refreshLayout;
    private ClassicsHeader mClassicsHeader;
    protected Toolbar toolbar;
    /**
     * Filled from shared preferences in initData, with an empty string when nothing is stored.
     */
    private String userid;
    private String token;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_base_list;
    }

    @Override
    protected void initProgressHUD() {
        super.initProgressHUD();
        recyclerView = (RecyclerView) findViewById(R.id.my_recyclerView);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        loadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
        // The toolbar comes from the same fragment_base_list layout as the list views.
        toolbar = (Toolbar) findViewById(R.id.view_toolbar);

        loadingLayout.setErrorText("数据请求失败，请点击重试");
        loadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Retry counts as a first refresh, so the full loading view replaces the error
                // view.
                showLoadingIf(true, true);
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(manager);
        mAdapter = createAdapter();
        mAdapter.openLoadAnimation(2);
        mAdapter.setNotDoAnimationCount(3);
        recyclerView.setAdapter(mAdapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // After a 500 ms delay the pull is passed on as a non-first refresh, so
                        // only the header spinner shows, not the loading view.
                        showLoadingIf(true, false);
                    }
                }, 500);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more never shows the loading view; the false flag lets an override append
                // instead of replace.
                showLoadingIf(false, false);
            }
        });
        // The cast needs a ClassicsHeader as the layout's header, otherwise it throws
        // ClassCastException.
        mClassicsHeader = (ClassicsHeader) refreshLayout.getRefreshHeader();
        mClassicsHeader.setSpinnerStyle(SpinnerStyle.Translate);
        mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINESE));
    }


    @Override
    protected void initData() {
        super.initData();
        // Both values are read before the first load, so they are already set when showLoadingIf
        // runs.
        token = MySharedPreference.getInstance().getString("key_token", "");
        userid = MySharedPreference.getInstance().getString("key_user_id", "");
        // The initial load is a first refresh, so the loading view shows at once.
        showLoadingIf(true, true);
    }

    // Shows the loading view only on the first refresh
    protected void showLoadingIf(boolean isRefresh, boolean isFirstLoad) {
        if (isRefresh && isFirstLoad) {
            loadingLayout.showLoading();
        }
    }


    /**
     * isSuccess is a boxed Boolean, so a null value throws NullPointerException when it is unboxed
     * in the if. Nothing happens if recyclerView was never found. A successful refresh stamps the
     * header time and shows the content, and the adapter is redrawn in every outcome.
     */
    protected void onLoadResult(boolean isRefresh, Boolean isSuccess) {
        if (recyclerView != null) {
            if (isSuccess) {
                if (isRefresh) {
                    mClassicsHeader.setLastUpdateTime(new Date());
                    loadingLayout.showContent();
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadmore();
                }

                mAdapter.notifyDataSetChanged();
            } else {
                mAdapter.notifyDataSetChanged();
                // A failed refresh shows the error view; a failed load-more keeps the list shown.
                if (isRefresh) {
                    refreshLayout.finishRefresh();
                    loadingLayout.showError();
                } else {
                    refreshLayout.finishLoadmore();
                }
            }
        }
    }

    /**
     * Passes a primitive boolean, so the null case of onLoadResult cannot come through this path,
     * and then notifies the adapter.
     */
    protected void handleLoadResult(boolean isRefresh, boolean isSuccess) {
        onLoadResult(isRefresh, isSuccess);
        mAdapter.notifyDataSetChanged();
    }


    /**
     * Called once from initProgressHUD; it must return non-null, since animation settings are
     * applied to the adapter at once.
     */
    protected abstract BaseQuickAdapter createAdapter();


    protected void startAutoRefresh() {
        // Fires the same refresh listener as a pull, so showLoadingIf(true, false) follows after
        // 500 ms.
        refreshLayout.autoRefresh();
    }


    protected void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }


}
