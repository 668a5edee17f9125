package com.ralrelin.studyah.uitl;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.StringRes;
import android.widget.Toast;

import com.ralrelin.studyah.utils.ToastHelper;

/**
 * Toasts through ToastHelper.
 */
public class ToastUtil {

    public static void showShort(String text) {
        ToastHelper.showToast(text);
    }

    public static void showShort(@StringRes int resId) {
        ToastHelper.showToast(resId);
    }

    public static void showLong(String text) {
        ToastHelper.showToast(text, Toast.LENGTH_LONG);
    }

    /**
     * May be called from any thread; the toast is shown on the main thread.
     */
    public static void showToastInMain(final String text) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ToastHelper.showToast(text);
            }
        });
    }
}
