/*
 * Links SignUpGoActivity's fields to views looked up by id under a root view, and sends clicks on
 * the submit button to onViewClicked. unbind undoes this: it nulls those fields and removes the
 * click listener. A binding can be cleared once.
 */
package com.ralrelin.studyah.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import com.ralrelin.studyah.R;

public class SignUpGoActivity_ViewBinding implements Unbinder {
  private SignUpGoActivity target;

  private View viewJoinCommit;

  @UiThread
  public SignUpGoActivity_ViewBinding(SignUpGoActivity target) {
    // With no root given, the lookup starts from the window's decor view, so the content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignUpGoActivity_ViewBinding(final SignUpGoActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view has another type, so a layout
    // change fails here and not later.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.view_toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTime = Utils.findRequiredViewAsType(source, R.id.join_time, "field 'mTime'", TextView.class);
    target.mSignTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mSignTitle'", TextView.class);
    target.edName = Utils.findRequiredViewAsType(source, R.id.ed_join_name, "field 'edName'", EditText.class);
    target.edCompany = Utils.findRequiredViewAsType(source, R.id.activity_join_company, "field 'edCompany'", EditText.class);
    target.mGroupSex = Utils.findRequiredViewAsType(source, R.id.radio_sex, "field 'mGroupSex'", RadioGroup.class);
    target.edPhone = Utils.findRequiredViewAsType(source, R.id.activity_join_phone, "field 'edPhone'", EditText.class);
    target.edRemark = Utils.findRequiredViewAsType(source, R.id.activity_join_remark, "field 'edRemark'", EditText.class);
    target.mAddPhotos = Utils.findRequiredViewAsType(source, R.id.snpl_moment_add_photos, "field 'mAddPhotos'", BGASortableNinePhotoLayout.class);
    view = Utils.findRequiredView(source, R.id.activity_join_commit, "method 'onViewClicked'");
    // Kept so unbind can remove the listener from the same view.
    viewJoinCommit = view;
    // Debouncing drops a click that arrives while an earlier click is still being handled, so a
    // quick double tap gives one call to onViewClicked.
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
    SignUpGoActivity target = this.target;
    // target is nulled on the first unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mTime = null;
    target.mSignTitle = null;
    target.edName = null;
    target.edCompany = null;
    target.mGroupSex = null;
    target.edPhone = null;
    target.edRemark = null;
    target.mAddPhotos = null;

    // Removing the listener stops the view from keeping a reference to the activity after unbind.
    viewJoinCommit.setOnClickListener(null);
    viewJoinCommit = null;
  }
}
