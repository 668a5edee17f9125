package com.ralrelin.studyah.entity;

import java.util.List;

/**
 * The events open for sign-up (App.Activity.Index). start and end are Unix seconds, end_time is
 * the deadline as shown, content is HTML, and ispart -1 means the user has signed up already.
 */
public class SignUpEntity {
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
            private String title;
            private String thumb;
            private String content;
            private String content_url;
            private int start;
            private int end;
            private String end_time;
            private int ispart;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getThumb() {
                return thumb;
            }

            public String getContent() {
                return content;
            }

            public String getContent_url() {
                return content_url;
            }

            public int getStart() {
                return start;
            }

            public int getEnd() {
                return end;
            }

            public String getEnd_time() {
                return end_time;
            }

            public int getIspart() {
                return ispart;
            }
        }
    }
}
