package com.ralrelin.studyah.uitl;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.View;

import com.ralrelin.studyah.R;

/**
 * 工具类--对话框
 */

public final class DialogHelper {
    /**
     * 实例化对话框
     * @param context 当前界面的上下文
     * @return 对话框对象
     */
    public static AlertDialog.Builder getDialog(Context context) {
        // Every builder in this class starts here, so R.style.DialogTheme applies to all of them.
        // The caller still has to call create() or show().
        return new AlertDialog.Builder(context, R.style.DialogTheme);
    }

    /**
     * 获取提示对话框
     * @param context 当前界面的上下文
     * @param title 要设置的对话框标题文本
     * @param msg 要设置的对话框提示文本
     * @param isCancel 点击对话框外部是否可以关闭对话框
     * @return 对话框
     */
    public static AlertDialog.Builder getMessageDialog(Context context, String title, String msg, boolean isCancel) {
        // The positive button gets a null listener, so tapping it only dismisses the dialog.
        // setCancelable also controls the back key, not only taps outside.
        return getDialog(context).setCancelable(isCancel).setTitle(title).setMessage(msg).setPositiveButton("确定", null);
    }

    /**
     * 获取提示对话框
     * @param context 当前界面的上下文
     * @param title 要设置的对话框标题文本
     * @param msg 要设置的对话框提示文本
     * @return 对话框
     */
    public static AlertDialog.Builder getMessageDialog(Context context, String title, String msg) {
        // Defaults to cancelable.
        return getMessageDialog(context, title, msg, true);
    }

    /**
     * 获取提示对话框
     * @param context 当前界面的上下文
     * @param msg 要设置的对话框提示文本
     * @return 对话框
     */
    public static AlertDialog.Builder getMessageDialog(Context context, String msg) {
        // The title is the empty string. Unlike getSingleChoiceDialog, nothing here skips setTitle
        // for an empty title.
        return getMessageDialog(context, "", msg, true);
    }

    /**
     * 获取提示对话框
     * @param context 当前界面的上下文
     * @param title 要设置的对话框标题文本
     * @param msg 要设置的对话框提示文本
     * @param positiveButton 要设置的对话框确定按钮文本
     * @return 对话框
     */
    public static AlertDialog.Builder getMessageDialog(Context context, String title, String msg, String positiveButton) {
        // Always cancelable. The button text comes from the caller, but the button has no
        // listener, so it only dismisses.
        return getDialog(context).setCancelable(true).setTitle(title).setMessage(msg).setPositiveButton(positiveButton, null);
    }

    /**
     * 获取确认对话框
     * @param context 当前界面的上下文
     * @param title 要设置的对话框标题文本
     * @param view 要设置的对话框自定义视图
     * @param positiveListener 确定按钮的点击事件
     * @return 对话框
     */
    public static AlertDialog.Builder getConfirmDialog(Context context, String title, View view, DialogInterface.OnClickListener positiveListener) {
        // Cancelable is not set, so the builder's default (cancelable) applies. The custom view
        // takes the place of a message, and "取消" has no listener, so it only dismisses.
        return getDialog(context).setTitle(title).setView(view).setPositiveButton("确定", positiveListener).setNegativeButton("取消", null);
    }

    /**
     * 获取确认对话框
     * @param context 当前界面的上下文
     * @param title 要设置的对话框标题文本
     * @param msg 要设置的对话框提示文本
     * @param positiveButton 要设置的对话框确定按钮文本
     * @param negativeButton 要设置的对话框取消按钮文本
     * @param isCancel 点击对话框外部是否可以关闭对话框
     * @param positiveListener 确定按钮的点击事件
     * @param negativeListener 取消按钮的点击事件
     * @return 对话框
     */
    public static AlertDialog.Builder getConfirmDialog(Context context, String title, String msg, String positiveButton, String negativeButton, boolean isCancel,
                                                       DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        // Base overload that the shorter confirm variants delegate to. A null listener on either
        // button means that button only dismisses the dialog.
        return getDialog(context).setCancelable(isCancel).setTitle(title).setMessage(msg).
                setPositiveButton(positiveButton, positiveListener).setNegativeButton(negativeButton, negativeListener);
    }

    /**
     * 获取确认对话框
     * @param context 当前界面的上下文
     * @param msg 要设置的对话框提示文本
     * @param positiveListener 确定按钮的点击事件
     * @param negativeListener 取消按钮的点击事件
     * @return 对话框
     */
    public static AlertDialog.Builder getConfirmDialog(Context context, String msg, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        // Title and cancelable are left at the builder's defaults, so no title text is set.
        return getDialog(context).setMessage(msg).setPositiveButton("确定", positiveListener).setNegativeButton("取消", negativeListener);
    }

