/*
 * Lets the user write a message with optional contact details, attach images from an album or the
 * camera, and upload everything as a multipart post. Picked file paths are kept in mPickPhotos,
 * and a matching thumbnail ImageView for each path sits at the front of mPhotosListLayout.
 * updatePhotosList keeps the two in step when it is handed a picker or gallery result Intent. The
 * pickers are started through the host activity with its request codes, so their results reach
 * that activity. On commit, an AsyncTask shrinks images over 1 MiB off the main thread. postData
 * then builds the form with makePostParam and sends it, and a success reply clears the photos and
 * both text fields.
 */
package com.ralrelin.studyah.user;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrelin.studyah.R;
import com.ralrelin.studyah.pickphoto.AlbumActivity;
import com.ralrelin.studyah.pickphoto.ExplodeImageGalleryActivity;
import com.ralrelin.studyah.pickphoto.PickDialog;
import com.ralrelin.studyah.utils.Constants;
import com.ralrelin.studyah.utils.HttpRequest;
import com.ralrelin.studyah.utils.ImageLoadUtil;
import com.ralrelin.studyah.utils.ToastHelper;
import com.ralrelin.studyah.utils.Util;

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

public class ExplodeFragment extends Fragment implements View.OnClickListener {

    private EditText mExplodeContent, mExplodeContact;
    private LinearLayout mPhotosListLayout;
    private ImageLoadUtil mImageLoadUtil;
    /**
     * Absolute paths of attached images in display order; entry i corresponds to child i of
     * mPhotosListLayout, which both branches of updatePhotosList rely on when computing view
     * positions.
     */
    private ArrayList<String> mPickPhotos = new ArrayList<String>();
    /**
     * Picker dialog built by showDialog; the album, camera and cancel handlers each dismiss it if
     * it is still showing.
     */
    private Dialog dialog;
    /**
     * File the camera app was told to write to, set by openCamera and consumed when a camera
     * result reaches updatePhotosList; reset to null after a successful upload.
     */
    private String mCameraPath = null;

