/*
 * Shows the chosen images full-screen in a swipeable pager where each one can be unticked, then
 * hands the positions of the unticked images back to the caller. onCreate reads the path list
 * under "list" and the start page under "pg" from the launching intent and builds the adapter. The
 * adapter keeps one ticked flag per path, all starting true, and each page's check box writes back
 * into it. Tapping an image finishes the activity, and the overridden finish packs the unticked
 * indexes under "list" as the result, so any exit through finish reports the current selection.
 */
package com.ralrelin.studyah.pickphoto;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.ralrelin.studyah.R;
import com.ralrelin.studyah.utils.ImageLoadUtil;

import java.util.ArrayList;
import java.util.List;

public class ExplodeImageGalleryActivity extends Activity {
    // 图片路径集合
    private ArrayList<String> imagePaths = new ArrayList<>();
    private ViewPager mViewPager;
    private MyPagerAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explode_image_gallery);// 设置内容布局
        Intent intent = getIntent();
        // Replaces the empty list made at the field; a missing extra gives null here, which the
        // adapter constructor rejects with a NullPointerException.
        imagePaths = intent.getStringArrayListExtra("list");
        // The start page defaults to 0 when the caller passes none.
        int pg = intent.getIntExtra("pg", 0);

        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mAdapter = new MyPagerAdapter(this, imagePaths);
        mViewPager.setAdapter(mAdapter);

        mViewPager.setCurrentItem(pg);
    }

    /**
     * The result is built before super.finish so the caller receives it; mAdapter is set in
     * onCreate, so this relies on onCreate having run.
     */
    @Override
    public void finish() {
        Intent data = new Intent();
        data.putIntegerArrayListExtra("list", mAdapter.getUncheckedIndexes());
        setResult(RESULT_OK, data);
        super.finish();
    }

    /**
     * One page per path; the adapter is its own click and check listener, telling pages apart by
     * the index stored as each check box's tag.
     */
    public class MyPagerAdapter extends PagerAdapter implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
        /**
         * 上下文对象
         */
        private Activity mContext;
        /**
         * 图片路径集合
         */
        private List<String> mImagePaths = new ArrayList<>();

        private LayoutInflater mInflater;
        // 存储图片选择状态
        private boolean[] checkedStatus;

        public MyPagerAdapter(Activity context, List<String> imagePaths) {

            this.mContext = context;
            mInflater = LayoutInflater.from(context);

            if (context == null || imagePaths == null) {
                throw new NullPointerException("context and list<String> can not be null.");
            }
            this.mImagePaths = imagePaths;
            // Every image starts ticked, so if nothing is changed getUncheckedIndexes returns an
            // empty list.
            checkedStatus = new boolean[mImagePaths.size()];
            for (int i = 0; i < checkedStatus.length; i++) {
                checkedStatus[i] = true;
            }
        }

        @Override
        public int getCount() {
            return mImagePaths.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are the inflated item views themselves, exactly as instantiateItem returns
            // them.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The modulo keeps index inside the list, e.g. with 3 paths position 4 maps to 1;
            // getCount is 0 for an empty list, so no page is requested then.
            int index = 0;
            if (mImagePaths.size() != 0) {
                index = position % mImagePaths.size();
            }
            String path = mImagePaths.get(index);
            /**
             * 加载图片到 ImageView
             */
            View convertView = mInflater.inflate(R.layout.item_explode_image_gallery, container, false);
            ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_explode_image_gallery_image);
            imageView.setClickable(true);
            imageView.setOnClickListener(this);

            ImageLoadUtil imageLoadUtil = new ImageLoadUtil(mContext, R.drawable.image_loading_default);
            imageLoadUtil.display(imageView, "file://" + path);
            /**
             * 绑定选择事件
             */
            CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cb_explode_image_gallery__select);
            // Tag and listener are set before setChecked, so restoring the state below fires
            // onCheckedChanged with the stored value and writes the same flag back; a page created
            // again shows what checkedStatus holds rather than the layout default.
            checkBox.setTag(index);
            checkBox.setOnCheckedChangeListener(this);
            checkBox.setChecked(checkedStatus[index]);

            container.addView(convertView);
            return convertView;
        }

        /**
         * Scans the flags in order, so the result is ascending; flags true, false, true, false
         * give [1, 3].
         */
        private ArrayList<Integer> getUncheckedIndexes() {
            ArrayList<Integer> uncheckedIndexes = new ArrayList<Integer>();
            for (int i = 0; i < checkedStatus.length; i++) {
                if (!checkedStatus[i]) {
                    uncheckedIndexes.add(i);
                }
            }
            return uncheckedIndexes;
        }

        @Override
        public void onClick(View v) {
            // Only the image view gets this listener; the check guards against other views.
            if (v instanceof ImageView) {
                mContext.finish();
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            Object object = buttonView.getTag();
            if (object instanceof Integer) {
                int index = (Integer) object;
                // Updates the shared flag that finish later reads.
                checkedStatus[index] = isChecked;
            }
        }
    }
}
