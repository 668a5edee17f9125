/*
 * Mirrors the comments on one article. DataBean holds the list, and each ListBean gives a
 * comment's text, its creation time as a String and a UserBean with the author's mobile. No level
 * has setters and an absent user reads as null, so a caller must check getUser() before reading
 * the mobile.
 */
package com.ralrelin.studyah.entity;

import java.util.List;

/**
 * The comments on an article (App.User.CommentByItemId); the author is shown by mobile.
 */
public class CommentListEntity {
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
            private String content;
            private String created_at;
            private UserBean user;

            public String getContent() {
                return content;
            }

            public String getCreated_at() {
                return created_at;
            }

            public UserBean getUser() {
                return user;
            }

            public static class UserBean {
                private String mobile;

                public String getMobile() {
                    return mobile;
                }
            }
        }
    }
}
