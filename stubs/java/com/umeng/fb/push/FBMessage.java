// Stand-in for Umeng feedback's FBMessage (com.umeng.fb.push): a push payload that may be a feedback reply.
// FeedbackPush takes no push as a reply here, so the payload is not kept.
package com.umeng.fb.push;

public class FBMessage {

    public FBMessage(String custom) {
    }
}
