/*
 * Fragment base for lists of T held in a BaseRecyclerAdapter under a pull-to-refresh layout.
 * initProgressHUD wires the list and sends pull-to-refresh (after 500 ms) and load-more into the
 * abstract loadData, with true for a reload and false for the next page. loadIfVisible holds back
 * the first reload until onActivityCreated has run and the fragment is visible. Subclasses end
 * each load with onLoadResult and redraw separately with refreshAdapter, and ioToMainTransformer
 * can move RxJava results onto the main thread. The class declares View.OnClickListener without
 * implementing onClick, so concrete subclasses supply it.
 */
package com.ralrelin.studyah.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * LoadingLayout + RefreshLayout +  RecyclerView
 */

public abstract class BaseRecyclerFragment<T> extends BaseFragment implements View.OnClickListener {
    /**
     * Private, so subclasses reach the list only through refreshAdapter, scrollToTop and the
     * adapter they create.
     */
    private RecyclerView mRecyclerView;
    protected LoadingLayout loadingLayout;
    private BaseRecyclerAdapter<T> mAdapter;
    private RefreshLayout mRefreshLayout;

    private ClassicsHeader mClassicsHeader;
    /**
     * Set when onActivityCreated runs; loadIfVisible refuses to load before that.
     */
    private boolean isViewCreated;

    @Override
    protected <T> ObservableTransformer<T, T> ioToMainTransformer() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> observable) {
                // Subscription runs on the io pool and delivery happens on the main thread.
                return observable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_base_list;
    }

    @Override
    protected void initProgressHUD(View view) {
        super.initProgressHUD(view);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.my_recyclerView);
        mRefreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        // A new manager is created on each call, bound to the hosting activity.
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(manager);
        // Adds a vertical-list divider between rows.
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL_LIST));
        // createAdapter must return non-null, because refreshAdapter later uses mAdapter directly.
        mAdapter = createAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The reload runs 500 ms after the pull is released to the listener.
                        loadData(true);
                    }
                }, 500);
            }
        });

        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // false asks the subclass for the next page rather than a reload.
                loadData(false);
            }
        });
        mClassicsHeader = (ClassicsHeader) mRefreshLayout.getRefreshHeader();
        // This header uses the Scale spinner style.
        mClassicsHeader.setSpinnerStyle(SpinnerStyle.Scale);
        mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINESE));
    }

    @Override
    protected void initViews() {
        super.initViews();
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This class does not override setUserVisibleHint, so within it loadIfVisible runs from
        // here; a fragment already visible at this point gets loadData(true).
        isViewCreated = true;
        loadIfVisible();
    }

    /**
     * A failure only ends the refresh or load-more, and a success does not redraw the list; call
     * refreshAdapter for that.
     */
    protected void onLoadResult(boolean isRefresh, boolean isSuccess, String msg) {
        // Does nothing before the list is found; only a successful refresh updates the header
        // time.
        if (mRecyclerView != null) {
            if (isSuccess) {
                if (isRefresh) {
                    mClassicsHeader.setLastUpdateTime(new Date());
                    mRefreshLayout.finishRefresh();
                } else {
                    mRefreshLayout.finishLoadmore();
                }
            } else if (isRefresh) {
                mRefreshLayout.finishRefresh();
            } else {
                mRefreshLayout.finishLoadmore();
            }
        }
    }

    protected abstract BaseRecyclerAdapter<T> createAdapter();

    /**
     * Implementations must call onLoadResult with the same flag to stop the spinner, and
     * refreshAdapter to show new items.
     */
    protected abstract void loadData(boolean isRefresh);

    protected void refreshAdapter() {
        // Requires initProgressHUD to have run, since mAdapter is null before that.
        mAdapter.notifyDataSetChanged();
    }

    protected void startAutoRefresh() {
        // Goes through the refresh listener, so loadData(true) follows 500 ms later.
        mRefreshLayout.autoRefresh();
    }

    // Loads only once the view exists and the fragment is visible to the user
    protected void loadIfVisible() {
        if (isViewCreated && getUserVisibleHint()) {
            loadData(true);
        }
    }

    protected void scrollToTop() {
        // Does nothing before the list is found.
        if (mRecyclerView != null) {
            mRecyclerView.smoothScrollToPosition(0);
        }
    }


}