    /**
     * 获取单项选择对话框
     * @param context 当前界面的上下文
     * @param title 要设置的对话框标题文本
     * @param items 要设置的单项列表数据集
     * @param checkedItem 默认选中项
     * @param listener 点击事件
     * @return 对话框
     */
    public static AlertDialog.Builder getSingleChoiceDialog(Context context, String title, String[] items, int checkedItem, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = getDialog(context);
        // checkedItem is the index shown as selected, and -1 selects none. Tapping an item calls
        // the listener but does not close the dialog; only "取消" does, so the listener must dismiss
        // if a choice should close it.
        builder.setSingleChoiceItems(items, checkedItem, listener);
        // A null or empty title leaves the dialog without a title.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setNegativeButton("取消", null);
        return builder;
    }

    /**
     * 获取确认对话框
     * @param context 当前界面的上下文
     * @param title 要设置的对话框标题文本
     * @param msg 要设置的对话框提示文本
     * @param positiveButton 要设置的对话框确定按钮文本
     * @param negativeButton 要设置的对话框取消按钮文本
     * @param isCancel 点击对话框外部是否可以关闭对话框
     * @param listener 确认按钮的点击事件
     * @return 对话框
     */
    public static AlertDialog.Builder getConfirmDialog(Context context, String title, String msg, String positiveButton, String negativeButton, boolean isCancel, DialogInterface.OnClickListener listener) {
        // The negative listener is null, so the negative button only dismisses.
        return getConfirmDialog(context, title, msg, positiveButton, negativeButton, isCancel, listener, null);
    }

    /**
     * 获取确认对话框
     * @param context 当前界面的上下文
     * @param title 要设置的对话框标题文本
     * @param msg 要设置的对话框提示文本
     * @param positiveButton 要设置的对话框确定按钮文本
     * @param negativeButton 要设置的对话框取消按钮文本
     * @param listener 确认按钮的点击事件
     * @return 对话框
     */
    public static AlertDialog.Builder getConfirmDialog(Context context, String title, String msg, String positiveButton, String negativeButton, DialogInterface.OnClickListener listener) {
        // Always cancelable here.
        return getConfirmDialog(context, title, msg, positiveButton, negativeButton, true, listener, null);
    }

    /**
     * 获取提示对话框
     * @param context 当前界面的上下文
     * @param title 要设置的对话框标题文本
     * @param msg 要设置的对话框提示文本
     * @param positiveButton 要设置的对话框确定按钮文本
     * @param negativeButton 要设置的对话框取消按钮文本
     * @param isCancel 点击对话框外部是否可以关闭对话框
     * @return 对话框
     */
    public static AlertDialog.Builder getConfirmDialog(Context context, String title, String msg, String positiveButton, String negativeButton, boolean isCancel) {
        // Both listeners are null, so both buttons only dismiss and the caller is not told which
        // one was pressed.
        return getConfirmDialog(context, title, msg, positiveButton, negativeButton, isCancel, null, null);
    }

    /**
     * 获取提示对话框
     * @param context 当前界面的上下文
     * @param msg 要设置的对话框提示文本
     * @param positiveButton 要设置的对话框确定按钮文本
     * @param negativeButton 要设置的对话框取消按钮文本
     * @param isCancel 点击对话框外部是否可以关闭对话框
     * @return 对话框
     */
    public static AlertDialog.Builder getConfirmDialog(Context context, String msg, String positiveButton, String negativeButton, boolean isCancel) {
        // Empty title, both buttons only dismiss.
        return getConfirmDialog(context, "", msg, positiveButton, negativeButton, isCancel, null, null);
    }

    /**
     * 获取提示对话框
     * @param context 当前界面的上下文
     * @param title 要设置的对话框标题文本
     * @param msg 要设置的对话框提示文本
     * @param isCancel 点击对话框外部是否可以关闭对话框
     * @return 对话框
     */
    public static AlertDialog.Builder getConfirmDialog(Context context, String title, String msg, boolean isCancel) {
        // Fixed "确定" and "取消" labels, both without listeners.
        return getConfirmDialog(context, title, msg, "确定", "取消", isCancel, null, null);
    }

