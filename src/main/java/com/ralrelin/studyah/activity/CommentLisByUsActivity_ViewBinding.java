/*
 * Connects CommentLisByUsActivity's toolbar field to the view with id view_toolbar, and clears it
 * again when unbind is called.
 */
package com.ralrelin.studyah.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrelin.studyah.R;

public class CommentLisByUsActivity_ViewBinding implements Unbinder {
    private CommentLisByUsActivity target;

    @UiThread
    public CommentLisByUsActivity_ViewBinding(CommentLisByUsActivity target) {
        // Searches the whole window's decor view, so the toolbar can be anywhere in the activity's
        // layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CommentLisByUsActivity_ViewBinding(CommentLisByUsActivity target, View source) {
        this.target = target;

        // Fails with an exception if view_toolbar is missing or is not a Toolbar, rather than
        // leaving the field null.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.view_toolbar, "field 'toolbar'", Toolbar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CommentLisByUsActivity target = this.target;
        // Unbinding twice throws, because target is set to null on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
    }
}
