/*
 * Loads images into an ImageView through Glide, each method pairing a source with one
 * RequestOptions set. Every set uses R.mipmap.ic_empty as both placeholder and error image and
 * turns off animation. The sets differ in scaling, rounding or cropping, and in caching, where
 * most keep both the original and the transformed image on disk. clearGlideCache empties the
 * memory and disk caches, with the two steps on different threads.
 */
package com.ralrelin.studyah.uitl;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.ralrelin.studyah.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

public class GlideUtil {
    //针对固定图片的加载
    public static void loadWithFix(Context context, String url, ImageView imageView){
        // getFixOptions sets no scaling, so Glide's default for into(ImageView) falls back to the
        // view's scale type.
        Glide.with(context).load(url).apply(getFixOptions()).into(imageView);
    }

    public static void loadImg(Context context, String url, ImageView imageView){
        Glide.with(context).load(url).apply(getDefaultOptions()).into(imageView);
    }

    //没有缓存的图片加载
    public static void loadImgWithNoCache(Context context, String url, ImageView imageView){
        Glide.with(context).load(url).apply(getNoCacheOptions()).into(imageView);
    }

    //本地加载
    public static void loadFromDisk(Context context, String path, ImageView imageView){
        // A plain file path is turned into a file Uri so Glide reads from local storage.
        Uri uri = Uri.fromFile(new File(path));
        Glide.with(context).load(uri).apply(getDefaultOptions()).into(imageView);
    }

    //加载圆角图
    public static void loadAsRoundImg(Context context, String url, ImageView imageView, int radius){
        // radius goes to RoundedCorners, which takes it in pixels.
        Glide.with(context).load(url).apply(getRoundOptions(context,radius)).into(imageView);
    }

    //加载圆形图
    public static void loadAsCircleImg(Context context, String url, ImageView imageView){
        // The default options are applied first and the circle crop second, so the crop is layered
        // onto them in that order.
        Glide.with(context).load(url).apply(getDefaultOptions()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(imageView);
    }

    /**
     * 得到基础 图片加载配置选项
     * @return 配置选项
     */
    private static RequestOptions getDefaultOptions() {
        RequestOptions options = new RequestOptions();
        // DiskCacheStrategy.ALL keeps both the source data and the transformed result, so a later
        // load of the same URL can skip the network.
        options.placeholder(R.mipmap.ic_empty)
                .error(R.mipmap.ic_empty)
                .dontAnimate()
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        return options;
    }

    /**
     * Used by loadImgWithNoCache. With memory and disk caching both off, every call loads the
     * image from its source again.
     */
    private static RequestOptions getNoCacheOptions(){
        RequestOptions options = new RequestOptions();
        options.placeholder(R.mipmap.ic_empty)
                .dontAnimate()
                .fitCenter()
                .error(R.mipmap.ic_empty)
                .skipMemoryCache(true) //不使用内存缓存
                .diskCacheStrategy(DiskCacheStrategy.NONE); //不使用磁盘缓存
        return options;
    }

    private static RequestOptions getFixOptions(){
        RequestOptions options = new RequestOptions();
        options.placeholder(R.mipmap.ic_empty)
                .error(R.mipmap.ic_empty)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        return options;
    }

    /**
     * 得到 圆角处理的图片加载配置选项
     * @param ctx    上下文
     * @param corner 圆角值
     * @return 配置选项
     */
    private static RequestOptions getRoundOptions(Context ctx, int corner) {
        RequestOptions options = new RequestOptions();
        // CenterCrop runs before RoundedCorners, so the corners are cut on the image already
        // cropped to fill the view.
        options.placeholder(R.mipmap.ic_empty)
                .error(R.mipmap.ic_empty)
                .transforms(new CenterCrop(), new RoundedCorners(corner))
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        return options;
    }

    private static RequestOptions getCircleOptions(){
        RequestOptions options = new RequestOptions();
        // Same placeholder, error image and caching as the other sets, plus a circle crop.
        options.placeholder(R.mipmap.ic_empty)
                .error(R.mipmap.ic_empty)
                .transform(new CircleCrop())
                .dontAnimate()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        return options;
    }

    //清除缓存:不在主线程执行 (the memory cache is cleared on the main thread, as Glide requires)
    static void clearGlideCache(final Context context){
        // Posting defers the memory clear to the main thread's queue, so it may run after this
        // method returns.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Glide.get(context).clearMemory();
            }
        });
        // The disk clear runs at once on the calling thread, usually before the posted memory
        // clear.
        Glide.get(context).clearDiskCache();
    }
}
