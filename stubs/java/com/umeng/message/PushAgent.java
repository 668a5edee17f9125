// Stand-in for Umeng push's PushAgent (com.umeng.message). There is no push server: the agent keeps its
// enabled state and the notification-click handler the app registers; whoever delivers a tapped notification
// (a test) takes it from getNotificationClickHandler(). No custom message arrives, so the message handler is
// not kept.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static PushAgent instance;

    private boolean enabled;
    private UmengNotificationClickHandler notificationClickHandler;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void enable() {
        enabled = true;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void onAppStart() {
    }

    /** The device token the push server gave; none here. */
    public String getRegistrationId() {
        return UmengRegistrar.getRegistrationId(null);
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }

    public UmengNotificationClickHandler getNotificationClickHandler() {
        return notificationClickHandler;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
    }
}
