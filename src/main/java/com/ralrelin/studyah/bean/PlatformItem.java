package com.ralrelin.studyah.bean;

import java.util.List;

/**
 * A section of the city directory with its cells.
 */
public class PlatformItem {
    private long id;
    private String name;
    private List<CityItem> items;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<CityItem> getItems() {
        return items;
    }
}
