package com.ralrelin.studyah.uitl;

/**
 * Download progress: the file size in bytes and the percentage done.
 */
public class LoadInfoEntity {
    private long filesize;
    private int progress;

    public void setFilesize(long filesize) {
        this.filesize = filesize;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