    public ExplodeFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
			
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_explode, container, false);

        mPhotosListLayout = (LinearLayout) view.findViewById(R.id.ll_added_image_list);
        mExplodeContent = (EditText) view.findViewById(R.id.et_explode_content);
        mExplodeContact = (EditText) view.findViewById(R.id.et_explode_contact);

        Button sendBtn = (Button) view.findViewById(R.id.btn_explode_commit);
        // This fragment is the single click listener for these buttons, the thumbnails and the
        // dialog buttons; onClick tells them apart by type and id.
        sendBtn.setOnClickListener(this);

        Button pickImageBtn = (Button) view.findViewById(R.id.btn_pick_image);
        pickImageBtn.setOnClickListener(this);

        return view;
    }

    /**
     * With isRemove the Intent's "list" holds Integer positions into mPickPhotos; otherwise it
     * holds String paths to add, or carries the "isCameraImage" flag meaning the image is at
     * mCameraPath.
     */
    public void updatePhotosList(Intent data, boolean isRemove) {
        if (isRemove && mPhotosListLayout != null) { // 从已选择图片列表中移除图片
            // Only files under the camera cache directory are deleted from disk and evicted from
            // the loader cache; album images are only detached from the message.
            String cachePath = Util.makeCacheAbsolutePath("camera");
            ArrayList<Integer> removeIndexes = data.getIntegerArrayListExtra("list");
            ArrayList<String> deleteList = new ArrayList<String>();
            int i;

            // Every index is resolved against the list before anything is removed, so all refer to
            // original positions; e.g. removing [0, 2] from [a, b, c] collects a and c, leaving
            // [b].
            for (i = 0; i < removeIndexes.size(); i++) {
                int index = removeIndexes.get(i);
                String path = mPickPhotos.get(index);
                deleteList.add(path);
                if (path != null && path.startsWith(cachePath)) {
                    File file = new File(path);
                    file.delete();
                    if (mImageLoadUtil != null)
                        mImageLoadUtil.clearCache(path);
                }
            }

            // All thumbnails are dropped and rebuilt rather than removed one by one, since each
            // removal would shift later positions; any children after the thumbnails stay in
            // place.
            mPhotosListLayout.removeViews(0, mPickPhotos.size());
            // removeAll drops every entry equal to a collected path, so two identical paths would
            // both disappear.
            mPickPhotos.removeAll(deleteList);

            // Rebuilt thumbnails are inserted at index i so the view order again mirrors
            // mPickPhotos.
            for (i = 0; i < mPickPhotos.size(); i++) {
                int index = i;
                ImageView imageView = new ImageView(getActivity());
                int pixel = getResources().getDimensionPixelSize(R.dimen.size_huge);
                android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(pixel, pixel);
                params.rightMargin = getResources().getDimensionPixelSize(R.dimen.spacing_tiny);

                imageView.setLayoutParams(params);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The path is stored as the tag so onClick can find this thumbnail's position in
                // mPickPhotos.
                imageView.setTag(mPickPhotos.get(i));
                imageView.setClickable(true);
                imageView.setOnClickListener(this);
                mPhotosListLayout.addView(imageView, index);
                mImageLoadUtil.display(imageView, "file://" + mPickPhotos.get(i));
            }
        } else {
            ArrayList<String> addList = new ArrayList<String>();
            // Camera shots are identified only by this flag; the path comes from mCameraPath, and
            // if none was recorded a toast is shown and nothing is added.
            if (data.getBooleanExtra("isCameraImage", false)) {
                if (mCameraPath == null) {
                    ToastHelper.showToast("保存图片识别");
                    return;
                }
                addList.add(mCameraPath);
            } else {
                addList = data.getStringArrayListExtra("list");
            }
            // The loader is created lazily on the first addition and reused for later additions
            // and rebuilds.
            if (mImageLoadUtil == null)
                mImageLoadUtil = new ImageLoadUtil(getActivity(), R.drawable.image_loading_default);
            for (int i = 0; i < addList.size(); i++) {
                // New thumbnails go after existing ones: with 2 photos already shown and 3 added,
                // they land at child positions 2, 3 and 4.
                int index = mPickPhotos.size() + i;
                ImageView imageView = new ImageView(getActivity());
                int pixel = getResources().getDimensionPixelSize(R.dimen.size_huge);
                android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(pixel, pixel);
                params.rightMargin = getResources().getDimensionPixelSize(R.dimen.spacing_tiny);

                imageView.setLayoutParams(params);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setTag(addList.get(i));
                imageView.setClickable(true);
                imageView.setOnClickListener(this);
                mPhotosListLayout.addView(imageView, index);
                mImageLoadUtil.display(imageView, "file://" + addList.get(i));
            }
            // Paths are appended only after the loop, because the index computation above depends
            // on the old size.
            mPickPhotos.addAll(addList);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        int id = 0;

        // Any clicked ImageView is a thumbnail; the gallery gets the whole list plus "pg", the
        // position of the first path equal to the tag, and "pg" is omitted when none matches.
        if (v instanceof ImageView) {
            intent = new Intent(getActivity(), ExplodeImageGalleryActivity.class);
            intent.putStringArrayListExtra("list", mPickPhotos);
            for (int i = 0; i < mPickPhotos.size(); i++) {
                String path = (String) v.getTag();
                if (path != null && path.equals(mPickPhotos.get(i))) {
                    intent.putExtra("pg", i);
                    break;
                }
            }
            // Started through the activity, so the removal result comes back to the host under
            // REQUEST_EXPLODE_IMAGE_GALLERY.
            getActivity().startActivityForResult(intent, ExplodeActivity.REQUEST_EXPLODE_IMAGE_GALLERY);
            return;
        }

        id = v.getId();
        switch (id) {
            case R.id.btn_pick_image: // 选择图片
                showDialog();
                break;
            case R.id.btn_open_ablum: // 打开相册
                openAlbum();
                break;
            case R.id.btn_open_camera: // 打开摄像头
                openCamera();
                break;
            case R.id.btn_cancel:
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
                break;
            case R.id.btn_explode_commit: // 提交
                // Only the message text is required; the contact field may be left empty.
                String content = mExplodeContent.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    ToastHelper.showToast("请输入你的留言内容");
                } else
                    commit();
                break;
            default:
                break;
        }
    }

    private void showDialog() {
        // Remaining slots; if the maximum were 9 and 4 photos were picked, the dialog title would
        // show 5, and at 0 a toast shows the limit and no dialog opens.
        int canPickCount = Constants.VALUE_EXPLODE_IMAGE_MAX_COUNT - mPickPhotos.size();
        if (canPickCount == 0) {
            ToastHelper.showToast(String.format(getString(R.string.select_photo_max_count), Constants.VALUE_EXPLODE_IMAGE_MAX_COUNT), Toast.LENGTH_LONG);
            return;
        }

        if (getActivity() != null && !getActivity().isFinishing()) {
            dialog = new PickDialog(getActivity());
            dialog.show();
        }

        // The title reuses the limit format string, filled with the remaining count instead of the
        // maximum.
        TextView title = (TextView) dialog.findViewById(R.id.tv_dialog_title);
        title.setText(String.format(getString(R.string.select_photo_max_count), canPickCount ));
        Button openAlbum = (Button) dialog.findViewById(R.id.btn_open_ablum);
        openAlbum.setOnClickListener(this);
        Button openCamera = (Button) dialog.findViewById(R.id.btn_open_camera);
        openCamera.setOnClickListener(this);
        Button cancel = (Button) dialog.findViewById(R.id.btn_cancel);
        cancel.setOnClickListener(this);
    }

    private void openAlbum() {
        if (Util.hasSdcard()) {
            Intent intent = new Intent(getActivity(), AlbumActivity.class);
            // The album is told how many more images it may return, so the total stays within the
            // maximum.
            int canPickCount = Constants.VALUE_EXPLODE_IMAGE_MAX_COUNT - mPickPhotos.size();
            intent.putExtra("explode_image_count", canPickCount);
            getActivity().startActivityForResult(intent, ExplodeActivity.REQUEST_PICK_IMAGE);
        } else {
            ToastHelper.showToast("请确认已插入SD卡");
        }
        // The dialog is dismissed whether or not the album could be opened.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    private void openCamera() {
        if (Util.hasSdcard()) {
            Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
            // A fresh cache path is made for each shot and remembered, since the camera app writes
            // there rather than returning the image path.
            mCameraPath = Util.makeCameraCacheFilePath();
            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraPath)));
            getActivity().startActivityForResult(getImageByCamera, ExplodeActivity.REQUEST_CODE_CAPTURE_CAMERA);
        } else {
            ToastHelper.showToast("请确认已插入SD卡");
        }
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * 采用线程方式提交数据，防止阻塞主界面
     */
    private void commit() {
        // Input is the picked path list; output is the list of paths to upload in the same order,
        // or null when any file could not be read or compressed.
        AsyncTask<List<String>, Integer, List<String>> task = new AsyncTask<List<String>, Integer, List<String>>() {

            @SuppressWarnings("unchecked")
            @Override
            protected List<String> doInBackground(List<String>... params) {
                List<String> paths = params[0];
                List<String> newPaths = new ArrayList<String>();

                for (String path : paths) {
                    File newFile;
                    try {
                        newFile = new File(path);
                        // 1048576 bytes is 1 MiB; files up to that size are uploaded as they are,
                        // while larger ones go through Util.compressAndSave with that limit, and
                        // the path it returns replaces the original.
                        if (getFileSizes(newFile) <= 1048576L) {
                            newPaths.add(path);
                            continue;
                        }
                        String newPath = Util.compressAndSave(path, 1048576);
                        newPaths.add(newPath);
                    } catch (IOException e) {
                        e.printStackTrace();
                        newPaths = null;
                        break;
                    }
                }

                return newPaths;
            }

            @Override
            protected void onPostExecute(List<String> result) {
                // onPostExecute runs on the main thread, which lets postData read the EditTexts
                // and later update views.
                if (result != null)
                    postData(result);
                else
                    ToastHelper.showToast("提交失败，请检查照片是否存在");
                super.onPostExecute(result);
            }
        };

        task.execute(mPickPhotos);
    }

    /**
     * Size is taken from available() on a fresh stream, and a missing file yields 0, so it passes
     * the 1 MiB check above and fails later when makePostParam opens it.
     */
    public long getFileSizes(File f) throws IOException {
        long s = 0;
        if (f.exists()) {
            FileInputStream fis = new FileInputStream(f);
            s = fis.available();
            fis.close();
        }
        return s;
    }

    private void postData(final List<String> imgsPath) { // 提交图片
        final String content = mExplodeContent.getText().toString();
        final String contact = mExplodeContact.getText().toString();

        // Content and contact are converted with Util.UTF8ToGBK before sending; the user id comes
        // from preferences and defaults to an empty string.
        Map<String, String> data = new TreeMap<String, String>();
        data.put("content", Util.UTF8ToGBK(content));
        data.put("contact", Util.UTF8ToGBK(contact));
        String uid = Util.readPreferences(getActivity(), "user_id", "");
        data.put("user_id", uid);

        HttpRequest request = new HttpRequest();
        request.setOnHttpRequestListener(new HttpRequest.OnHttpRequestListener() {

            @Override
            public void onSuccess(String url, String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    // The reply's "msg" field is read as an integer, where 1 means the post was
                    // accepted and any other number counts as failure.
                    switch (Integer.parseInt(msg)) {
                        case 1:
                            ToastHelper.showToast("留言成功，谢谢你的支持", Toast.LENGTH_LONG);

                            // 清除已选择的图片
                            Util.deleteAllCameraCacheFiles();
                            mCameraPath = null;
                            if (mPhotosListLayout != null)
                                mPhotosListLayout.removeViews(0, imgsPath.size());
                            mPickPhotos.clear();
                            mExplodeContact.setText("");
                            mExplodeContent.setText("");
                            break;
                        default:
                            ToastHelper.showToast("抱歉，提交失败，请重试", Toast.LENGTH_LONG);
                            break;
                    }
                } catch (JSONException e) {
                    ToastHelper.showToast("json数据解析失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String url, int errorNo, String errorMsg) {
                ToastHelper.showToast(R.string.failed_toast);
            }

        });
        try {
            // Opening a file for the form can throw IOException, which is reported by toast and
            // sends nothing.
            AjaxParams params = makePostParam(data, imgsPath);
            request.postDataWithParams("http://api.example/v1/user/tougao.html", params);
        } catch (IOException e) {
            ToastHelper.showToast("提交失败，请检查图片是否存在");
            e.printStackTrace();
        }
    }

    /**
     * Each file becomes part "picture0", "picture1" and so on, up to the configured maximum, named
     * by its last path segment and typed by Util.getMimeType. With no files, an empty cache file
     * is sent as "picture0" with an empty name and image/jpeg, so the form always has a file part.
     */
    private AjaxParams makePostParam(Map<String, String> data, List<String> filePaths) throws IOException {
        AjaxParams params = new AjaxParams(data);

        // Becomes the number of paths; it stays 0 when filePaths is null or empty, which selects
        // the empty-file part below.
        int emptyFileIndex = 0; // 添加空文件
        if (filePaths != null) {
            emptyFileIndex = filePaths.size();
            for (int i = 0; i < filePaths.size() && i < Constants.VALUE_EXPLODE_IMAGE_MAX_COUNT; i++) {
                try {
                    String filePath = filePaths.get(i);
                    // e.g. "/sdcard/a/b.jpg" splits into segments ending in "b.jpg", which is used
                    // as the filename.
                    String[] pathSplit = filePath.split(File.separator);
                    String filename = "picture";
                    if (pathSplit != null && pathSplit.length > 0)
                        filename = pathSplit[pathSplit.length - 1];
                    Util.logD("EF", "mimeType:" + Util.getMimeType(filePath));
                    params.put("picture" + i, new FileInputStream(filePath), filename, Util.getMimeType(filePath));
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
        }
        if (emptyFileIndex == 0) {
            // createNewFile leaves an existing file as it is, so repeated empty posts reuse the
            // same cache file.
            File file = new File(Util.getCacheDir(getActivity()) + "picture" + emptyFileIndex + ".jpg");
            file.createNewFile();
            params.put("picture" + emptyFileIndex, new FileInputStream(file), "", "image/jpeg");
        }

        return params;
    }

}
