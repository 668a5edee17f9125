/*
 * Uses GridAdapter unchanged for the channel-picker grid, so both grids draw ChannelItem cells the
 * same way.
 */
package com.ralrelin.studyah.home.adapter;

import android.content.Context;

import com.ralrelin.studyah.bean.ChannelItem;

import java.util.List;

/**
 * 频道选择窗口的格子，与首页频道格子相同
 */
public class ChannelAdapter extends GridAdapter {

    public ChannelAdapter(Context mContext, List<ChannelItem> list) {
        super(mContext, list);
    }
}
