/*
 * Read-only topic page data: head image URL, title, summary, share URL, favourite flag and the
 * blocks in topicList. With no setters, unset fields read as null or zero, and the list reference
 * is handed out as it is.
 */
package com.ralrelin.studyah.bean;

import java.util.List;

/**
 * A topic page: its head and its blocks of news.
 */
public class TopicInfo {
    private String picUrl;
    private String title;
    private String summary;
    private String shareUrl;
    private int isfav;
    private List<TopicItem> topicList;

    public String getPicUrl() {
        return picUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public int getIsfav() {
        return isfav;
    }

    public List<TopicItem> getTopicList() {
        return topicList;
    }
}
