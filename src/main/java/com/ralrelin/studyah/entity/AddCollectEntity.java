package com.ralrelin.studyah.entity;

/**
 * The answer to App.User.AddCollect; id is the new favourite's id.
 */
public class AddCollectEntity {
    private int ret;
    private DataBean data;

    public int getRet() {
        return ret;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String id;

        public String getId() {
            return id;
        }
    }
}
