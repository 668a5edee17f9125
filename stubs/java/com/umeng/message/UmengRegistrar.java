// Stand-in for Umeng push's UmengRegistrar (com.umeng.message): no push server registers this device here.
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {

    public static String getRegistrationId(Context context) {
        return "";
    }
}
