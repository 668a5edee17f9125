/*
 * A plain GridLayoutManager laying out spanCount columns, with no behavior added.
 */
package com.ralrelin.studyah.view.channel;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * Grid of the channel editor.
 */
public class GridContentLayoutManager extends GridLayoutManager {

    public GridContentLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
