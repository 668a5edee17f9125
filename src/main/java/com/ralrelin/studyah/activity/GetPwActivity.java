/*
 * Resets a password by phone number: the user requests an SMS code, then submits the phone, the
 * code and a new password. initProgressHUD sets up two reactive pipelines. One enables the next
 * button only while the phone and code fields are both non-empty. The other, built in getVerCode,
 * turns send-code taps into an SMS request followed by a 120-second countdown on the button.
 * onViewClicked validates the input again, sends the reset request, and clears the
 * remembered-login preferences when a response arrives.
 */
package com.ralrelin.studyah.activity;

import android.content.res.Resources;
import android.os.Bundle;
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
import com.ralrelin.studyah.entity.FrogetDoEntity;
import com.ralrelin.studyah.entity.MessageEntity;
import com.ralrelin.studyah.net.Network;
import com.ralrelin.studyah.uitl.MySharedPreference;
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

public class GetPwActivity extends BaseActivity {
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
    private String title;
    private String phone;

    @Override
    protected boolean isIntentValid(Bundle bundle) {
        // Reads key_title with an empty default, then returns whatever the superclass's validation
        // decides.
        title = bundle.getString("key_title", "");
        return super.isIntentValid(bundle);
    }

    /**
     * Countdown length in seconds, which is also the number of timer ticks taken.
     */
    private int MAX_COUNT_TIME = 120;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_get_pw;
    }

    @Override
    protected void initProgressHUD() {
        super.initProgressHUD();
        initToolbar(toolbar, "找回密码", 0, true);
        getVerCode();
        // combineLatest emits only after both fields have produced a value. textChanges emits the
        // current text on subscribe, so the button state is set at once, disabled while either
        // field is empty. The password field is not part of this check.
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
                // The background is swapped along with the enabled state: the red shape when
                // enabled, the disabled shape otherwise.
                btnNext.setBackgroundDrawable(aBoolean ? resources.getDrawable(R.drawable.shape_red) : resources.getDrawable(R.drawable.btn_unenable_shape));

            }
        })

        );
    }

    @Override
    protected void initData() {
        super.initData();

    }

    @OnClick(R.id.btn_next)
    public void onViewClicked(View view) {
        String phone = edPhone.getText().toString().trim();
        String code = edCode.getText().toString().trim();
        String pw = edPW.getEditableText().toString();
        // Both fields must be non-empty and the phone must pass isPhone; the code is not checked
        // for length or format here.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code) || !StringUtil.isPhone(phone)) {
            ToastUtil.showShort("请检查所填信息");
            return;

        }
        // The password is not trimmed, so spaces count toward the six-character minimum; for
        // example, "12345" is rejected and "123456" passes.
        if (pw.length() < 6) {
            ToastUtil.showShort("密码不能小于6位");
            return;
        }
        addDisposable(Network.getNewsApi().getForgetDo("App.Login.ForgetDo", phone, code, pw)
                .compose(ioToMainTransformer())
                .subscribe(new Consumer<FrogetDoEntity>() {
                    @Override
                    public void accept(FrogetDoEntity forgetPwEntity) throws Exception {
                        if (forgetPwEntity == null) {
                            return;
                        }
                        ToastUtil.showLong("修改成功");
                        // Any non-null response is treated as success, and the stored
                        // remember-user and save-password flags are removed.
                        MySharedPreference.getInstance().deletePreference("key_is_user_remember");
                        MySharedPreference.getInstance().deletePreference("key_is_user_save_pw");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtil.showShort(R.string.intnet_error);
                    }
                }));
        // finish is called right after the request is subscribed rather than from a callback, so
        // the screen closes without waiting for the result.
        finish();
    }

    private void getVerCode() {
        // throttleFirst lets through only the first tap in each one-second window, so a double tap
        // sends one request.
        addDisposable(RxView.clicks(btnVerCode).throttleFirst(1, TimeUnit.SECONDS)
                .flatMap(new Function<Object, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(Object o) throws Exception {
                        // phone is stored in the field so the next stage can send it. An empty or
                        // invalid number shows a toast and emits nothing, which skips both the
                        // request and the countdown for that tap.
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
                        // A disabled button delivers no clicks, so no new countdown can start
                        // while one is running.
                        btnVerCode.setEnabled(false);
                        RxTextView.text(btnVerCode).accept("剩余 " + MAX_COUNT_TIME + " 秒");

                        // The SMS request runs as its own subscription registered with
                        // addDisposable, so the countdown starts whether or not the request
                        // succeeds.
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
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        ToastUtil.showShort(R.string.intnet_error);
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
                                        // interval emits 0, 1, 2 and so on, and take stops after
                                        // 120 ticks. The remaining time therefore runs 119, 118
                                        // and so on down to 0, following the initial label of 120
                                        // seconds.
                                        return MAX_COUNT_TIME - (aLong + 1);
                                    }
                                });
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    // Ticks come from the io scheduler; observeOn moves them to the main thread
                    // before the button is updated.
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // Zero is the last tick, 120 seconds after the tap; the button is
                        // re-enabled and its label restored.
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
                        // An error terminates the whole click pipeline, so later taps on the
                        // button are no longer handled.
                        ToastUtil.showShort("失败");
                    }
                }));


    }
}