    /**
     * 获取提示对话框
     * @param context 当前界面的上下文
     * @param msg 要设置的对话框提示文本
     * @param isCancel 点击对话框外部是否可以关闭对话框
     * @param positiveListener 确认按钮的点击事件
     * @return 对话框
     */
    public static AlertDialog.Builder getConfirmDialog(Context context, String msg, boolean isCancel, DialogInterface.OnClickListener positiveListener) {
        // Empty title. Only the positive button reports back; "取消" just dismisses.
        return getConfirmDialog(context, "", msg, "确定", "取消", isCancel, positiveListener, null);
    }

    /**
     * 获取提示对话框
     * @param context 当前界面的上下文
     * @param msg 要设置的对话框提示文本
     * @param positiveListener 确认按钮的点击事件
     * @return 对话框
     */
    public static AlertDialog.Builder getConfirmDialog(Context context, String msg, DialogInterface.OnClickListener positiveListener) {
        // Goes through the six-argument overload, which makes the dialog cancelable.
        return getConfirmDialog(context, "", msg, "确定", "取消", positiveListener);
    }

    /**
     * 获取确认对话框
     * @param context 当前界面的上下文
     * @param title 要设置的对话框标题文本
     * @param msg 要设置的对话框提示文本
     * @return 对话框
     */
    public static AlertDialog.Builder getConfirmDialog(Context context, String title, String msg) {
        // This overload passes isCancel false, unlike most of the short ones. The user has to
        // press a button, and both buttons only dismiss.
        return getConfirmDialog(context, title, msg, "确定", "取消", false, null, null);
    }

    /**
     * 获取输入框对话框
     * @param context 当前界面的上下文
     * @param title 要设置的对话框标题文本
     * @param editText 要设置的输入框
     * @param positiveButton 要设置的对话框确定按钮文本
     * @param negativeButton 要设置的对话框取消按钮文本
     * @param isCancel 点击对话框外部是否可以关闭对话框
     * @param positiveListener 确认按钮的点击事件
     * @param negativeListener 取消按钮的点击事件
     * @return 对话框
     */
    public static AlertDialog.Builder getInputDialog(Context context, String title, AppCompatEditText editText, String positiveButton, String negativeButton, boolean isCancel,
                                                     DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        // The EditText becomes the dialog's content view. A view that already has a parent cannot
        // be added again, so pass a new one for each dialog. The positive listener reads the input
        // through the same editText reference.
        return getDialog(context).setCancelable(isCancel).setTitle(title).setView(editText).
                setPositiveButton(positiveButton, positiveListener).setNegativeButton(negativeButton, negativeListener);
    }

    /**
     * 获取输入框对话框
     * @param context 当前界面的上下文
     * @param title 要设置的对话框标题文本
     * @param editText 要设置的输入框
     * @param positiveButton 要设置的对话框确定按钮文本
     * @param negativeButton 要设置的对话框取消按钮文本
     * @param isCancel 点击对话框外部是否可以关闭对话框
     * @param positiveListener 确认按钮的点击事件
     * @return 对话框
     */
    public static AlertDialog.Builder getInputDialog(Context context, String title, AppCompatEditText editText, String positiveButton, String negativeButton, boolean isCancel, DialogInterface.OnClickListener positiveListener) {
        // The negative listener is null, so the negative button only dismisses.
        return getInputDialog(context, title, editText, positiveButton, negativeButton, isCancel, positiveListener, null);
    }

    /**
     * 获取输入框对话框
     * @param context 当前界面的上下文
     * @param title 要设置的对话框标题文本
     * @param editText 要设置的输入框
     * @param isCancel 点击对话框外部是否可以关闭对话框
     * @param positiveListener 确认按钮的点击事件
     * @return 对话框
     */
    public static AlertDialog.Builder getInputDialog(Context context, String title, AppCompatEditText editText, boolean isCancel, DialogInterface.OnClickListener positiveListener) {
        // Fixed button labels. The negative button only dismisses.
        return getInputDialog(context, title, editText, "确定", "取消", isCancel, positiveListener, null);
    }

    /**
     * 获取输入框对话框
     * @param context 当前界面的上下文
     * @param title 要设置的对话框标题文本
     * @param editText 要设置的输入框
     * @param positiveButton 要设置的对话框确定按钮文本
     * @param isCancel 点击对话框外部是否可以关闭对话框
     * @param positiveListener 确认按钮的点击事件
     * @param negativeListener 取消按钮的点击事件
     * @return 对话框
     */
    public static AlertDialog.Builder getInputDialog(Context context, String title, AppCompatEditText editText, String positiveButton, boolean isCancel, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        // The negative label is fixed to "取消", but its listener is the caller's.
        return getInputDialog(context, title, editText, positiveButton, "取消", isCancel, positiveListener, negativeListener);
    }

