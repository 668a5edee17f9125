package com.ralrelin.studyah.bean;

/**
 * A share target: its icon's drawable id and its label.
 */
public class ShareBean {
    private int img;
    private String text;

    public int getImg() {
        return img;
    }

    public void setImg(int img) {
        this.img = img;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
