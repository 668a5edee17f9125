// Stand-in for Umeng feedback's FeedbackPush (com.umeng.fb.push): takes the pushes that carry developer
// replies. No feedback server sends replies here, so no push is one.
package com.umeng.fb.push;

import android.content.Context;

public class FeedbackPush {
    private static FeedbackPush instance;

    public static synchronized FeedbackPush getInstance(Context context) {
        if (instance == null) {
            instance = new FeedbackPush();
        }
        return instance;
    }

    public void init(boolean showNotification) {
    }

    /** True when the message was a feedback reply and has been handled. */
    public boolean dealFBMessage(FBMessage message) {
        return false;
    }
}
