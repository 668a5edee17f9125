/*
 * A horizontal container that builds a title bar once and lets a screen configure it. Every
 * constructor calls initView, which inflates the bar layout, caches its title, search, close and
 * logo views, and adds the bar as a child. setConfig relies on those cached views, so it only
 * works after construction. It picks a text title or a logo, shows or hides the close and search
 * icons, and makes close finish the given activity.
 */
package com.ralrelin.studyah.widget;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrelin.studyah.R;

public class ToolBarLayout extends LinearLayout{
    private TextView textView;
    private ImageView searchView;
    private ImageView closeView;
    private ImageView logoView;
    public ToolBarLayout(Context context) {
        super(context);
        initView(context);
    }

    public ToolBarLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ToolBarLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        // Inflating with a null parent drops the root's XML layout params, so the next line sets
        // full width and wrapped height explicitly.
        View rootView= LayoutInflater.from(context).inflate(R.layout.view_topbar_layout,null);
        rootView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        textView= (TextView) rootView.findViewById(R.id.tv_bar_title);
        searchView= (ImageView) rootView.findViewById(R.id.iv_bar_search);
        closeView= (ImageView) rootView.findViewById(R.id.iv_bar_close);
        logoView= (ImageView) rootView.findViewById(R.id.iv_bar_logo);
        addView(rootView);
    }
    public void setConfig(final Activity activity, String title, boolean showClose, boolean showSearch){
        // A null or empty title shows the logo instead, and the title text keeps whatever
        // visibility the layout gives it.
        if(!TextUtils.isEmpty(title)){
            textView.setText(title);
            textView.setVisibility(VISIBLE);
        }else{
            logoView.setVisibility(VISIBLE);
            logoView.setImageDrawable(activity.getResources().getDrawable(R.mipmap.ic_main_title));
        }
        if(showClose){
            closeView.setVisibility(VISIBLE);
        }else{
            closeView.setVisibility(GONE);
        }
        if(showSearch){
            searchView.setVisibility(VISIBLE);
        }else{
            searchView.setVisibility(GONE);
        }
        // The listener is attached even when close is hidden, and each call replaces it with one
        // bound to the latest activity.
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }
}
