/*
 * Feeds a ListView with channel names from a list of MenuChildEntity.DataBean.ListBean that it
 * shares with the caller. Two pieces of state can blank a cell's text without removing it. When
 * visible is false, the last item is blanked, and the item at remove_position is also blanked.
 * setRemove marks a position and refreshes, and remove() then deletes that entry and clears the
 * mark, so the two must be called in that order.
 */
package com.ralrelin.studyah.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrelin.studyah.R;
import com.ralrelin.studyah.entity.MenuChildEntity;

import java.util.List;

/**
 * listView之项目后面的频道
 *
 */
public class OtherAdapter extends BaseAdapter {
    private Context context;
    /**
     * This field is overwritten on every getView call and only ever holds the most recently bound
     * text view.
     */
    private TextView item_text;
    /**
     * Public and held by reference, so addItem and remove also change the caller's list.
     */
    public List<MenuChildEntity.DataBean.ListBean> channelList;

    /** 是否可见 */
    boolean visible = true;
    //要删除的position
    public int remove_position = -1;

    public OtherAdapter(Context context, List<MenuChildEntity.DataBean.ListBean> channelList) {
        this.context = context;
        this.channelList = channelList;
    }

    @Override
    public int getCount() {
        // A null list shows as zero rows.
        return channelList == null ? 0 : channelList.size();
    }

    @Override
    public MenuChildEntity.DataBean.ListBean getItem(int position) {
        // An empty or null list yields null rather than an exception.
        if (channelList != null && channelList.size() != 0) {
            return channelList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated on every call and convertView is ignored, so no state from an
        // earlier row has to be reset.
        View view = LayoutInflater.from(context).inflate(R.layout.view_subscribe_category_item, null);
        item_text = (TextView) view.findViewById(R.id.text_item);
        MenuChildEntity.DataBean.ListBean channel = getItem(position);
        item_text.setText(channel.getName());

        // For example, with five channels and visible false, the cell at position 4 shows an empty
        // name.
        if (!visible && (position == channelList.size() - 1)) {
            item_text.setText("");
        }
        // The default of -1 matches no position, so nothing is blanked until setRemove is called.
        if (remove_position == position) {
            item_text.setText("");
        }
        return view;
    }

    /** 获取频道列表 */
    public List<MenuChildEntity.DataBean.ListBean> getChannelList() {
        return channelList;
    }

    /** 添加频道列表 */
    public void addItem(MenuChildEntity.DataBean.ListBean channel) {
        channelList.add(channel);
        notifyDataSetChanged();
    }

    /** 设置删除的position */
    public void setRemove(int position) {
        remove_position = position;
        notifyDataSetChanged();
    }

    /** 删除要删除的position处的频道 */
    public void remove() {
        // This is List.remove(int), which removes by index; it relies on setRemove having stored a
        // valid position.
        channelList.remove(remove_position);
        remove_position = -1;
        notifyDataSetChanged();
    }

    /** 设置频道列表 */
    public void setListData(List<MenuChildEntity.DataBean.ListBean> list) {
        // This swaps the list reference without calling notifyDataSetChanged, so the caller must
        // refresh the list afterwards.
        channelList = list;
    }

    /** 获取是否可见 */
    public boolean isVisible() {
        return visible;
    }

    /** 设置是否可见 */
    public void setVisible(boolean visible) {
        // Changing this flag does not refresh the list; it only takes effect on the next getView.
        this.visible = visible;
    }
}
