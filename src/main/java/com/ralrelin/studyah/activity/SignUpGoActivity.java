/*
 * Runs the sign-up form for one activity: the user fills in name, company, phone, sex and a remark
 * and may attach up to three photos before submitting. loadArguments reads the activity id, title
 * and end time, and the user id is read from shared preferences; initViews sets up the photo grid
 * and the sex buttons. On submit, toSubmit checks the form and copies it into fields, sends each
 * photo in its own upload, and collects the returned paths in mUploadPhotos. toCommit then sends
 * the sign-up once every photo is back, or at once when there are no photos.
 */
package com.ralrelin.studyah.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import com.ralrelin.studyah.R;
import com.ralrelin.studyah.base.BaseActivity;
import com.ralrelin.studyah.entity.SignUpGo;
import com.ralrelin.studyah.entity.UploadEntity;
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

public class SignUpGoActivity extends BaseActivity implements BGASortableNinePhotoLayout.Delegate {
    /**
     * Both request codes come back through onActivityResult, which picks the branch by code.
     */
    private static final int RC_CHOOSE_PHOTO = 1;
    private static final int RC_PHOTO_PREVIEW = 2;

    @BindView(R.id.snpl_moment_add_photos)
    BGASortableNinePhotoLayout mAddPhotos;
    @BindView(R.id.view_toolbar)
    Toolbar mToolbar;
    @BindView(R.id.join_time)
    TextView mTime;
    @BindView(R.id.ed_join_name)
    EditText edName;
    @BindView(R.id.activity_join_company)
    EditText edCompany;
    @BindView(R.id.radio_sex)
    RadioGroup mGroupSex;
    @BindView(R.id.activity_join_phone)
    EditText edPhone;
    @BindView(R.id.activity_join_remark)
    EditText edRemark;
    @BindView(R.id.tv_title)
    TextView mSignTitle;

    private RxPermissions rxPermissions;
    private ArrayList<String> mUploadPhotos = new ArrayList<>();
    private ArrayList<String> mPickPhotos = new ArrayList<>();
    private String mEndTime, mTitle, mId, userId;
    private String mSex;
    private int sex = 1;
    private String name, company, phone, remark, thumbs;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A pick counts only with RESULT_OK. The preview branch runs for any result code and
        // replaces the grid's whole list.
        if (resultCode == RESULT_OK && requestCode == RC_CHOOSE_PHOTO) {
            // addMoreData appends the picked paths after the photos already in the grid.
            mAddPhotos.addMoreData(BGAPhotoPickerActivity.getSelectedPhotos(data));
        } else if (requestCode == RC_PHOTO_PREVIEW) {
            mAddPhotos.setData(BGAPhotoPickerPreviewActivity.getSelectedPhotos(data));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_baoming_layout;
    }

    @Override
    protected boolean loadArguments(Bundle arguments) {
        // Missing keys become "", so an absent title later fails the empty check in toSubmit.
        mId = arguments.getString("key_id", "");
        mTitle = arguments.getString("key_title", "");
        mEndTime = arguments.getString("time", "");
        userId = MySharedPreference.getInstance().getString("key_user_id", "");
        return super.loadArguments(arguments);
    }

