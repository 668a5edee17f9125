/*
 * Takes an account and password and sends them, with the push registration id, to the login
 * endpoint. On success it saves what other screens read as the login state. UserManager.isLogin
 * and ArticleActivity.onResume read the token and user id stored under key_token and key_user_id,
 * and the whole reply data is also kept as JSON. The register and forgot-password links only open
 * those screens.
 */
package com.ralrelin.studyah.activity;

import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.ralrelin.studyah.R;
import com.ralrelin.studyah.base.BaseActivity;
import com.ralrelin.studyah.entity.LoginEntity;
import com.ralrelin.studyah.net.Network;
import com.ralrelin.studyah.uitl.ActivityUtils;
import com.ralrelin.studyah.uitl.Constants;
import com.ralrelin.studyah.uitl.MySharedPreference;
import com.ralrelin.studyah.uitl.ToastUtil;
import com.umeng.message.PushAgent;

import io.reactivex.functions.Consumer;

/**
 * 登录：账号和密码，成功后保存 token、用户id和用户信息；可去注册或找回密码
 */
public class LoginActivity extends BaseActivity {
    @BindView(R.id.view_toolbar)
    Toolbar toolbar;
    @BindView(R.id.ed_name)
    EditText edName;
    @BindView(R.id.ed_pw)
    EditText edPW;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initProgressHUD() {
        super.initProgressHUD();
        // Gives the toolbar the login title and a back button once the base setup has run.
        initToolbar(toolbar, "登录", 0, true);
    }

    @OnClick({R.id.btn_login, R.id.tv_register, R.id.tv_get_pw})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                login();
                break;
            case R.id.tv_register:
                ActivityUtils.startRegisterActivity(this);
                break;
            case R.id.tv_get_pw:
                ActivityUtils.startGetPwActivity(this);
                break;
        }
    }

    private void login() {
        // The account is trimmed but the password is taken as typed, so surrounding spaces count
        // as part of it.
        String name = edName.getText().toString().trim();
        String pw = edPW.getEditableText().toString();
        // Either field being empty stops here, before any request is sent or the progress dialog
        // is shown.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pw)) {
            ToastUtil.showShort("请输入账号和密码");
            return;
        }
        // Both callbacks dismiss this dialog, so it closes on success, on server rejection and on
        // network failure alike.
        showProgress("登录中...");
        addDisposable(Network.getNewsApi().getLogin("App.Login.Login", name, pw,
                PushAgent.getInstance(this).getRegistrationId())
                .compose(ioToMainTransformer())
                .subscribe(new Consumer<LoginEntity>() {
                    @Override
                    public void accept(LoginEntity loginEntity) throws Exception {
                        dismissProgress();
                        // 账号或密码错误时服务器的提示已由 TokenAuthenticator 弹出
                        if (loginEntity.getRet() != Constants.WEB_RESP_CODE_SUCCESS) {
                            return;
                        }
                        // Saved before finish, so the screen the user returns to reads the new
                        // token in its onResume.
                        MySharedPreference.getInstance().put("key_token", loginEntity.getData().getToken());
                        MySharedPreference.getInstance().put("key_user_id", loginEntity.getData().getUser_id());
                        // Stores the whole reply data object as one JSON string.
                        MySharedPreference.getInstance().put("key_user_info", new Gson().toJson(loginEntity.getData()));
                        ToastUtil.showShort("登录成功");
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dismissProgress();
                        ToastUtil.showShort(R.string.intnet_error);
                    }
                }));
    }
}
