// Stand-in for Umeng push's UmengMessageHandler (com.umeng.message): told when a custom (silent) message arrives.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

    public void dealWithCustomMessage(Context context, UMessage msg) {
    }
}
