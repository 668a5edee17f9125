package com.ralrelin.studyah.bean;

import java.util.List;

/**
 * A column of a sectioned channel with its news. color is a drawable resource id set on the client.
 */
public class ColumnItem {
    private int column_id;
    private String name;
    private List<NewsItem> list;
    private int color;

    public int getColumn_id() {
        return column_id;
    }

    public String getName() {
        return name;
    }

    public List<NewsItem> getList() {
        return list;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
