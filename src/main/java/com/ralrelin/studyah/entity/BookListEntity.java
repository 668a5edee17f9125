/*
 * Mirrors the book list answer in three nested levels. The entity holds DataBean, which holds the
 * share URL, the header image URLs in top and the articles in list. Each ListBean keeps every
 * value as a String, comment and praise counts included, so callers convert them to numbers
 * themselves.
 */
package com.ralrelin.studyah.entity;

import java.util.List;

/**
 * A book's articles (App.News.BookList), with its share URL and header images.
 */
public class BookListEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * No level has setters; a missing data or list reads as null, so callers must check before
     * iterating.
     */
    public static class DataBean {
        private String share;
        private List<String> top;
        private List<ListBean> list;

        public String getShare() {
            return share;
        }

        public List<String> getTop() {
            return top;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String id;
            private String url;
            private String title;
            private String titlepic;
            private String comment;
            private String praise;
            private String created_at;
            private String source;

            public String getId() {
                return id;
            }

            public String getUrl() {
                return url;
            }

            public String getTitle() {
                return title;
            }

            public String getTitlepic() {
                return titlepic;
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
}
