/*
 * Binds SelectFontSizeActivity's toolbar, the four check icons and the largest-size row, routes
 * clicks on all four size rows to onViewClicked, and reverses all of this in unbind. The ly_big
 * view is used twice: it is cast into the lyBig field and is also a click target. The other three
 * rows are kept only in local fields so that their listeners can be removed later.
 */
package com.ralrelin.studyah.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrelin.studyah.R;

public class SelectFontSizeActivity_ViewBinding implements Unbinder {
  /**
   * Nulled at the start of unbind; a null value means the bindings were already released.
   */
  private SelectFontSizeActivity target;

  private View lyBigView;
  private View lySmallView;
  private View lyMiddleView;
  private View lySuperBigView;

  @UiThread
  public SelectFontSizeActivity_ViewBinding(SelectFontSizeActivity target) {
    // Searches from the window's decor view, so the whole activity layout is covered.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectFontSizeActivity_ViewBinding(final SelectFontSizeActivity target, View source) {
    this.target = target;

    View view;
    target.viewToolbar = Utils.findRequiredViewAsType(source, R.id.view_toolbar, "field 'viewToolbar'", Toolbar.class);
    target.ivSmall = Utils.findRequiredViewAsType(source, R.id.iv_small, "field 'ivSmall'", ImageView.class);
    target.ivMiddle = Utils.findRequiredViewAsType(source, R.id.iv_middle, "field 'ivMiddle'", ImageView.class);
    target.ivBig = Utils.findRequiredViewAsType(source, R.id.iv_big, "field 'ivBig'", ImageView.class);
    target.ivSuperBig = Utils.findRequiredViewAsType(source, R.id.iv_super_big, "field 'ivSuperBig'", ImageView.class);
    // One lookup serves both the lyBig field and its click listener; the description names both
    // uses for the error raised when the id is missing.
    view = Utils.findRequiredView(source, R.id.ly_big, "field 'lyBig' and method 'onViewClicked'");
    // Casts the found view to LinearLayout, raising an error that names lyBig if the view is some
    // other type.
    target.lyBig = Utils.castView(view, R.id.ly_big, "field 'lyBig'", LinearLayout.class);
    lyBigView = view;
    // Each row gets a debouncing listener that forwards to onViewClicked, which picks the size by
    // view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Rows without a field are kept only in these locals so that unbind can detach their
    // listeners.
    view = Utils.findRequiredView(source, R.id.ly_small, "method 'onViewClicked'");
    lySmallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_middle, "method 'onViewClicked'");
    lyMiddleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_super_big, "method 'onViewClicked'");
    lySuperBigView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectFontSizeActivity target = this.target;
    // A second unbind throws, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewToolbar = null;
    target.ivSmall = null;
    target.ivMiddle = null;
    target.ivBig = null;
    target.ivSuperBig = null;
    target.lyBig = null;

    // Listeners are cleared on all four rows, including ly_big, whose field was nulled above.
    lyBigView.setOnClickListener(null);
    lyBigView = null;
    lySmallView.setOnClickListener(null);
    lySmallView = null;
    lyMiddleView.setOnClickListener(null);
    lyMiddleView = null;
    lySuperBigView.setOnClickListener(null);
    lySuperBigView = null;
  }
}
