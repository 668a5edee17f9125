// Stand-in for Banner 1.4's Banner (com.youth.banner): a ViewPager of images with a bar at the bottom holding
// the current image's title and one dot per image (style 4, the one the app sets), playing on by itself every
// delay time once started (the app always turns auto play on). A tap on an image reports its 0-based position.
package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ViewPager viewPager;
    private final LinearLayout bar;
    private final TextView titleView;
    private final LinearLayout indicator;
    private final List<Object> images = new ArrayList<Object>();
    private final List<String> titles = new ArrayList<String>();
    private ImageLoaderInterface imageLoader;
    private OnBannerListener listener;
    /**
     * Left unset, the delay is 0 in this stub, unlike Banner, whose default delay is 2000 ms.
     */
    private int delayTime;

    private final Runnable playTask = new Runnable() {
        @Override
        public void run() {
            if (images.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % images.size());
                handler.postDelayed(this, delayTime);
            }
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0x66000000);
        bar.setPadding(dp(8), dp(4), dp(8), dp(4));
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setSingleLine(true);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        indicator = new LinearLayout(context);
        bar.addView(indicator);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPosition(position);
            }
        });
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * The style is ignored in this stub, so the bar always shows the title and the dots, unlike
     * Banner, where the style chooses which of them appear.
     */
    public Banner setBannerStyle(int style) {
        return this;
    }

    public Banner setImageLoader(ImageLoaderInterface loader) {
        imageLoader = loader;
        return this;
    }

    public Banner setImages(List<?> list) {
        images.clear();
        images.addAll(list);
        return this;
    }

    public Banner setBannerTitles(List<String> list) {
        titles.clear();
        titles.addAll(list);
        return this;
    }

    public Banner setBannerAnimation(Class<? extends ViewPager.PageTransformer> transformer) {
        try {
            viewPager.setPageTransformer(true, transformer.newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    /**
     * The flag is ignored in this stub, so start() always begins auto play, unlike Banner, which
     * plays on only when the flag is true.
     */
    public Banner isAutoPlay(boolean isAutoPlay) {
        return this;
    }

    public Banner setDelayTime(int delay) {
        delayTime = delay;
        return this;
    }

    /** With the title shown, the dots sit after it at the right. */
    public Banner setIndicatorGravity(int gravity) {
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener bannerListener) {
        listener = bannerListener;
        return this;
    }

    /** Replaces the images and titles and starts again from the first. */
    public void update(List<?> imageUrls, List<String> titleList) {
        setImages(imageUrls);
        setBannerTitles(titleList);
        start();
    }

    @SuppressWarnings("unchecked")
    public Banner start() {
        indicator.removeAllViews();
        for (int i = 0; i < images.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
            params.leftMargin = dp(4);
            indicator.addView(dot, params);
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                View page = imageLoader.createImageView(getContext());
                imageLoader.displayImage(getContext(), images.get(position), page);
                page.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.OnBannerClick(position);
                        }
                    }
                });
                container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        showPosition(0);
        startAutoPlay();
        return this;
    }

    private void showPosition(int position) {
        titleView.setText(position < titles.size() ? titles.get(position) : "");
        for (int i = 0; i < indicator.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? Color.WHITE : 0x88FFFFFF);
            indicator.getChildAt(i).setBackground(dot);
        }
    }

    public void startAutoPlay() {
        handler.removeCallbacks(playTask);
        handler.postDelayed(playTask, delayTime);
    }

    public void stopAutoPlay() {
        handler.removeCallbacks(playTask);
    }
}
