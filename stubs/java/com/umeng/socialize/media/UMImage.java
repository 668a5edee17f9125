// Stand-in for Umeng social's UMImage (com.umeng.socialize.media): a shared picture, a resource or a URL.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    final Object source;

    public UMImage(Context context, int resId) {
        source = resId;
    }

    public UMImage(Context context, String url) {
        source = url;
    }
}
