/*
 * Lets the user pick up to maxCount local images. loadBuckets queries MediaStore once at creation
 * and groups the images by folder into mBuckets, which the ListView shows. Tapping a folder swaps
 * in a GridView of that folder's images, where each tap toggles a selection. mSelectedPaths
 * gathers the chosen file paths in tap order; Done returns them under "list" with
 * UserInfoActivity.RESULT_PICK_IMAGE_FINISH. The isSelected flags live on the ImageItem objects,
 * so they survive moving between folders.
 */
package com.ralrelin.studyah.pickphoto;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrelin.studyah.R;
import com.ralrelin.studyah.user.UserInfoActivity;
import com.ralrelin.studyah.utils.Constants;
import com.ralrelin.studyah.utils.ImageLoadUtil;
import com.ralrelin.studyah.utils.ToastHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册选图：先列出相册，点开一个相册后勾选图片，最多选 explode_image_count 张。
 * 完成时以结果码30返回，"list" 为所选图片的路径。
 */
public class AlbumActivity extends Activity implements View.OnClickListener {

    /**
     * Limit from the KEY_EXPLODE_IMAGE_COUNT extra; 1 when the extra is absent.
     */
    private int maxCount;
    /**
     * Folders ordered by their newest image, filled once by loadBuckets.
     */
    private List<ImageBucket> mBuckets = new ArrayList<>();
    /**
     * The images of the folder the grid shows. It is that bucket's own list, not a copy.
     */
    private List<ImageItem> mImages = new ArrayList<>();
    /**
     * Paths of the selected images in selection order. This exact list is handed back in the
     * result.
     */
    private ArrayList<String> mSelectedPaths = new ArrayList<>();
    private ListView mListView;
    private GridView mGridView;
    private TextView mTitle;
    private TextView mDone;
    private ImageAdapter mImageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        maxCount = getIntent().getIntExtra(Constants.KEY_EXPLODE_IMAGE_COUNT, 1);

        mTitle = (TextView) findViewById(R.id.tv_album_title);
        mDone = (TextView) findViewById(R.id.tv_album_done);
        mDone.setOnClickListener(this);
        findViewById(R.id.tv_album_back).setOnClickListener(this);

        // loadBuckets fills mBuckets before it is handed to the list adapter just below, and no
        // notifyDataSetChanged follows.
        loadBuckets();
        mListView = (ListView) findViewById(R.id.lv_album);
        mListView.setAdapter(new ImageBucketAdapter(this, mBuckets));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showBucket(mBuckets.get(position));
            }
        });

        mGridView = (GridView) findViewById(R.id.gv_album_images);
        // Starts over the empty mImages; showBucket fills the grid later.
        mImageAdapter = new ImageAdapter();
        mGridView.setAdapter(mImageAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                checkImage(mImages.get(position));
            }
        });
    }

    /**
     * 查询设备上的图片，按所在文件夹分成相册，新的在前
     */
    private void loadBuckets() {
        // Sorting by DATE_MODIFIED descending, with a LinkedHashMap keyed by BUCKET_ID, puts
        // folders in order of their most recently changed image and the images inside each folder
        // newest first.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        // A null cursor leaves mBuckets empty, so the folder list shows nothing.
        if (cursor == null) {
            return;
        }
        Map<String, ImageBucket> buckets = new LinkedHashMap<>();
        while (cursor.moveToNext()) {
            ImageItem item = new ImageItem();
            item.imageId = cursor.getString(0);
            item.imagePath = cursor.getString(1);
            // Columns follow the projection order: 0 is the id, 1 the file path, 2 the bucket id
            // and 3 the bucket name. The first row of a bucket creates the bucket and names it.
            ImageBucket bucket = buckets.get(cursor.getString(2));
            if (bucket == null) {
                bucket = new ImageBucket();
                bucket.bucketName = cursor.getString(3);
                bucket.imageList = new ArrayList<>();
                buckets.put(cursor.getString(2), bucket);
            }
            bucket.imageList.add(item);
            // Keeps count equal to the size of imageList.
            bucket.count++;
        }
        cursor.close();
        mBuckets.addAll(buckets.values());
    }

    private void showBucket(ImageBucket bucket) {
        // Points mImages at the bucket's own list, so selection flags on its items are still there
        // when the folder is reopened.
        mImages = bucket.imageList;
        mImageAdapter.notifyDataSetChanged();
        mTitle.setText(bucket.bucketName);
        mListView.setVisibility(View.GONE);
        mGridView.setVisibility(View.VISIBLE);
    }

    private void checkImage(ImageItem item) {
        // Only adding is capped. With maxCount 3 and three images chosen, tapping a fourth shows
        // the limit toast, but tapping a chosen image still unselects it.
        if (!item.isSelected && mSelectedPaths.size() >= maxCount) {
            ToastHelper.showToast(String.format(getString(R.string.select_photo_max_count), maxCount));
            return;
        }
        item.isSelected = !item.isSelected;
        if (item.isSelected) {
            mSelectedPaths.add(item.imagePath);
        } else {
            mSelectedPaths.remove(item.imagePath);
        }
        mImageAdapter.notifyDataSetChanged();
        // Shows chosen/limit, for example 完成(2/3).
        mDone.setText("完成(" + mSelectedPaths.size() + "/" + maxCount + ")");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_album_back:
                onBackPressed();
                break;
            case R.id.tv_album_done:
                // Pressing Done with nothing selected only shows a toast and leaves the activity
                // open.
                if (mSelectedPaths.isEmpty()) {
                    ToastHelper.showToast("请选择图片");
                    return;
                }
                Intent data = new Intent();
                data.putStringArrayListExtra("list", mSelectedPaths);
                //相册选择成功时返回30
                setResult(UserInfoActivity.RESULT_PICK_IMAGE_FINISH, data);
                finish();
                break;
        }
    }

    /**
     * 在相册里按返回回到相册列表
     */
    @Override
    public void onBackPressed() {
        // In the grid, back returns to the folder list and keeps the selections. In the list, it
        // closes without calling setResult, so the caller gets the default canceled result.
        if (mGridView.getVisibility() == View.VISIBLE) {
            mGridView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            mTitle.setText("相册");
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Reads mImages on every call, so showBucket only has to swap the list and notify.
     */
    private class ImageAdapter extends BaseAdapter {

        /**
         * Shows image_loading_default while an image loads and if it fails.
         */
        private ImageLoadUtil imageLoadUtil = new ImageLoadUtil(AlbumActivity.this, R.drawable.image_loading_default);

        @Override
        public int getCount() {
            return mImages.size();
        }

        @Override
        public ImageItem getItem(int position) {
            return mImages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(AlbumActivity.this).inflate(R.layout.item_album_image, parent, false);
            }
            ImageItem item = getItem(position);
            imageLoadUtil.display((ImageView) convertView.findViewById(R.id.iv_album_image), "file://" + item.imagePath);
            ((CheckBox) convertView.findViewById(R.id.cb_album_image)).setChecked(item.isSelected);
            return convertView;
        }
    }
}
