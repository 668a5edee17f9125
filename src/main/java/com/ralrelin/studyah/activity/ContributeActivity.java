/*
 * Collects a contribution (title, content, an optional contact and up to five photos) and submits
 * it in two stages. toSubmit validates the text. With no photos it calls toCommit directly;
 * otherwise it starts one upload per photo through uploadImg. Each upload response appends its URL
 * to mUploadPhotos, and the response that brings that list to the photo count calls toCommit.
 * toCommit joins the URLs into thumbs, checks the contact, and posts the contribution with the
 * token and user id loaded in initData. Photos enter through the photo layout's delegate
 * callbacks, which open the picker; its results return through onActivityResult.
 */
package com.ralrelin.studyah.activity;

import android.content.Intent;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import com.ralrelin.studyah.R;
import com.ralrelin.studyah.base.BaseActivity;
import com.ralrelin.studyah.entity.UploadEntity;
import com.ralrelin.studyah.net.AddOverseerEntity;
import com.ralrelin.studyah.net.Network;
import com.ralrelin.studyah.uitl.MySharedPreference;
import com.ralrelin.studyah.uitl.StringUtil;
import com.ralrelin.studyah.uitl.ToastUtil;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Implements the layout delegate so that taps on the plus item, the delete badge and existing
 * photos in mAddPhoto are handled here.
 */
public class ContributeActivity extends BaseActivity implements BGASortableNinePhotoLayout.Delegate {

    @BindView(R.id.view_toolbar)
    Toolbar mToolbar;
    @BindView(R.id.ed_title)
    EditText edTitle;
    @BindView(R.id.ed_content)
    EditText edContent;
    @BindView(R.id.snpl_moment_add_photos)
    BGASortableNinePhotoLayout mAddPhoto;
    @BindView(R.id.ed_contact)
    EditText edContact;
    @BindView(R.id.btn_commit)
    Button btnCommit;
    /***
     * 返回碼
     */
    private static final int RC_CHOOSE_PHOTO = 1;

    /**
     * Request code for results from the photo preview screen, matched in onActivityResult.
     */
    private static final int RC_PHOTO_PREVIEW = 2;
    private String user_id;
    private String token;
    /**
     * URLs returned by the upload endpoint in the current round; its size is compared with the
     * photo count to decide when to submit.
     */
    private ArrayList<String> mUploadPhotos;
    /**
     * Snapshot of the layout's local photo paths, taken again at the start of each submit.
     */
    private ArrayList<String> mPickPhotos;
    /**
     * Trimmed field values captured by toSubmit and read later by toCommit, which may run inside
     * an upload callback after the fields have been edited.
     */
    private String mTitle;
    private String mContent;
    private String mContact;
    /**
     * Comma-joined upload URLs sent with the request, or null when there are none.
     */
    private String thumbs;
    /**
     * Created in initProgressHUD; choicePhotoWrapper uses it, so that setup must have run before
     * any add-photo tap.
     */
    private RxPermissions rxPermissions;


    /**
     * Both lists are created here, so they are non-null before any lifecycle callback or submit
     * touches them.
     */
    public ContributeActivity() {
        mUploadPhotos = new ArrayList<>();
        mPickPhotos = new ArrayList<>();
    }

    @Override
    protected void initData() {
        super.initData();
        // Read once during initialisation; each defaults to an empty string when nothing is
        // stored, and that value is then sent as it is.
        token = MySharedPreference.getInstance().getString("key_token", "");
        user_id = MySharedPreference.getInstance().getString("key_user_id", "");

    }

