/*
 * Lets a registered list or scroll view, rather than the direct child, decide whether a pull
 * starts a refresh, and adds paging on top of the list's scroll events. Two flags gate paging:
 * canLoad, set from outside, and isLoading, set when a load starts and cleared by the caller
 * through setLoading(false). setListView must be called for paging to work, since it installs this
 * object as the list's scroll listener.
 */
package com.ralrelin.studyah.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Pull-to-refresh around a list or scroll view that need not be its direct child, plus
 * load-more: when the user's scroll stops on the last item of the registered list, onLoad is
 * called once, until setLoading(false). A ListView shows a footer while loading.
 */
public class MySwip extends SwipeRefreshLayout implements AbsListView.OnScrollListener {
    private AbsListView mListView;
    private ScrollView mScrollView;
    private OnRefreshListener mOnRefreshListener;
    private OnLoadListener mOnLoadListener;
    private TextView mFooterView;
    private boolean isLoading = false;
    private boolean canLoad = true;

    public MySwip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnLoadListener {
        void onLoad();
    }

    public void setListView(AbsListView listView) {
        mListView = listView;
        // This replaces any scroll listener the list had before.
        mListView.setOnScrollListener(this);
    }

    public void setScrollView(ScrollView scrollView) {
        mScrollView = scrollView;
    }

    @Override
    public boolean canChildScrollUp() {
        if (mListView != null) {
            // -1 asks about scrolling up: while the list can still scroll up, a pull scrolls it
            // instead of starting a refresh.
            return mListView.canScrollVertically(-1);
        }
        if (mScrollView != null) {
            return mScrollView.canScrollVertically(-1);
        }
        return super.canChildScrollUp();
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
        // The listener is also kept here because autoRefresh has to call it directly.
        super.setOnRefreshListener(listener);
    }

    /**
     * Shows the spinner and runs the refresh listener, as a pull would.
     */
    public void autoRefresh() {
        // Setting refreshing from code does not call the listener, so it is called by hand.
        setRefreshing(true);
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh();
        }
    }

    public void setOnLoadListener(OnLoadListener listener) {
        mOnLoadListener = listener;
    }

    public void setCanLoad(boolean canLoad) {
        this.canLoad = canLoad;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
        if (mListView instanceof ListView) {
            ListView listView = (ListView) mListView;
            if (loading) {
                // The footer is added as not selectable; its TextView is created once and reused.
                listView.addFooterView(getFooterView(), null, false);
            } else if (mFooterView != null) {
                listView.removeFooterView(mFooterView);
            }
        }
    }

    private View getFooterView() {
        if (mFooterView == null) {
            mFooterView = new TextView(getContext());
            mFooterView.setText("加载中...");
            mFooterView.setGravity(Gravity.CENTER);
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            mFooterView.setPadding(padding, padding, padding, padding);
        }
        return mFooterView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires only when scrolling comes to rest with the last item in view; with 20 items, that
        // is when the last visible position is 19. A load in progress or a running refresh blocks
        // a second call.
        if (scrollState == SCROLL_STATE_IDLE && canLoad && !isLoading && !isRefreshing()
                && mOnLoadListener != null && view.getCount() > 0
                && view.getLastVisiblePosition() == view.getCount() - 1) {
            setLoading(true);
            mOnLoadListener.onLoad();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
