// Stand-in for the common base of Umeng social's per-platform share contents (com.umeng.socialize.media).
// No platform receives a share here, so the setters keep nothing.
package com.umeng.socialize.media;

public abstract class BaseShareContent {

    public void setShareContent(String content) {
    }

    public void setTitle(String title) {
    }

    public void setTargetUrl(String targetUrl) {
    }

    public void setShareImage(UMImage image) {
    }
}
