/*
 * Connects CommentListActivity's toolbar field to the view with id view_toolbar, and sets it back
 * to null on unbind.
 */
package com.ralrelin.studyah.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrelin.studyah.R;

public class CommentListActivity_ViewBinding implements Unbinder {
    private CommentListActivity target;

    @UiThread
    public CommentListActivity_ViewBinding(CommentListActivity target) {
        // Uses the window's decor view as the root, so the search covers the activity's whole
        // layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CommentListActivity_ViewBinding(CommentListActivity target, View source) {
        this.target = target;

        // Throws if view_toolbar is absent or is not a Toolbar, so the field is never left unset
        // after binding.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.view_toolbar, "field 'toolbar'", Toolbar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CommentListActivity target = this.target;
        // Unbinding a second time throws, because target was set to null by the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
    }
}
