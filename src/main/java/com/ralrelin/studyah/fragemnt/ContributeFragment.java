/*
 * Shows a contribution form with title, content, photo and contact fields, and hides the toolbar
 * after the progress view is set up. Pressing the commit button shows progress, reads and trims
 * the three text fields, and shows a toast when the title or content is empty. In both cases the
 * progress indicator is dismissed before the method returns.
 */
package com.ralrelin.studyah.fragemnt;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import com.ralrelin.studyah.R;
import com.ralrelin.studyah.base.BaseFragment;
import com.ralrelin.studyah.uitl.StringUtil;
import com.ralrelin.studyah.uitl.ToastUtil;

public class ContributeFragment extends BaseFragment {
    @BindView(R.id.view_toolbar)
    Toolbar mToolbar;
    @BindView(R.id.ed_title)
    EditText edTitle;
    @BindView(R.id.ed_content)
    EditText edContent;
    @BindView(R.id.snpl_moment_add_photos)
    BGASortableNinePhotoLayout mAddPhoto;
    @BindView(R.id.ed_contact)
    EditText edContact;
    @BindView(R.id.btn_commit)
    Button btnCommit;
    private String mTitle;
    private String mContent;
    private String mContact;


    public static ContributeFragment newInstance() {
        return new ContributeFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contribute;
    }

    @Override
    protected void initProgressHUD(View view) {
        super.initProgressHUD(view);
        // Runs after the base progress setup, when the bound toolbar is used here to hide it.
        mToolbar.setVisibility(View.GONE);
    }

    @OnClick(R.id.btn_commit)
    public void onViewClicked() {
        showProgress("正在提交");
        mTitle = edTitle.getText().toString().trim();
        mContent = edContent.getText().toString().trim();
        mContact = edContact.getText().toString().trim();
        // The contact field may be empty; only the title and the content are required.
        if (StringUtil.isEmpty(mTitle) || StringUtil.isEmpty(mContent)) {
            ToastUtil.showShort("标题,内容不能为空");
            dismissProgress();
            return;
        }
        dismissProgress();
    }
}
