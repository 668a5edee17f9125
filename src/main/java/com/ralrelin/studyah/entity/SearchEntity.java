/*
 * SearchEntity itself has no fields. Only its static nested DataBean.ListBean holds data, four
 * Strings for a result's title, creation time, source and picture, so callers name that nested
 * type directly.
 */
package com.ralrelin.studyah.entity;

/**
 * A search result as SearchAdapter shows it.
 */
public class SearchEntity {

    public static class DataBean {

        public static class ListBean {
            private String title;
            private String created_at;
            private String source;
            private String titlepic;

            public String getTitle() {
                return title;
            }

            public String getCreated_at() {
                return created_at;
            }

            public String getSource() {
                return source;
            }

            public String getTitlepic() {
                return titlepic;
            }
        }
    }
}
