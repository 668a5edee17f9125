// Stand-in for Umeng social's WeiXinShareContent (com.umeng.socialize.weixin.media).
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class WeiXinShareContent extends BaseShareContent {
}
