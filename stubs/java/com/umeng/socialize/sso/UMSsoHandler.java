// Stand-in for Umeng social's UMSsoHandler (com.umeng.socialize.sso): a platform's client-side handler.
// No platform client is installed here, so a handler only holds what it would share.
package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.media.UMImage;

public abstract class UMSsoHandler {
    public UMImage mShareMedia;
    public String mShareContent;
    String title;
    String targetUrl;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void addToSocialSDK() {
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
