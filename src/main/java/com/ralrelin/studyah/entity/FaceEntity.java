package com.ralrelin.studyah.entity;

/**
 * The answer to App.User.AddFacebook (feedback); rs above 0 means it was stored.
 */
public class FaceEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String rs;

        public String getRs() {
            return rs;
        }
    }
}
