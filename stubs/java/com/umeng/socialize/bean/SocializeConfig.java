// Stand-in for Umeng social's SocializeConfig (com.umeng.socialize.bean): which platforms the share board
// offers, in order.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SocializeConfig {
    private final List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>(Arrays.asList(SHARE_MEDIA.values()));

    public void setPlatformOrder(SHARE_MEDIA... order) {
        platforms.clear();
        platforms.addAll(Arrays.asList(order));
    }

    public void removePlatform(SHARE_MEDIA... media) {
        platforms.removeAll(Arrays.asList(media));
    }

    public List<SHARE_MEDIA> getPlatforms() {
        return platforms;
    }

    public void setSsoHandler(UMSsoHandler handler) {
    }

    /** No handler opens an authorization screen here, so no activity result belongs to one. */
    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }

    /** The listeners are the ones passed with each call; none is kept between calls. */
    public void cleanListeners() {
    }
}
