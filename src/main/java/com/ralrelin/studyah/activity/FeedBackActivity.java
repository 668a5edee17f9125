/*
 * Sends a feedback title and content for the stored user and closes the screen on success. The
 * click handler reads the token and user id from shared preferences at click time, posts both text
 * fields, and reads the response's rs value as a number to decide the outcome.
 */
package com.ralrelin.studyah.activity;

import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralrelin.studyah.R;
import com.ralrelin.studyah.base.BaseActivity;
import com.ralrelin.studyah.entity.FaceEntity;
import com.ralrelin.studyah.net.Network;
import com.ralrelin.studyah.uitl.MySharedPreference;
import com.ralrelin.studyah.uitl.ToastUtil;

import io.reactivex.functions.Consumer;

public class FeedBackActivity extends BaseActivity {


    @BindView(R.id.view_toolbar)
    Toolbar viewToolbar;
    @BindView(R.id.ed_feedback_title)
    EditText edFeedbackTitle;
    @BindView(R.id.ed_feedback_content)
    EditText edFeedbackContent;
    @BindView(R.id.btn_feedback_confirm)
    Button btnFeedbackConfirm;

    @Override
    protected void initProgressHUD() {
        super.initProgressHUD();
        initToolbar(viewToolbar, "帮助纠错", 0, true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feed_back;
    }

    @OnClick(R.id.btn_feedback_confirm)
    public void onViewClicked() {
        // Read on every click, so a login change made after the screen opened is picked up; both
        // default to an empty string.
        String token = MySharedPreference.getInstance().getString("key_token", "");
        String userId = MySharedPreference.getInstance().getString("key_user_id", "");
        // Text is sent as typed, without trimming or an emptiness check.
        String feedbackTitle = edFeedbackTitle.getText().toString();
        String feedbackContent = edFeedbackContent.getText().toString();
        addDisposable(Network.getNewsApi().getAddFacebook("App.User.AddFacebook", token, userId, feedbackTitle, feedbackContent)
                .compose(ioToMainTransformer())
                .subscribe(new Consumer<FaceEntity>() {

                    @Override
                    public void accept(FaceEntity faceEntity) throws Exception {
                        if (faceEntity == null) {
                            return;
                        }
                        // rs is parsed as an integer. A positive value such as 1 counts as success
                        // and closes the screen, while 0 keeps it open under an error mask.
                        // Integer.valueOf throws NumberFormatException for a non-numeric rs.
                        if (Integer.valueOf(faceEntity.getData().getRs()) > 0) {
                            ToastUtil.showShort("反馈成功");
                            finish();
                        } else {
                            showErrorWithMask("反馈失败");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                })
        );
    }
}
