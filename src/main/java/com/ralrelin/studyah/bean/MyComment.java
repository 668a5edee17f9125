/*
 * Read-only record of one of the user's comments with the news item's id, type and title. No
 * setter or constructor sets a field, so every value comes from outside this class's methods or
 * stays at its default.
 */
package com.ralrelin.studyah.bean;

/**
 * A comment the user wrote, with the news it belongs to.
 */
public class MyComment {
    private long news_id;
    private int news_type;
    private String title;
    private String name;
    private String time;
    private String content;
    private String img;

    public long getNews_id() {
        return news_id;
    }

    public int getNews_type() {
        return news_type;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    public String getImg() {
        return img;
    }
}
