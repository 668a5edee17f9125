package com.ralrelin.studyah.entity;

/**
 * The answer to App.User.AddComment; ret 200 means the comment was stored.
 */
public class AddCommentEntity {
    private int ret;

    public int getRet() {
        return ret;
    }
}
