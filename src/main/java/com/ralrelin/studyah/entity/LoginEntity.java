package com.ralrelin.studyah.entity;

/**
 * The answer to App.Login.Login: the signed-in user's token and id, which the user calls send back.
 */
public class LoginEntity {
    private int ret;
    private DataBean data;

    public int getRet() {
        return ret;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String token;
        private String user_id;

        public String getToken() {
            return token;
        }

        public String getUser_id() {
            return user_id;
        }
    }
}
