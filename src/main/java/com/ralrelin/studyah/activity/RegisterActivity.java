/*
 * Reuses the password-recovery form and its click binding, replacing the title and what the next
 * button submits. Its click handler checks the input, sends a registration request, and closes the
 * screen on success.
 */
package com.ralrelin.studyah.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import com.ralrelin.studyah.R;
import com.ralrelin.studyah.entity.RegisterEntity;
import com.ralrelin.studyah.net.Network;
import com.ralrelin.studyah.uitl.Constants;
import com.ralrelin.studyah.uitl.StringUtil;
import com.ralrelin.studyah.uitl.ToastUtil;

import io.reactivex.functions.Consumer;

/**
 * 注册：与找回密码同一个表单（手机号、短信验证码、密码），提交的是注册。
 */
public class RegisterActivity extends GetPwActivity {

    @Override
    protected boolean isIntentValid(Bundle bundle) {
        // Needs no extras, so any intent opens the screen.
        return true;
    }

    @Override
    protected void initToolbar(Toolbar toolbar, String title, int logoId, boolean backButton) {
        // Ignores the title the parent passes and always shows the register title.
        super.initToolbar(toolbar, "注册", logoId, backButton);
    }

    @Override
    public void onViewClicked(View view) {
        String phone = edPhone.getText().toString().trim();
        String code = edCode.getText().toString().trim();
        String pw = edPW.getEditableText().toString();
        // One combined message covers an empty phone, an empty code, or a phone that fails
        // isPhone.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code) || !StringUtil.isPhone(phone)) {
            ToastUtil.showShort("请检查所填信息");
            return;
        }
        // Length counts the password untrimmed: "12345" is rejected, "123456" passes, and spaces
        // count toward the six.
        if (pw.length() < 6) {
            ToastUtil.showShort("密码不能小于6位");
            return;
        }
        // No progress dialog is shown here, unlike login, and a failure only shows the network
        // error toast.
        addDisposable(Network.getNewsApi().getRegister("App.Login.Register", phone, code, pw)
                .compose(this.<RegisterEntity>ioToMainTransformer())
                .subscribe(new Consumer<RegisterEntity>() {
                    @Override
                    public void accept(RegisterEntity registerEntity) throws Exception {
                        // 验证码错误、手机号已注册时服务器的提示已由 TokenAuthenticator 弹出
                        if (registerEntity.getRet() != Constants.WEB_RESP_CODE_SUCCESS) {
                            return;
                        }
                        ToastUtil.showLong("注册成功");
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtil.showShort(R.string.intnet_error);
                    }
                }));
    }
}
