/*
 * Binds the three annotated WebActivity view fields to views found by id, and sets them back to
 * null on unbind.
 */
package com.ralrelin.studyah.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrelin.studyah.R;

public class WebActivity_ViewBinding implements Unbinder {
    private WebActivity target;

    @UiThread
    public WebActivity_ViewBinding(WebActivity target) {
        // Without an explicit source view, the views are looked up in the activity's window decor
        // view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public WebActivity_ViewBinding(WebActivity target, View source) {
        this.target = target;

        // Each lookup is required: a missing id or a view of the wrong type fails here instead of
        // leaving the field null.
        target.viewToolbar = Utils.findRequiredViewAsType(source, R.id.view_toolbar, "field 'viewToolbar'", Toolbar.class);
        target.mTvClose = Utils.findRequiredViewAsType(source, R.id.tv_web_close, "field 'mTvClose'", TextView.class);
        target.mIvShare = Utils.findRequiredViewAsType(source, R.id.iv_main_share, "field 'mIvShare'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WebActivity target = this.target;
        // A second unbind call throws, because the first one already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewToolbar = null;
        target.mTvClose = null;
        target.mIvShare = null;
    }
}
