/*
 * One profile row read through Gson. After parsing, only subtitle and isBound can change, so a
 * row's subtitle and bound state are updated in place while everything else stays as it was read.
 */
package com.ralrelin.studyah.bean;

import com.google.gson.annotations.SerializedName;

import com.ralrelin.studyah.utils.Constants;

/**
 * A row of the profile list, read from raw/user_info_items. icon is the name of a drawable.
 */
public class UserInfoListItem {
    private int id;
    private String title;
    private String subtitle;
    private String icon;
    @SerializedName(Constants.NAME_IS_SEGMENTATION)
    private boolean isSegmentation;
    @SerializedName(Constants.NAME_IS_BIND_ITEM)
    private boolean isBindItem;
    @SerializedName(Constants.NAME_IS_BOUND)
    private boolean isBound;
    private boolean isAvailable;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getIcon() {
        return icon;
    }

    public boolean isSegmentation() {
        return isSegmentation;
    }

    public boolean isBindItem() {
        return isBindItem;
    }

    public boolean isBound() {
        return isBound;
    }

    public void setBound(boolean bound) {
        isBound = bound;
    }

    public boolean isAvailable() {
        return isAvailable;
    }
}
