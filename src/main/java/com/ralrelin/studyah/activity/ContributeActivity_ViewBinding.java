/*
 * Binds ContributeActivity's views and its submit click by layout id, and releases them again. The
 * constructor resolves each view from the given root. It fails at once when a required id is
 * missing or has the wrong type, and it routes commit-button clicks to onViewClicked. unbind
 * clears every bound field and the listener, and may be called only once.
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

import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import com.ralrelin.studyah.R;

public class ContributeActivity_ViewBinding implements Unbinder {
    private ContributeActivity target;

    private View btnCommitView;

    @UiThread
    public ContributeActivity_ViewBinding(ContributeActivity target) {
        // Without an explicit root, views are looked up in the activity window's decor view, so
        // the content layout must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ContributeActivity_ViewBinding(final ContributeActivity target, View source) {
        this.target = target;

        View view;
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.view_toolbar, "field 'mToolbar'", Toolbar.class);
        target.edTitle = Utils.findRequiredViewAsType(source, R.id.ed_title, "field 'edTitle'", EditText.class);
        target.edContent = Utils.findRequiredViewAsType(source, R.id.ed_content, "field 'edContent'", EditText.class);
        target.mAddPhoto = Utils.findRequiredViewAsType(source, R.id.snpl_moment_add_photos, "field 'mAddPhoto'", BGASortableNinePhotoLayout.class);
        target.edContact = Utils.findRequiredViewAsType(source, R.id.ed_contact, "field 'edContact'", EditText.class);
        // The button is first looked up untyped, so the same view can be cast into the field and
        // also kept for removing the listener in unbind.
        view = Utils.findRequiredView(source, R.id.btn_commit, "field 'btnCommit' and method 'onViewClicked'");
        target.btnCommit = Utils.castView(view, R.id.btn_commit, "field 'btnCommit'", Button.class);
        btnCommitView = view;
        // The debouncing listener drops a repeat click that arrives before the previous one has
        // been handled, so a quick double tap triggers one submit.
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
        ContributeActivity target = this.target;
        // target is nulled before the fields are cleared, so a second call throws instead of
        // clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.edTitle = null;
        target.edContent = null;
        target.mAddPhoto = null;
        target.edContact = null;
        target.btnCommit = null;

        // Detaching the listener removes the view's reference to the activity held by the
        // anonymous listener.
        btnCommitView.setOnClickListener(null);
        btnCommitView = null;
    }
}
