// Stand-in for Umeng social's UMImage (com.umeng.socialize.media): a shared picture, a resource or a URL.
// No platform receives it here, so it keeps neither.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public UMImage(Context context, int resId) {
    }

    public UMImage(Context context, String url) {
    }
}
