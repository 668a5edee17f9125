/*
 * Binds LoginActivity's toolbar and two input fields to views in a root view. It also attaches
 * click handlers to the login button and the register and forgot-password links. All three
 * handlers call the same onViewClicked, which tells them apart by view id. unbind nulls the
 * fields, detaches the three listeners, and may run only once.
 */
package com.ralrelin.studyah.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrelin.studyah.R;

public class LoginActivity_ViewBinding implements Unbinder {
    private LoginActivity target;

    /**
     * Each clickable view is held here because the activity has no field for it, and unbind needs
     * it to remove the listener.
     */
    private View btnLoginView;

    private View tvRegisterView;

    private View tvGetPwView;

    @UiThread
    public LoginActivity_ViewBinding(LoginActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        View view;
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.view_toolbar, "field 'toolbar'", Toolbar.class);
        target.edName = Utils.findRequiredViewAsType(source, R.id.ed_name, "field 'edName'", EditText.class);
        target.edPW = Utils.findRequiredViewAsType(source, R.id.ed_pw, "field 'edPW'", EditText.class);
        // No field is bound for the login button; its view is used only for the click handler.
        view = Utils.findRequiredView(source, R.id.btn_login, "method 'onViewClicked'");
        btnLoginView = view;
        // The listener captures the target, so unbind must clear it to release the activity.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_register, "method 'onViewClicked'");
        tvRegisterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_get_pw, "method 'onViewClicked'");
        tvGetPwView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        LoginActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the rest, so a second call fails at the check above.
        this.target = null;

        target.toolbar = null;
        target.edName = null;
        target.edPW = null;

        btnLoginView.setOnClickListener(null);
        btnLoginView = null;
        tvRegisterView.setOnClickListener(null);
        tvRegisterView = null;
        tvGetPwView.setOnClickListener(null);
        tvGetPwView = null;
    }
}
