package com.ralrelin.studyah.bean;

import net.tsz.afinal.annotation.sqlite.Table;

/**
 * The last time a news item was read, one row per newsId; unixTime is in milliseconds
 * and id is the row id.
 */
@Table(name = "tb_score_news_table")
public class ScoreNewsItem {
    private int id;
    private long newsId;
    private long unixTime;

    public ScoreNewsItem() {
    }

    public ScoreNewsItem(long newsId, long unixTime) {
        this.newsId = newsId;
        this.unixTime = unixTime;
    }

    public void setUnixTime(long unixTime) {
        this.unixTime = unixTime;
    }
}
