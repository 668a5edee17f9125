package com.ralrelin.studyah.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads images with Glide, showing the given placeholder (0 for none) while loading and on error.
 * Only the context is kept at construction, so it can be built before an activity is attached.
 */
public class ImageLoadUtil {
    private Context mContext;
    private int mDefaultResId;

    public ImageLoadUtil(Context context) {
        this(context, 0);
    }

    public ImageLoadUtil(Context context, int defaultResId) {
        mContext = context;
        mDefaultResId = defaultResId;
    }

    /**
     * uri is an http(s) URL or "file://" + a local path.
     */
    public void display(ImageView imageView, String uri) {
        Glide.with(mContext).load(uri).apply(getOptions()).into(imageView);
    }

    public void displayCircle(ImageView imageView, String uri) {
        Glide.with(mContext).load(uri).apply(getOptions().circleCrop()).into(imageView);
    }

    /**
     * Blocks until the image is loaded, so it must not run on the main thread. Null on failure.
     */
    public Bitmap getMemoryBitmap(String url) {
        try {
            return Glide.with(mContext).asBitmap().load(url).submit().get();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Drops cached images, so a deleted file at path is not shown again from memory.
     */
    public void clearCache(String path) {
        Glide.get(mContext).clearMemory();
    }

    private RequestOptions getOptions() {
        return new RequestOptions().placeholder(mDefaultResId).error(mDefaultResId).dontAnimate();
    }
}
