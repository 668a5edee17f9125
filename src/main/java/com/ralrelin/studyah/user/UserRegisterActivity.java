/*
 * Runs one screen in three modes, chosen from intent extras: sign-up, password reset, or binding a
 * phone number to an existing user id. Tapping the code button checks the number's format, asks
 * the server about the name with checkUser, and then, depending on the mode and the answer, calls
 * sendSms. A successful send starts a MyThread countdown and stores the server-returned code in
 * mNumberRandCodeMap. commit and bindPhone compare the typed code against that map locally before
 * posting anything, so a code must have been fetched for the same number first. The countdown
 * thread posts one message per second to MyHandler, which relabels the code button on the thread
 * that created the handler.
 */
package com.ralrelin.studyah.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrelin.studyah.R;
import com.ralrelin.studyah.bean.UserInfo;
import com.ralrelin.studyah.utils.HttpRequest;
import com.ralrelin.studyah.utils.TextCheck;
import com.ralrelin.studyah.utils.ToastHelper;
import com.ralrelin.studyah.utils.Util;
import com.google.gson.JsonSyntaxException;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRegisterActivity extends Activity implements View.OnClickListener {
    /**
     * Boolean intent extra; when true, bind mode wins over the other two modes in initView.
     */
    public static final String KEY_IS_BIND_PHONE = "isBindPhone";
    public static final String KEY_IS_FORGET_PWD = "isForgetPwd";

    /**
     * Message what used by MyThread and MyHandler for the countdown ticks; arg1 carries the
     * seconds left.
     */
    private final static int WHAT_UPDATE_GET_CODE_BTN = 1;

    /**
     * Created in onCreate before any thread can post, so ticks are delivered to the looper of the
     * thread that ran onCreate.
     */
    private MyHandler mHandler;

    private String accessToken = null;
    /**
     * Holds the last number that passed the format check when a code was requested; set in
     * onClick.
     */
    private String number = null;

    // 电话号码／验证码 映射
    private Map<String, String> mNumberRandCodeMap = new TreeMap<String, String>();

    // Views
    private EditText mPhoneEditText;
    private EditText mVerifyCodeEditText;
    private EditText mPasswordEditText;
    private Button mGetCodeBtn;
    private Button mRegisterBtn;
    // end Views

    private MyThread myThread;

    /**
     * Read from the intent in initView. It picks commitForgetPwd over commitSignup in commit, and
     * it flips which checkUser answer leads to sending an SMS.
     */
    private boolean isForgetPwd = false;
    /**
     * Set only in bind mode, from the "user_id" extra, and sent as user_id by bindPhone.
     */
    private String mUserId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_register);

        mHandler = new MyHandler(this);

        initView();
    }


    public void doBack(View v) {
        finish();
    }

    @Override
    protected void onResume() {
        // Creates a fresh unstarted thread on each resume. A Thread can be started only once, so
        // sendSms also replaces it when it is no longer NEW.
        myThread = new MyThread();
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * The bind check comes first, so an intent with both flags set gets bind mode. Bind mode hides
     * the password field and the register button and uses the title-bar right button to trigger
     * bindPhone instead.
     */
    private void initView() {
        Intent intent = getIntent();
        boolean isBindPhone = intent.getBooleanExtra(KEY_IS_BIND_PHONE, false);
        isForgetPwd = intent.getBooleanExtra(KEY_IS_FORGET_PWD, false);

        TextView titleTextView = (TextView) findViewById(R.id.tv_top_title_bar_title);
        Button titleRightBtn = (Button) findViewById(R.id.btn_top_title_bar_right);
        mPhoneEditText = (EditText) findViewById(R.id.et_user_sign_up_phone);
        mVerifyCodeEditText = (EditText) findViewById(R.id.et_user_sign_up_verify_code);
        mGetCodeBtn = (Button) findViewById(R.id.btn_user_sign_up_get_code);
        mPasswordEditText = (EditText) findViewById(R.id.et_user_sign_up_password);
        mRegisterBtn = (Button) findViewById(R.id.btn_user_sign_up);

        mGetCodeBtn.setOnClickListener(this);
        mRegisterBtn.setOnClickListener(this);

        if (isBindPhone) {
            mUserId = getIntent().getStringExtra("user_id");
            titleTextView.setText("绑定");
            mPasswordEditText.setVisibility(View.GONE);
            mRegisterBtn.setVisibility(View.GONE);

            titleRightBtn.setVisibility(View.VISIBLE);
            titleRightBtn.setText("绑定");
            titleRightBtn.setOnClickListener(this);
        } else if (isForgetPwd) {
            titleTextView.setText("重置密码");
            mRegisterBtn.setText("修改");
        } else {
            titleTextView.setText("注册");
        }

        mPasswordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * The null check lets handler ticks that arrive before initView has run do nothing instead of
     * failing.
     */
    private void updateGetCodeBtn(boolean isClickable, String text) {
        if (mGetCodeBtn != null) {
            mGetCodeBtn.setEnabled(isClickable);
            mGetCodeBtn.setText(text);
        }
    }

    /**
     * Builds a signed request. user_mobile and user_date go into a key-sorted TreeMap, that map is
     * turned into a string, and its HMAC-SHA1 in Base64 is added as user_sign. user_date is whole
     * seconds, so 1700000000123 ms becomes "1700000000". Every failure path re-enables the code
     * button that onClick disabled.
     */
    private void sendSms(final String number) {
        HttpRequest httpRequest = new HttpRequest();
        TreeMap<String, String> paramsMap = new TreeMap<String, String>();
        paramsMap.put("user_mobile", number);
        paramsMap.put("user_date", "" + (System.currentTimeMillis() / 1000));
        String params = httpRequest.getParamsStringDesc(paramsMap);
        String sign = Util.hmacSHA1WithBase64("YOUR_USER_SIGN_SECRET", params);
        paramsMap.put("user_sign", sign);

        httpRequest.setOnHttpRequestListener(new HttpRequest.OnHttpRequestListener() {
            @Override
            public void onSuccess(String url, String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.optInt("code");
                    String msg = object.optString("message");
                    if (code == 0) {

                        // 启动倒计时；线程只能启动一次，已用过则新建
                        if (myThread.getState() != Thread.State.NEW) {
                            myThread = new MyThread();
                        }
                        // Starts the countdown only once the server reports code 0, so the button
                        // stays disabled only after a send has succeeded.
                        myThread.start();

                        // put replaces any earlier code for the same number, so only the most
                        // recently received code is accepted by checkNumberAndCode.
                        mNumberRandCodeMap.put(number, object.optString("smscode"));


                        ToastHelper.showToast("验证码发送成功", Toast.LENGTH_LONG);
                    } else {
                        ToastHelper.showToast("发送失败，请重试", Toast.LENGTH_LONG);
                        updateGetCodeBtn(true, "获取");
                    }

                } catch (JSONException e) {
                    ToastHelper.showToast("发送失败，请重试", Toast.LENGTH_LONG);
                    updateGetCodeBtn(true, "获取");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String url, int errorNo, String errorMsg) {
                ToastHelper.showToast(R.string.failed_toast);
                updateGetCodeBtn(true, "获取");
            }
        });
        httpRequest.post("http://api.example/v1/user/smscode.html", paramsMap);
    }

    /**
     * user_phone and user_date are signed; user_psw is added after the signature is computed, so
     * it is not part of the signed string. pwd arrives already MD5-hashed from commit. On code 0
     * the screen closes; any other code shows the server's message.
     */
    private void commitForgetPwd(final String phoneNumber, String pwd) {
        final TreeMap<String, String> paramsMap = new TreeMap<String, String>();
        paramsMap.put("user_phone", phoneNumber);
        paramsMap.put("user_date", String.valueOf(System.currentTimeMillis() / 1000));
        HttpRequest httpRequest = new HttpRequest();
        String params = httpRequest.getParamsStringDesc(paramsMap);
        String sign = Util.hmacSHA1WithBase64("YOUR_USER_SIGN_SECRET", params);
        paramsMap.put("user_sign", sign);
        paramsMap.put("user_psw", pwd);

        httpRequest.setOnHttpRequestListener(new HttpRequest.OnHttpRequestListener() {
            @Override
            public void onSuccess(String url, String response) {
                try {
                    JSONObject responseJSONObject = new JSONObject(response);
                    String code = responseJSONObject.getString("code");
                    String msg = responseJSONObject.optString("message");
                    switch (Integer.parseInt(code)) {
                        case 0:
                            ToastHelper.showToast("修改密码成功", Toast.LENGTH_LONG);
                            finish();
                            break;
                        default:
                            ToastHelper.showToast(msg, Toast.LENGTH_LONG);
                            break;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String url, int errorNo, String errorMsg) {
                ToastHelper.showToast(R.string.failed_toast);
            }
        });
        httpRequest.post("https://api.example/v1/user/findpwd.html", paramsMap);
    }

    /**
     * Posts only the name and the hashed password, with no signature. On code 0, user_info is
     * decoded into UserInfo. The login flag, user id and raw user_info JSON are then written to
     * preferences, and the screen finishes with RESULT_OK. The two catch blocks handle decoding
     * errors from Gson and from org.json.
     */
    private void commitSignup(String phoneNumber, String pwd) {
        final TreeMap<String, String> paramsMap = new TreeMap<String, String>();
        paramsMap.put("user_name", phoneNumber);
        paramsMap.put("user_pwd", pwd);

        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setOnHttpRequestListener(new HttpRequest.OnHttpRequestListener() {
            @Override
            public void onSuccess(String url, String response) {
                try {
                    JSONObject responseJSONObject = new JSONObject(response);
                    String code = responseJSONObject.getString("code");
                    String msg = responseJSONObject.optString("mesage");
                    switch (Integer.parseInt(code)) {
                        case 0:
                            String userInfoStr = responseJSONObject.getString("user_info");
                            UserInfo userInfo = Util.decodeJSON(userInfoStr, UserInfo.class);
                            Util.writePreferences(getApplicationContext(), "login", true);
                            Util.writePreferences(getApplicationContext(), "user_id", userInfo.getId());
                            Util.writePreferences(getApplicationContext(), "userInfo", userInfoStr);
                            setResult(RESULT_OK);
                            finish();
                            break;
                        default:
                            ToastHelper.showToast(msg, Toast.LENGTH_LONG);
                            break;
                    }

                } catch (JsonSyntaxException e) {
                    ToastHelper.showToast("数据解析失败");
                    e.printStackTrace();
                } catch (JSONException e) {
                    ToastHelper.showToast("数据解析失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String url, int errorNo, String errorMsg) {
                ToastHelper.showToast(R.string.failed_toast);
            }
        });
        httpRequest.post("https://api.example/v1/user/register.html", paramsMap);
    }

    /**
     * Returns true only when the number passes TextCheck and the typed code equals the stored one.
     * If no code is stored for this number, the user is told it has expired. For example,
     * requesting a code for one number and then typing a different number finds no entry, so the
     * expired message is shown.
     */
    private boolean checkNumberAndCode(final String number, final String code) {
        if (TextCheck.isNumberCorrect(UserRegisterActivity.this, number)) {
            String origCode = mNumberRandCodeMap.get(number);
            if (TextUtils.isEmpty(origCode)) {
                ToastHelper.showToast("短信验证码已过期，请重新获取");
            } else if (!origCode.equals(code)) {
                ToastHelper.showToast("验证码错误，请重新输入");
            } else {
                return true;
            }
        }
        return false;
    }

    private void commit() {
        String phoneNumber = mPhoneEditText.getEditableText().toString();
        String code = mVerifyCodeEditText.getEditableText().toString();
        String pwd = mPasswordEditText.getEditableText().toString();

        // The && short-circuits, so the password rule is checked only after the number and code
        // match. Only then is the password MD5-hashed and sent.
        if (checkNumberAndCode(phoneNumber, code) && TextCheck.isPasswordCorrect(UserRegisterActivity.this, pwd)) {
            String md5Pwd = Util.md5(pwd);
            if (isForgetPwd) {
                commitForgetPwd(phoneNumber, md5Pwd);
            } else {
                commitSignup(phoneNumber, md5Pwd);
            }
        }
    }

    /**
     * Verifies the code locally, then signs only user_id and user_date; user_phone is added after
     * signing. On code 0 it returns RESULT_OK with an extra telling UserInfoActivity that the
     * phone number item changed. Unlike the other requests, it reads "message" with getString,
     * which throws when the key is absent.
     */
    private void bindPhone() {
        final String phoneNumber = mPhoneEditText.getEditableText().toString();
        String code = mVerifyCodeEditText.getEditableText().toString();

        if (checkNumberAndCode(phoneNumber, code)) {
            HttpRequest httpRequest = new HttpRequest();
            TreeMap<String, String> paramsMap = new TreeMap<String, String>();
            paramsMap.put("user_id", mUserId);
            paramsMap.put("user_date", "" + (System.currentTimeMillis() / 1000));
            String sign = Util.hmacSHA1WithBase64("YOUR_USER_SIGN_SECRET", httpRequest.getParamsStringDesc(paramsMap));
            paramsMap.put("user_sign", sign);
            paramsMap.put("user_phone", phoneNumber);

            httpRequest.setOnHttpRequestListener(new HttpRequest.OnHttpRequestListener() {
                @Override
                public void onSuccess(String url, String response) {
                    try {
                        JSONObject responseJSONObject = new JSONObject(response);
                        String code = responseJSONObject.getString("code");
                        String msg = responseJSONObject.getString("message");
                        switch (Integer.parseInt(code)) {
                            case 0:
                                setResult(RESULT_OK, new Intent().putExtra(UserInfoActivity.KEY_MODIFIED_ITEM_ID, UserInfoActivity.ITEM_ID_PHONE_NUMBER));
                                finish();
                                break;
                            default:
                                ToastHelper.showToast(msg);
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String url, int errorNo, String errorMsg) {
                    ToastHelper.showToast(R.string.failed_toast);
                }
            });
            httpRequest.post("http://api.example/v1/user/bindmobile.html", paramsMap);

        }


    }

    /**
     * Routes the register button to commit, the code button to the number check and checkUser, and
     * the title-bar button (visible only in bind mode) to bindPhone.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.btn_user_sign_up:
                commit();
                break;
            case R.id.btn_user_sign_up_get_code:
                String phoneNumber = mPhoneEditText.getEditableText().toString();
                if (Util.isMobile(phoneNumber)) {
                    this.number = phoneNumber;
                    // The button is disabled before the network round trip, so repeated taps can't
                    // start overlapping checks. checkUser and sendSms re-enable it on their
                    // failure paths.
                    updateGetCodeBtn(false, "正在获取");
                    checkUser(phoneNumber);
                } else {
                    ToastHelper.showToast("手机格式填写错误", Toast.LENGTH_LONG);
                }
                break;
            case R.id.btn_top_title_bar_right:
                bindPhone();
                break;
        }


    }

    /**
     * Posts the name without a signature. In registration mode a zero code goes on to sendSms. In
     * reset mode a nonzero code does, and zero only shows the message. The two modes therefore
     * need opposite answers from the same check. A JSON parse error here only prints the stack
     * trace, so the button stays disabled.
     */
    private void checkUser(final String number) {
        HttpRequest httpRequest = new HttpRequest();
        Map<String, String> paramsMap = new TreeMap<String, String>();
        paramsMap.put("user_name", number);
        httpRequest.setOnHttpRequestListener(new HttpRequest.OnHttpRequestListener() {
            @Override
            public void onSuccess(String url, String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.optInt("code");
                    String msg = object.optString("message");
                    if (isForgetPwd) {
                        switch (code) {
                            case 0:
                                ToastHelper.showToast(msg);
                                updateGetCodeBtn(true, "获取");
                                break;
                            default:
                                sendSms(number);
                                break;
                        }
                    } else {
                        switch (code) {
                            case 0:
                                sendSms(number);
                                break;
                            default:
                                ToastHelper.showToast(msg);
                                updateGetCodeBtn(true, "获取");
                                break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String url, int errorNo, String errorMsg) {
                ToastHelper.showToast(R.string.failed_toast);
                updateGetCodeBtn(true, "获取");
            }
        });
        httpRequest.post("http://api.example/v1/user/checkUserName.html", paramsMap);
    }

    /**
     * Static, holding only a weak reference, so messages still queued do not keep the activity
     * strongly reachable.
     */
    static private class MyHandler extends Handler {
        private WeakReference<UserRegisterActivity> weakReference;

        public MyHandler(UserRegisterActivity activity) {
            weakReference = new WeakReference<UserRegisterActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            UserRegisterActivity activity = weakReference.get();
            switch (msg.what) {
                case WHAT_UPDATE_GET_CODE_BTN:
                    // A positive arg1 shows the remaining seconds on a disabled button. Zero
                    // restores the clickable button with its original label.
                    if (msg.arg1 > 0) {
                        activity.updateGetCodeBtn(false, String.valueOf(msg.arg1));
                    } else {
                        activity.updateGetCodeBtn(true, "获取");
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * An inner class, so it posts through the enclosing activity's mHandler. Each instance runs
     * one countdown and cannot be restarted.
     */
    class MyThread extends Thread {
        private boolean running = true;

        @Override
        public void run() {
            // Sends 120, 119, …, 0, which is 121 messages about a second apart. After 0 has been
            // sent, secondsLeft becomes -1 and the next pass breaks, so the button is enabled
            // again about two minutes after the send.
            int secondsLeft = 120;
            while (running) {
                if (secondsLeft >= 0) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = WHAT_UPDATE_GET_CODE_BTN;
                    msg.arg1 = secondsLeft;
                    mHandler.sendMessage(msg);
                    secondsLeft--;
                } else {
                    break;
                }

                try {
                    // An interrupt is caught and the loop continues, so interrupting the thread
                    // shortens only that one wait. It does not end the countdown.
                    sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Clears the flag that is checked at the top of each pass, so the loop exits after the
         * current sleep.
         */
        public void stopRun() {
            running = false;
        }
    }

}
