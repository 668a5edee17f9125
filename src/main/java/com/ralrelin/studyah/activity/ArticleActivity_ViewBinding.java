/*
 * Binds ArticleActivity's views by id from a root view with ButterKnife and sends clicks on five
 * of them to the activity's single onViewClicked handler. The constructor fills the activity's
 * view fields and keeps each clickable view. unbind reverses both steps: it nulls the fields and
 * detaches the listeners. Create it on the UI thread after the layout is set, and call unbind only
 * once.
 */
package com.ralrelin.studyah.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrelin.studyah.R;

public class ArticleActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind. A null value marks the binding as already released.
   */
  private ArticleActivity target;

  /**
   * Each of these five views carries a listener that unbind must remove, so the binding keeps its
   * own reference even where the activity has no field for the view, as with the comment list and
   * share.
   */
  private View commentClickView;

  private View collectClickView;

  private View praiseClickView;

  private View commentListView;

  private View shareView;

  @UiThread
  public ArticleActivity_ViewBinding(ArticleActivity target) {
    // Uses the window's decor view as the search root, so views anywhere in the content layout or
    // toolbar can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ArticleActivity_ViewBinding(final ArticleActivity target, View source) {
    this.target = target;

    View view;
    // If the id is missing from source, findRequiredView throws an IllegalStateException that
    // names the quoted field, so a layout change fails during binding rather than as a later
    // NullPointerException.
    target.viewToolbar = Utils.findRequiredViewAsType(source, R.id.view_toolbar, "field 'viewToolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.tv_comment, "field 'mComment' and method 'onViewClicked'");
    target.mComment = Utils.castView(view, R.id.tv_comment, "field 'mComment'", TextView.class);
    commentClickView = view;
    // The debouncing listener suppresses repeated clicks that arrive before the previous one is
    // handled. Every clickable view shares one target method, which tells them apart by the view
    // passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_main_collect, "field 'mCollect' and method 'onViewClicked'");
    target.mCollect = Utils.castView(view, R.id.iv_main_collect, "field 'mCollect'", ImageView.class);
    collectClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_main_praise, "field 'mPraise' and method 'onViewClicked'");
    target.mPraise = Utils.castView(view, R.id.iv_main_praise, "field 'mPraise'", ImageView.class);
    praiseClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mCount = Utils.findRequiredViewAsType(source, R.id.tv_comment_num, "field 'mCount'", TextView.class);
    target.mVoiceTv = Utils.findRequiredViewAsType(source, R.id.fb_voice, "field 'mVoiceTv'", TextView.class);
    target.mPraiseCountTv = Utils.findRequiredViewAsType(source, R.id.tv_praise_num, "field 'mPraiseCountTv'", TextView.class);
    // The comment list and share views are click-only: the activity gets no field for them, only
    // the callback.
    view = Utils.findRequiredView(source, R.id.comment_list, "method 'onViewClicked'");
    commentListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_main_share, "method 'onViewClicked'");
    shareView = view;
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
    ArticleActivity target = this.target;
    // target is read before it is nulled, so a second unbind fails fast here instead of touching
    // released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewToolbar = null;
    target.mComment = null;
    target.mCollect = null;
    target.mPraise = null;
    target.mCount = null;
    target.mVoiceTv = null;
    target.mPraiseCountTv = null;

    // Detaching the listeners drops the anonymous classes that capture the activity, so the views
    // no longer keep it reachable.
    commentClickView.setOnClickListener(null);
    commentClickView = null;
    collectClickView.setOnClickListener(null);
    collectClickView = null;
    praiseClickView.setOnClickListener(null);
    praiseClickView = null;
    commentListView.setOnClickListener(null);
    commentListView = null;
    shareView.setOnClickListener(null);
    shareView = null;
  }
}
