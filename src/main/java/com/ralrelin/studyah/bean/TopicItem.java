package com.ralrelin.studyah.bean;

import java.util.List;

/**
 * A block of a topic page with its news.
 */
public class TopicItem {
    private String block_name;
    private String block_id;
    private List<NewsItem> block_news;

    public String getBlock_name() {
        return block_name;
    }

    public String getBlock_id() {
        return block_id;
    }

    public List<NewsItem> getBlock_news() {
        return block_news;
    }
}
