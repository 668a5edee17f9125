/*
 * Records what the user has done with one news entry (liked, unliked and read), keyed by the
 * server's news_id and stored by the afinal database layer in the table named in @Table. All three
 * flags start false. The four-argument constructor sets the flags and news_id but leaves the row
 * id at 0.
 */
package com.ralrelin.studyah.bean;

import net.tsz.afinal.annotation.sqlite.Table;

@Table(name = "tb_like_news_table")
public class NewsLocalItem {
    private long news_id;
    private boolean isLiked = false;
    private boolean isUnliked = false;
    private boolean isRead = false;
    private int id;

    public NewsLocalItem() {
    }

    public NewsLocalItem(long newsId,boolean isLiked,boolean isUnliked,boolean isRead) {
        this.news_id = newsId;
        this.isLiked = isLiked;
        this.isUnliked = isUnliked;
        this.isRead = isRead;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getNews_id() {
        return news_id;
    }

    public void setNews_id(long news_id) {
        this.news_id = news_id;
    }

    public boolean isLiked() {
        return isLiked;
    }

    public void setLiked(boolean liked) {
        isLiked = liked;
    }

    public boolean isUnliked() {
        return isUnliked;
    }

    public void setUnliked(boolean unliked) {
        isUnliked = unliked;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }
}
