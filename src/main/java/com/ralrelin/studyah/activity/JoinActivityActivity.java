/*
 * Lets a user sign up for an event: it shows the title and date passed in the launching intent,
 * prefills company, name and phone from the stored user info, and posts the form with at most one
 * photo. Photos come from an album screen or from the camera, and both are launched for a result.
 * onActivityResult passes each result to updatePhotosList, which keeps mPickPhotos in the same
 * order as the leading thumbnail views of mPhotosListLayout. Tapping a thumbnail opens a gallery
 * screen whose result lists the indexes to remove. A successful post (code 0) deletes the cached
 * camera files and resets the form and the photo list.
 */
package com.ralrelin.studyah.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrelin.studyah.R;
import com.ralrelin.studyah.pickphoto.AlbumActivity;
import com.ralrelin.studyah.pickphoto.ExplodeImageGalleryActivity;
import com.ralrelin.studyah.pickphoto.PickDialog;
import com.ralrelin.studyah.user.UserInfoActivity;
import com.ralrelin.studyah.utils.HttpRequest;
import com.ralrelin.studyah.utils.HttpRequest.OnHttpRequestListener;
import com.ralrelin.studyah.utils.ImageLoadUtil;
import com.ralrelin.studyah.utils.ToastHelper;
import com.ralrelin.studyah.utils.Util;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动报名界面
 */
public class JoinActivityActivity extends Activity implements OnClickListener {

    private Button commit_btn;//提交按钮
    private TextView title_tv;//活动标题
    private EditText company,name,phone,remark;//单位,姓名,手机,备注
    private long id;//活动id
    /**
     * Decides the sex value that commit sends. It is prefilled from user info or set by the pick
     * dialog, but the sex TextView only gets text from the dialog.
     */
    private int sexType = 1;//1=男  0=女
    private TextView sex,time_tv;//性别,时间
    private RelativeLayout sex_layout; //性别选择
    private PickDialog mPickSexDialog; //性别选择
    private ImageLoadUtil imageLoadUtil;

    private LinearLayout mPhotosListLayout;//照片列表容器
    /**
     * Request codes that onActivityResult switches on; the three values must stay distinct.
     */
    public static final int REQUEST_PICK_IMAGE = 3;
    public static final int REQUEST_CODE_CAPTURE_CAMERA = 4;
    public static final int REQUEST_EXPLODE_IMAGE_GALLERY = 5;
    /**
     * Absolute file paths in display order. Index i matches the thumbnail at child i of
     * mPhotosListLayout, and the gallery's remove indexes refer to this order.
     */
    private ArrayList<String> mPickPhotos = new ArrayList<String>();//所选图片路径
    private Dialog dialog;//对话框
    /**
     * Set just before the camera is launched. The camera result carries no path, so
     * updatePhotosList reads this field, and a successful commit resets it to null.
     */
    private String mCameraPath = null;//相机保存路径

