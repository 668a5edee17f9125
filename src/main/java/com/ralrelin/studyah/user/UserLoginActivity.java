/*
 * Signs a user in, either with a name and password or through QQ, Sina Weibo or WeChat via the
 * social SDK. On success it stores the returned profile in preferences and finishes with
 * RESULT_OK. Third-party sign-in runs as a chain of callbacks: a button click picks mPlatform,
 * OAuth (skipped while a valid token exists) reports the uid, which is saved in preferences under
 * the platform name, and a profile fetch maps platform-specific keys and calls signIn. signIn
 * builds a sorted parameter map, signs it with HMAC-SHA1 and posts it. The register and
 * forgot-password screens are started for result, and their success also closes this screen.
 */
package com.ralrelin.studyah.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrelin.studyah.R;
import com.ralrelin.studyah.bean.UserInfo;
import com.ralrelin.studyah.utils.HttpRequest;
import com.ralrelin.studyah.utils.ToastHelper;
import com.ralrelin.studyah.utils.Util;
import com.google.gson.JsonSyntaxException;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.utils.OauthHelper;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLoginActivity extends Activity implements View.OnClickListener, SocializeListeners.UMAuthListener {

    /**
     * Shared by the register and forgot-password launches, so a RESULT_OK from either one closes
     * this screen the same way.
     */
    public static final int REQUEST_CODE_SIGN_UP = 1;
    private UMSocialService mUmSocialService;
    private EditText mNameEditText;
    private EditText mPasswordEditText;
    /**
     * Enabled only while both the name and password fields are non-empty; the two text watchers in
     * initView keep this in step.
     */
    private Button mSignInBtn;
    /**
     * 记录第三方平台
     */
    private SHARE_MEDIA mPlatform = null;

    /**
     * One listener instance is reused for every profile fetch. It reads mPlatform when it runs, so
     * mPlatform must already hold the platform being fetched.
     */
    private MyUMDataListener myUMDataListener = new MyUMDataListener();

    /**
     * Last uid taken from an OAuth result bundle; it is kept only until it is written to
     * preferences in onComplete(Bundle, SHARE_MEDIA).
     */
    private String uid = "";

    /**
     * 友盟获取用户信息回调监听
     */
    private class MyUMDataListener implements SocializeListeners.UMDataListener {
        @Override
        public void onStart() {

        }

        @Override
        public void onComplete(int status, Map<String, Object> info) {
            // Status 200 with a non-null map is treated as a usable profile. mPlatform is also
            // required because it decides which keys to read and which user_type to send.
            if (status == 200 && info != null && mPlatform != null) {
                StringBuilder sb = new StringBuilder();
                Set<String> keys = info.keySet();
                // Builds a debug dump of every returned key as key=value lines joined with CRLF;
                // it is only logged.
                for (String key : keys) {
                    sb.append(key + "=" + info.get(key) + "\r\n");
                }
                Log.d("USIA", sb.toString());

                // 不同的第三方平台(SHARE_MEDIA)返回的json key可能不一样
                int userType = 0;// 0:自己的用户平台;1:QQ;3:新浪微博;4:微信
                Map<String, String> thirdInfo = new TreeMap<String, String>();
                switch (mPlatform) {
                    case QQ:
                        userType = 1;
                        // String.valueOf on a missing key yields the text "null", which is sent as
                        // is rather than being omitted.
                        thirdInfo.put("user_icon", String.valueOf(info.get("profile_image_url")));
                        thirdInfo.put("user_nick_name", String.valueOf(info.get("screen_name")));
                        break;
                    case SINA:
                        userType = 3;
                        thirdInfo.put("user_icon", String.valueOf(info.get("profile_image_url")));
                        thirdInfo.put("user_nick_name", String.valueOf(info.get("screen_name")));
                        break;
                    case WEIXIN:
                        userType = 4;
                        // WeChat reports its avatar and nickname under different keys from QQ and
                        // Sina, so each case maps them onto the same two request fields.
                        thirdInfo.put("user_icon", String.valueOf(info.get("headimgurl")));
                        thirdInfo.put("user_nick_name", String.valueOf(info.get("nickname")));
                        break;
                }

                signIn(userType, thirdInfo);
            } else {
                ToastHelper.showToast(R.string.failed_toast);
            }
            Log.e("USIA", "onComplete() error:" + status);

            /** ---删除授权信息---*/
            mUmSocialService.deleteOauth(UserLoginActivity.this, mPlatform,
                    new SocializeListeners.SocializeClientListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onComplete(int status, SocializeEntity entity) {
                            Log.e("授权", "onComplete() :");
                        }
                    });
            /** ---删除授权信息---*/
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_login);
        // 初始化友盟
        initSocialService();
        initView();
    }

    public void doBack(View view) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The SDK's SSO handler for this request code must receive the result first so a QQ or
        // Sina authorization can finish. This runs before the sign-up handling below.
        if (mUmSocialService != null) {
            UMSsoHandler ssoHandler = mUmSocialService.getConfig().getSsoHandler(requestCode);
            if (ssoHandler != null) {
                ssoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
        }

        // Only RESULT_OK from the register or forgot-password screen closes this screen. Cancelled
        // or failed returns leave the user here.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case UserLoginActivity.REQUEST_CODE_SIGN_UP:
                        setResult(RESULT_OK);
                        finish();
                        break;
                }
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initSocialService() {
        // Sina is registered through the service config, while QQ and WeChat handlers add
        // themselves with addToSocialSDK. All app IDs and keys come from manifest meta-data.
        mUmSocialService = UMServiceFactory.getUMSocialService("com.umeng.login");
        mUmSocialService.setEntityName(getString(R.string.app_name));
        mUmSocialService.getConfig().setSsoHandler(new SinaSsoHandler());
        // 添加QQ支持
        String appId = String.valueOf(Util.getApplicationMetaDataInt(this, "QQ_APP_ID"));
        String appKey = Util.getApplicationMetaData(this, "QQ_APP_KEY");
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, appId, appKey);
        qqSsoHandler.addToSocialSDK();
        //添加微信平台
        String wAppId = Util.getApplicationMetaData(this, "WECHAT_APP_ID");
        String wSecret = Util.getApplicationMetaData(this, "WECHAT_APP_SECRET");
        UMWXHandler wxHandler = new UMWXHandler(this, wAppId, wSecret);
        wxHandler.setRefreshTokenAvailable(false);
        wxHandler.addToSocialSDK();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_top_title_bar_title)).setText("登录");

        mNameEditText = (EditText) findViewById(R.id.et_user_sign_in_name);
        mPasswordEditText = (EditText) findViewById(R.id.et_user_sign_in_password);

        mSignInBtn = (Button) findViewById(R.id.btn_user_login);
        // Starts disabled because both fields are empty when the layout first loads.
        mSignInBtn.setEnabled(false);
        Button signUpBtn = (Button) findViewById(R.id.btn_user_sign_up);
        Button forgotPwdBtn = (Button) findViewById(R.id.btn_user_forget_password);
        Button wechatButton = (Button) findViewById(R.id.btn_sign_in_wechat);
        Button sinaWeiboButton = (Button) findViewById(R.id.btn_sign_in_sina_weibo);
        Button qqButton = (Button) findViewById(R.id.btn_sign_in_qq);
        mSignInBtn.setOnClickListener(this);
        signUpBtn.setOnClickListener(this);
        forgotPwdBtn.setOnClickListener(this);
        wechatButton.setOnClickListener(this);
        sinaWeiboButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);

        mNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String string = s.toString();
                // Example: name "a" and password "" leaves the button disabled. Typing "x" into
                // the password then runs the other watcher, which sees a non-empty name and
                // enables it.
                if (TextUtils.isEmpty(string)) {
                    mSignInBtn.setEnabled(false);
                } else {
                    if (!TextUtils.isEmpty(mPasswordEditText.getEditableText().toString())) {
                        mSignInBtn.setEnabled(true);
                    }
                }
            }
        });
        mPasswordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String string = s.toString();
                if (TextUtils.isEmpty(string)) {
                    mSignInBtn.setEnabled(false);
                } else {
                    if (!TextUtils.isEmpty(mNameEditText.getEditableText().toString())) {
                        mSignInBtn.setEnabled(true);
                    }
                }
            }
        });
    }

    /**
     * Builds the request for both login kinds. userType 0 means a name-and-password account, and
     * 1, 3 or 4 mean QQ, Sina Weibo or WeChat; thirdInfo is read only for those third-party types.
     * TreeMap keeps keys sorted, so the string that gets signed follows a fixed key order.
     */
    private void signIn(int userType, Map<String, String> thirdInfo) {
        HttpRequest request = new HttpRequest();

        TreeMap<String, String> param = new TreeMap<String, String>();
        param.put("user_type", String.valueOf(userType));// 用户类型
        StringBuilder sb = new StringBuilder();// 待签名的参数字符串
        if (userType == 0) {
            String userName = mNameEditText.getEditableText().toString();// 用户名
            param.put("user_name", userName);
            // The timestamp is in whole seconds, for example 12345678901 ms becomes 12345678.
            param.put("user_date", String.valueOf(System.currentTimeMillis() / 1000));// 时间戳
            sb.append(request.getParamsStringDesc(param));
            String sign = Util.hmacSHA1WithBase64("YOUR_SIGN_SECRET", sb.toString());// 签名
            // The signature is computed before user_pwd is added, so the MD5 password hash is sent
            // but is not part of the signed string.
            param.put("user_sign", sign);
            String userPwd = Util.md5(mPasswordEditText.getEditableText().toString());
            param.put("user_pwd", userPwd);// 密码
        } else {
            // 第三方用户信息
            param.put("user_third_id", Util.readPreferences(getApplicationContext(), mPlatform.name(), ""));// 第三方用户id
            param.put("user_date", String.valueOf(System.currentTimeMillis() / 1000));// 时间戳
            param.putAll(thirdInfo);// 第三方用户信息

            // 生成签名时，不要包含user_icon和user_nick_name 字段
            TreeMap<String, String> data = new TreeMap<String, String>(param);
            data.remove("user_nick_name");
            data.remove("user_icon");
            sb.append(request.getParamsStringDesc(data));
            String sign = Util.hmacSHA1WithBase64("YOUR_SIGN_SECRET", sb.toString());// 签名
            param.put("user_sign", sign);

        }
        request.setOnHttpRequestListener(new HttpRequest.OnHttpRequestListener() {
            @Override
            public void onSuccess(String url, String content) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    String code = jsonObject.getString("code");
                    // The server's code field arrives as a string and is parsed to an int, and
                    // only 0 counts as success.
                    switch (Integer.parseInt(code)) {
                        case 0://返回成功
                            //获取到用户信息，写入到本地
                            String userInfoJson = jsonObject.getString("user_info");
                            UserInfo userInfo = Util.decodeJSON(userInfoJson, UserInfo.class);
                            // The login flag, the user id and the raw user_info JSON are stored
                            // before finishing, so other screens can read the signed-in state once
                            // the broadcast is received.
                            Util.writePreferences(getApplicationContext(), "login", true);
                            Util.writePreferences(getApplicationContext(), "user_id", userInfo.getId());
                            Util.writePreferences(getApplicationContext(), "userInfo", userInfoJson);
                            setResult(RESULT_OK);
                            //发送广播
                            Intent intent = new Intent("android.intent.action.MY_BROADCAST");
                            sendBroadcast(intent);
                            finish();
                            break;
                        default://错误返回错误提示
                            // For any non-zero code, the server's own message is shown, for longer
                            // than the default toast time.
                            ToastHelper.showToast(jsonObject.getString("message"), Toast.LENGTH_LONG);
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
        request.post("https://m.newsapp.example/v1/user/login.html", param);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.btn_user_login://登录
                // Password login sends no third-party info; with userType 0, signIn never reads
                // thirdInfo.
                signIn(0, null);
                break;
            case R.id.btn_user_sign_up://注册
                Intent intent = new Intent(this, UserRegisterActivity.class);
                startActivityForResult(intent, REQUEST_CODE_SIGN_UP);
                break;
            case R.id.btn_user_forget_password://忘记密码
                Intent forgetIntent = new Intent(this, UserRegisterActivity.class);
                // Opens the same register screen in forgot-password mode through this extra.
                forgetIntent.putExtra("isForgetPwd", true);
                startActivityForResult(forgetIntent, REQUEST_CODE_SIGN_UP);
                break;
            case R.id.btn_sign_in_wechat:
            case R.id.btn_sign_in_sina_weibo:
            case R.id.btn_sign_in_qq:
                handleThirdLogin(id);
                break;
        }
    }

    // 第三方登录
    private void handleThirdLogin(int id) {
        switch (id) {
            case R.id.btn_sign_in_wechat://微信平台
                mPlatform = SHARE_MEDIA.WEIXIN;
                break;
            case R.id.btn_sign_in_sina_weibo://新浪微博
                mPlatform = SHARE_MEDIA.SINA;
                break;
            case R.id.btn_sign_in_qq://qq平台
                mPlatform = SHARE_MEDIA.QQ;
                break;
        }

        // If a valid token is already stored, OAuth is skipped and the profile is fetched
        // directly. In that case user_third_id comes from a uid saved during an earlier
        // authorization.
        if (OauthHelper.isAuthenticatedAndTokenNotExpired(this, mPlatform)) {
            // 获取相关授权信息
            mUmSocialService.getPlatformInfo(this, mPlatform, myUMDataListener);
        } else {
            //授权
            mUmSocialService.doOauthVerify(this, mPlatform, this);
        }
    }

    @Override
    public void onComplete(Bundle value, SHARE_MEDIA platform) {
        if (value != null) {
            uid = value.getString("uid");
        }
        if (value != null && !TextUtils.isEmpty(uid)) {
            // mPlatform is reset from the callback's own platform so that the profile listener and
            // signIn work on the platform that was actually authorized.
            mPlatform = platform;
            // 保存第三方登录id
            Util.writePreferences(getApplicationContext(), mPlatform.name(), uid);
            // 获取相关授权信息
            mUmSocialService.getPlatformInfo(this, platform, myUMDataListener);
        } else {
            ToastHelper.showToast(R.string.failed_toast);
        }
    }

    @Override
    public void onError(SocializeException e, SHARE_MEDIA share_media) {
        ToastHelper.showToast(R.string.failed_toast);
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {

    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }
}
