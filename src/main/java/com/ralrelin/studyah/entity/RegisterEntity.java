package com.ralrelin.studyah.entity;

/**
 * The answer to App.Login.Register; ret 200 means the account was made.
 */
public class RegisterEntity {
    private int ret;

    public int getRet() {
        return ret;
    }
}
