package com.ralrelin.studyah.entity;

/**
 * An article (App.News.GetInfo): its content, read aloud as text, and its counts.
 */
public class ArticleInfoEnity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String content;
        private String comment;
        private String praise;

        public String getContent() {
            return content;
        }

        public String getComment() {
            return comment;
        }

        public String getPraise() {
            return praise;
        }
    }
}
