/*
 * A compound toolbar view that inflates the top bar layout into itself, then reads the TopBar XML
 * attributes to decide whether the search icon shows and whether a text title or the default logo
 * fills the title slot. Clicks on the close icon go to a FinishViewListener registered through
 * setFinishViewListener. Clicks on the search icon open the search screen using the context saved
 * by the two-argument constructor.
 */
package com.ralrelin.studyah.activity;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrelin.studyah.R;
import com.ralrelin.studyah.uitl.ActivityUtils;
import com.ralrelin.studyah.uitl.StringUtil;

public class ToolBarLayout extends LinearLayout implements View.OnClickListener {

    /**
     * Saved only by the attribute constructor; onClick uses it to launch the search screen.
     */
    private Context mContext;
    protected FinishViewListener mListener;
    private ImageView mSearch;

    public ToolBarLayout(Context context) {
        super(context);
    }

    public ToolBarLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
        initView(mContext, attrs);

    }

    private void initView(Context context, AttributeSet attrs) {
        inflate(context, R.layout.view_topbar_layout, this);
        ImageView close = findViewById(R.id.iv_bar_close);
        close.setOnClickListener(this);

        ImageView logo = findViewById(R.id.iv_bar_logo);
        TextView title = findViewById(R.id.tv_bar_title);

        mSearch = findViewById(R.id.iv_bar_search);
        mSearch.setOnClickListener(this);

        // Both flags default to false, so a toolbar declared without these attributes hides the
        // search icon and shows the logo.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.TopBar);
        final boolean showSearch = mTypedArray//是否显示搜索按钮
                .getBoolean(R.styleable.TopBar_topBarShowSearch, false);
        final boolean showTitle = mTypedArray//是否显示标题
                .getBoolean(R.styleable.TopBar_topBarShowTitle, false);

        String titleText = mTypedArray//标题
                .getString(R.styleable.TopBar_topBarTitleText);

        if (showSearch) {
            mSearch.setVisibility(View.VISIBLE);
        } else {
            mSearch.setVisibility(View.GONE);
        }

        // The title replaces the logo only when the text is non-empty and topBarShowTitle is true;
        // for example, a title with showTitle false still shows the logo.
        if (!StringUtil.isEmpty(titleText) && showTitle) {
            title.setText(titleText);
            title.setVisibility(VISIBLE);
            logo.setVisibility(View.GONE);
        } else {
            logo.setImageDrawable(getResources().getDrawable(R.mipmap.ic_main_title));
            title.setVisibility(GONE);
            logo.setVisibility(VISIBLE);
        }

        // Released only after every attribute has been read, since the array must not be read
        // after recycle.
        mTypedArray.recycle();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_bar_close:
                // A close tap does nothing when no listener has been set.
                if (mListener != null) {
                    mListener.onFinishClickListener();
                }
                break;
            case R.id.iv_bar_search:
                ActivityUtils.startSearchActivity(mContext);
                break;
        }
    }

    //自己的默认实现监听
    public interface FinishViewListener {
        void onFinishClickListener();
    }

    //添加自己实现监听的方法
    public void setFinishViewListener(FinishViewListener listener) {
        this.mListener = listener;
    }
}
