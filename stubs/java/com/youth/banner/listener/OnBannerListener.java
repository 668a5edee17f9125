// Stand-in for Banner 1.4's OnBannerListener (com.youth.banner.listener).
package com.youth.banner.listener;

public interface OnBannerListener {
    /** position is the 0-based index of the clicked image. */
    void OnBannerClick(int position);
}
