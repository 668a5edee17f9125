package com.ralrelin.studyah.entity;

/**
 * The answer to App.Site.Upload; origin is the URL of the stored file.
 */
public class UploadEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String origin;

        public String getOrigin() {
            return origin;
        }
    }
}
