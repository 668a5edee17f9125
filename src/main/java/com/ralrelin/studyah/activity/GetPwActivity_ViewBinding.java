/*
 * Binds GetPwActivity's toolbar, phone, code and password fields and its next button to views in a
 * root view. Clicks on the next button go to the activity's onViewClicked. unbind nulls the
 * fields, removes that click listener, and may run only once.
 */
package com.ralrelin.studyah.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrelin.studyah.R;

public class GetPwActivity_ViewBinding implements Unbinder {
    private GetPwActivity target;

    /**
     * Kept so unbind can detach the listener after the target's field has been nulled.
     */
    private View btnNextView;

    @UiThread
    public GetPwActivity_ViewBinding(GetPwActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public GetPwActivity_ViewBinding(final GetPwActivity target, View source) {
        this.target = target;

        View view;
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.view_toolbar, "field 'toolbar'", Toolbar.class);
        target.edPhone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'edPhone'", EditText.class);
        // Only bound as a field here; no click handler is attached to the code button.
        target.btnVerCode = Utils.findRequiredViewAsType(source, R.id.btn_code, "field 'btnVerCode'", Button.class);
        target.edCode = Utils.findRequiredViewAsType(source, R.id.ed_code, "field 'edCode'", EditText.class);
        target.edPW = Utils.findRequiredViewAsType(source, R.id.ed_pw, "field 'edPW'", EditText.class);
        view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onViewClicked'");
        target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", AppCompatButton.class);
        btnNextView = view;
        // The debouncing listener filters rapid repeated taps before calling doClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The call is virtual, so a subclass that overrides onViewClicked, as
                // RegisterActivity does, receives the next button's clicks.
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        GetPwActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.edPhone = null;
        target.edCode = null;
        target.btnVerCode = null;
        target.edPW = null;
        target.btnNext = null;

        // Removing the listener drops its captured reference to the target activity.
        btnNextView.setOnClickListener(null);
        btnNextView = null;
    }
}
