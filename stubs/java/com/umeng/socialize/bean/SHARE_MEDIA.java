// Stand-in for Umeng social's SHARE_MEDIA (com.umeng.socialize.bean): the share and sign-in platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("微信"), WEIXIN_CIRCLE("微信朋友圈"), SINA("新浪微博"), QZONE("QQ空间"), QQ("QQ"),
    TENCENT("腾讯微博"), RENREN("人人网");

    private final String label;

    SHARE_MEDIA(String label) {
        this.label = label;
    }

    /** The name the share board shows. */
    public String getLabel() {
        return label;
    }
}
