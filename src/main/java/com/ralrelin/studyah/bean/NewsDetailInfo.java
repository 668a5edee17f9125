/*
 * Read-only view of a news item's full detail: text and source fields, a favourite flag, counts of
 * likes, dislikes and comments, and three nested lists. No setter or constructor sets a field, so
 * each getter returns whatever was parsed in, or null or zero when it was absent.
 */
package com.ralrelin.studyah.bean;

import java.util.List;

/**
 * The detail of a news item. content is HTML, comments are the latest comments, newsItems the
 * related news and mImageInfos the images of a gallery item.
 */
public class NewsDetailInfo {
    private int newsId;
    private String title;
    private String summary;
    private String mUrl;
    private String content;
    private String from;
    private String news_author;
    private int isfav;
    private int like;
    private int unlike;
    private int comment;
    /**
     * The three lists are returned as the fields themselves, not copies, so a caller that changes
     * a returned list changes this object, and a list missing from the input reads as null.
     */
    private List<CommentItem> comments;
    private List<NewsItem> newsItems;
    private List<ImageInfo> mImageInfos;

    public int getNewsId() {
        return newsId;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getmUrl() {
        return mUrl;
    }

    public String getContent() {
        return content;
    }

    public String getFrom() {
        return from;
    }

    public String getNews_author() {
        return news_author;
    }

    public int getIsfav() {
        return isfav;
    }

    public int getLike() {
        return like;
    }

    public int getUnlike() {
        return unlike;
    }

    public int getComment() {
        return comment;
    }

    public List<CommentItem> getComments() {
        return comments;
    }

    public List<NewsItem> getNewsItems() {
        return newsItems;
    }

    public List<ImageInfo> getmImageInfos() {
        return mImageInfos;
    }
}
