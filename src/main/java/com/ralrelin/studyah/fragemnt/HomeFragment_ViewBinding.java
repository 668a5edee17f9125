/*
 * Binds HomeFragment's tab layout, pager and add icon to views under a root view, and sends clicks
 * on the add icon to onViewClicked. unbind clears these fields, removes the click listener, and
 * throws if it is called a second time.
 */
package com.ralrelin.studyah.fragemnt;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrelin.studyah.R;
import com.flyco.tablayout.SlidingTabLayout;

public class HomeFragment_ViewBinding implements Unbinder{
  private HomeFragment target;

  private View view2131296466;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_title, "field 'mTabLayout'", SlidingTabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_pager, "field 'mViewPager'", ViewPager.class);
    // The add icon is looked up once; it serves both the mAdd field and its click binding, and it
    // is kept for unbind.
    view = Utils.findRequiredView(source, R.id.iv_menu_add, "field 'mAdd' and method 'onViewClicked'");
    target.mAdd = Utils.castView(view, R.id.iv_menu_add, "field 'mAdd'", ImageView.class);
    view2131296466 = view;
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
    HomeFragment target = this.target;
    // target is nulled before the fields are cleared, so a later call fails at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mViewPager = null;
    target.mAdd = null;

    // Detaching the listener ends the icon's hold on the listener, which refers to the fragment.
    view2131296466.setOnClickListener(null);
    view2131296466 = null;
  }
}
