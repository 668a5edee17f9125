/*
 * Sets up a fragment whose list is a RecyclerView inside a pull-to-refresh layout and a
 * loading/error layout, and leaves the fetching to subclasses through loadData. initProgressHUD
 * finds the views and builds the adapter from createAdapter. It sends pull-to-refresh, load-more
 * and error-retry into loadData, where true means reload and false means append. The first load
 * waits until onActivityCreated has run and the fragment is visible, and loadIfVisible checks this
 * from either callback. Subclasses report the end of each load with onLoadResult, which stops the
 * spinner, switches between the content and error views and redraws the adapter.
 */
package com.ralrelin.studyah.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralrelin.studyah.R;
import com.ralrelin.studyah.adapter.MultipleItemAdapter;
import com.ralrelin.studyah.uitl.DisplayUtil;
import com.ralrelin.studyah.widget.CustomDecoration;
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

public abstract class BaseQuickMultipleFragment extends BaseFragment {
    protected RecyclerView recyclerView;
    protected LoadingLayout loadingLayout;
    private MultipleItemAdapter mAdapter;
    private RefreshLayout mRefreshLayout;
    private ClassicsHeader mClassicsHeader;
    /**
     * Set in onActivityCreated and never cleared here, it stops a visibility change that arrives
     * before onActivityCreated from starting a load.
     */
    private boolean isViewCreated;
    /**
     * 10 * 60 * 1000 is 600,000 milliseconds, which is ten minutes.
     */
    public static final long KEY_AUTO_LOAD_TIME_SPACE = 10 * 60 * 1000;

    private static String KEY_SharedPreferences = "last_update";

    @Override
    protected <T> ObservableTransformer<T, T> ioToMainTransformer() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> observable) {
                // Upstream work runs on the RxJava io pool and results arrive on the Android main
                // thread, so subscribers can update views.
                return observable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can change before the view exists, and loadIfVisible ignores that until
        // isViewCreated is set. After that, each change to visible starts a fresh loadData(true),
        // while a change to hidden loads nothing.
        loadIfVisible();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isViewCreated = true;
        // Covers the case where the fragment was already visible before its view was created.
        loadIfVisible();
    }

    @Override
    protected void initProgressHUD(View view) {
        super.initProgressHUD(view);
        // These ids must exist in the layout from getLayoutId; if one is missing, the next call on
        // that view throws NullPointerException.
        recyclerView = (RecyclerView) view.findViewById(R.id.my_recyclerView);
        mRefreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        loadingLayout = (LoadingLayout) view.findViewById(R.id.loading_layout);

        loadingLayout.setErrorText("数据请求失败，请点击重试");
        loadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Retry from the error view reloads from the start rather than appending.
                loadData(true);
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        // The divider inset is 0 dp, so dip2px gives 0 pixels of margin.
        recyclerView.addItemDecoration(new CustomDecoration(getActivity(), LinearLayoutManager.VERTICAL, R.drawable.divider, DisplayUtil.dip2px(getActivity(), 0.0F)));
        // createAdapter runs once per initProgressHUD. Its result must be non-null because it is
        // configured at once and kept in mAdapter for every later redraw.
        mAdapter = createAdapter();
        mAdapter.openLoadAnimation(2);
        mAdapter.setNotDoAnimationCount(3);
        recyclerView.setAdapter(mAdapter);
        mRefreshLayout.setEnableFooterTranslationContent(true);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The reload is posted to the layout's message queue 10 ms later instead of
                // running inside the refresh callback.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadData(true);
                    }
                }, 10);
            }
        });

        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more passes false so the subclass appends the next page instead of
                // replacing the list.
                loadData(false);
            }
        });

        // The cast needs the refresh layout's header to be a ClassicsHeader; any other header
        // throws ClassCastException here.
        mClassicsHeader = (ClassicsHeader) mRefreshLayout.getRefreshHeader();
        mClassicsHeader.setSpinnerStyle(SpinnerStyle.Translate);
        // The header shows its last-update stamp as a fixed Chinese prefix, then month-day and
        // hour:minute.
        mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINESE));
    }


    /**
     * Calls that arrive before recyclerView is found are dropped. On success, only a refresh
     * stamps the header time and switches to the content view. The adapter is redrawn in every
     * outcome, along with ending whichever refresh or load-more animation matches isRefresh.
     */
    protected void onLoadResult(boolean isRefresh, boolean isSuccess, String message) {
        if (recyclerView != null) {
            if (isSuccess) {
                if (isRefresh) {
                    mClassicsHeader.setLastUpdateTime(new Date());
                    loadingLayout.showContent();
                    mRefreshLayout.finishRefresh();
                } else {
                    mRefreshLayout.finishLoadMore();
                }
                mAdapter.notifyDataSetChanged();
            } else {
                mAdapter.notifyDataSetChanged();
                // A failed refresh shows the error view; a failed load-more keeps the list shown.
                if (isRefresh) {
                    mRefreshLayout.finishRefresh();
                    loadingLayout.showError();
                } else {
                    mRefreshLayout.finishLoadMore();
                }
            }
        }
    }


    /**
     * Called from initProgressHUD; the returned adapter backs the list that every later redraw
     * refreshes.
     */
    protected abstract MultipleItemAdapter createAdapter();

    /**
     * Needs initProgressHUD to have run, since mAdapter is null until then.
     */
    protected void refreshAdapter() {
        mAdapter.notifyDataSetChanged();
    }

    protected void startAutoRefresh() {
        // Starts the header animation from code, which reaches the same refresh listener and so
        // calls loadData(true) after the 10 ms delay.
        mRefreshLayout.autoRefresh();
    }

    // Loads only once the view exists and the fragment is visible to the user
    protected void loadIfVisible() {
        if (isViewCreated && getUserVisibleHint()) {
            loadData(true);
        }
    }

    /**
     * Implementations should finish with onLoadResult using the same isRefresh value; nothing else
     * here ends the refresh or load-more spinner.
     */
    protected abstract void loadData(boolean isRefresh);

    protected void scrollToTop() {
        if (recyclerView != null) {
            // Animates back to the first item, and does nothing before the views are found.
            recyclerView.smoothScrollToPosition(0);
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_channel;
    }
}
