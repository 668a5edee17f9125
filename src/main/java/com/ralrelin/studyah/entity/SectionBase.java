/*
 * Holds a channel's sections as they arrive: data has one DataBean per section, and each DataBean
 * has a name, a class_id and its ListBean entries. Nothing in these classes sets a field, so each
 * one stays null until it is filled from outside.
 */
package com.ralrelin.studyah.entity;

import java.util.List;

/**
 * The sections of a channel (App.News.List_p); data is an array, one section each.
 */
public class SectionBase {
    /**
     * Null when the answer carried no data, so callers must check it before they iterate.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One section: the name it shows, its class_id and the entries under it.
     */
    public static class DataBean {
        private String name;
        private String class_id;
        private List<ListBean> list;

        public String getName() {
            return name;
        }

        public String getClass_id() {
            return class_id;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * One entry in a section. Every field is kept as the String it arrived as, and nothing
         * here parses created_at or the counts.
         */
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
