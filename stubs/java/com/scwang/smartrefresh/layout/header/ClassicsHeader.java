// Stand-in for SmartRefreshLayout 1.x's ClassicsHeader (com.scwang.smartrefresh.layout.header): a state line
// and the time of the last update.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Only two text lines here: the library's header also shows an arrow and a progress image and sets
 * its own update time when a refresh succeeds, while this one shows a time only after
 * setLastUpdateTime.
 */
public class ClassicsHeader extends LinearLayout implements RefreshHeader {
    private static final String[] STATE_TEXTS = {"下拉可以刷新", "下拉可以刷新", "释放立即刷新", "正在刷新..."};

    private final TextView titleText;
    private final TextView timeText;
    private SpinnerStyle spinnerStyle = SpinnerStyle.Translate;
    private DateFormat timeFormat = new SimpleDateFormat("上次更新 MM-dd HH:mm", Locale.CHINA);
    private Date lastUpdateTime;

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(0, padding, 0, padding);
        titleText = new TextView(context);
        titleText.setTextColor(Color.DKGRAY);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        addView(titleText);
        timeText = new TextView(context);
        timeText.setTextColor(Color.GRAY);
        timeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        timeText.setVisibility(GONE);
        addView(timeText);
        onStateChanged(STATE_NONE);
    }

    public ClassicsHeader setSpinnerStyle(SpinnerStyle style) {
        spinnerStyle = style;
        return this;
    }

    public SpinnerStyle getSpinnerStyle() {
        return spinnerStyle;
    }

    public ClassicsHeader setTimeFormat(DateFormat format) {
        timeFormat = format;
        showTime();
        return this;
    }

    public ClassicsHeader setLastUpdateTime(Date time) {
        lastUpdateTime = time;
        showTime();
        return this;
    }

    private void showTime() {
        if (lastUpdateTime != null) {
            timeText.setText(timeFormat.format(lastUpdateTime));
            timeText.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onStateChanged(int state) {
        titleText.setText(STATE_TEXTS[state]);
    }
}
