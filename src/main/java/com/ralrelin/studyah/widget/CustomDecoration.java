/*
 * Reserves space after each RecyclerView item in getItemOffsets, then paints the divider into that
 * space in onDraw. Both methods must agree on the orientation and on the drawable's intrinsic
 * size. The orientation is compared only with LinearLayoutManager.VERTICAL, so any other value
 * takes the horizontal branch.
 */
package com.ralrelin.studyah.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the given drawable after every item, inset by margin px at both ends. Orientation 1 is a
 * vertical list (dividers under rows), 0 a horizontal one (dividers right of items).
 */
public class CustomDecoration extends RecyclerView.ItemDecoration {
    private Drawable mDivider;
    private int mOrientation;
    private int mMargin;

    public CustomDecoration(Context context, int orientation, @DrawableRes int drawableId, int margin) {
        // Loads the drawable once. Its intrinsic height (vertical) or width (horizontal) sets both
        // the reserved gap and the painted thickness.
        mDivider = ContextCompat.getDrawable(context, drawableId);
        mOrientation = orientation;
        mMargin = margin;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Visits only the children currently attached, so dividers are drawn under the visible
        // items, the last one included.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                // Starts the divider below the child's bottom margin, in the gap reserved by
                // getItemOffsets. For example, child bottom 200, margin 0 and intrinsic height 2
                // give a divider from 200 to 202.
                int top = child.getBottom() + params.bottomMargin;
                // Insets by mMargin inside the parent's padding. With width 1080, padding 0 and
                // margin 30, the divider spans 30 to 1050.
                mDivider.setBounds(parent.getPaddingLeft() + mMargin, top,
                        parent.getWidth() - parent.getPaddingRight() - mMargin, top + mDivider.getIntrinsicHeight());
            } else {
                int left = child.getRight() + params.rightMargin;
                mDivider.setBounds(left, parent.getPaddingTop() + mMargin,
                        left + mDivider.getIntrinsicWidth(), parent.getHeight() - parent.getPaddingBottom() - mMargin);
            }
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            // Adds the divider thickness below every item, including the last, so a divider also
            // follows the final row.
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }
}
