// Stand-in for Umeng feedback's Conversation (com.umeng.fb.model): one feedback thread; its messages are kept
// in the app's preferences.
package com.umeng.fb.model;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Conversation {
    private static final String PREFS = "umeng_fb";

    private final String id;

    public Conversation(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /**
     * The whole thread is one newline-joined preference string under the id, so no message can
     * hold a newline.
     */
    public static List<String> getMessages(Context context, String id) {
        String all = prefs(context).getString(id, "");
        return all.isEmpty() ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(all.split("\n")));
    }

    public static void addMessage(Context context, String id, String text) {
        String all = prefs(context).getString(id, "");
        prefs(context).edit().putString(id, all.isEmpty() ? text : all + "\n" + text).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
