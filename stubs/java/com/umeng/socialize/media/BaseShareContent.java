// Stand-in for the common base of Umeng social's per-platform share contents (com.umeng.socialize.media).
package com.umeng.socialize.media;

public abstract class BaseShareContent {
    String content;
    String title;
    String targetUrl;
    UMImage image;

    public void setShareContent(String content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setShareImage(UMImage image) {
        this.image = image;
    }
}
