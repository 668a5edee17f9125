package com.ralrelin.studyah.net;

/**
 * The answer to App.User.AddContribution; list "0" means the contribution was taken, otherwise msg
 * says why not.
 */
public class AddOverseerEntity {
    private String msg;
    private DataBean data;

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String list;

        public String getList() {
            return list;
        }
    }
}
