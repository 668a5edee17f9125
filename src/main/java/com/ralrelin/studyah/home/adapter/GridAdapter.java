/*
 * Binds ChannelItem entries to grid cells. Each cell is the TextView of item_grid_text and shows
 * the channel name on a background taken from the channel's color string. ChannelAdapter reuses it
 * unchanged.
 */
package com.ralrelin.studyah.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrelin.studyah.R;
import com.ralrelin.studyah.bean.ChannelItem;

import java.util.List;

/**
 * 首页频道格子：频道名，底色取频道的颜色
 */
public class GridAdapter extends BaseAdapter {

    private Context mContext;
    private List<ChannelItem> list;

    /**
     * Holds the caller's list by reference and reads it again on every getCount and getView.
     */
    public GridAdapter(Context mContext, List<ChannelItem> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ChannelItem getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell gets both its text and its background set below, so no color from an
        // earlier item stays.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_grid_text, parent, false);
        }
        TextView textView = (TextView) convertView;
        // A non-empty color must be a form that Color.parseColor accepts, such as "#FF8800",
        // otherwise parseColor throws IllegalArgumentException.
        ChannelItem item = getItem(position);
        textView.setText(item.getName());
        // 没有分到颜色的频道用白底
        textView.setBackgroundColor(TextUtils.isEmpty(item.getColor()) ? Color.WHITE : Color.parseColor(item.getColor()));
        return convertView;
    }
}
