package com.ralrelin.studyah.bean;

/**
 * A cell of the city directory. type 1 opens the news list of channel_id, anything else opens url.
 */
public class CityItem {
    private int type;
    private String name;
    private int channel_id;
    private String url;

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public int getChannel_id() {
        return channel_id;
    }

    public String getUrl() {
        return url;
    }
}
