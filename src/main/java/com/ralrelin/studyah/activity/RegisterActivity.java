package com.ralrelin.studyah.activity;

import android.content.res.Resources;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralrelin.studyah.R;
import com.ralrelin.studyah.base.BaseActivity;
import com.ralrelin.studyah.entity.RegisterEntity;
import com.ralrelin.studyah.entity.MessageEntity;
import com.ralrelin.studyah.net.Network;
import com.ralrelin.studyah.uitl.StringUtil;
import com.ralrelin.studyah.uitl.ToastUtil;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * 注册：手机号、短信验证码和密码（与找回密码同一个表单）
 */
public class RegisterActivity extends BaseActivity {
    @BindView(R.id.view_toolbar)
    Toolbar toolbar;
    @BindView(R.id.phone)
    EditText edPhone;
    @BindView(R.id.btn_code)
    Button btnVerCode;
    @BindView(R.id.ed_code)
    EditText edCode;
    @BindView(R.id.ed_pw)
    EditText edPW;
    @BindView(R.id.btn_next)
    AppCompatButton btnNext;
    private String phone;

    /**
     * Length of the resend countdown in seconds.
     */
    private int MAX_COUNT_TIME = 120;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_get_pw;
    }

    @Override
    protected void initProgressHUD() {
        super.initProgressHUD();
        initToolbar(toolbar, "注册", 0, true);
        getVerCode();
        addDisposable(Observable.combineLatest(
                RxTextView.textChanges(edPhone), RxTextView.textChanges(edCode),
                new BiFunction<CharSequence, CharSequence, Boolean>() {
                    @Override
                    public Boolean apply(CharSequence s1, CharSequence s2) throws Exception {
                        return !TextUtils.isEmpty(s1) && !TextUtils.isEmpty(s2);
                    }
                }).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                btnNext.setEnabled(aBoolean);
                Resources resources = getResources();
                btnNext.setBackgroundDrawable(aBoolean ? resources.getDrawable(R.drawable.shape_red) : resources.getDrawable(R.drawable.btn_unenable_shape));

            }
        })

        );
    }

    @OnClick(R.id.btn_next)
    public void onViewClicked(View view) {
        String phone = edPhone.getText().toString().trim();
        String code = edCode.getText().toString().trim();
        String pw = edPW.getEditableText().toString();
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code) || !StringUtil.isPhone(phone)) {
            ToastUtil.showShort("请检查所填信息");
            return;

        }
        if (pw.length() < 6) {
            ToastUtil.showShort("密码不能小于6位");
            return;
        }
        addDisposable(Network.getNewsApi().getRegister("App.Login.Register", phone, code, pw)
                .compose(ioToMainTransformer())
                .subscribe(new Consumer<RegisterEntity>() {
                    @Override
                    public void accept(RegisterEntity registerEntity) throws Exception {
                        // 验证码错误、手机号已注册时服务器的提示已由 TokenAuthenticator 弹出
                        if (registerEntity.getRet() != 200) {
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

    private void getVerCode() {
        addDisposable(RxView.clicks(btnVerCode).throttleFirst(1, TimeUnit.SECONDS)
                .flatMap(new Function<Object, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(Object o) throws Exception {
                        phone = edPhone.getText().toString().trim();
                        if (TextUtils.isEmpty(phone) || !StringUtil.isPhone(phone)) {
                            ToastUtil.showShort("请填写正确的手机号");
                            return Observable.empty();
                        }
                        return Observable.just(true);
                    }
                })
                .flatMap(new Function<Object, ObservableSource<Long>>() {
                    @Override
                    public ObservableSource<Long> apply(Object o) throws Exception {
                        btnVerCode.setEnabled(false);
                        RxTextView.text(btnVerCode).accept("剩余 " + MAX_COUNT_TIME + " 秒");

                        Disposable sendCode = Network.getNewsApi().getCode("App.Login.Sendsms", phone)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<MessageEntity>() {
                                    @Override
                                    public void accept(MessageEntity messageEntity) throws Exception {
                                        if (messageEntity == null) {
                                            return;
                                        }
                                        ToastUtil.showShort("发送成功注意查收");
                                    }
                                });
                        addDisposable(sendCode);

                        /*=========发送倒计时============*/
                        return Observable
                                .interval(1, TimeUnit.SECONDS, Schedulers.io())
                                .take(MAX_COUNT_TIME)
                                .map(new Function<Long, Long>() {
                                    @Override
                                    public Long apply(Long aLong) throws Exception {
                                        return MAX_COUNT_TIME - (aLong + 1);
                                    }
                                });
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (aLong == 0) {
                            btnVerCode.setEnabled(true);
                            RxTextView.text(btnVerCode).accept("发送验证码");
                        } else {
                            RxTextView.text(btnVerCode).accept("剩余 " + aLong + " 秒");
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtil.showShort("失败");
                    }
                }));


    }
}
