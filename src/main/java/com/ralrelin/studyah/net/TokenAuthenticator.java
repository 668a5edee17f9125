/*
 * OkHttp interceptor that reads each response body as text without consuming it and checks its
 * JSON "ret" and "msg" fields. A ret of 401 deletes the saved token, user id and user info, opens
 * the login screen and toasts msg. Any other code except 200 toasts a non-empty msg. The response
 * is returned to the caller as received on every path. The class also holds the int codes
 * ApiSubscriber uses to sort failures.
 */
package com.ralrelin.studyah.net;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ralrelin.studyah.MyAppcation;
import com.ralrelin.studyah.uitl.ActivityUtils;
import com.ralrelin.studyah.uitl.MySharedPreference;
import com.ralrelin.studyah.uitl.ToastUtil;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenAuthenticator implements Interceptor {
    /**
     * 成功
     */
    private static final int SUCCESS = 200;
    /**
     * 未知错误
     */
    public static final int UNKNOWN = -1;
    /**
     * 登录过期 需要重新登录
     */
    public static final int LOGIN_OUT = 401;
    /**
     * 资源不存在
     */
    public static final int NOT_FOUND = 404;
    /**
     * json解析错误
     */
    public static final int PARSE_ERROR = 0;
    /**
     * 网络无链接
     */
    public static final int NO_CONNECT_ERROR = 1;
    /**
     * 超时
     */
    public static final int SocketTimeoutError = 6;
    /**
     * 网络无链接
     */
    public static final int NoConnectError = 1;
    /**
     * 连接异常
     */
    public static final int ConnectExceptionError = 7;
    /**
     * http错误
     */
    public static final int HttpException = 8;
    /**
     * 未知错误
     */
    public static final int OTHER = -99;

    @Override
    public Response intercept(@NonNull Interceptor.Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        ResponseBody responseBody = response.body();
        // request(Long.MAX_VALUE) loads the whole body into the source's buffer. Reading from a
        // clone of that buffer leaves the original bytes in place for downstream readers.
        BufferedSource source = responseBody.source();
        // Buffer the entire body.
        source.request(Long.MAX_VALUE);
        Buffer buffer = source.buffer();
        //获取content的类型
        MediaType contentType = responseBody.contentType();
        String bodyString;
        // Without a content type the body is not checked at all. With one, a missing charset falls
        // back to UTF-8.
        if (contentType != null) {
            bodyString = buffer
                    .clone()
                    .readString(contentType.charset(Charset.forName("UTF-8")));
        } else {
            return response;
        }
        // The check runs only for its side effects, since both outcomes return the same response.
        if (isTokenExpired(bodyString)) {
            //如果Token过期了，已跳转重新登录
            return response;
        }
        return response;
    }

    private boolean isTokenExpired(String bodyString) {
        try {
            // A body that is not a JSON object, or lacks ret or msg, throws JSONException, which
            // is printed and yields false.
            JSONObject jsonObject = new JSONObject(bodyString);
            //以现有客户端约定格式为准
            int code = jsonObject.getInt("ret");
            String msg = jsonObject.getString("msg");

            if (code == LOGIN_OUT) {
                MySharedPreference.getInstance().deletePreference("key_token");
                MySharedPreference.getInstance().deletePreference("key_user_id");
                MySharedPreference.getInstance().deletePreference("key_user_info");
                ActivityUtils.startLoginActivity(MyAppcation.getAppContext());
                ToastUtil.showToastInMain(msg);
                return true;
            } else if (code != SUCCESS) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtil.showToastInMain(msg);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

}
