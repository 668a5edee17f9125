/*
 * Draws a one-drawable divider between the children of a RecyclerView and reserves room for it,
 * using the theme's list divider. The constructor reads the drawable once and checks the
 * orientation; onDraw then picks one drawing pass, and getItemOffsets makes a matching gap next to
 * each item. A vertical list gets a line under each row, and a horizontal list gets a line to the
 * right of each column.
 */
package com.ralrelin.studyah.uitl;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 工具类--适用于设置RecyclerView的分割线
 */

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * One-element attribute array, so index 0 in the constructor's TypedArray is the list divider.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    //水平分隔线和竖直分隔线的 static常量
    public static final int HORIZONTAL_LIST = 0;

    public static final int VERTICAL_LIST = 1;

    //分割线Drawable对象
    private Drawable mDivider;

    /**
     * Holds HORIZONTAL_LIST or VERTICAL_LIST only, because setOrientation rejects other values.
     */
    private int mOrientation;

    //其构建函数中，获取主题中listDivider属性的值，然后设置水平还是竖直的Divider
    public DividerItemDecoration(Context context, int orientation) {
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        a.recycle();
        setOrientation(orientation);
    }

    public void setOrientation(int orientation) {
        // Any value other than 0 or 1 throws here, including when it comes from the constructor.
        if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
            throw new IllegalArgumentException("invalid orientation");
        }
        mOrientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        // Any non-vertical value is taken as horizontal, which holds because setOrientation allows
        // only two values.
        if (mOrientation == VERTICAL_LIST) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    public void drawVertical(Canvas c, RecyclerView parent) {
        // Insets the line by 15 pixels from each side, e.g. a 720-pixel-wide list with no padding
        // draws from x=15 to x=705.
        final int left = parent.getPaddingLeft() + 15;
        final int right = parent.getWidth() - parent.getPaddingRight() - 15;
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The line starts just past the child's bottom margin, inside the gap that
            // getItemOffsets reserves.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    public void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int right = left + mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        if (mOrientation == VERTICAL_LIST) {
            // Reserves space below each item equal to the divider height, which is where
            // drawVertical paints.
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }
}