    @Override
    protected void onPause(){
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume(){
        super.onResume();
        MobclickAgent.onResume(this);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_join_activity);

        mPhotosListLayout = (LinearLayout)findViewById(R.id.ll_added_image_list);
        Button pickImageBtn = (Button)findViewById(R.id.btn_pick_image);
        pickImageBtn.setOnClickListener(this);



        title_tv = (TextView) findViewById(R.id.activity_join_title_name);
        time_tv = (TextView) findViewById(R.id.activity_join_time);

        String time = getIntent().getStringExtra("hd_date");
        time_tv.setText(time);

        String title = getIntent().getStringExtra("news_title");
        title_tv.setText(title);

        // Defaults to 0 when the extra is missing; commit sends it as hd_id.
        id = getIntent().getLongExtra("news_id",0);
        sex = (TextView) findViewById(R.id.activity_join_sex);
        name = (EditText) findViewById(R.id.activity_join_name);
        company = (EditText) findViewById(R.id.activity_join_company);
        phone = (EditText) findViewById(R.id.activity_join_phone);
        remark = (EditText) findViewById(R.id.activity_join_remark);

        sex_layout = (RelativeLayout)findViewById(R.id.join_sex);
        sex_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPickSexDialog();
            }
        });

        // Fields are prefilled only when a user with an id is stored. The sex text stays empty, so
        // the user still has to pick a sex before validation passes.
        if (Util.getUserInfo(this) != null && Util.getUserInfo(this).getId() != null) {
            company.setText(Util.getUserInfo(this).getUser_company());
            name.setText(Util.getUserInfo(this).getNickName());
            phone.setText(Util.getUserInfo(this).getPhone());

            if (Util.getUserInfo(this).getSex() == 0) {
                sexType = 0;
            } else {
                sexType = 1;
            }
        }

        commit_btn = (Button)findViewById(R.id.activity_join_commit);
        commit_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and stop at the first field that is empty after
                // trimming. Remark is optional and no photo is required.
                if (name.getText().toString().trim().length() <= 0) {
                    ToastHelper.showToast("姓名不能为空");
                } else if (company.getText().toString().trim().length() <= 0) {
                    ToastHelper.showToast("单位不能为空");
                } else if (phone.getText().toString().trim().length() <= 0) {
                    ToastHelper.showToast("电话不能为空");
                } else if (sex.getText().toString().trim().length() <= 0) {
                    ToastHelper.showToast("性别不能为空");
                } else {
                    commit ();
                }
            }
        });

        TextView titleName = (TextView) findViewById(R.id.main_title_name_tv);
        titleName.setVisibility(View.VISIBLE);
        titleName.setText("报名");
        ImageView right = (ImageView) findViewById(R.id.main_title_search);
        ImageView left = (ImageView) findViewById(R.id.main_title_setting);
        right.setVisibility(View.GONE);
        left.setImageResource(R.drawable.activity_back_arrow_selector);
        left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Handles both kinds of result. With isRemove it drops the listed indexes and rebuilds the
     * thumbnails; otherwise it appends either the camera path or the album's path list and adds
     * one thumbnail per new path.
     */
    public void updatePhotosList (Intent data, boolean isRemove) {
        if (isRemove && mPhotosListLayout != null) {
            String cachePath = Util.makeCacheAbsolutePath("camera");
            // Indexes refer to mPickPhotos before any removal. Paths are collected first and
            // removed by value afterwards, so an earlier removal cannot shift a later index.
            ArrayList<Integer> removeIndexes = data.getIntegerArrayListExtra("list");
            ArrayList<String> deleteList = new ArrayList<String>();
            for (int i = 0; i < removeIndexes.size(); i++) {
                int index = removeIndexes.get(i);
                String path = mPickPhotos.get(index);
                deleteList.add(path);
                // Only files inside the camera cache directory are deleted from disk and evicted
                // from the image cache; album photos are only dropped from the list.
                if (path != null && path.startsWith(cachePath)) {
                    File file = new File(path);
                    file.delete();
                    if (imageLoadUtil != null) {
                        imageLoadUtil.clearCache(path);
                    }
                }
            }



            // Clears every current thumbnail, which are the first mPickPhotos.size() children, and
            // then rebuilds one per remaining path. For example, photos [a, b] with list [0] leave
            // a single thumbnail for b.
            mPhotosListLayout.removeViews(0, mPickPhotos.size());
            mPickPhotos.removeAll(deleteList);
            for (int i = 0; i < mPickPhotos.size(); ++i) {
                ImageView imageView = new ImageView(this);
                final int pixel = getResources().getDimensionPixelSize(R.dimen.size_huge);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(pixel, pixel);
                params.rightMargin = getResources().getDimensionPixelSize(R.dimen.spacing_tiny);
                imageView.setLayoutParams(params);
                imageView.setScaleType(ScaleType.CENTER_CROP);
                imageView.setTag(mPickPhotos.get(i));
                imageView.setClickable(true);
                imageView.setOnClickListener(this);
                mPhotosListLayout.addView(imageView, i);
                imageLoadUtil.display(imageView, "file://" + mPickPhotos.get(i));
            }
            return;
        }

        ArrayList<String> addList = new ArrayList<String>();
        // Camera results carry no path extra, so the path saved by openCamera is used instead.
        if (data.getBooleanExtra("isCameraImage", false)) {
            if (mCameraPath == null) {
                ToastHelper.showToast("保存图片识别");
                return;
            }
            addList.add(mCameraPath);
        } else {
            addList = data.getStringArrayListExtra("list");
        }

        // Created lazily on the first add, before any thumbnail is displayed.
        if (imageLoadUtil == null) {
            imageLoadUtil = new ImageLoadUtil(this, R.drawable.image_loading_default);
        }

        for (int i = 0; i < addList.size(); ++i) {
            // Inserting at the old size plus i puts new thumbnails after the existing ones and
            // before the other children, which matches where addAll puts the paths in mPickPhotos.
            int index = mPickPhotos.size() + i;
            ImageView imageView = new ImageView(this);
            final int pixel = getResources().getDimensionPixelSize(R.dimen.size_huge);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(pixel, pixel);
            params.rightMargin = getResources().getDimensionPixelSize(R.dimen.spacing_tiny);
            imageView.setLayoutParams(params);
            imageView.setScaleType(ScaleType.CENTER_CROP);
            imageView.setTag(addList.get(i));
            imageView.setClickable(true);
            imageView.setOnClickListener(this);
            mPhotosListLayout.addView(imageView, index);
            imageLoadUtil.display(imageView, "file://" + addList.get(i));
        }
        // Appended after the views are added, so the index calculation above uses the old size.
        mPickPhotos.addAll(addList);
    }


