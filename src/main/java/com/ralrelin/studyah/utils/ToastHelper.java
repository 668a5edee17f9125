/*
 * Shows short messages through one shared Toast built on the application context. The first
 * message creates the Toast; later messages only replace its text and show it again, so a new
 * message supersedes the one on screen and keeps the duration chosen when the Toast was first
 * made. Resource IDs of zero or below and null text are ignored.
 */
package com.ralrelin.studyah.utils;

import android.content.Context;
import android.widget.Toast;

import com.ralrelin.studyah.MyAppcation;

public class ToastHelper {
    private static Toast mToast = null;
    
    private static final int DEFAULT_TOAST_DURATION = Toast.LENGTH_SHORT;
    
    /**
     * Fetched from the application on first use and cached for every later call.
     */
    private static Context context = null;

    public static void showToast(int resId) {
        if (resId > 0) {
            showToast(getContext().getResources().getString(resId), DEFAULT_TOAST_DURATION);
        }
    }

    public static void showToast(String tips) {
        if (tips != null) {
            showToast(tips, DEFAULT_TOAST_DURATION);
        }
    }

    public static void showToast(int resId, int duration) {
        if (resId > 0) {
            // Non-positive durations fall back to the default.
            if (duration <= 0) {
                duration = DEFAULT_TOAST_DURATION;
            }
            showToast(getContext().getResources().getString(resId), duration);
        }
    }

    public static void showToast(String tips, int duration) {
        if (tips != null) {
            if (mToast == null) {
                mToast = Toast.makeText(getContext(), tips, duration);
            } else {
                mToast.setText(tips);
            }
            mToast.show();
        }
    }

    public static void cancelToast() {
        if (mToast != null) {
            mToast.cancel();
        }
    }
    
    private static Context getContext() {
        if (context == null) {
            context = MyAppcation.getAppContext();
        }
        return context;
    }
}
