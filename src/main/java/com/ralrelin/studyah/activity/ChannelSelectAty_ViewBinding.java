/*
 * Looks up ChannelSelectAty's toolbar and recycler view in the given root view, stores them in its
 * fields, and clears both on unbind.
 */
package com.ralrelin.studyah.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrelin.studyah.R;

public class ChannelSelectAty_ViewBinding implements Unbinder {
    private ChannelSelectAty target;

    @UiThread
    public ChannelSelectAty_ViewBinding(ChannelSelectAty target) {
        // Without an explicit root, the activity window's decor view is searched.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ChannelSelectAty_ViewBinding(ChannelSelectAty target, View source) {
        this.target = target;

        // The quoted field name goes into the error raised when the id is missing or the view is
        // of another type.
        target.viewToolbar = Utils.findRequiredViewAsType(source, R.id.view_toolbar, "field 'viewToolbar'", Toolbar.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChannelSelectAty target = this.target;
        // Unbinding twice is rejected; target is nulled first so any later call hits this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewToolbar = null;
        target.recyclerView = null;
    }
}
