// Stand-in for FlycoTabLayout's SlidingTabLayout (com.flyco.tablayout): a scrolling row of tabs titled by a
// ViewPager adapter's page titles, with the current page's tab marked and underlined; a tap on a tab shows
// its page.
package com.flyco.tablayout;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SlidingTabLayout extends HorizontalScrollView {
    private static final int SELECTED_COLOR = 0xFFC62828;

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint();
    private ViewPager viewPager;
    private int currentTab;

    /**
     * The styling attributes in attrs are ignored here, and colors, padding and text size are
     * fixed; the library reads its tl_ attributes from them.
     */
    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        indicatorPaint.setColor(SELECTED_COLOR);
    }

    /**
     * A pager without an adapter gives no tabs here, unlike the library, which throws
     * IllegalStateException for a null pager or adapter.
     */
    public void setViewPager(ViewPager vp) {
        viewPager = vp;
        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The underline jumps to the new tab only once a page is selected; the library
                // moves it along with the swipe through onPageScrolled.
                selectTab(position);
            }
        });
        notifyDataSetChanged();
    }

    /** Rebuilds the tabs from the adapter's current pages. */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = createTab(getContext());
            tab.setText(viewPager.getAdapter().getPageTitle(i));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        selectTab(viewPager.getCurrentItem());
    }

    /** A tab's view; its selected state marks the current page. */
    protected TextView createTab(Context context) {
        TextView tab = new TextView(context);
        int padding = dp(12);
        tab.setPadding(padding, 0, padding, 0);
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tab.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{SELECTED_COLOR, Color.DKGRAY}));
        return tab;
    }

    private void selectTab(int position) {
        currentTab = position;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View tab = tabsContainer.getChildAt(i);
            tab.setSelected(i == position);
        }
        final View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            });
        }
        invalidate();
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabsContainer.getChildAt(currentTab);
        if (tab != null) {
            canvas.drawRect(tab.getLeft(), getHeight() - dp(2), tab.getRight(), getHeight(), indicatorPaint);
        }
    }
}
