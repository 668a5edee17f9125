/*
 * Flat, read-only carrier of one article's id, page URL, title, picture and counts, all as
 * Strings. No setter or constructor sets them, so any key missing from the parsed JSON reads as
 * null.
 */
package com.ralrelin.studyah.entity;

/**
 * The article a web page asks to open through xxah.jumpArticle.
 */
public class JsonBean {
    private String id;
    private String newsurl;
    private String title;
    private String titlepic;
    private String comment;
    private String praise;

    public String getId() {
        return id;
    }

    public String getNewsurl() {
        return newsurl;
    }

    public String getTitle() {
        return title;
    }

    public String getTitlepic() {
        return titlepic;
    }

    public String getComment() {
        return comment;
    }

    public String getPraise() {
        return praise;
    }
}
