/*
 * Holds one news entry as Gson decodes it from the server's news lists and as the afinal database
 * layer stores it in the favorites table named in @Table. Each @SerializedName ties a field to a
 * JSON key that differs from the Java name; for example, news_date fills time and news_icon fills
 * the image list. Gson matches the fields without the annotation, id and imgs, under their own
 * names. The list fragments read type to choose which screen a click opens, and they pass the id,
 * title and image list on to it.
 */
package com.ralrelin.studyah.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import net.tsz.afinal.annotation.sqlite.Table;

@Table(name = "tb_favorite_news_table")
public class NewsItem {
    private int id;
    @SerializedName("news_id")
    private long news_id;
    @SerializedName("news_title")
    private String title;
    @SerializedName("news_summery")
    private String news_summery;
    @SerializedName("news_from")
    private String news_from;
    @SerializedName("news_icon")
    private ArrayList<String> img;
    @SerializedName("news_date")
    private String time;
    @SerializedName("news_style")
    private int style;
    /**
     * Decides where a click in the list fragments leads: 5 opens a vote, 1 a topic, 2 a web page,
     * 3 an image pager, and any other value the detail screen.
     */
    @SerializedName("news_type")
    private int type;
    @SerializedName("news_column_id")
    private String news_column_id;
    @SerializedName("news_h5_url")
    private String news_h5_url;
    @SerializedName("news_value")
    private String news_value;
    @SerializedName("news_hddate")
    private String hd_date;
    @SerializedName("vote_id")
    private String vote_id;
    /**
     * A single string, unlike img; Gson reads it from a key named imgs.
     */
    private String imgs;

    public String getNews_summery() {
        return news_summery;
    }

    public void setNews_summery(String news_summery) {
        this.news_summery = news_summery;
    }

    public String getVote_id() {
        return vote_id;
    }

    public void setVote_id(String vote_id) {
        this.vote_id = vote_id;
    }

    public String getHd_date() {
        return hd_date;
    }

    public void setHd_date(String hd_date) {
        this.hd_date = hd_date;
    }

    public String getNews_column_id() {
        return news_column_id;
    }

    public void setNews_column_id(String news_column_id) {
        this.news_column_id = news_column_id;
    }

    public String getNews_from() {
        return news_from;
    }

    public void setNews_from(String news_from) {
        this.news_from = news_from;
    }

    public String getNews_value() {
        return news_value;
    }

    public void setNews_value(String news_value) {
        this.news_value = news_value;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    public String getNews_h5_url() {
        return news_h5_url;
    }

    public void setNews_h5_url(String news_h5_url) {
        this.news_h5_url = news_h5_url;
    }

    public long getNews_id() {
        return news_id;
    }

    public void setNews_id(long news_id) {
        this.news_id = news_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<String> getImg() {
        return img;
    }

    public void setImg(ArrayList<String> img) {
        this.img = img;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
