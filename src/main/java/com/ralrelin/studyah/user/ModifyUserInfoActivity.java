/*
 * Edits one profile item (user name, nickname, password or company), chosen by the
 * "modifiedItemId" extra, and submits the change to a server. initView sets the title, hint and
 * length limit for that item and decides whether the second field is shown. The done button passes
 * both fields and the item type to commit. commit validates the input, adds a Unix-seconds
 * timestamp and an HMAC-SHA1 signature, then adds the new value and posts it. A code-0 reply
 * returns the entered text and item id with RESULT_OK and closes the screen.
 */
package com.ralrelin.studyah.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrelin.studyah.R;
import com.ralrelin.studyah.utils.HttpRequest;
import com.ralrelin.studyah.utils.TextCheck;
import com.ralrelin.studyah.utils.ToastHelper;
import com.ralrelin.studyah.utils.Util;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyUserInfoActivity extends Activity implements View.OnClickListener{
    /**
     * mContentEditText holds the main value (name, nickname, company, or old password);
     * mPwdEditText holds the password for a rename or the new password for a change.
     */
    private EditText mContentEditText, mPwdEditText; 
    /**
     * Item being edited, read once in initView and used both to build the request and to label the
     * returned result.
     */
    private int modifyType;
    private String mUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_user_info);
        initView();
    }
	
	private void initView(){
	    TextView titleTextView = (TextView) findViewById(R.id.tv_top_title_bar_title);
        Button rightBtn = (Button) findViewById(R.id.btn_top_title_bar_right);
        mContentEditText = (EditText) findViewById(R.id.et_modify_text);
        mPwdEditText = (EditText) findViewById(R.id.et_user_password);
        TextView tipTextView = (TextView) findViewById(R.id.tv_modify_tip);
        
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setText("完成");
        rightBtn.setOnClickListener(this);
	    
        Intent intent = getIntent();
        // Values are the UserInfoActivity item constants; any other value leaves the screen
        // unconfigured, and commit then sends nothing.
        modifyType = intent.getIntExtra("modifiedItemId", 0);
        mUserId = intent.getStringExtra("user_id");
        String tip;
        InputFilter[] filter;
	    switch (modifyType) {
            case UserInfoActivity.ITEM_ID_NAME:
                titleTextView.setText("修改用户名");
                tipTextView.setText(R.string.modify_user_name_tip);
                // Length filters cap a user name at 12 characters and a nickname at 16; other
                // items have no cap here.
                filter = new InputFilter[] {new InputFilter.LengthFilter(12)};
                mContentEditText.setFilters(filter);
                mContentEditText.setHint("请输入用户名");
                mPwdEditText.setVisibility(View.VISIBLE);
                break;
            case UserInfoActivity.ITEM_ID_NICK_NAME:
                titleTextView.setText("修改昵称");
                filter = new InputFilter[] {new InputFilter.LengthFilter(16)};
                mContentEditText.setFilters(filter);
                mContentEditText.setHint("请输入昵称");
                // Nickname and company are pre-filled from extras when non-empty; name and
                // password fields start blank.
                String nickName = intent.getStringExtra("nickname");
                if (!TextUtils.isEmpty(nickName))
                    mContentEditText.setText(nickName);
                break;
            case UserInfoActivity.ITEM_ID_MODIFY_PWD:
                titleTextView.setText("修改密码");
                // The password tip is filled with 6 and 18 as the length bounds.
                tip = String.format(getString(R.string.password_hint), 6, 18);
                tipTextView.setText(tip);
                mContentEditText.setHint("旧密码");
                mContentEditText.setCompoundDrawablePadding(5);
                mContentEditText.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.icon_user_password, 0, 0, 0);
                mPwdEditText.setHint("新密码");
                mPwdEditText.setVisibility(View.VISIBLE);
                break;
            case UserInfoActivity.ITEM_ID_COMPANY:
                titleTextView.setText("修改单位");
                mContentEditText.setHint("请输入单位名称");
                String compName = intent.getStringExtra("compName");
                if (!TextUtils.isEmpty(compName))
                    mContentEditText.setText(compName);
                break;
            default:
                break;
        }
	    
	}
	
	/**
	 * Finishing without setResult leaves the caller with RESULT_CANCELED.
	 */
	public void doBack(View v) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.btn_top_title_bar_right:
                String name = mContentEditText.getText().toString();
                String pwd = mPwdEditText.getText().toString();
                commit(mUserId, name, pwd, modifyType);
            default:
                break;
        }
    }
	
    /**
     * 提交网络请求进行更改
     * @param userId
     * @param name
     * @param pwd
     * @param type
     */
    private void commit(String userId, final String name, String pwd, int type) {
        HttpRequest request = new HttpRequest();
        // TreeMap keeps keys sorted, so the string that gets signed has a stable order independent
        // of insertion.
        TreeMap<String, String> data = new TreeMap<String, String>();
        data.put("user_id", userId);

        String url;
        String keySecret;
        String sign;

        switch (type) {
            case UserInfoActivity.ITEM_ID_NAME:
                url = "https://api.example/v1/user/setuser.html";
                // TextCheck validates both fields; on failure the method returns before any
                // request is built or sent.
                if (!TextCheck.isNameCorrect(this, name) || !TextCheck.isPasswordCorrect(this, pwd))
                    return;
                // Timestamp in whole seconds, e.g. 1700000000123 ms becomes "1700000000".
                data.put("user_date", String.valueOf(System.currentTimeMillis() / 1000));
                keySecret = "USER_SIGN_SECRET_PLACEHOLDER";
                // The signature is computed before the value fields are added, so it covers only
                // user_id and user_date.
                sign = Util.hmacSHA1WithBase64(keySecret, request.getParamsStringDesc(data));
                data.put("user_sign", sign);
                data.put("user_name", name);
                // Passwords are sent as MD5 hashes rather than as typed.
                data.put("user_pwd", Util.md5(pwd));
                request.post(url, data);
                break;
            case UserInfoActivity.ITEM_ID_NICK_NAME:
                url = "http://api.example/v1/user/modnick.html";
                if (!TextCheck.isNickNameCorrect(this, name))
                    return;
                data.put("user_date", String.valueOf(System.currentTimeMillis() / 1000));
                keySecret = "USER_SIGN_SECRET_PLACEHOLDER";
                sign = Util.hmacSHA1WithBase64(keySecret, request.getParamsStringDesc(data));
                data.put("user_sign", sign);
                data.put("user_nick_name", name);
                request.post(url, data);
                break;
            case UserInfoActivity.ITEM_ID_MODIFY_PWD:
                url = "https://api.example/v1/user/modpwd.html";
                // For a password change the first field holds the old password, so both fields are
                // checked with the password rule.
                if (!TextCheck.isPasswordCorrect(this, name) || !TextCheck.isPasswordCorrect(this, pwd))
                    return;
                data.put("user_date", String.valueOf(System.currentTimeMillis() / 1000));
                keySecret = "USER_SIGN_SECRET_PLACEHOLDER";
                sign = Util.hmacSHA1WithBase64(keySecret, request.getParamsStringDesc(data));
                data.put("user_sign", sign);
                data.put("user_old_pwd", Util.md5(name));
                data.put("user_pwd", Util.md5(pwd));
                request.post(url, data);
                break;
            case UserInfoActivity.ITEM_ID_COMPANY:
                // Company only has to be non-empty; no other format check applies.
                if (TextUtils.isEmpty(name)) {
                    ToastHelper.showToast("不能为空");
                    return;
                }
                url = "http://api.example/v1/user/modcompany.html";
                data.put("user_date", String.valueOf(System.currentTimeMillis() / 1000));
                data.put("user_sign", Util.hmacSHA1WithBase64("USER_SIGN_SECRET_PLACEHOLDER", request.getParamsStringDesc(data)));
                data.put("user_company", name);
                request.post(url, data);
                break;
            default:
                break;
        }
        request.setOnHttpRequestListener(new HttpRequest.OnHttpRequestListener() {

            @Override
            public void onSuccess(String url, String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("code");
                    String msg = jsonObject.optString("message");
                    // Code 0 means success; any other code shows the server's "message" text.
                    switch (Integer.parseInt(code)) {
                        case 0:
                            ToastHelper.showToast("修改成功");
                            Intent intent = new Intent();
                            // The caller receives the entered text under "name" and the item id,
                            // letting it update the matching row.
                            intent.putExtra("name", name);
                            intent.putExtra("modifiedItemId", modifyType);
                            setResult(RESULT_OK, intent);
                            finish();
                            break;
                        default:
                            ToastHelper.showToast(msg, Toast.LENGTH_LONG);
                            break;
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged, leaving the screen open.
                    e.printStackTrace();
                }
            }
            
            @Override
            public void onFailure(String url, int errorNo, String errorMsg) {
                ToastHelper.showToast(R.string.failed_toast);
            }
            
        });
    }
}
