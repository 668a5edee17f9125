/*
 * Carries a chosen channel list as an event. The channel editor posts it after saving, and
 * receivers read the new selection through getChannel().
 */
package com.ralrelin.studyah.activity;

import com.ralrelin.studyah.entity.MenuChildEntity;

import java.util.List;

public class ChannelEvent {
    private List<MenuChildEntity.DataBean.ListBean> channelItemList;

    public ChannelEvent(List<MenuChildEntity.DataBean.ListBean> channelItemList) {
        this.channelItemList = channelItemList;
    }

    public List<MenuChildEntity.DataBean.ListBean> getChannel() {
        return channelItemList;
    }

    public void setChannel(List<MenuChildEntity.DataBean.ListBean> data) {
        this.channelItemList = data;
    }
}
