package com.ralrelin.studyah.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.ralrelin.studyah.R;

/**
 * Confirm dialog: a text (layout_content) with the buttons positive and negative, found through
 * findViewById once shown.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_custom);
    }
}
