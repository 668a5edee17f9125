package com.ralrelin.studyah.entity;

/**
 * The answer to App.Activity.SignUp; list 0 means the sign-up was taken.
 */
public class SignUpGo {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int list;

        public int getList() {
            return list;
        }
    }
}
