// Stand-in for Umeng social's WXCallbackActivity (com.umeng.socialize.weixin.view): the screen WeChat returns
// to after a share or sign-in. No WeChat client answers here, so it has no result to pass on and only closes.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
