// Stand-in for Umeng social's QZoneSsoHandler (com.umeng.socialize.sso).
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler extends UMSsoHandler {

    public QZoneSsoHandler(Activity activity, String appId, String appKey) {
    }
}