    /***
     * 从相册中回傳的图片
     *
     * @param requestCode requestCode
     * @param resultCode  resultCode
     * @param data        data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the picker adds photos to the grid, on top of those already
        // shown; a null intent is ignored.
        if (resultCode == RESULT_OK) {
            if (data == null) return;
            if (requestCode == RC_CHOOSE_PHOTO) {
                mAddPhoto.addMoreData(BGAPhotoPickerActivity.getSelectedPhotos(data));
            }
        } else if (requestCode == RC_PHOTO_PREVIEW) {
            mAddPhoto.setData(BGAPhotoPickerPreviewActivity.getSelectedPhotos(data));
        }
    }

    @Override
    protected void initProgressHUD() {
        super.initProgressHUD();
        initToolbar(mToolbar, "投稿", 0, true);
        mAddPhoto.setMaxItemCount(5); //设置9宫格图片最大数量
        mAddPhoto.setEditable(true); //设置是否可编辑
        mAddPhoto.setPlusEnable(true); //设置是否显示+号图片控件
        mAddPhoto.setDelegate(this); //设置代理
        // Bound to this activity here, before any plus-item tap can reach choicePhotoWrapper.
        rxPermissions = new RxPermissions(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contribute;
    }

    @OnClick(R.id.btn_commit)
    public void onViewClicked() {
        toSubmit();
    }

    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
        // The plus item goes through the permission request before the picker opens.
        choicePhotoWrapper();
    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // Removes the photo from the grid only; the upload lists are rebuilt from the grid on the
        // next submit.
        mAddPhoto.removeItem(position);
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // Tapping an existing photo opens the same picker as the plus item, without the permission
        // request. The allowed count is the number of free slots; for example, 5 - 3 = 2 when
        // three photos are shown.
        File takePhotoDir = new File(Environment.getExternalStorageDirectory(), "BGAPhotoPickerTakePhoto");
        Intent photoPickerIntent = new BGAPhotoPickerActivity.IntentBuilder(this)
                .cameraFileDir(takePhotoDir)
                .maxChooseCount(mAddPhoto.getMaxItemCount() - mAddPhoto.getItemCount())
                .selectedPhotos(null)
                .pauseOnScroll(false)
                .build();
        startActivityForResult(photoPickerIntent, RC_CHOOSE_PHOTO);
    }

    @Override
    public void onNinePhotoItemExchanged(BGASortableNinePhotoLayout sortableNinePhotoLayout, int fromPosition, int toPosition, ArrayList<String> models) {

    }

    /**
     * 权限检查方法，false代表没有该权限，ture代表有该权限
     */
    private void choicePhotoWrapper() {
        // Requests storage and camera together; RxPermissions emits a single true only when both
        // are granted, so a single denial shows the toast instead.
        addDisposable(rxPermissions.request("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA")
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            File takePhotoDir = new File(Environment.getExternalStorageDirectory(), "BGAPhotoPickerTakePhoto");
                            // selectedPhotos(null) starts the picker with nothing preselected, so
                            // the chosen photos are added to those already in the grid.
                            Intent photoPickerIntent = new BGAPhotoPickerActivity.IntentBuilder(ContributeActivity.this)
                                    .cameraFileDir(takePhotoDir)
                                    .maxChooseCount(mAddPhoto.getMaxItemCount() - mAddPhoto.getItemCount())
                                    .selectedPhotos(null)
                                    .pauseOnScroll(false)
                                    .build();
                            startActivityForResult(photoPickerIntent, RC_CHOOSE_PHOTO);
                        } else {
                            ToastUtil.showShort("您拒绝了「图片选择」所需要的相关权限!");
                        }
                    }
                }));

    }

    private void toSubmit() {
        // Values are trimmed, so a field holding only spaces counts as empty in the check below.
        mTitle = edTitle.getText().toString().trim();
        mContent = edContent.getText().toString().trim();
        mContact = edContact.getText().toString().trim();
        if (StringUtil.isEmpty(mTitle)
                || StringUtil.isEmpty(mContent)) {
            ToastUtil.showShort("标题,内容不能为空");
            return;
        } else {
            // The progress dialog stays up until toCommit's response, a failed upload or the
            // contact check dismisses it.
            showProgress("正在上传....");
            // 重新提交时不保留上一次的图片
            mPickPhotos.clear();
            mUploadPhotos.clear();
            // getData gives the photos in grid order, so index i matches each photo's position.
            mPickPhotos.addAll(mAddPhoto.getData());
            if (!mPickPhotos.isEmpty()) {
                int size = mPickPhotos.size();
                for (int i = 0; i < size; i++) {
                    String photo = mPickPhotos.get(i);
                    // Each path becomes one multipart part named file, carrying the file's own
                    // name; OkHttp reads the file contents when the request is written.
                    File file = new File(photo);
                    //创建一个requestBody(multipart/form-data)
                    RequestBody requestBody =
                            RequestBody.create(MediaType.parse("multipart/form-data"), file);
                    MultipartBody.Part part =
                            MultipartBody.Part.createFormData("file", file.getName(), requestBody);

                    // The total is passed so that the upload callback can tell when every
                    // photo's response is in.
                    uploadImg(part, i, size);
                }
            } else {
                //没有图片时
                toCommit();
            }
        }

    }

    /**
     * Uploads one photo and stores its returned URL. The response that completes the set of
     * size URLs, whichever photo it is for, triggers submission.
     */
    private void uploadImg(MultipartBody.Part part, int i, int size) {
        addDisposable(
                Network.getNewsApi().getUpload("App.Site.Upload", part)
                        .compose(ioToMainTransformer())
                        .subscribe(new Consumer<UploadEntity>() {
                            @Override
                            public void accept(UploadEntity uploadEntity) throws Exception {
                                // A null entity returns without adding a URL, so the count can
                                // never reach size in this round.
                                if (uploadEntity == null) {
                                    return;
                                }
                                // URLs are appended in response order, not grid order, so thumbs
                                // may list them in a different order from the grid.
                                mUploadPhotos.add(uploadEntity.getData().getOrigin());

                                // For 3 photos (size = 3), submission starts once the third URL
                                // is in, in whatever order the responses arrive.
                                if (mUploadPhotos.size() == size) {
                                    //有图片时
                                    toCommit();
                                }
                                Logger.d("getOrigin()=====" + mUploadPhotos.size());
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // A failed upload ends this round: the set never completes, so
                                // nothing is submitted, and the user can submit again.
                                Logger.e("throwable()=====" + throwable.toString());
                                dismissProgress();
                                showErrorWithMask("服务器异常,请稍后重试");
                            }
                        })
        );
    }

    private void toCommit() {
        // With no URL collected this round, thumbs is null and not sent.
        thumbs = null;
        if (!mUploadPhotos.isEmpty()) {
            // URLs are joined into one field; for example, ["a", "b"] becomes "a,b".
            thumbs = StringUtil.listToString(mUploadPhotos, ',');
        }
        // An empty contact is allowed. A non-empty one must pass either the phone check or the
        // email check; otherwise the dialog closes and the contribution is not sent.
        if (!TextUtils.isEmpty(mContact)) {
            if (!(StringUtil.isPhone(mContact) || StringUtil.isEmail(mContact))) {
                dismissProgress();
                ToastUtil.showShort("请输入正确的联系方式");
                return;
            }
        }
        // Sends the title, content, joined URLs and contact together with the session token and
        // user id.
        addDisposable(Network.getNewsApi().getAddOverseer("App.User.AddContribution", token, user_id, mTitle, mContent, thumbs, mContact)
                .compose(ioToMainTransformer())
                .subscribe(new Consumer<AddOverseerEntity>() {
                    @Override
                    public void accept(AddOverseerEntity addOverseerEntity) throws Exception {
                        dismissProgress();
                        if (addOverseerEntity == null) {
                            return;
                        }
                        // A list value of "0" counts as success; any other value shows the
                        // server's message. The screen closes on both paths.
                        if (addOverseerEntity.getData().getList().equals("0")) {
                            ToastUtil.showShort("提交成功");
                            finish();
                        } else {
                            ToastUtil.showShort(addOverseerEntity.getMsg());
                            finish();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dismissProgress();
                        showErrorWithMask("服务器异常,请稍后重试");
                    }
                })
        );
    }
}
