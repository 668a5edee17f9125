// Stand-in for ViewPagerIndicator's TabPageIndicator (com.viewpagerindicator). It behaves as the FlycoTabLayout
// stand-in's SlidingTabLayout; its tabs take their look from the theme's vpiTabPageIndicatorStyle, the
// current tab being the selected one.
package com.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.ralrelin.studyah.R;

public class TabPageIndicator extends SlidingTabLayout {

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected TextView createTab(Context context) {
        TextView tab = new TextView(context, null, R.attr.vpiTabPageIndicatorStyle);
        tab.setGravity(Gravity.CENTER);
        return tab;
    }
}
