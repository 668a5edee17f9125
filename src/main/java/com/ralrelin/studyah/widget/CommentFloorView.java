/*
 * Turns a list of comment strings into nested bordered boxes. The box for comment i wraps the box
 * already built for the comments before it, then adds its own numbered line below. Only the
 * outermost box is added to this layout. Every text line shares the one ComPopWindow passed in and
 * hands it its own comment when tapped.
 */
package com.ralrelin.studyah.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Quoted comments as nested floors: each floor holds the earlier ones above its own text. A tap
 * on a floor's text opens the popup for it.
 */
public class CommentFloorView extends LinearLayout {

    public CommentFloorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setComment(List<String> comments, final ComPopWindow popWindow) {
        // Clears earlier floors so that a repeated call replaces them instead of stacking. An
        // empty list leaves the view empty because floor stays null.
        removeAllViews();
        // Converts 6 dp to pixels; the value is used both for the box padding and for the gap
        // above each text line.
        int padding = (int) (6 * getResources().getDisplayMetrics().density);
        LinearLayout floor = null;
        for (int i = 0; i < comments.size(); i++) {
            LinearLayout box = new LinearLayout(getContext());
            box.setOrientation(VERTICAL);
            box.setPadding(padding, padding, padding, padding);
            GradientDrawable border = new GradientDrawable();
            border.setColor(Color.parseColor("#F5F5F5"));
            border.setStroke(1, Color.parseColor("#BDBDBD"));
            box.setBackground(border);
            // Wraps the previous box. For three comments, box 3 holds box 2, which holds box 1, so
            // floor 1 sits innermost at the top.
            if (floor != null) {
                box.addView(floor);
            }
            final String comment = comments.get(i);
            TextView text = new TextView(getContext());
            // Numbering starts at 1, so index 0 shows "1楼  " followed by its comment.
            text.setText((i + 1) + "楼  " + comment);
            text.setPadding(0, padding, 0, 0);
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the raw comment without the floor prefix, and that raw text is what
                    // the popup copies.
                    popWindow.show(v, comment);
                }
            });
            box.addView(text);
            floor = box;
        }
        if (floor != null) {
            addView(floor);
        }
    }
}
