// Stand-in for Umeng feedback's FeedbackAgent (com.umeng.fb): gives the app's one feedback conversation.
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;

public class FeedbackAgent {

    public FeedbackAgent(Context context) {
    }

    public Conversation getDefaultConversation() {
        return new Conversation("default");
    }
}
