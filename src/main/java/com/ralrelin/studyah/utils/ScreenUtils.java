/*
 * Pixel sizes of the screen: width and status bar height pass through to Util, while height is
 * read here from the display metrics.
 */
package com.ralrelin.studyah.utils;

import android.content.Context;

/**
 * Screen sizes in px.
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return Util.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusHeight(Context context) {
        return Util.getStatusBarHeight(context);
    }
}
