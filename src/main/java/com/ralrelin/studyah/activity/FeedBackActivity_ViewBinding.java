/*
 * Connects FeedBackActivity's toolbar, two text fields and confirm button to their layout ids, and
 * routes confirm-button clicks to onViewClicked. A missing or mistyped view fails binding at once.
 * unbind reverses the binding exactly once by nulling the fields and removing the listener.
 */
package com.ralrelin.studyah.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrelin.studyah.R;

public class FeedBackActivity_ViewBinding implements Unbinder {
    private FeedBackActivity target;

    private View btnFeedbackConfirmView;

    @UiThread
    public FeedBackActivity_ViewBinding(FeedBackActivity target) {
        // With no root given, lookups use the window's decor view, so setContentView must already
        // have run.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FeedBackActivity_ViewBinding(final FeedBackActivity target, View source) {
        this.target = target;

        View view;
        target.viewToolbar = Utils.findRequiredViewAsType(source, R.id.view_toolbar, "field 'viewToolbar'", Toolbar.class);
        target.edFeedbackTitle = Utils.findRequiredViewAsType(source, R.id.ed_feedback_title, "field 'edFeedbackTitle'", EditText.class);
        target.edFeedbackContent = Utils.findRequiredViewAsType(source, R.id.ed_feedback_content, "field 'edFeedbackContent'", EditText.class);
        // Kept as a plain View as well as cast into the field, so unbind can detach its listener.
        view = Utils.findRequiredView(source, R.id.btn_feedback_confirm, "field 'btnFeedbackConfirm' and method 'onViewClicked'");
        target.btnFeedbackConfirm = Utils.castView(view, R.id.btn_feedback_confirm, "field 'btnFeedbackConfirm'", Button.class);
        btnFeedbackConfirmView = view;
        // Repeat clicks delivered before the first has been handled are dropped, so one tap sends
        // one feedback request.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        FeedBackActivity target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewToolbar = null;
        target.edFeedbackTitle = null;
        target.edFeedbackContent = null;
        target.btnFeedbackConfirm = null;

        // Removing the listener drops the view's link back to the activity through the anonymous
        // class.
        btnFeedbackConfirmView.setOnClickListener(null);
        btnFeedbackConfirmView = null;
    }
}
