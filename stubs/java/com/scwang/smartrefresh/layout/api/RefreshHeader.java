// Stand-in for SmartRefreshLayout 1.x's RefreshHeader (com.scwang.smartrefresh.layout.api): the view above
// the content that shows the pull-to-refresh state.
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader {
    int STATE_NONE = 0;
    int STATE_PULLING = 1;
    int STATE_RELEASE_TO_REFRESH = 2;
    int STATE_REFRESHING = 3;

    void onStateChanged(int state);
}
