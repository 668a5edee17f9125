// Stand-in for Umeng social's UMWXHandler (com.umeng.socialize.weixin.controller): WeChat, or Moments. Nothing
// is sent to WeChat here, so which of the two is not kept.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {

    public UMWXHandler(Context context, String appId, String appSecret) {
    }

    public void setToCircle(boolean toCircle) {
    }

    public void setRefreshTokenAvailable(boolean available) {
    }
}
