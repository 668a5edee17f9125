package com.ralrelin.studyah.bean;

import net.tsz.afinal.annotation.sqlite.Table;

/**
 * A channel of the home page, parsed from "columnList" and then stored; id is the row id. color is
 * set on the client before saving.
 */
@Table(name = "tb_channel_table")
public class ChannelItem {
    private int id;
    private int channel_id;
    private String name;
    /**
     * 1 opens the city page.
     */
    private int column_menu;
    /**
     * 0 opens the flat list, anything else the sectioned list.
     */
    private int column_custom;
    private String color;

    public int getChannel_id() {
        return channel_id;
    }

    public String getName() {
        return name;
    }

    public int getColumn_menu() {
        return column_menu;
    }

    public int getColumn_custom() {
        return column_custom;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
