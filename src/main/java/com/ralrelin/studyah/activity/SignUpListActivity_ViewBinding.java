/*
 * Sets SignUpListActivity's toolbar field from the view with id view_toolbar and clears it on
 * unbind. A missing or wrongly typed view throws at bind time, and a second unbind throws.
 */
package com.ralrelin.studyah.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrelin.studyah.R;

public class SignUpListActivity_ViewBinding implements Unbinder {
  private SignUpListActivity target;

  @UiThread
  public SignUpListActivity_ViewBinding(SignUpListActivity target) {
    // With no root given, the lookup starts from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignUpListActivity_ViewBinding(SignUpListActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.view_toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SignUpListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
  }
}