/**
 * Builds a new dialog on each call. The male and female buttons set both sexType and the displayed
 * text, so validation and the posted value agree.
 */
private void showPickSexDialog() {
        mPickSexDialog = new PickDialog(this, R.style.DialogTheme, R.layout.sex_choose_dialog);
        mPickSexDialog.show();

        Button maleBtn = (Button) mPickSexDialog.findViewById(R.id.btn_sex_male);
        maleBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                sexType = 1;
                sex.setText("男");
                if (mPickSexDialog != null && mPickSexDialog.isShowing()) {
                    mPickSexDialog.dismiss();
                }
            }
        });
        Button femaleBtn = (Button) mPickSexDialog.findViewById(R.id.btn_sex_female);
        femaleBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                sexType = 0;
                sex.setText("女");
                if (mPickSexDialog != null && mPickSexDialog.isShowing()) {
                    mPickSexDialog.dismiss();
                }
            }
        });
        Button cancel = (Button)mPickSexDialog.findViewById(R.id.btn_cancel);
        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mPickSexDialog != null && mPickSexDialog.isShowing()) {
                    mPickSexDialog.dismiss();
                }
            }
        });
    }

    //提交
    private void commit () {

        // The callbacks work on the form fields and photo state directly, so the listener is set
        // before the request is sent.
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setOnHttpRequestListener(new OnHttpRequestListener() {
            @Override
            public void onFailure(String url, int errorNo, String errorMsg) {
                ToastHelper.showToast(R.string.failed_toast);
            }

            @Override
            public void onSuccess(String url, String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Code 0 means success. Any other code shows the server's message and leaves
                    // the form as it is.
                    if (jsonObject.optInt("code") == 0) {
                        Util.deleteAllCameraCacheFiles();

                        mCameraPath = null;
                        if (mPhotosListLayout != null) {
                            // Thumbnails are removed before the list is cleared, because their
                            // count is read from mPickPhotos.
                            mPhotosListLayout.removeViews(0, mPickPhotos.size());
                        }
                        mPickPhotos.clear();

                        name.setText("");
                        sex.setText("");
                        phone.setText("");
                        company.setText("");
                        remark.setText("");

                        ToastHelper.showToast("提交成功");
                    } else {
                        ToastHelper.showToast(jsonObject.optString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastHelper.showToast(R.string.failed_toast);
                }
            }
        });
        // TreeMap keeps the fields in key order. Text fields pass through UTF8ToGBK, while hd_id
        // and mobile are sent as typed.
        Map<String, String> data = new TreeMap<String, String>();
        data.put("hd_id", "" + id);
        data.put("name", Util.UTF8ToGBK(name.getText().toString()));
        if (sexType == 1)
            data.put("sex", Util.UTF8ToGBK("男"));
        else
            data.put("sex", Util.UTF8ToGBK("女"));
        data.put("mobile",  phone.getText().toString());
        data.put("company", Util.UTF8ToGBK(company.getText().toString()));
        data.put("remark", Util.UTF8ToGBK(remark.getText().toString()));

        try {
            // An IOException here comes from opening the photo file, for example after it was
            // deleted.
            AjaxParams params = makePostParam(data, mPickPhotos);
            httpRequest.postDataWithParams("https://m.newsapp.example/v1/hd/bmnew.html", params);
        } catch (IOException e) {
            ToastHelper.showToast("提交失败，请检查图片是否存在");
            e.printStackTrace();
        }
    }

    /**
     * Wraps the text fields and attaches only the first path (the loop stops at i < 1) as
     * picture1. The file name is the last path segment, so /sdcard/dcim/a.jpg gives a.jpg, and the
     * MIME type comes from Util.getMimeType. A missing file throws FileNotFoundException, which is
     * an IOException, up to commit.
     */
    private AjaxParams makePostParam(Map<String, String> data, List<String> filePaths) throws IOException {
        AjaxParams params = new AjaxParams(data);
        if (filePaths != null) {
            for (int i = 0; i < filePaths.size() && i < 1 ; ++i) {
                try {
                    String filePath = filePaths.get(i);
                    String[] pathSplit = filePath.split(File.separator);
                    String filename = "picture";
                    if (pathSplit != null && pathSplit.length > 0) {
                        filename = pathSplit[pathSplit.length-1];
                    }
                    Util.logD("EF", "mimeType:" + Util.getMimeType(filePath));
                    params.put("picture" + (i+1), new FileInputStream(filePath), filename, Util.getMimeType(filePath));
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
        }
        return params;
    }

    @Override
    public void onClick(View v) {
        // Thumbnails share this listener and are ImageViews tagged with their path. The tag is
        // matched against mPickPhotos so the tapped position is passed as pg; with no match, pg is
        // not set.
        if (v instanceof ImageView) {
            Intent intent = new Intent(this, ExplodeImageGalleryActivity.class);
            intent.putStringArrayListExtra("list", mPickPhotos);
            String path = null;
            for (int i = 0; i < mPickPhotos.size(); ++i) {
                path = (String) v.getTag();
                if (path != null && path.equals(mPickPhotos.get(i))) {
                    intent.putExtra("pg", i);
                    break;
                }
            }
            startActivityForResult(intent, REQUEST_EXPLODE_IMAGE_GALLERY);
            return;
        }

        // The pick dialog's buttons also route here because showDialog registers this activity as
        // their listener.
        final int viewId = v.getId();
        switch (viewId) {
            case R.id.btn_pick_image:
                showDialog();
                break;
            case R.id.btn_explode_commit:
                commit ();
                break;
            case R.id.btn_open_ablum:
                openAlbum();
                break;
            case R.id.btn_open_camera:
                openCamera();
                break;
            case R.id.btn_cancel:
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;
        }
    }

    private void showDialog() {
        // Photos are capped at one. With none picked, canPickCount is 1 and the dialog opens; with
        // one picked it is 0 and only a toast is shown.
        int canPickCount = 1 - mPickPhotos.size();
        if (canPickCount == 0) {
            ToastHelper.showToast(String.format(getString(R.string.select_photo_max_count), 1), Toast.LENGTH_LONG);
        } else {
            if (this != null && !isFinishing()) {
                dialog = new PickDialog(this);
                dialog.show();
            }
            TextView title = (TextView) dialog.findViewById(R.id.tv_dialog_title);
            title.setText(String.format(getString(R.string.select_photo_max_count), canPickCount));
            Button openAlbum = (Button)dialog.findViewById(R.id.btn_open_ablum);
            openAlbum.setOnClickListener(this);
            Button openCamera = (Button)dialog.findViewById(R.id.btn_open_camera);
            openCamera.setOnClickListener(this);
            Button cancel = (Button)dialog.findViewById(R.id.btn_cancel);
            cancel.setOnClickListener(this);
        }
    }

    private void openAlbum() {
        if (Util.hasSdcard()) {
            Intent intent = new Intent(this, AlbumActivity.class);
            // Tells the album how many more photos may be picked, using the same 1 - size rule as
            // showDialog.
            int canPickCount = 1 - mPickPhotos.size();
            intent.putExtra("explode_image_count",  canPickCount);
            startActivityForResult(intent, REQUEST_PICK_IMAGE);
        } else {
            ToastHelper.showToast("请确认已插入SD卡");
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void openCamera() {
        if (Util.hasSdcard()) {
            Intent getImageByCamera = new Intent( MediaStore.ACTION_IMAGE_CAPTURE);
            // Each capture gets a new cache path, and the camera writes the image there through
            // EXTRA_OUTPUT.
            mCameraPath = Util.makeCameraCacheFilePath();
            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraPath)));
            startActivityForResult(getImageByCamera, REQUEST_CODE_CAPTURE_CAMERA);
        } else {
            ToastHelper.showToast("请确认已插入SD卡");
        }
        // The dialog is dismissed whether or not an SD card was found.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Album and camera results are added only on their success codes, while the gallery result
        // is applied for any result code.
        switch (requestCode) {
            case REQUEST_PICK_IMAGE:
                //相册选择成功时返回30
                if (resultCode == UserInfoActivity.RESULT_PICK_IMAGE_FINISH) {
                    updatePhotosList(data, false);
                }
                break;
            case REQUEST_CODE_CAPTURE_CAMERA:
                if (resultCode == RESULT_OK) {
                    // The camera's own result intent is not read. An intent flagged isCameraImage
                    // makes updatePhotosList use mCameraPath.
                    Intent intent = new Intent();
                    intent.putExtra("isCameraImage", true);
                    updatePhotosList(intent, false);
                }
                break;
            case REQUEST_EXPLODE_IMAGE_GALLERY:
                updatePhotosList(data, true);
                break;
        }
    }
}
