package com.ralrelin.studyah.entity;

/**
 * The answer to App.Praise.AddPraise; praise is the item's new count.
 */
public class PraiseEntity {
    private int ret;
    private DataBean data;

    public int getRet() {
        return ret;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String praise;

        public String getPraise() {
            return praise;
        }
    }
}
