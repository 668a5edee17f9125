// Stand-in for Umeng social's UMSsoHandler (com.umeng.socialize.sso): a platform's client-side handler.
// No platform client is installed here: a handler has only the public fields the app sets, and its setters
// keep nothing.
package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.media.UMImage;

public abstract class UMSsoHandler {
    public UMImage mShareMedia;
    public String mShareContent;

    public void setTitle(String title) {
    }

    public void setTargetUrl(String targetUrl) {
    }

    public void addToSocialSDK() {
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
