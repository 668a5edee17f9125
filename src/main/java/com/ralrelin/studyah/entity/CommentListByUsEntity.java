/*
 * Mirrors the user's comments answer. DataBean holds the list, and each ListBean pairs the
 * comment's own text and time with a NewsBean giving the article's title and counts. A row can be
 * drawn from ListBean plus getNews(), with every value a String.
 */
package com.ralrelin.studyah.entity;

import java.util.List;

/**
 * The user's comments (App.User.CommentByUserId), each with the article it is on. id and newsurl
 * open that article.
 */
public class CommentListByUsEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String id;
            private String newsurl;
            private String content;
            private String created_at;
            private NewsBean news;

            public String getId() {
                return id;
            }

            public String getNewsurl() {
                return newsurl;
            }

            public String getContent() {
                return content;
            }

            public String getCreated_at() {
                return created_at;
            }

            public NewsBean getNews() {
                return news;
            }

            /**
             * NewsBean has no id or URL, so anything that opens the article must take them from
             * the enclosing ListBean; a missing news object reads as null.
             */
            public static class NewsBean {
                private String title;
                private String comment;
                private String praise;

                public String getTitle() {
                    return title;
                }

                public String getComment() {
                    return comment;
                }

                public String getPraise() {
                    return praise;
                }
            }
        }
    }
}
