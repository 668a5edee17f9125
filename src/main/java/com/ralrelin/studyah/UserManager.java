/*
 * Lazily creates one shared instance and reads the login state that LoginActivity saves to
 * preferences under the same token and user id keys.
 */
package com.ralrelin.studyah;

import android.text.TextUtils;

import com.ralrelin.studyah.uitl.MySharedPreference;

/**
 * Who is logged in, as the login stores it.
 */
public class UserManager {
    private static UserManager instance;

    public static UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    public String userId() {
        return MySharedPreference.getInstance().getString("key_user_id", "");
    }

    public boolean isLogin() {
        // Logged in only when both the token and the user id are non-empty.
        return !TextUtils.isEmpty(MySharedPreference.getInstance().getString("key_token", ""))
                && !TextUtils.isEmpty(userId());
    }
}
