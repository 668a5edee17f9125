/*
 * Keeps the text passed to the latest show() call. When its single label is tapped, it puts that
 * text on the clipboard as plain text and closes itself. A click copies whatever show() last
 * received, so show() has to run first for the right text to be copied.
 */
package com.ralrelin.studyah.widget;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Action popup of a comment floor: copies the floor's text.
 */
public class ComPopWindow extends PopupWindow {
    private CharSequence mText;

    public ComPopWindow(final Context context) {
        super(context);
        TextView copy = new TextView(context);
        copy.setText("复制");
        copy.setTextColor(Color.WHITE);
        copy.setBackgroundColor(Color.DKGRAY);
        // Converts 10 dp to pixels. At density 3.0 this gives 30 px of padding on each side and 15
        // px above and below.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        copy.setPadding(padding, padding / 2, padding, padding / 2);
        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // Reads mText when the click happens, not when the popup is built. The clip
                // therefore holds the latest show() argument, and it is null if show() was never
                // called.
                manager.setPrimaryClip(ClipData.newPlainText("comment", mText));
                dismiss();
            }
        });
        setContentView(copy);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // Focusable and outside-touchable together let a tap outside the popup close it, and the
        // transparent background keeps the label as the only visible part.
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Shows the popup under anchor, acting on text.
     */
    public void show(View anchor, CharSequence text) {
        mText = text;
        showAsDropDown(anchor);
    }
}
