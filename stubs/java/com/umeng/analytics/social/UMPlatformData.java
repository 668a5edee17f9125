// Stand-in for Umeng analytics' UMPlatformData (com.umeng.analytics.social): the platforms a share is counted for.
package com.umeng.analytics.social;

public class UMPlatformData {

    public enum UMedia {
        WEIXIN_CIRCLE, WEIXIN_FRIENDS, SINA_WEIBO, TENCENT_QZONE, TENCENT_QQ
    }
}
