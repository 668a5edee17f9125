// Stand-in for Umeng feedback's FBMessage (com.umeng.fb.push): a push payload that may be a feedback reply.
package com.umeng.fb.push;

public class FBMessage {
    final String custom;

    public FBMessage(String custom) {
        this.custom = custom;
    }
}
