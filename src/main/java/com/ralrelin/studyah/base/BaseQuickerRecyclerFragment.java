/*
 * Fragment version of the quick-adapter list base. initProgressHUD wires a RecyclerView, the
 * pull-to-refresh layout and the loading/error layout, and sends retry, pull-to-refresh and
 * load-more into showLoadingIf. The base showLoadingIf only shows the loading view for a first
 * refresh, so fetching sits in overrides of it. Loads report back through onLoadResult, which ends
 * the spinner and switches between the content and error views, or through handleLoadResult, which
 * also redraws the adapter. ioToMainTransformer moves upstream work to the io pool and results to
 * the main thread.
 */
package com.ralrelin.studyah.base;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.ralrelin.studyah.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import ezy.ui.layout.LoadingLayout;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * QuickerAdapter版LoadingLayout + RefreshLayout +  RecyclerView
 */

public abstract class BaseQuickerRecyclerFragment extends BaseFragment {
    protected RecyclerView recyclerView;
    protected LoadingLayout loadingLayout;
    private BaseQuickAdapter mAdapter;
    protected RefreshLayout refreshLayout;
    /**
     * Protected, so subclasses can restyle the header or set its update time.
     */
    protected ClassicsHeader classicsHeader;
    protected Toolbar toolbar;

    @Override
    protected <T> ObservableTransformer<T, T> ioToMainTransformer() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> observable) {
                // Subscription work runs on the io scheduler, and emissions arrive on the main
                // thread for view updates.
                return observable
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_channel;
    }

    @Override
    protected void initProgressHUD(View view) {
        super.initProgressHUD(view);
        recyclerView = (RecyclerView) view.findViewById(R.id.my_recyclerView);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        loadingLayout = (LoadingLayout) view.findViewById(R.id.loading_layout);
        // manager is the public field at the end of the class and is not assigned in it. Whatever
        // a subclass stored there before this call becomes the layout manager.
        recyclerView.setLayoutManager(manager);

        loadingLayout.setErrorText("数据请求失败，请点击重试");
        loadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Retry counts as a first refresh, so the loading view covers the error view.
                showLoadingIf(true, true);
            }
        });
        // Only the adapter is attached here; no load animation or divider is configured.
        mAdapter = createAdapter();
        recyclerView.setAdapter(mAdapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // After 500 ms the pull is passed on as a non-first refresh, so only the
                        // header spinner shows.
                        showLoadingIf(true, false);
                    }
                }, 500);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                showLoadingIf(false, false);
            }
        });

        classicsHeader = (ClassicsHeader) refreshLayout.getRefreshHeader();
        // This header uses the Scale spinner style rather than Translate.
        classicsHeader.setSpinnerStyle(SpinnerStyle.Scale);
        classicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINESE));
    }


    @Override
    protected void initViews() {
        super.initViews();
        // With isFirstLoad false, the base showLoadingIf does nothing here; an override sees this
        // initial call as a non-first refresh.
        showLoadingIf(true, false);
    }


    // Shows the loading view only on the first refresh
    protected void showLoadingIf(boolean isRefresh, boolean isFirstLoad) {
        if (isRefresh && isFirstLoad) {
            loadingLayout.showLoading();
        }
    }


    /**
     * Results that arrive before the views are found are ignored. isSuccess is boxed, so null
     * throws NullPointerException on unboxing. This method never notifies the adapter;
     * handleLoadResult adds that.
     */
    protected void onLoadResult(boolean isRefresh, Boolean isSuccess, String msg) {
        if (recyclerView != null) {
            if (isSuccess) {
                if (isRefresh) {
                    loadingLayout.showContent();
                    classicsHeader.setLastUpdateTime(new Date());
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadmore();
                }
            } else if (isRefresh) {
                refreshLayout.finishRefresh();
                loadingLayout.showError();
            } else {
                // A failed load-more keeps the loaded list shown.
                refreshLayout.finishLoadmore();
            }
        }
    }

    protected void handleLoadResult(boolean isRefresh, boolean isSuccess) {
        // Passes an empty message and a primitive flag, then redraws the list once the spinner has
        // ended.
        onLoadResult(isRefresh, isSuccess, "");
        mAdapter.notifyDataSetChanged();
    }


    /**
     * Called once in initProgressHUD; the result is the adapter handleLoadResult redraws.
     */
    protected abstract BaseQuickAdapter createAdapter();

    protected void startAutoRefresh() {
        // Fires the refresh listener as a pull would, which leads to showLoadingIf(true, false)
        // after the 500 ms delay.
        refreshLayout.autoRefresh();
    }


    protected void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    /**
     * Read once, in initProgressHUD, as the list's layout manager.
     */
    public LinearLayoutManager manager;

}
