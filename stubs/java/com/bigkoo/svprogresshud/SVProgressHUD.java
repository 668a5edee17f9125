// Stand-in for SVProgressHUD (com.bigkoo.svprogresshud): a box in the middle of the activity's content, with a
// spinner or a success/error mark and a status line, over a dimming mask that takes touches. A success or error
// box goes away by itself after a second; the GradientCancel mask closes it when tapped.
package com.bigkoo.svprogresshud;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class SVProgressHUD {
    private static final long MESSAGE_DURATION = 1000;

    /**
     * Only two of the library's mask types exist here, and both draw the same flat dim; the
     * library paints a gradient behind the box for GradientCancel.
     */
    public enum SVProgressHUDMaskType {
        Black, GradientCancel
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final FrameLayout mask;
    private final ProgressBar progressBar;
    private final TextView markView;
    private final TextView statusView;
    private final Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    public SVProgressHUD(Context context) {
        this.context = context;
        mask = new FrameLayout(context);
        mask.setBackgroundColor(0x66000000);
        mask.setClickable(true);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int padding = dp(16);
        box.setPadding(padding, padding, padding, padding);
        box.setMinimumWidth(dp(100));
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xDD333333);
        background.setCornerRadius(dp(8));
        box.setBackground(background);
        progressBar = new ProgressBar(context);
        box.addView(progressBar);
        markView = new TextView(context);
        markView.setTextColor(Color.WHITE);
        markView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
        box.addView(markView);
        statusView = new TextView(context);
        statusView.setTextColor(Color.WHITE);
        statusView.setGravity(Gravity.CENTER);
        box.addView(statusView);
        mask.addView(box, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    public void showWithStatus(String status) {
        show(status, null, SVProgressHUDMaskType.Black);
    }

    public void showSuccessWithStatus(String status) {
        show(status, "✓", SVProgressHUDMaskType.Black);
    }

    public void showErrorWithStatus(String status) {
        showErrorWithStatus(status, SVProgressHUDMaskType.Black);
    }

    public void showErrorWithStatus(String status, SVProgressHUDMaskType maskType) {
        show(status, "✕", maskType);
    }

    private void show(String status, String mark, SVProgressHUDMaskType maskType) {
        handler.removeCallbacks(dismissTask);
        progressBar.setVisibility(mark == null ? View.VISIBLE : View.GONE);
        markView.setVisibility(mark == null ? View.GONE : View.VISIBLE);
        markView.setText(mark);
        statusView.setText(status);
        statusView.setVisibility(status == null || status.isEmpty() ? View.GONE : View.VISIBLE);

        mask.setOnClickListener(maskType == SVProgressHUDMaskType.GradientCancel ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        } : null);

        if (mask.getParent() == null) {
            ViewGroup content = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
            content.addView(mask, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        }
        if (mark != null) {
            handler.postDelayed(dismissTask, MESSAGE_DURATION);
        }
    }

    public boolean isShowing() {
        return mask.getParent() != null;
    }

    public void dismiss() {
        handler.removeCallbacks(dismissTask);
        if (mask.getParent() != null) {
            ((ViewGroup) mask.getParent()).removeView(mask);
        }
    }
}
