package com.ralrelin.studyah.entity;

/**
 * The answer to App.User.IsHave: is_have 1 when the user has the item among the favourites, and id
 * is then the favourite's id, the one App.User.DeleteCollect takes.
 */
public class IsLikeEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int is_have;
        private String id;

        public int getIs_have() {
            return is_have;
        }

        public String getId() {
            return id;
        }
    }
}
