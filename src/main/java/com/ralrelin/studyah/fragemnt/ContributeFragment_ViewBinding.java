/*
 * Connects ContributeFragment's annotated fields to views under a root view and sends clicks on
 * the commit button to onViewClicked. The constructor does every lookup and throws if a required
 * view is absent or of another type. It keeps the button so unbind can detach its listener. unbind
 * clears the fields and the listener, and it may run once per binding.
 */
package com.ralrelin.studyah.fragemnt;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import com.ralrelin.studyah.R;

public class ContributeFragment_ViewBinding implements Unbinder{
  private ContributeFragment target;

  private View view2131296328;

  @UiThread
  public ContributeFragment_ViewBinding(final ContributeFragment target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.view_toolbar, "field 'mToolbar'", Toolbar.class);
    target.edTitle = Utils.findRequiredViewAsType(source, R.id.ed_title, "field 'edTitle'", EditText.class);
    target.edContent = Utils.findRequiredViewAsType(source, R.id.ed_content, "field 'edContent'", EditText.class);
    target.mAddPhoto = Utils.findRequiredViewAsType(source, R.id.snpl_moment_add_photos, "field 'mAddPhoto'", BGASortableNinePhotoLayout.class);
    target.edContact = Utils.findRequiredViewAsType(source, R.id.ed_contact, "field 'edContact'", EditText.class);
    // The button is looked up once and serves both the btnCommit field and the click binding.
    view = Utils.findRequiredView(source, R.id.btn_commit, "field 'btnCommit' and method 'onViewClicked'");
    target.btnCommit = Utils.castView(view, R.id.btn_commit, "field 'btnCommit'", Button.class);
    // Kept so that unbind can remove the click listener from the same view.
    view2131296328 = view;
    // DebouncingOnClickListener ignores clicks that come right after a handled one, so rapid taps
    // call onViewClicked once.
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
    ContributeFragment target = this.target;
    // target doubles as the bound flag: it is nulled before anything else, so a second unbind
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.edTitle = null;
    target.edContent = null;
    target.mAddPhoto = null;
    target.edContact = null;
    target.btnCommit = null;

    // Removing the listener drops the button's hold on the listener, which refers to the fragment.
    view2131296328.setOnClickListener(null);
    view2131296328 = null;
  }
}
