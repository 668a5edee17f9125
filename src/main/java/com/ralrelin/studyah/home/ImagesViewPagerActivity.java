/*
 * Shows a swipeable full-screen gallery of the news images passed in the launching Intent. It
 * opens at the image whose URL ends with the same file name as the "news_img" extra. onCreate
 * reads the "news_imgs" parcelable list, builds a pager adapter holding one PhotoView per image
 * and selects the matched page. Each page change then refreshes the "n/total" counter and the
 * caption. The download button runs an AsyncTask that saves the current page's in-memory bitmap to
 * the MediaStore and reports the result in a toast.
 */
package com.ralrelin.studyah.home;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrelin.studyah.R;
import com.ralrelin.studyah.bean.ImageInfo;
import com.ralrelin.studyah.utils.ImageLoadUtil;
import com.ralrelin.studyah.utils.ToastHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class ImagesViewPagerActivity extends Activity implements
        View.OnClickListener, ViewPager.OnPageChangeListener {

    private TextView mImagesPageCountTextView;
    private TextView mImageDescriptionTextView;
    private Button mDownloadBtn;
    private ViewPager mViewPager;
    /**
     * Replaced in onCreate by the list from the Intent extras; its indexes match pager positions
     * one-to-one, which saveImage and updateCountAndDescription rely on.
     */
    private List<ImageInfo> mImageInfos = new ArrayList<ImageInfo>();


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * Takes a View so it can serve as a click handler; it just closes the gallery.
     */
    public void doBack(View v) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushAgent.getInstance(this).onAppStart();

        setContentView(R.layout.activity_images_view_pager);
        mDownloadBtn = (Button) findViewById(R.id.btn_image_download);
        mDownloadBtn.setOnClickListener(this);

        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mImagesPageCountTextView = (TextView) findViewById(R.id.tv_images_page_count);
        mImageDescriptionTextView = (TextView) findViewById(R.id.tv_images_description);
        Bundle bundle = getIntent().getExtras();
        // Without extras no adapter is set, so the pager stays empty and the activity stays open.
        if (bundle != null) {

            String newsImgUrl = bundle.getString("news_img");
            // The class loader must be set before reading the list so the ImageInfo parcelables
            // can be rebuilt with the app's classes.
            bundle.setClassLoader(ImageInfo.class.getClassLoader());
            mImageInfos = bundle.getParcelableArrayList("news_imgs");

            // The last path segment is the match key: for "a/b/pic.jpg" it is "pic.jpg", and the
            // first entry whose URL ends with it becomes the start page; with no match the start
            // page stays 0.
            String[] imgUrlSplit = newsImgUrl.split("/");
            String newsImgUrlName = imgUrlSplit[imgUrlSplit.length - 1];
            int imgPosition = 0;
            if (mImageInfos != null && mImageInfos.size() >= 1) {
                for (int i = 0; i < mImageInfos.size(); i++) {
                    ImageInfo info = mImageInfos.get(i);
                    if (info.getImgUrl().endsWith(newsImgUrlName)) {
                        imgPosition = i;
                        break;
                    }
                }
                mViewPager.setAdapter(new SamplePagerAdapter(ImagesViewPagerActivity.this,
                        mImageInfos));
                mViewPager.setOnPageChangeListener(this);
                mViewPager.setCurrentItem(imgPosition);
                // Called directly because selecting page 0, which is already current, does not
                // fire onPageSelected, so the texts would otherwise stay unset.
                updateCountAndDescription(imgPosition);
            } else {
                ToastHelper.showToast(R.string.image_can_not_show);
                finish();
            }
        }

    }

    /**
     * Position is 0-based, so position 2 of 5 images shows "3/5"; the modulo keeps the caption
     * lookup inside the list's range.
     */
    private void updateCountAndDescription(int position) {
        mImagesPageCountTextView.setText((position + 1) + "/"
                + mImageInfos.size());

        if (mImageInfos.size() <= 0) {
            finish();
            ToastHelper.showToast(R.string.image_can_not_show);
        } else {
            String description = mImageInfos
                    .get(position % mImageInfos.size()).getImgText();
            mImageDescriptionTextView.setText(description);
        }
    }

    /**
     * PhotoView适配器
     */
    private static class SamplePagerAdapter extends PagerAdapter {

        /**
         * Built once in the constructor, one view per image, and reused whenever the pager adds
         * that page back.
         */
        private PhotoView[] mImageViews;
        private Context mContext;
        private List<ImageInfo> mInfos = new ArrayList<ImageInfo>();

        public SamplePagerAdapter(Context context, List<ImageInfo> infos) {
            this.mContext = context;
            this.mInfos = infos;
            mImageViews = new PhotoView[infos.size()];

            for (int i = 0; i < mImageViews.length; i++) {
                PhotoView imageView = new PhotoView(mContext);
                mImageViews[i] = imageView;
            }
        }

        @Override
        public int getCount() {
            return mInfos.size();
        }


        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // Index stays 0 for an empty array; otherwise the modulo maps the position into range,
            // and because getCount equals the list size the index equals the position.
            int index = 0;
            if (mImageViews.length != 0) {
                index = position % mImageViews.length;
            }
            PhotoView imageView = mImageViews[index];
            // Each page gets its own loader that shows the loading drawable until the image
            // arrives.
            ImageLoadUtil imageLoadUtil = new ImageLoadUtil(mContext, R.drawable.image_loading_default);

            imageLoadUtil.display(imageView, mInfos.get(index).getImgUrl());
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same cached view that instantiateItem added, so it can be added again
            // when the page comes back into range.
            container.removeView(mImageViews[position % mImageViews.length]);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key, so identity comparison is
            // enough.
            return view == object;
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the counter and caption in step with the page the user swiped to.
        updateCountAndDescription(position);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {

            case R.id.btn_image_download:
                saveImage();
                break;
        }
    }

    private void saveImage() {
        // The current pager position indexes the list directly, since adapter positions match list
        // indexes.
        int index = mViewPager.getCurrentItem();
        ImageInfo info = mImageInfos.get(index);
        final String imgUrl = info.getImgUrl();

        ToastHelper.showToast("正在下载", Toast.LENGTH_LONG);
        AsyncTask<String, Integer, Boolean> task = new AsyncTask<String, Integer, Boolean>() {

            @Override
            protected Boolean doInBackground(String... params) {
                ImageLoadUtil imageLoadUtil = new ImageLoadUtil(getApplicationContext());
                // Only the loader's memory cache is read, so an image not yet loaded into memory
                // yields false and the failure toast.
                Bitmap bitmap = imageLoadUtil.getMemoryBitmap(params[0]);
                if (bitmap == null) {
                    return false;
                } else {
                    ContentResolver cr = getApplicationContext()
                            .getContentResolver();
                    // insertImage returns the new entry's URI string, or null when the insert
                    // fails; title and description are left null.
                    String result = MediaStore.Images.Media.insertImage(cr,
                            bitmap, null, null);

                    if (result == null) {
                        return false;
                    } else {
                        return true;
                    }
                }

            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (result) {
                    ToastHelper.showToast("保存成功");
                } else {
                    ToastHelper.showToast("保存失败");
                }
                super.onPostExecute(result);
            }

        };
        // The URL is handed over as params[0] of doInBackground, and the result toast is shown on
        // the UI thread in onPostExecute.
        task.execute(imgUrl);
    }
}