    /**
     * 获取输入框对话框
     * @param context 当前界面的上下文
     * @param title 要设置的对话框标题文本
     * @param editText 要设置的输入框
     * @param isCancel 点击对话框外部是否可以关闭对话框
     * @param positiveListener 确认按钮的点击事件
     * @param negativeListener 取消按钮的点击事件
     * @return 对话框
     */
    public static AlertDialog.Builder getInputDialog(Context context, String title, AppCompatEditText editText, boolean isCancel, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        // Fixed labels with both listeners supplied by the caller.
        return getInputDialog(context, title, editText, "确定", "取消", isCancel, positiveListener, negativeListener);
    }

    /**
     * 实例化进度条对话框
     * @param context 当前界面的上下文
     * @return 对话框
     */
    public static ProgressDialog getProgressDialog(Context context) {
        // Returned with no title, message or cancelable setting, so ProgressDialog defaults apply.
        // The caller must show() it.
        return new ProgressDialog(context);
    }

    /**
     * 获取进度条对话框
     * @param context 当前界面的上下文
     * @param isCancel 点击对话框外部是否可以关闭对话框
     * @return 进度条对话框
     */
    public static ProgressDialog getProgressDialog(Context context, boolean isCancel) {
        ProgressDialog pd = getProgressDialog(context);
        pd.setCancelable(isCancel);
        return pd;
    }

    /**
     * 获取进度条对话框
     * @param context 当前界面的上下文
     * @param msg 要设置的对话框提示文本
     * @return 对话框
     */
    public static ProgressDialog getProgressDialog(Context context, String msg) {
        ProgressDialog pd = getProgressDialog(context);
        // Cancelable is left at the ProgressDialog default.
        pd.setMessage(msg);
        return pd;
    }

    /**
     * 获取进度条对话框
     * @param context 当前界面的上下文
     * @param title 要设置的对话框标题文本
     * @param msg 要设置的对话框提示文本
     * @param isCancel 点击对话框外部是否可以关闭对话框
     * @return 对话框
     */
    public static ProgressDialog getProgressDialog(Context context, String title, String msg, boolean isCancel) {
        ProgressDialog pd = getProgressDialog(context);
        pd.setCancelable(isCancel);
        pd.setTitle(title);
        pd.setMessage(msg);
        return pd;
    }

    /**
     * 获取进度条对话框
     * @param context 当前界面的上下文
     * @param msg 要设置的对话框提示文本
     * @param isCancel 点击对话框外部是否可以关闭对话框
     * @return 对话框
     */
    public static ProgressDialog getProgressDialog(Context context, String msg, boolean isCancel) {
        ProgressDialog pd = getProgressDialog(context);
        pd.setCancelable(isCancel);
        pd.setMessage(msg);
        return pd;
    }

    /**
     * 获取选项对话框
     * @param context 当前界面的上下文
     * @param title 要设置的对话框标题文本
     * @param items 要设置的选项列表集合
     * @param positiveButton 要设置的对话框确定按钮文本
     * @param listener 选项的点击事件
     * @return 对话框
     */
    public static AlertDialog.Builder getSelectDialog(Context context, String title, String[] items, String positiveButton, DialogInterface.OnClickListener listener) {
        // With setItems, tapping an item calls the listener with the item index as "which" and
        // then closes the dialog. The positive button only dismisses.
        return getDialog(context).setTitle(title).setItems(items, listener).setPositiveButton(positiveButton, null);
    }

    /**
     * 获取选项对话框
     * @param context 当前界面的上下文
     * @param items 要设置的选项列表集合
     * @param positiveButton 要设置的对话框确定按钮文本
     * @param listener 选项的点击事件
     * @return 对话框
     */
    public static AlertDialog.Builder getSelectDialog(Context context, String[] items, String positiveButton, DialogInterface.OnClickListener listener) {
        // Same as above but with no title.
        return getDialog(context).setItems(items, listener).setPositiveButton(positiveButton, null);
    }

    /**
     * 获取选项对话框
     * @param context 当前界面的上下文
     * @param view 要设置的自定义选项视图
     * @param positiveButton 要设置的对话框确定按钮文本
     * @param listener 未使用
     * @return 对话框
     */
    public static AlertDialog.Builder getSelectDialog(Context context, View view, String positiveButton, DialogInterface.OnClickListener listener) {
        return getDialog(context).setView(view).setPositiveButton(positiveButton, null);
    }
}
