// Stand-in for Umeng social's QZoneShareContent (com.umeng.socialize.media).
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {
}
