package com.ralrelin.studyah.entity;

/**
 * An article (App.News.GetInfo): the page at url, content as text, and its counts.
 */
public class ArticleInfoEnity {
    private int ret;
    private String msg;
    private DataBean data;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String title;
        private String url;
        private String titlepic;
        private String content;
        private String comment;
        private String praise;
        private String created_at;
        private String source;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public String getTitlepic() {
            return titlepic;
        }

        public String getContent() {
            return content;
        }

        public String getComment() {
            return comment;
        }

        public String getPraise() {
            return praise;
        }

        public String getCreated_at() {
            return created_at;
        }

        public String getSource() {
            return source;
        }
    }
}
