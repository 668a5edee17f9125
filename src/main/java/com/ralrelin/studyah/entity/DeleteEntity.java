package com.ralrelin.studyah.entity;

/**
 * The answer to App.User.DeleteCollect; ret 200 means the favourite is gone.
 */
public class DeleteEntity {
    private int ret;

    public int getRet() {
        return ret;
    }
}
