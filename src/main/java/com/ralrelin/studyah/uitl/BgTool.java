/*
 * Sets a TextView's text and, when asked, its text colour. Every overload except the Spanned one
 * forwards to the five-argument String version. That version returns early on a null context or
 * view, applies a colour state list and then a plain colour when either is given, and sets the
 * text last. The int-resource variants first turn the string resource into text.
 */
package com.ralrelin.studyah.uitl;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Spanned;
import android.widget.TextView;

import com.ralrelin.studyah.R;

public class BgTool {


    /**
     * Only the text is set here, so any colour must come from spans the caller puts in the
     * Spanned.
     */
    public static void setTextColorAndIcon(Context context, TextView view, Spanned text) {
        if (context == null || view == null) {
            return;
        }
        view.setText(text);
    }

    public static void setTextColorAndIcon(Context context, TextView view, int resource, int textColor) {
        setTextColorAndIcon(context, view, -1, textColor, resource);
    }

    public static void setTextColorAndIcon(Context context, TextView view, int colorListId, String text) {
        setTextColorAndIcon(context, view, colorListId, -1, text);
    }

    public static void setTextColorAndIcon(Context context, TextView view, int colorListId, int textColor, int resId) {
        // The string resource is resolved here, so a resId of -1 or an unknown id throws
        // Resources.NotFoundException rather than being skipped.
        setTextColorAndIcon(context, view, colorListId, textColor, context.getString(resId));
    }

    /**
     * -1 means "not set" for both colorListId and textColor. colorListId is a colour state list resource id;
     * textColor is a packed ARGB colour. Because -1 equals 0xFFFFFFFF, opaque white cannot be set
     * through textColor. When both are given, textColor is applied last and wins.
     */
    public static void setTextColorAndIcon(Context context, TextView view, int colorListId, int textColor, String text) {
        if (context == null || view == null) {
            return;
        }

        if (colorListId != -1) {
            ColorStateList colorStateList = context.getResources().getColorStateList(colorListId);
            view.setTextColor(colorStateList);
        }

        if (textColor != -1) {
            view.setTextColor(textColor);
        }

        view.setText(text);
    }


    public static void setTextBgIcon(Context context, TextView view, int resource) {
        setTextColorAndIcon(context, view, R.color.grey_1000_white, -1, resource);
    }

    public static void setTextBgIcon(Context context, TextView view, String text, int textBg) {
        setTextColorAndIcon(context, view, textBg, -1, text);
    }

    public static void setTextBgIcon(Context context, TextView view, int resource, int textBg) {
        setTextColorAndIcon(context, view, textBg, -1, resource);
    }

    public static void setTextColorAndIcon(Context context, TextView view, int resource) {
        setTextColorAndIcon(context, view, -1, -1, resource);
    }

    public static void setTextColorAndIcon(Context context, TextView view, int resource, int textColor, boolean isPlay) {
        // textColor is passed in the colour-state-list position, so it must be a colour state list
        // resource id, not an ARGB value.
        setTextColorAndIcon(context, view, textColor, -1, resource);
    }

    public static void setTextBgIcon(Context context, TextView view, int resource, int textColor, boolean isPlay) {
        // isPlay decides how textColor is used: true applies it as a packed colour, false as a
        // colour state list id. For example, isPlay false with R.color.grey_1000_white behaves the
        // same as setTextBgIcon(context, view, resource).
        if (isPlay) {
            setTextColorAndIcon(context, view, -1, textColor, resource);
        } else {
            setTextColorAndIcon(context, view, textColor, -1, resource);
        }
    }


}
