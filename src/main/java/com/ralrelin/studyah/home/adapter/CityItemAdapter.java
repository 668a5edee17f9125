/*
 * Binds CityItem entries to grid cells. Each cell is the single TextView of item_grid_text and
 * shows the item's name.
 */
package com.ralrelin.studyah.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrelin.studyah.R;
import com.ralrelin.studyah.bean.CityItem;

import java.util.List;

/**
 * 城市频道的格子：一格一个名称
 */
public class CityItemAdapter extends BaseAdapter {

    private Context mContext;
    private List<CityItem> list;

    /**
     * Keeps the caller's list itself, not a copy, so changes to it show after
     * notifyDataSetChanged.
     */
    public CityItemAdapter(Context mContext, List<CityItem> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CityItem getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id moves with its slot when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled view is offered. A recycled view is reused, and only its
        // text is replaced.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_grid_text, parent, false);
        }
        ((TextView) convertView).setText(getItem(position).getName());
        return convertView;
    }
}
