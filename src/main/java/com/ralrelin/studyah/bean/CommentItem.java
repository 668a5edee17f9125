/*
 * Holds one comment as plain fields that a parser or the UI fills through the setters and a list
 * row reads back through the getters. uid can be set but has no getter, so nothing in this class
 * ever reads it.
 */
package com.ralrelin.studyah.bean;

/**
 * A comment on a news item. nick and content may hold HTML; dateTime is yyyy-MM-dd HH:mm:ss.
 */
public class CommentItem {
    private String uid;
    private String nick;
    private String img;
    private String content;
    private String dateTime;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }
}
