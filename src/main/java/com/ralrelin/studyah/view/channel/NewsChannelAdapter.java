/*
 * Shows two channel lists as one RecyclerView sequence, mapping each adapter position to a header
 * or a list index by its offset from mSelectedList's size. Taps move an item between the lists and
 * report the old position to an optional listener. Long presses hand the holder to the
 * ItemTouchHelper, whose callback calls back into onItemMove for each step. Positions are
 * recomputed from the lists' current sizes, so every change to the lists has to be followed by the
 * matching notify call.
 */
package com.ralrelin.studyah.view.channel;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrelin.studyah.R;
import com.ralrelin.studyah.entity.MenuChildEntity;
import com.ralrelin.studyah.uitl.ActivityUtils;

import java.util.List;

/**
 * Channel editor: a header, my channels, a header, the other channels. A tap moves a channel to
 * the other part; a long press on one of my channels starts a drag to reorder them. The two lists
 * passed in are changed in place. The first fixedCount of my channels cannot be moved.
 */
public class NewsChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_MY_HEADER = 0;
    public static final int TYPE_MY_CHANNEL = 1;
    public static final int TYPE_OTHER_HEADER = 2;
    public static final int TYPE_OTHER_CHANNEL = 3;

    private Context mContext;
    private ItemTouchHelper mItemTouchHelper;
    private List<MenuChildEntity.DataBean.ListBean> mSelectedList;
    private List<MenuChildEntity.DataBean.ListBean> mUnselectedList;
    /**
     * My channel at position p is fixed when p - 1 < mFixedCount.
     */
    private int mFixedCount;
    private OnMyChannelItemClickListener mListener;

    public NewsChannelAdapter(Context context, ItemTouchHelper helper, List<MenuChildEntity.DataBean.ListBean> selectedList,
                              List<MenuChildEntity.DataBean.ListBean> unselectedList, int fixedCount) {
        mContext = context;
        mItemTouchHelper = helper;
        mSelectedList = selectedList;
        mUnselectedList = unselectedList;
        mFixedCount = fixedCount;
    }

    public interface OnMyChannelItemClickListener {
        /**
         * isMyChannel is true when the tapped channel was one of my channels.
         */
        void onItemClick(View v, int position, boolean isMyChannel);
    }

    public void setOnMyChannelItemClickListener(OnMyChannelItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 of my channels and 2 others: 0 is my header, 1 to 3 are mine, 4 is the other
        // header, and 5 and 6 are others, 7 items in all.
        if (position == 0) {
            return TYPE_MY_HEADER;
        } else if (position <= mSelectedList.size()) {
            return TYPE_MY_CHANNEL;
        } else if (position == mSelectedList.size() + 1) {
            return TYPE_OTHER_HEADER;
        }
        return TYPE_OTHER_CHANNEL;
    }

    @Override
    public int getItemCount() {
        // The two extra items are the headers, so both show even when a list is empty.
        return mSelectedList.size() + mUnselectedList.size() + 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Headers get plain holders with no listeners.
        if (viewType == TYPE_MY_HEADER || viewType == TYPE_OTHER_HEADER) {
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_channel_header, parent, false)) {
            };
        }
        final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_channel, parent, false)) {
        };
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                // NO_POSITION occurs while the holder is being removed or before a data change is
                // laid out; the tap is ignored then.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                boolean isMyChannel = holder.getItemViewType() == TYPE_MY_CHANNEL;
                if (isMyChannel) {
                    // With mFixedCount 2, taps on positions 1 and 2 are ignored.
                    if (position - 1 < mFixedCount) {
                        return;
                    }
                    // Position p maps to index p - 1, and the removed channel becomes the first
                    // other channel.
                    mUnselectedList.add(0, mSelectedList.remove(position - 1));
                } else {
                    // The index is p minus my count minus the two headers: with 3 mine, position 5
                    // is index 0.
                    mSelectedList.add(mUnselectedList.remove(position - mSelectedList.size() - 2));
                }
                // A removed channel becomes the first other channel, an added one my last. The
                // change makes the cell rebind with its new view type.
                int newPosition = isMyChannel ? mSelectedList.size() + 2 : mSelectedList.size();
                // Example with 3 mine: tapping position 3 leaves 2 mine, so the channel moves to
                // 4, the first other position; tapping position 5 makes 4 mine, and it moves to 4,
                // the last of mine.
                notifyItemMoved(position, newPosition);
                notifyItemChanged(newPosition);
                if (mListener != null) {
                    // The listener gets the position from before the move, not the one where the
                    // channel ended up.
                    mListener.onItemClick(v, position, isMyChannel);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getAdapterPosition();
                // Returning false leaves the long press unhandled for headers, other channels and
                // fixed channels.
                if (holder.getItemViewType() != TYPE_MY_CHANNEL || position - 1 < mFixedCount) {
                    return false;
                }
                mItemTouchHelper.startDrag(holder);
                return true;
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        // Both item layouts need a TextView as their root, or this cast fails.
        TextView textView = (TextView) holder.itemView;
        if (viewType == TYPE_MY_HEADER) {
            textView.setText("我的频道  点击移除，长按拖动排序");
        } else if (viewType == TYPE_OTHER_HEADER) {
            textView.setText("推荐频道  点击添加");
        } else {
            MenuChildEntity.DataBean.ListBean channel = viewType == TYPE_MY_CHANNEL
                    ? mSelectedList.get(position - 1)
                    : mUnselectedList.get(position - mSelectedList.size() - 2);
            textView.setText(channel.getName());
            // Every channel cell gets the same normal shape that the drag callback restores after
            // a drag.
            textView.setBackground(ActivityUtils.createDragShape3(mContext));
        }
    }

    /**
     * Moves one of my channels from one adapter position to another; false when the move would
     * touch a fixed channel.
     */
    boolean onItemMove(int fromPosition, int toPosition) {
        // Refuses a move from or onto a fixed channel, so the fixed prefix keeps its order.
        if (fromPosition - 1 < mFixedCount || toPosition - 1 < mFixedCount) {
            return false;
        }
        // Remove-then-insert shifts the channels in between: moving from 4 to 2 takes index 3 out
        // and puts it back at index 1.
        mSelectedList.add(toPosition - 1, mSelectedList.remove(fromPosition - 1));
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }
}
