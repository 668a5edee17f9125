/*
 * Plays view animations and activity transitions loaded from anim resources. setActivityAnimation
 * maps one of the int constants to an enter and exit pair for overridePendingTransition. That call
 * only affects the transition started or finished just before it, so callers invoke it right after
 * startActivity or finish. The three view helpers cancel any running animation on the view, set
 * its visibility, start the named resource animation and attach the listener they are given.
 */
package com.ralrelin.studyah.uitl;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.ralrelin.studyah.R;

/**
 * 动画效果处理工具类
 */
public class AnimationUtil {

    /**
     * 标识代码，用来确定activity的跳出动画
     */
    public static final int SLIDE_RIGHT_IN_LEFT_OUT = 0;
    /**
     * The ints 0 to 6 are the case labels of setActivityAnimation. Any other value matches no case
     * and leaves the default transition in place.
     */
    public static final int SLIDE_LEFT_IN_RIGHT_OUT = 1;
    public static final int SLIDE_LEFT_IN_LEFT_OUT = 2;
    public static final int SLIDE_RIGHT_IN_RIGHT_OUT = 3;
    public static final int ZOOM_IN_ZOOM_OUT = 4;
    public static final int ALPHA_ENTER_ALPHA_LEAVE = 5;
    public static final int ANIM_ENLAGER = 6;

    /**
     * 设置界面跳转动画
     *
     * @param context   .
     * @param animateId 动画类型ID
     */
    public static void setActivityAnimation(Context context, int animateId) {
        // Only an Activity can override its transition. Any other context, including null, makes
        // the call do nothing.
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        switch (animateId) {
            case SLIDE_RIGHT_IN_LEFT_OUT:
                activity.overridePendingTransition(R.anim.slide_right_in,
                        R.anim.slide_left_out);
                break;
            case SLIDE_LEFT_IN_RIGHT_OUT:
                activity.overridePendingTransition(R.anim.slide_left_in,
                        R.anim.slide_right_out);

                break;
            case SLIDE_LEFT_IN_LEFT_OUT:
                activity.overridePendingTransition(R.anim.slide_left_in,
                        R.anim.slide_left_out);

                break;
            case SLIDE_RIGHT_IN_RIGHT_OUT:
                activity.overridePendingTransition(R.anim.slide_right_in,
                        R.anim.slide_right_out);

                break;
            case ZOOM_IN_ZOOM_OUT:
                activity.overridePendingTransition(R.anim.zoom_in,
                        R.anim.zoom_out);

                break;
            case ALPHA_ENTER_ALPHA_LEAVE:
                activity.overridePendingTransition(R.anim.alpha_enter,
                        R.anim.alpha_leave);
                break;
            case ANIM_ENLAGER:
                // One resource serves as both the enter and the exit animation.
                activity.overridePendingTransition(R.anim.anim_enlager,
                        R.anim.anim_enlager);
                break;

        }


    }

    /**
     * 顶部进入
     *
     * @param context
     * @param v
     * @param listener
     */
    public static void entryFromTop(Context context, View v,
                                    Animation.AnimationListener listener) {
        if (v != null) {
            // The view is made visible before it animates, so a view that was GONE or INVISIBLE
            // appears and stays shown after the animation ends. clearAnimation first cancels any
            // earlier animation, for example one started by leaveFromTop.
            v.setVisibility(View.VISIBLE);
            v.clearAnimation();
            Animation ani = AnimationUtils.loadAnimation(context,
                    R.anim.option_entry_from_top);
            if (listener != null) {
                ani.setAnimationListener(listener);
            }
            v.startAnimation(ani);

        }
    }

    /**
     * 顶部进入加速
     *
     * @param context
     * @param v
     * @param listener
     */
    public static void entryFromTopSpeed(Context context, View v,
                                         Animation.AnimationListener listener) {
        if (v != null) {
            v.setVisibility(View.VISIBLE);
            v.clearAnimation();
            Animation ani = AnimationUtils.loadAnimation(context,
                    R.anim.option_entry_from_top_speed);
            if (listener != null) {
                ani.setAnimationListener(listener);
            }
            v.startAnimation(ani);

        }
    }

    /**
     * 顶部离开
     *
     * @param v
     * @param listener
     */
    public static void leaveFromTop(Context context, View v,
                                    Animation.AnimationListener listener) {
        if (v != null) {
            v.clearAnimation();
            // Unlike the entry helpers, this one hides the view before the animation starts, so
            // the view is already INVISIBLE when the animation ends. The listener is attached even
            // when it is null.
            v.setVisibility(View.INVISIBLE);
            Animation ani = AnimationUtils.loadAnimation(context,
                    R.anim.option_leave_from_top);
            ani.setAnimationListener(listener);
            v.startAnimation(ani);

        }
    }
}