    @Override
    protected void initViews() {
        super.initViews();
        initToolbar(mToolbar, "活动报名", -1, true);
        // Matches sex = 1, so a form sent without touching the buttons goes out with 1.
        mSex = "男";
        mTime.setText(String.format("活动截止时间:  %s", mEndTime));
        mSignTitle.setText(String.format("标题:  %s", mTitle));
        //最多可添加的图片数量
        mAddPhotos.setMaxItemCount(3);
        //设置九宫格是否可编辑
        mAddPhotos.setEditable(true);
        //是否显示添加按钮
        mAddPhotos.setPlusEnable(true);
        //添加代理回调
        mAddPhotos.setDelegate(this);

        // Created once here and used by choicePhotoWrapper for each add tap.
        rxPermissions = new RxPermissions(this);
        // The listener fires only when the checked button changes, so mSex keeps its default until
        // then.
        mGroupSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                selectRadioBtn();
            }
        });
    }

    private void selectRadioBtn() {
        // mSex takes the checked button's label text, and toSubmit compares that label with "女".
        RadioButton rb = (RadioButton) findViewById(mGroupSex.getCheckedRadioButtonId());
        mSex = rb.getText().toString().trim();
    }

    /**
     * Nothing is tracked here; toSubmit reads the grid's list through getData when it submits.
     */
    @Override
    public void onNinePhotoItemExchanged(BGASortableNinePhotoLayout sortableNinePhotoLayout, int fromPosition, int toPosition, ArrayList<String> models) {

    }

    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
        choicePhotoWrapper();
    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        mAddPhotos.removeItem(position);
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // Tapping an existing photo opens the picker without a permission request, unlike the add
        // tap.
        File takePhotoDir = new File(Environment.getExternalStorageDirectory(), "BGAPhotoPickerTakePhoto");
        BGAPhotoPickerActivity.IntentBuilder photoPickerIntentBuilder = new BGAPhotoPickerActivity.IntentBuilder(this)
                .cameraFileDir(takePhotoDir)
                .maxChooseCount(mAddPhotos.getMaxItemCount() - mAddPhotos.getItemCount())
                .selectedPhotos(null)
                .pauseOnScroll(false);
        startActivityForResult(photoPickerIntentBuilder.build(), RC_CHOOSE_PHOTO);

    }

    private void choicePhotoWrapper() {
        // rxPermissions.request emits a single true only when both storage and camera are granted.
        addDisposable(rxPermissions.request("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA").subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (aBoolean) {
                    File takePhotoDir = new File(Environment.getExternalStorageDirectory(), "BGAPhotoPickerTakePhoto");
                    Intent photoPickerIntent = new BGAPhotoPickerActivity.IntentBuilder(SignUpGoActivity.this)
                            .cameraFileDir(takePhotoDir)
                            .maxChooseCount(mAddPhotos.getMaxItemCount() - mAddPhotos.getItemCount())
                            .selectedPhotos(null)
                            .pauseOnScroll(false)
                            .build();
                    startActivityForResult(photoPickerIntent, RC_CHOOSE_PHOTO);
                } else {
                    ToastUtil.showShort("您拒绝了「添加图片」所需要的相关权限!");
                }
            }
        }));
    }

    @OnClick(R.id.activity_join_commit)
    public void onViewClicked() {
        toSubmit();
    }

    /**
     * The inputs are kept in fields because toCommit often runs later, from an upload callback,
     * and reads them there.
     */
    private void toSubmit() {
        name = edName.getText().toString();
        company = edCompany.getText().toString();
        phone = edPhone.getText().toString();
        remark = edRemark.getText().toString();
        // Only the label "女" gives 0; any other label, including the default "男", gives 1.
        if (mSex.equals("女")) {// 选中的是女,默认选中的是男
            sex = 0;
        } else {
            sex = 1;
        }
        // Title, name, phone and company are required. The remark and the photos are optional.
        if (StringUtil.isEmpty(mTitle) || StringUtil.isEmpty(name) || StringUtil.isEmpty(phone)
                || StringUtil.isEmpty(company)) {
            showError("必要信息不能为空");
            return;
        }
        if (!StringUtil.isPhone(phone)) {
            showError("请填写正确的手机号");
            return;
        }
        // Both lists are cleared so that a repeat submit counts only this round's uploads toward
        // size, with no paths from an earlier try.
        mPickPhotos.clear();
        mUploadPhotos.clear();
        // Snapshot of the grid at submit time, in its current order.
        mPickPhotos.addAll(mAddPhotos.getData());
        if (!mPickPhotos.isEmpty()) {
            int size = mPickPhotos.size();
            // Each photo goes up in its own request. toCommit is called from the callback that
            // brings the size-th path, e.g. the third of three, in whatever order they arrive.
            for (int i = 0; i < size; i++) {
                String imgUrl = mPickPhotos.get(i);
                File file = new File(imgUrl);
                // 创建 RequestBody，用于封装构建RequestBody
                final RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
                // The uploads start one after another without waiting, so they can finish in any
                // order.
                uploadImg(body, i, size);
            }
        } else {
            toCommit();
        }


    }

    private void toCommit() {
        // With no uploaded paths this round, thumbs is null and not sent.
        thumbs = null;
        if (!mUploadPhotos.isEmpty()) {
            // Paths are joined with ',' in the order the uploads finished, which may differ from
            // the grid order.
            thumbs = StringUtil.listToString(mUploadPhotos, ',');
        }
        // Sends method name "App.Activity.SignUp" with the activity id, user id, the form fields,
        // the sex code, and thumbs, which may be null.
        addDisposable(Network.getNewsApi().getSignUpGo("App.Activity.SignUp", mId, userId, name, sex, phone, company, thumbs, remark).compose(ioToMainTransformer()).subscribe(new Consumer<SignUpGo>() {
            @Override
            public void accept(SignUpGo signUpGo) throws Exception {
                if (signUpGo == null) {
                    return;
                }
                // A list value of 0 counts as success and closes the screen. Any other value shows
                // a failure and keeps the form open so it can be sent again.
                if (signUpGo.getData().getList() == 0) {
                    showSuccess("报名成功");
                    finish();
                } else {
                    showErrorWithMask("报名失败");
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // On a network error the form stays open with its contents.
                showErrorWithMask("报名失败");
            }
        }));

    }

    /**
     * Uploads one photo. size decides whether this callback starts the final submit.
     */
    private void uploadImg(MultipartBody.Part body, final int i, final int size) {
        addDisposable(Network.getNewsApi().getUpload("App.Site.Upload", body).compose(ioToMainTransformer()).subscribe(new Consumer<UploadEntity>() {
            @Override
            public void accept(UploadEntity uploadEntity) throws Exception {
                if (uploadEntity == null) {
                    return;
                }
                // Each returned origin path is added when its response arrives.
                mUploadPhotos.add(uploadEntity.getData().getOrigin());
                if (mUploadPhotos.size() == size) {
                    toCommit();
                }
                Logger.d("getOrigin()=====" + mUploadPhotos.size());
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.e("throwable()=====" + throwable.toString());
                // The set of paths never completes, so nothing is submitted.
                showErrorWithMask("报名失败");
            }
        }));
    }
}
