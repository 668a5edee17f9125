// Stand-in for SmartRefreshLayout 1.x's SmartRefreshLayout (com.scwang.smartrefresh.layout). It holds one
// content view and a RefreshHeader (a ClassicsHeader if the layout gives none). Pulling down where the content
// cannot scroll up past the header's height refreshes; pulling up, or scrolling to the end, where the content
// cannot scroll further loads more while load-more is enabled. A footer line shows while loading.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Unlike the library, nothing animates here (the header jumps to its height or back to zero), and
 * the footer is always this built-in TextView, never a footer view the app supplies.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int touchSlop;
    private View header;
    private View content;
    private TextView footer;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableLoadMore = true;
    private boolean refreshing;
    private boolean loading;
    private boolean dragging;
    private float downY;
    private int spinner;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Only the first child that is not a header becomes the content; a third child, which the
     * library takes as the footer, is neither measured nor laid out here.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader) {
                header = child;
            } else if (content == null) {
                content = child;
            }
        }
        if (header == null) {
            header = new ClassicsHeader(getContext());
            addView(header);
        }
        footer = new TextView(getContext());
        footer.setText("正在加载...");
        footer.setGravity(Gravity.CENTER);
        footer.setTextColor(Color.DKGRAY);
        footer.setBackgroundColor(0xEEF5F5F5);
        int padding = dp(12);
        footer.setPadding(0, padding, 0, padding);
        footer.setVisibility(GONE);
        addView(footer);
        if (content != null) {
            // This load-more trigger needs API 23, where View.setOnScrollChangeListener was added,
            // and it replaces any scroll listener the app set on the content.
            content.setOnScrollChangeListener(new OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int x, int y, int oldX, int oldY) {
                    if (content.canScrollVertically(-1) && !content.canScrollVertically(1)) {
                        autoLoadMore();
                    }
                }
            });
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private int headerHeight() {
        return header.getMeasuredHeight() > 0 ? header.getMeasuredHeight() : dp(60);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        if (content != null) {
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
            if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
                height = content.getMeasuredHeight();
            }
            content.measure(childWidth, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        header.measure(childWidth, unspecified);
        footer.measure(childWidth, unspecified);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (content != null) {
            content.layout(0, spinner, width, spinner + height);
        }
        boolean scale = header instanceof ClassicsHeader
                && ((ClassicsHeader) header).getSpinnerStyle() == SpinnerStyle.Scale;
        header.layout(0, scale ? 0 : spinner - header.getMeasuredHeight(), width, spinner);
        footer.layout(0, height - footer.getMeasuredHeight(), width, height);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > touchSlop && !refreshing && !loading && content != null && !content.canScrollVertically(-1)) {
                    dragging = true;
                } else if (dy < -touchSlop && content != null && !content.canScrollVertically(1)) {
                    autoLoadMore();
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging || (ev.getY() - downY > touchSlop && !refreshing && !loading)) {
                    dragging = true;
                    spinner = (int) Math.max(0, (ev.getY() - downY - touchSlop) / 2);
                    ((RefreshHeader) header).onStateChanged(spinner >= headerHeight()
                            ? RefreshHeader.STATE_RELEASE_TO_REFRESH : RefreshHeader.STATE_PULLING);
                    requestLayout();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (spinner >= headerHeight()) {
                        startRefresh();
                    } else {
                        resetSpinner();
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void startRefresh() {
        refreshing = true;
        spinner = headerHeight();
        ((RefreshHeader) header).onStateChanged(RefreshHeader.STATE_REFRESHING);
        requestLayout();
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void resetSpinner() {
        spinner = 0;
        ((RefreshHeader) header).onStateChanged(RefreshHeader.STATE_NONE);
        requestLayout();
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    @Override
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    @Override
    public void setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
    }

    /** The footer overlays the content's end here; there is nothing to translate. */
    @Override
    public void setEnableFooterTranslationContent(boolean enabled) {
    }

    @Override
    public RefreshHeader getRefreshHeader() {
        return (RefreshHeader) header;
    }

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    @Override
    public boolean autoRefresh() {
        if (refreshing || loading) {
            return false;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!refreshing && !loading) {
                    startRefresh();
                }
            }
        });
        return true;
    }

    private boolean autoLoadMore() {
        if (!enableLoadMore || refreshing || loading || loadMoreListener == null) {
            return false;
        }
        loading = true;
        footer.setVisibility(VISIBLE);
        loadMoreListener.onLoadMore(this);
        return true;
    }

    /**
     * The header drops back at once here, where the library animates it closed.
     */
    @Override
    public void finishRefresh() {
        if (refreshing) {
            refreshing = false;
            resetSpinner();
        }
    }

    /**
     * The footer is hidden at once, even when no load was running.
     */
    @Override
    public void finishLoadMore() {
        loading = false;
        footer.setVisibility(GONE);
    }

    @Override
    public void finishLoadmore() {
        finishLoadMore();
    }
}
