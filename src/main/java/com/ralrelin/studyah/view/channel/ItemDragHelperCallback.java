/*
 * Lets ItemTouchHelper drag my-channel cells of a NewsChannelAdapter, passes each step of a move
 * to the adapter's onItemMove, and swaps the cell background when a drag starts and ends.
 */
package com.ralrelin.studyah.view.channel;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.ralrelin.studyah.uitl.ActivityUtils;

/**
 * Drag to reorder "my channels" of the NewsChannelAdapter set on the RecyclerView. Drags are
 * started by the adapter on a long press; the dragged cell gets a border.
 */
public class ItemDragHelperCallback extends ItemTouchHelper.Callback {

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Headers and other channels get no flags, so they can never be picked up; no swipe
        // directions are given either.
        if (viewHolder.getItemViewType() != NewsChannelAdapter.TYPE_MY_CHANNEL) {
            return 0;
        }
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Refusing other view types keeps a drag within my channels, never over a header. The cast
        // below means this callback only works with a NewsChannelAdapter.
        if (target.getItemViewType() != NewsChannelAdapter.TYPE_MY_CHANNEL) {
            return false;
        }
        return ((NewsChannelAdapter) recyclerView.getAdapter())
                .onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Off because the adapter starts drags itself, after checking for fixed channels.
        return false;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // viewHolder is null when a drag ends, so only the start of a drag sets the highlight.
        if (viewHolder != null && actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            viewHolder.itemView.setBackground(ActivityUtils.createDragShape2(viewHolder.itemView.getContext()));
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Restores the normal cell shape that onBindViewHolder also sets.
        viewHolder.itemView.setBackground(ActivityUtils.createDragShape3(viewHolder.itemView.getContext()));
    }
}
