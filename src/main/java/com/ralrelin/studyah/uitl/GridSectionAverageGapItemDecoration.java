package com.ralrelin.studyah.uitl;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spreads equal gaps over the cells of a GridLayoutManager: edge padding around the grid, gaps
 * between cells, every cell the same width. Full-width rows and other layout managers get none.
 * All sizes are in dp.
 */
public class GridSectionAverageGapItemDecoration extends RecyclerView.ItemDecoration {
    private float gapHorizontalDp;
    private float gapVerticalDp;
    private float sectionEdgeHPaddingDp;
    private float sectionEdgeVPaddingDp;

    public GridSectionAverageGapItemDecoration(float gapHorizontalDp, float gapVerticalDp, float sectionEdgeHPaddingDp, float sectionEdgeVPaddingDp) {
        this.gapHorizontalDp = gapHorizontalDp;
        this.gapVerticalDp = gapVerticalDp;
        this.sectionEdgeHPaddingDp = sectionEdgeHPaddingDp;
        this.sectionEdgeVPaddingDp = sectionEdgeVPaddingDp;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!(parent.getLayoutManager() instanceof GridLayoutManager)) {
            return;
        }
        GridLayoutManager manager = (GridLayoutManager) parent.getLayoutManager();
        GridLayoutManager.SpanSizeLookup lookup = manager.getSpanSizeLookup();
        int spanCount = manager.getSpanCount();
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION || lookup.getSpanSize(position) == spanCount) {
            return;
        }
        float density = parent.getResources().getDisplayMetrics().density;
        float gap = gapHorizontalDp * density;
        float edge = sectionEdgeHPaddingDp * density;
        // Each cell gives up the same share of the row's total spacing.
        float share = (2 * edge + (spanCount - 1) * gap) / spanCount;
        int spanIndex = lookup.getSpanIndex(position, spanCount);
        float left = edge + spanIndex * (gap - share);
        outRect.left = Math.round(left);
        outRect.right = Math.round(share - left);

        int row = lookup.getSpanGroupIndex(position, spanCount);
        int lastRow = lookup.getSpanGroupIndex(state.getItemCount() - 1, spanCount);
        outRect.top = Math.round((row == 0 ? sectionEdgeVPaddingDp : gapVerticalDp) * density);
        outRect.bottom = row == lastRow ? Math.round(sectionEdgeVPaddingDp * density) : 0;
    }
}
