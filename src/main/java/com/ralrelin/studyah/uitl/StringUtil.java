/*
 * Small text checks: emptiness for text and for collections, where null counts as empty; phone
 * numbers through Util.isMobile; email through Patterns.EMAIL_ADDRESS; and joining strings with
 * one separator character.
 */
package com.ralrelin.studyah.uitl;

import android.text.TextUtils;
import android.util.Patterns;

import com.ralrelin.studyah.utils.Util;

import java.util.Collection;
import java.util.List;

public class StringUtil {

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isPhone(String phone) {
        return Util.isMobile(phone);
    }

    public static boolean isEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * ["a", "b"] with ',' gives "a,b".
     */
    public static String listToString(List<String> list, char separator) {
        return TextUtils.join(String.valueOf(separator), list);
    }
}
