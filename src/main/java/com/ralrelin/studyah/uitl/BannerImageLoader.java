/*
 * Lets the banner library load each page image through GlideUtil. Every path must be a String, or
 * the cast throws ClassCastException.
 */
package com.ralrelin.studyah.uitl;

import android.content.Context;
import android.widget.ImageView;

import com.youth.banner.loader.ImageLoader;

public class BannerImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        GlideUtil.loadImg(context, (String) path, imageView);
    }
}
