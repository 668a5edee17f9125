/*
 * Validates user-entered registration fields: user name, nickname, phone number and password. Each
 * check tests for empty input first and then applies its format rules in a fixed order. For the
 * first rule that fails it shows a toast through ToastHelper and returns false; if every rule
 * passes it returns true with no toast.
 */
package com.ralrelin.studyah.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class TextCheck {

    public final static String REGEX_SIGN = "[\\p{P}+~$`^=|<>]+";// 匹配特殊符号
    public final static String REGEX_BAR = "|";
    public final static String REGEX_ALL_NUMBER = "^\\d+$";
    /**
     * Six to twelve letters, digits or underscores; an all-digit name passes here and is rejected
     * by a separate check.
     */
    public final static String REGEX_USER_NAME = "^[a-zA-Z0-9_]{6,12}$";
    /**
     * The hyphen sits last in the class, so it is literal; the {6,18} bound repeats the length
     * check in isPasswordCorrect.
     */
    public final static String REGEX_PASSWORD = "^[a-zA-Z0-9!@#$%^&*()_+=-]{6,18}$";

    /**
     * 检测输入到用户名
     */
    public static boolean isNameCorrect(Context context, String userName) {

        if (TextUtils.isEmpty(userName)) {
            ToastHelper.showToast("用户名不能为空");
            return false;
        } else if (!userName.matches(REGEX_USER_NAME)) {
            String errorMessage = String.format("请输入%1$d–%2$d位字母数字和下划线组合的用户名", 6, 12);
            ToastHelper.showToast(errorMessage, Toast.LENGTH_LONG);
            return false;
        } else if (userName.matches(REGEX_ALL_NUMBER)) {
            ToastHelper.showToast("抱歉，用户名不能为纯数字", Toast.LENGTH_LONG);
            return false;
        } else {
            return true;
        }
    }

    public static int getWordCount(String s) {
        // Every character outside 0x00–0xff is replaced by two, so wide characters such as Chinese
        // count double. Example: "学习ab" becomes "****ab", length 6.
        return s.replaceAll("[^\\x00-\\xff]", "**").length();

    }

    /**
     * 检测输入到昵称
     */
    public static boolean isNickNameCorrect(Context context, String nickName) {

        if (TextUtils.isEmpty(nickName)) {
            ToastHelper.showToast("昵称不能为空");
            return false;
        } else {
            int nickNameLength = getWordCount(nickName);
            // With double-width counting, the 4 to 16 range allows 2 to 8 Chinese characters or 4
            // to 16 ASCII characters.
            if (nickNameLength < 4 || nickNameLength > 16) {
                String errorMessage = String.format("请输入%1$d–%2$d位昵称", 4, 16);
                ToastHelper.showToast(errorMessage);
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * 检测输入的手机号
     */
    public static boolean isNumberCorrect(Context context, String number) {
        if (TextUtils.isEmpty(number)) {
            ToastHelper.showToast("手机号码不能为空");
            return false;
        } else if (!Util.isMobile(number)) {
            ToastHelper.showToast("手机号码格式错误");
            return false;
        } else {
            return true;
        }
    }

    /**
     * 检测输入到密码
     */
    public static boolean isPasswordCorrect(Context context, String srcPassword) {

        if (TextUtils.isEmpty(srcPassword)) {
            ToastHelper.showToast("密码不能为空");
            return false;
        } else if (srcPassword.length() < 6 || srcPassword.length() > 18) {
            String errorMessage = String.format("请输入%1$d–%2$d位密码", 6, 18);
            ToastHelper.showToast(errorMessage);
            return false;
        } else if (!srcPassword.matches(REGEX_PASSWORD)) {
            ToastHelper.showToast("抱歉，密码仅支持字母数字和!@#$%^&#38;*()_-+=的组合", Toast.LENGTH_LONG);
            return false;
        } else {
            return true;
        }

    }
}
