/*
 * Converts dp to pixels for a context by passing the call to Util.dip2px.
 */
package com.ralrelin.studyah.uitl;

import android.content.Context;

import com.ralrelin.studyah.utils.Util;

public class DisplayUtil {

    public static int dip2px(Context context, float dp) {
        return Util.dip2px(context, dp);
    }
}
