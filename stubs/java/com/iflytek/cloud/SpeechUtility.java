// Stand-in for iFlytek MSC's SpeechUtility (com.iflytek.cloud): sets up the speech service with an app id.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}
