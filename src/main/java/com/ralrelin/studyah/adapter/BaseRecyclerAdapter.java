/*
 * A generic RecyclerView adapter that can place one optional header row above a list of items. The
 * header exists exactly when a header view has been set, and getItemViewType, getItemCount and
 * getDataPosition all shift by one in that case. The header's holder is created and bound through
 * an OnLoadingHeaderCallBack. Subclasses create and fill the item holders, and each item row
 * reports taps to the registered OnRecyclerViewOnClickListener.
 */
package com.ralrelin.studyah.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * item类型
     **/
    private static final int VIEW_TYPE_NORMAL = 0;
    private static final int VIEW_TYPE_HEADER = -1;

    private List<T> mItems;
    private Context mContext;
    protected LayoutInflater mInflater;
    private OnRecyclerViewOnClickListener mListener;

    /**
     * Only its presence matters here, because it decides whether position 0 is the header; the
     * header's actual holder comes from the callback.
     */
    private View mHeaderView;
    private OnLoadingHeaderCallBack onLoadingHeaderCallBack;

    public BaseRecyclerAdapter(List<T> items, Context context) {

        mItems = items;
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * RecyclerView创建新的Item ViewHolder
     **/
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            if (onLoadingHeaderCallBack == null) {
                // Setting a header view without a header callback fails on the first layout
                // instead of quietly binding nothing.
                throw new IllegalArgumentException("you have to impl the interface when using this viewType");
            }
            return onLoadingHeaderCallBack.onCreateHeaderHolder(parent);
        }

        return createItemViewHolder(parent, viewType);
    }

    protected abstract RecyclerView.ViewHolder createItemViewHolder(final ViewGroup parent, final int viewType);

    /**
     * RecyclerView复用RecyclerView.ViewHolder, 填充数据
     **/
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        switch (holder.getItemViewType()) {
            case VIEW_TYPE_HEADER:
                if (onLoadingHeaderCallBack != null) {
                    onLoadingHeaderCallBack.onBindHeaderHolder(holder, position);
                }
                break;
            case VIEW_TYPE_NORMAL:
                // Example: with a header and items A, B, C, adapter position 2 maps to data index
                // 1, which is item B.
                int dataPosition = getDataPosition(position);
                T item = mItems.get(dataPosition);
                // Subclasses receive the adapter position, not the data index.
                convertItem(holder, item, position);
                holder.itemView.setOnClickListener(this);
                // The tag is also the adapter position, so with a header the first item reports
                // position 1 to the click listener.
                holder.itemView.setTag(position);

                break;
            default:
                break;
        }
    }

    protected abstract void convertItem(RecyclerView.ViewHolder holder, T item, int position);

    @Override
    public int getItemViewType(int position) {

        if (mHeaderView != null && position == 0) {
            return VIEW_TYPE_HEADER;
        }
        return VIEW_TYPE_NORMAL;
    }

    /**
     * return RecyclerView Item size
     **/
    @Override
    public int getItemCount() {
        // Example: three items plus a header give four rows; with no header they give three.
        return mHeaderView != null ? mItems.size() + 1 : mItems.size();
    }

    /**
     * 获取列表位置在数据集合中的位置
     **/
    protected int getDataPosition(int position) {
        return mHeaderView != null ? position - 1 : position;
    }

    /**
     * 设置头部视图
     **/
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        // Announces the header row as an insertion at position 0, so the existing rows shift down.
        notifyItemInserted(0);
    }

    /**
     * 条目点击回调
     **/

    public interface OnRecyclerViewOnClickListener {
        void onItemClick(View v, int position);
    }

    @Override
    public void onClick(View view) {

        if (mListener != null) {
            // Reads back the position stored as the row's tag in onBindViewHolder.
            mListener.onItemClick(view, (int) view.getTag());
        }
    }

    public void setOnItemClickListener(OnRecyclerViewOnClickListener listener) {
        mListener = listener;
    }

    public void setHeaderListener(OnLoadingHeaderCallBack loadHeaderCallBack) {
        onLoadingHeaderCallBack = loadHeaderCallBack;
    }

    public interface OnLoadingHeaderCallBack {
        /**
         * create header viewholder
         *
         * @param parent 父容器
         * @return header RecyclerView.ViewHolder
         */
        RecyclerView.ViewHolder onCreateHeaderHolder(ViewGroup parent);

        /**
         * bind data or set Listener
         */
        void onBindHeaderHolder(RecyclerView.ViewHolder viewHolder, int position);
    }
}
