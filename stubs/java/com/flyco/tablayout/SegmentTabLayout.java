// Stand-in for FlycoTabLayout's SegmentTabLayout (com.flyco.tablayout): a row of equal segments, the selected
// one filled; a tap selects a segment (onTabSelect) or taps the selected one again (onTabReselect).
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.OnTabSelectListener;

public class SegmentTabLayout extends FrameLayout {
    private static final int COLOR = 0xFFC62828;

    private final LinearLayout tabsContainer;
    private OnTabSelectListener listener;
    private int currentTab;

    /**
     * The styling attributes in attrs are ignored here, and colors and sizes are fixed; the
     * library reads its tl_ attributes from them.
     */
    public SegmentTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        tabsContainer = new LinearLayout(context);
        GradientDrawable border = new GradientDrawable();
        border.setStroke(dp(1), COLOR);
        border.setCornerRadius(dp(4));
        tabsContainer.setBackground(border);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * An empty array leaves no tabs here, unlike the library, which throws IllegalStateException
     * for a null or empty titles array.
     */
    public void setTabData(String[] titles) {
        tabsContainer.removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(dp(8), dp(4), dp(8), dp(4));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position == currentTab) {
                        if (listener != null) {
                            listener.onTabReselect(position);
                        }
                    } else {
                        selectTab(position);
                        if (listener != null) {
                            listener.onTabSelect(position);
                        }
                    }
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        selectTab(Math.min(currentTab, Math.max(0, titles.length - 1)));
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    private void selectTab(int position) {
        currentTab = position;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(i == position ? Color.WHITE : COLOR);
            tab.setBackgroundColor(i == position ? COLOR : Color.TRANSPARENT);
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
