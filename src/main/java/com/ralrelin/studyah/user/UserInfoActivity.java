/*
 * Shows and edits the signed-in user's profile: an avatar header, a list of fields built from a
 * raw JSON item list, and a sign-out footer. Taps on the avatar go through album or camera, then
 * the crop activity, then a background save of the bitmap and a signed multipart upload. Name,
 * nickname, company, password and phone edits go to other activities and return through
 * onActivityResult. Sex changes and third-party account binding are posted to the server directly,
 * with binding going through the social SDK's OAuth and profile fetch first. mUserInfo is the
 * shared state that every path updates, and finish writes it back to preferences.
 */
package com.ralrelin.studyah.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrelin.studyah.R;
import com.ralrelin.studyah.bean.UserInfo;
import com.ralrelin.studyah.bean.UserInfoListItem;
import com.ralrelin.studyah.pickphoto.AlbumActivity;
import com.ralrelin.studyah.pickphoto.PickDialog;
import com.ralrelin.studyah.user.adpter.UserInfoListAdapter;
import com.ralrelin.studyah.utils.Constants;
import com.ralrelin.studyah.utils.HttpRequest;
import com.ralrelin.studyah.utils.ImageLoadUtil;
import com.ralrelin.studyah.utils.ToastHelper;
import com.ralrelin.studyah.utils.Util;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.utils.OauthHelper;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for list taps, social-SDK OAuth callbacks, the sign-out button and the
 * sex-change HTTP request, so those callbacks all land in this one instance and share its fields.
 */
public class UserInfoActivity extends Activity implements AdapterView.OnItemClickListener,
        SocializeListeners.UMAuthListener, View.OnClickListener, HttpRequest.OnHttpRequestListener {

    /**
     * Intent extra that carries which ITEM_ID_* constant an edit screen changed; the same key is
     * sent out when starting the edit screen and read back in updateUserInfoList.
     */
    public static final String KEY_MODIFIED_ITEM_ID = "modifiedItemId";
    private static final String paramsFormat = "%1$s=%2$s&";

    /**
     * Request codes for startActivityForResult; onActivityResult switches on them to route album,
     * camera, crop and field-edit results.
     */
    public static final int REQUEST_PICK_IMAGE = 1;
    public static final int REQUEST_CODE_CAPTURE_CAMERA = 2;
    public static final int REQUEST_CODE_IMAGE_CROP = 3;
    public static final int REQUEST_MODIFY_INFO = 4;
    public static final int REQUEST_CODE_BIND_PHONE = 5;
    /**
     * Result code that AlbumActivity is expected to return, with the picked paths in the "list"
     * extra, instead of RESULT_OK.
     */
    public static final int RESULT_PICK_IMAGE_FINISH = 30;

    /**
     * Ids that the items in the raw JSON list carry through getId; setUserInfoItems and
     * onItemClick switch on them, so they must match that resource.
     */
    public static final int ITEM_ID_NAME = 1;
    public static final int ITEM_ID_SEX = 3;
    public static final int ITEM_ID_PHONE_NUMBER = 4;
    public static final int ITEM_ID_WECHAT = 5;
    public static final int ITEM_ID_SINA_WEIBO = 6;
    public static final int ITEM_ID_QQ = 7;
    public static final int ITEM_ID_NICK_NAME = 2;
    public static final int ITEM_ID_MODIFY_PWD = 8;
    public static final int ITEM_ID_INVITE = 9;
    public static final int ITEM_ID_COMPANY = 10;

    private ImageView mIconImageView;
    private TextView mNickNameTextView;

    private ListView mListView;
    private UserInfoListAdapter mListAdapter;
    /**
     * The adapter holds this same list instance, so every refresh clears and refills it rather
     * than assigning a new list, then calls notifyDataSetChanged.
     */
    private List<UserInfoListItem> mUserInfoItems = new ArrayList<UserInfoListItem>();

    private Dialog mPickPhotoDialog;
    private Dialog mPickSexDialog;
    /**
     * Output file chosen in openCamera and read back when the camera returns, so it must stay set
     * between those two calls.
     */
    private String mCameraPath;
    /**
     * Loaded in onCreate and mutated by every edit path; finish serialises whatever it holds at
     * that moment.
     */
    private UserInfo mUserInfo = new UserInfo();

    private UMSocialService mUmSocialService;
    /**
     * Platform of the bind currently in progress; set in handleThirdBind or onComplete and read
     * later by MyUMDataListener and by bind's success handler to choose the bind-mode bit.
     */
    private SHARE_MEDIA mPlatform = null;
    /**
     * A single listener instance reused for every profile fetch, whether it follows a fresh OAuth
     * or an existing valid token.
     */
    private MyUMDataListener myUMDataListener = new MyUMDataListener();

    /**
     * Sets up the layout and the social SDK before reading the stored user; with no stored user
     * the screen closes without building any views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_user_info);

        initSocialService();

        // A null result means no one is signed in, so initView is skipped and the list is never
        // populated.
        mUserInfo = Util.getUserInfo(this);
        if (mUserInfo == null) {
            finish();
        } else {
            initView();
        }
    }

    public void doBack(View v) {
        finish();
    }

    /**
     * Runs on every exit path (back button, doBack, sign-out), so the current mUserInfo is always
     * written back to the "userInfo" preference as JSON before closing.
     */
    @Override
    public void finish() {
        // Saving here is what carries nickname, name, company, sex, icon and bind-mode changes
        // made on this screen over to other screens that read the same preference.
        String userInfoString = Util.encodeJSON(mUserInfo);
        Util.writePreferences(this, "userInfo", userInfoString);

        super.finish();
    }

    /**
     * Handles both social-SDK SSO callbacks and this screen's own request codes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The SSO handler lookup runs for every request code first, so a QQ, Sina or WeChat
        // authorisation result reaches the SDK before the switch below, which ignores those codes.
        if (mUmSocialService != null) {
            UMSsoHandler ssoHandler = mUmSocialService.getConfig().getSsoHandler(requestCode);
            if (ssoHandler != null) {
                ssoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
        }

        // Each handled case calls super itself and returns early; only unknown request codes reach
        // the default break and the super call at the end.
        switch (requestCode) {
            case REQUEST_PICK_IMAGE:
                // Only the album's custom finish code carries a picked path; any other result,
                // such as a cancel, skips cropping.
                if (resultCode == RESULT_PICK_IMAGE_FINISH) {
                    List<String> list = data.getStringArrayListExtra("list");

                    // The album is started with an image count of 1, so only the first path is
                    // used, and it goes straight to the crop step.
                    String filePath = list.get(0);
                    Uri uri = Uri.fromFile(new File(filePath));
                    startPhotoZoom(uri);
                }

                super.onActivityResult(requestCode, resultCode, data);
                return;
            case REQUEST_CODE_CAPTURE_CAMERA:
                if (resultCode == RESULT_OK) {
                    // The camera wrote its full image to mCameraPath via EXTRA_OUTPUT, so the crop
                    // reads that file instead of any data in the returned intent.
                    Uri uri = Uri.fromFile(new File(mCameraPath));
                    startPhotoZoom(uri);
                }

                super.onActivityResult(requestCode, resultCode, data);
                return;
            case REQUEST_CODE_IMAGE_CROP:
                if (resultCode == RESULT_OK) {
                    // Marks the result OK for the caller as soon as a crop succeeds; the upload
                    // that follows reports its own outcome by toast.
                    setResult(RESULT_OK);

                    // The crop intent asked for return-data, so the cropped bitmap arrives as the
                    // "data" parcelable in the extras; a missing bundle skips the upload.
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        Bitmap photo = extras.getParcelable("data");
                        commit(photo);
                    }
                }
                // 昵称等回调
            case REQUEST_MODIFY_INFO:
                // Reached from REQUEST_MODIFY_INFO and also by falling through from the crop case;
                // on a crop result the intent has no item id extra, so the id defaults to 0, no
                // field changes, and only the list is rebuilt.
                if (resultCode == RESULT_OK) {
                    updateUserInfoList(data);
                }
                super.onActivityResult(requestCode, resultCode, data);
                return;
            default:
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Registers the Sina, QQ and WeChat SSO handlers on one UMSocialService; the app ids and keys
     * are read from the manifest's application meta-data.
     */
    private void initSocialService() {
        mUmSocialService = UMServiceFactory.getUMSocialService("com.umeng.login");
        mUmSocialService.setEntityName(getString(R.string.app_name));

        mUmSocialService.getConfig().setSsoHandler(new SinaSsoHandler());

        // QQ_APP_ID is read as an int from meta-data and turned into a string, because the QQ
        // handler takes the id as text.
        String appId = String.valueOf(Util.getApplicationMetaDataInt(this, "QQ_APP_ID"));
        String appKey = Util.getApplicationMetaData(this, "QQ_APP_KEY");
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, appId, appKey);
        qqSsoHandler.addToSocialSDK();

        String wAppId = Util.getApplicationMetaData(this, "WECHAT_APP_ID");
        String wSecret = Util.getApplicationMetaData(this, "WECHAT_APP_SECRET");
        UMWXHandler wHandler = new UMWXHandler(this, wAppId, wSecret);
        wHandler.addToSocialSDK();
    }

    /**
     * Builds the list in order: header (avatar) first, then footer (sign-out), then adapter and
     * click listener; onItemClick relies on the header being at position 0.
     */
    private void initView() {
        TextView tvTopTitleBarTitle = (TextView) this.findViewById(R.id.tv_top_title_bar_title);
        tvTopTitleBarTitle.setText("个人资料");

        mListView = (ListView) findViewById(R.id.lv_normal);

        // Passing the list as parent with attach set to false keeps the header's layout params
        // without adding it twice.
        View header = LayoutInflater.from(this).inflate(R.layout.layout_user_header, mListView, false);
        mIconImageView = (ImageView) header.findViewById(R.id.civ_user_icon);
        mNickNameTextView = (TextView) header.findViewById(R.id.tv_user_nick_name);

        // A selectable header makes a tap on the avatar reach onItemClick as position 0.
        mListView.addHeaderView(header, null, true);

        //footer
        View foot =  LayoutInflater.from(this).inflate(R.layout.layout_user_logout_footer,null);
        Button signOutBtn = (Button)foot.findViewById(R.id.btn_user_sign_out);
        signOutBtn.setOnClickListener(this);
        mListView.addFooterView(foot);

        // Shows the stored icon URL, falling back to the default portrait drawable while loading
        // or when none is set.
        ImageLoadUtil imageLoadUtil = new ImageLoadUtil(this, R.drawable.portrait_default);
        imageLoadUtil.display(mIconImageView, mUserInfo.getIconUrl());
        mNickNameTextView.setText("头像");

        //加载用户信息
        mUserInfoItems.clear();
        // Fills the shared list in place so the adapter created next sees the items.
        mUserInfoItems.addAll(setUserInfoItems(mUserInfo));

        mListAdapter = new UserInfoListAdapter(this, mUserInfoItems);
        mListView.setAdapter(mListAdapter);
        mListView.setOnItemClickListener(this);
    }

    /**
     * Loads the item definitions from the raw JSON resource and keeps only those whose isAvailable
     * flag is set, in file order.
     */
    private List<UserInfoListItem> getUserInfoItems() {
        List<UserInfoListItem> userInfoItems = new ArrayList<UserInfoListItem>();
        List<UserInfoListItem> userInfoItemArray = new ArrayList<UserInfoListItem>();

        String jsonString = Util.getFromRaw(this, R.raw.user_info_items);
        // 将 List 类型的 json 转化为对象时需要使用到反射
        Type type = new TypeToken<List<UserInfoListItem>>() {
        }.getType();

        try {
            // Gson needs the TypeToken's generic type to build a List of UserInfoListItem; on a
            // syntax error the list stays empty and the screen shows no items.
            userInfoItems = Util.decodeJSON(jsonString, type);

        } catch (JsonSyntaxException e) {

            e.printStackTrace();
        }
        // Copies available items into a second list rather than removing while iterating.
        for(int i = 0;i < userInfoItems.size();i++){
            if(userInfoItems.get(i).isAvailable()){
                userInfoItemArray.add(userInfoItems.get(i));
            }
        }
        userInfoItems = userInfoItemArray;
        return userInfoItems;
    }

    /**
     * True only when every bit of bindFlag is set in bindMode; for example bindMode 11 (1|2|8)
     * with flag 8 gives 11&8 = 8, so bound, and with flag 16 gives 0, so not bound.
     */
    private boolean isBound(int bindMode, int bindFlag) {
        return (bindMode & bindFlag) == bindFlag;
    }

    /**
     * Builds a fresh item list and fills each item's subtitle and bound flag from userInfo;
     * callers copy the result into mUserInfoItems and notify the adapter.
     */
    private List<UserInfoListItem> setUserInfoItems(UserInfo userInfo) {
        List<UserInfoListItem> userInfoItems = getUserInfoItems();

        // With no real name set, the item second from the end of the filtered list is removed;
        // lists of fewer than two items are left alone.
        if (TextUtils.isEmpty(userInfo.getName())) {
            int len = userInfoItems.size();
            if (len >= 2) {
                userInfoItems.remove(len - 2);
            }
        }

        // isBound resets to false for each item, so items other than phone, QQ, WeChat and Sina
        // always end up unbound.
        for (UserInfoListItem userInfoListItem : userInfoItems) {
            boolean isBound = false;
            int id = userInfoListItem.getId();
            switch (id) {
                case ITEM_ID_NICK_NAME:
                    userInfoListItem.setSubtitle(userInfo.getNickName());
                    break;
                case ITEM_ID_COMPANY:
                    userInfoListItem.setSubtitle(userInfo.getUser_company());
                    break;
                case ITEM_ID_NAME:
                    userInfoListItem.setSubtitle(userInfo.getName());
                    break;
                case ITEM_ID_PHONE_NUMBER:

                    // Bind-mode bits used here: 1 phone, 2 QQ, 8 Sina Weibo, 16 WeChat;
                    // setThirdBindMode and updateUserInfoList set the same bits.
                    isBound = isBound(userInfo.getBindMode(), 1);
                    break;
                case ITEM_ID_QQ:
                    isBound = isBound(userInfo.getBindMode(), 2);
                    break;
                case ITEM_ID_WECHAT:
                    isBound = isBound(userInfo.getBindMode(), 16);
                    break;
                case ITEM_ID_SINA_WEIBO:
                    isBound = isBound(userInfo.getBindMode(), 8);
                    break;
                case ITEM_ID_SEX:
                    if (userInfo.getSex() == Constants.VALUE_USER_SEX_MALE) {
                        userInfoListItem.setSubtitle("男");
                    } else if (userInfo.getSex() == Constants.VALUE_USER_SEX_FEMALE) {
                        userInfoListItem.setSubtitle("女");
                    }
                    break;
                default:
                    break;
            }

            // The sex item keeps an empty subtitle when the stored value matches neither constant.
            userInfoListItem.setBound(isBound);
        }
        return userInfoItems;
    }

    /**
     * Applies a value returned by an edit screen to mUserInfo and rebuilds the list; the new text
     * comes in the "name" extra whichever field was edited.
     */
    private void updateUserInfoList(Intent data) {
        // An absent item id gives 0, which matches no case, so only the list refresh runs.
        int itemId = data.getIntExtra(KEY_MODIFIED_ITEM_ID, 0);
        String str = data.getStringExtra("name");
        switch (itemId) {
            case ITEM_ID_NICK_NAME:
                mUserInfo.setNickName(str);
                setResult(RESULT_OK);
                break;
            case ITEM_ID_NAME:
                mUserInfo.setName(str);
                break;
            case ITEM_ID_PHONE_NUMBER:
                // A phone bind result only sets bit 1 locally; the number itself is not stored
                // here.
                mUserInfo.setBindMode(mUserInfo.getBindMode() | 1);
                break;
            case ITEM_ID_COMPANY:
                mUserInfo.setUser_company(str);
                setResult(RESULT_OK);
                break;
            default:
                break;
        }

        // Rebuilding from mUserInfo instead of patching one item keeps every subtitle and bound
        // flag consistent, including the name-dependent item removal.
        mUserInfoItems.clear();
        mUserInfoItems.addAll(setUserInfoItems(mUserInfo));
        if (mListAdapter != null) {
            mListAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Needs external storage; opens the app's album picker limited to one image, and closes the
     * pick dialog in either case.
     */
    private void openAlbum() {
        if (Util.hasSdcard()) {
            Intent intent = new Intent(this, AlbumActivity.class);
            // The picker is asked for a single image, which is why onActivityResult reads only
            // index 0.
            intent.putExtra("explode_image_count", 1);
            startActivityForResult(intent, REQUEST_PICK_IMAGE);
        } else {
            ToastHelper.showToast("请确认已插入SD卡");
        }

        // Dismissing after starting the picker keeps the dialog from showing again when this
        // screen resumes.
        dismissPhotoPickDialog();
    }

    /**
     * Starts the system camera writing to a new cache file; without external storage only a toast
     * is shown. The pick dialog is left open and is dismissed after a successful upload.
     */
    private void openCamera() {
        if (Util.hasSdcard()) {
            Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The path is kept in a field because the camera returns no path; onActivityResult
            // rebuilds the Uri from it.
            mCameraPath = Util.makeCameraCacheFilePath();
            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraPath)));
            startActivityForResult(getImageByCamera, REQUEST_CODE_CAPTURE_CAMERA);
        } else {
            ToastHelper.showToast("请确认已插入SD卡");
        }
    }

    /**
     * Starts the crop activity on the given image with a 1:1 aspect, expecting the cropped bitmap
     * back in the result intent.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // Output is a 320 by 320 bitmap, scaled up when the source is smaller, which keeps the
        // returned parcelable small.
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 320);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        // return-data puts the bitmap into the result extras as "data", which the crop case of
        // onActivityResult reads.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, REQUEST_CODE_IMAGE_CROP);
    }

    /**
     * The dialog must be shown before findViewById, since its content view is only in place after
     * show; each tap builds a new dialog and replaces the field.
     */
    private void showPhotoPickDialog() {
        mPickPhotoDialog = new PickDialog(this);
        mPickPhotoDialog.show();

        TextView titleView = (TextView) mPickPhotoDialog.findViewById(R.id.tv_dialog_title);
        titleView.setText("选择照片");

        Button btnOpenAlbum = (Button) mPickPhotoDialog.findViewById(R.id.btn_open_ablum);
        btnOpenAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAlbum();
            }
        });

        Button btnOpenCamera = (Button) mPickPhotoDialog.findViewById(R.id.btn_open_camera);
        btnOpenCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCamera();
            }
        });

        Button cancel = (Button) mPickPhotoDialog.findViewById(R.id.btn_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPhotoPickDialog();
            }
        });
    }

    /**
     * Safe to call when no dialog exists or it is already gone, which is why several paths call it
     * freely.
     */
    private void dismissPhotoPickDialog() {
        if (mPickPhotoDialog != null && mPickPhotoDialog.isShowing()) {
            mPickPhotoDialog.dismiss();
        }
    }

    /**
     * Position 0 is the avatar header; other positions are shifted by the header count to index
     * mUserInfoItems, and the footer falls past the end and is ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With one header, position 3 maps to item index 2; the footer's position equals header
        // count plus list size, so the size check skips it.
        int offset = mListView.getHeaderViewsCount();
        Util.logD("UCA", "position:" + position);
        // Compares the raw position, so the avatar dialog opens only because the header is the
        // first view.
        if (position == 0) { // 设置头像
            showPhotoPickDialog();
        } else if (position - offset < mUserInfoItems.size()) {
            UserInfoListItem item = mUserInfoItems.get(position - offset);
            int itemId = item.getId();

            switch (itemId) {
                case ITEM_ID_NICK_NAME:
                    Intent nickNameIntent = new Intent(this, ModifyUserInfoActivity.class);
                    nickNameIntent.putExtra("user_id", mUserInfo.getId());
                    nickNameIntent.putExtra("nickname", mUserInfo.getNickName());
                    nickNameIntent.putExtra(KEY_MODIFIED_ITEM_ID, itemId);
                    startActivityForResult(nickNameIntent, REQUEST_MODIFY_INFO);
                    break;
                case ITEM_ID_COMPANY:
                    Intent compNameIntent = new Intent(this, ModifyUserInfoActivity.class);
                    compNameIntent.putExtra("user_id", mUserInfo.getId());
                    compNameIntent.putExtra(KEY_MODIFIED_ITEM_ID, itemId);
                    compNameIntent.putExtra("compName", mUserInfo.getUser_company());
                    startActivityForResult(compNameIntent, REQUEST_MODIFY_INFO);
                    break;
                case ITEM_ID_NAME:
                    // A real name can only be entered once; once set, tapping the item does
                    // nothing.
                    if (TextUtils.isEmpty(mUserInfo.getName())) {
                        Intent nameIntent = new Intent(this, ModifyUserInfoActivity.class);
                        nameIntent.putExtra("user_id", mUserInfo.getId());
                        nameIntent.putExtra(KEY_MODIFIED_ITEM_ID, itemId);
                        startActivityForResult(nameIntent, REQUEST_MODIFY_INFO);
                    }
                    break;
                case ITEM_ID_SEX:
                    showPickSexDialog();
                    break;
                case ITEM_ID_PHONE_NUMBER:
                    // An unbound phone opens registration in bind mode, whose result comes back as
                    // REQUEST_MODIFY_INFO and sets bit 1; a bound phone only shows its details
                    // with user type 0.
                    if (!item.isBound()) {//不是已绑定的，则进行绑定操作
                        Intent intent = new Intent(this, UserRegisterActivity.class);
                        intent.putExtra("isBindPhone", true);
                        intent.putExtra("user_id", mUserInfo.getId());
                        startActivityForResult(intent, UserInfoActivity.REQUEST_MODIFY_INFO);
                    } else {
                        Intent intent = new Intent(this, UserBindInfoActivity.class);
                        intent.putExtra("user_type", 0);
                        intent.putExtra("user_name", mUserInfo.getPhone());
                        startActivity(intent);
                    }
                    break;
                case ITEM_ID_MODIFY_PWD:
                    Intent modifyPwdIntent = new Intent(this, ModifyUserInfoActivity.class);
                    modifyPwdIntent.putExtra("user_id", mUserInfo.getId());
                    modifyPwdIntent.putExtra(KEY_MODIFIED_ITEM_ID, itemId);
                    startActivityForResult(modifyPwdIntent, REQUEST_MODIFY_INFO);
                    break;
                case ITEM_ID_QQ:
                    // The second argument is the user-type code for the server and thirdInfoMap
                    // keys: 1 QQ, 3 Sina Weibo, 4 WeChat.
                    handleThirdBind(item.isBound(), 1);
                    break;
                case ITEM_ID_SINA_WEIBO:
                    handleThirdBind(item.isBound(), 3);
                    break;
                case ITEM_ID_WECHAT:
                    handleThirdBind(item.isBound(), 4);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 选择性别对话框
     */
    private void showPickSexDialog() {
        // Shown before wiring the buttons, because the dialog's views exist only after show.
        mPickSexDialog = new PickDialog(this, R.style.DialogTheme, R.layout.sex_choose_dialog);
        mPickSexDialog.show();

        Button btnMale = (Button) mPickSexDialog.findViewById(R.id.btn_sex_male);
        btnMale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a real change updates mUserInfo, rebuilds the list and posts the new value;
                // tapping the current sex just closes the dialog. The list changes before the
                // server replies and is not rolled back on failure.
                if (mUserInfo.getSex() != Constants.VALUE_USER_SEX_MALE) {
                    mUserInfo.setSex(Constants.VALUE_USER_SEX_MALE);
                    mUserInfoItems.clear();
                    mUserInfoItems.addAll(setUserInfoItems(mUserInfo));
                    if (mListAdapter != null) {
                        mListAdapter.notifyDataSetChanged();
                    }
                    //联网修改
                    editSex(mUserInfo.getId(), String.valueOf(Constants.VALUE_USER_SEX_MALE));
                }
                if (mPickSexDialog != null && mPickSexDialog.isShowing()) {
                    mPickSexDialog.dismiss();
                }
            }
        });

        Button btnFemale = (Button) mPickSexDialog.findViewById(R.id.btn_sex_female);
        btnFemale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mUserInfo.getSex() != Constants.VALUE_USER_SEX_FEMALE) {
                    mUserInfo.setSex(Constants.VALUE_USER_SEX_FEMALE);
                    mUserInfoItems.clear();
                    mUserInfoItems.addAll(setUserInfoItems(mUserInfo));
                    if (mListAdapter != null) {
                        mListAdapter.notifyDataSetChanged();
                    }
                    //联网修改
                    editSex(mUserInfo.getId(), String.valueOf(Constants.VALUE_USER_SEX_FEMALE));
                }
                if (mPickSexDialog != null && mPickSexDialog.isShowing()) {
                    mPickSexDialog.dismiss();
                }
            }
        });

        Button cancel = (Button) mPickSexDialog.findViewById(R.id.btn_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPickSexDialog != null && mPickSexDialog.isShowing()) {
                    mPickSexDialog.dismiss();
                }
            }
        });
    }

    /**
     * Posts the new sex with a signature; this activity is the listener, so the reply is handled
     * by its own onSuccess and onFailure.
     */
    private void editSex(String userId, String gender) {
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setOnHttpRequestListener(this);
        TreeMap<String, String> treemap = new TreeMap<String, String>();
        treemap.put("user_id", userId);
        // Timestamp in whole seconds since the epoch, sent as a decimal string.
        treemap.put("user_date", (new StringBuilder()).append(System.currentTimeMillis() / 1000L)
                .toString());
        // The signature covers only user_id and user_date, because it is computed before user_sex
        // is put into the map.
        treemap.put("user_sign", Util.hmacSHA1WithBase64("YOUR_USER_SIGN_SECRET",
                httpRequest.getParamsStringDesc(treemap)));

        // The map is sorted by key, so the request carries user_date, user_id, user_sex and
        // user_sign regardless of insertion order.
        treemap.put("user_sex", gender);
        httpRequest.post("https://m.newsapp.example/v1/user/modsex.html", treemap);
    }

    /**
     * Called only for the sex-change request; the upload and bind requests register their own
     * listeners.
     */
    @Override
    public void onFailure(String url, int errorNo, String errorMsg) {
        ToastHelper.showToast(R.string.failed_toast);
    }

    /**
     * Reads the numeric code from the reply; optInt gives 0 when "code" is missing, which counts
     * as success here.
     */
    @Override
    public void onSuccess(String url, String result) {
        try {
            JSONObject jsonobject = new JSONObject(result);
            // A non-zero code shows the server's message text; unparsable JSON only logs the stack
            // trace and shows nothing.
            int code = jsonobject.optInt("code");
            if (code == 0) {
                ToastHelper.showToast("修改成功");
            } else {
                ToastHelper.showToast(jsonobject.optString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A bound account opens its details from thirdInfoMap, keyed by the user type as a string; an
     * unbound one starts the bind flow for the matching platform.
     */
    private void handleThirdBind(boolean isBound, int userType) {
        if (isBound) {
            Intent intent = new Intent(this, UserBindInfoActivity.class);
            intent.putExtra("user_type", userType);

            // With no stored info for that type, nothing is opened.
            UserInfo.ThirdInfo thirdInfo = mUserInfo.getThirdInfoMap().get(String.valueOf(userType));
            if (thirdInfo != null) {
                intent.putExtra("user_name", thirdInfo.getName());
                intent.putExtra("user_icon", thirdInfo.getIcon());

                startActivity(intent);
            }
        } else {
            // Maps the user-type code to an SDK platform and stores it in mPlatform, which the
            // data listener and bind use later; other codes leave mPlatform unchanged.
            switch (userType) {
                case 1:
                    mPlatform = SHARE_MEDIA.QQ;
                    break;
                case 3:
                    mPlatform = SHARE_MEDIA.SINA;
                    break;
                case 4:
                    mPlatform = SHARE_MEDIA.WEIXIN;
                    break;
                default:
                    break;
            }

            // With a valid token the profile is fetched at once; otherwise OAuth runs first and
            // onComplete then fetches the profile with the same listener.
            if (OauthHelper.isAuthenticatedAndTokenNotExpired(this, mPlatform)) {
                mUmSocialService.getPlatformInfo(this, mPlatform, myUMDataListener);
            } else {
                mUmSocialService.doOauthVerify(this, mPlatform, this);
            }
        }
    }

    /**
     * Saves the cropped bitmap to a file off the main thread, then uploads it on the main thread;
     * a null path means the save failed and only a toast is shown.
     */
    private void commit(Bitmap photo) {
        AsyncTask<Bitmap, Integer, String> task = new AsyncTask<Bitmap, Integer, String>() {
            @Override
            protected String doInBackground(Bitmap... params) {
                Bitmap photo = params[0];
                String path = null;
                try {
                    path = Util.saveBitmap(photo);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                return path;
            }

            @Override
            protected void onPostExecute(String result) {
                // onPostExecute runs on the main thread, so postData may build the request and set
                // listeners here.
                if (result != null) {
                    postData(result);
                } else {
                    ToastHelper.showToast("上传失败，请检查图片");
                }
                super.onPostExecute(result);
            }
        };
        task.execute(photo);
    }

    /**
     * Uploads the saved avatar as multipart form data with a signature, the old icon URL and the
     * file stream; a success reply carries the new icon URL.
     */
    private void postData(String path) {
        HttpRequest request = new HttpRequest();
        request.setOnHttpRequestListener(new HttpRequest.OnHttpRequestListener() {
            @Override
            public void onSuccess(String url, String result) {
                // Both success and a server-side error close the pick dialog and clear camera
                // cache files, since the upload attempt is finished either way.
                dismissPhotoPickDialog();
                Util.deleteAllCameraCacheFiles();

                try {
                    JSONObject obj = new JSONObject(result);
                    String code = obj.optString("code");
                    // The code arrives as a string and is parsed to an int; 0 means the new icon
                    // URL is stored and shown, any other value shows a failure toast.
                    switch (Integer.parseInt(code)) {
                        case 0:// 成功
                            setResult(RESULT_OK);
                            mUserInfo.setIconUrl(obj.getString("user_icon"));

                            if (mIconImageView != null) {
                                ImageLoadUtil imageLoadUtil = new ImageLoadUtil(UserInfoActivity.this, R.drawable.portrait_default);
                                imageLoadUtil.display(mIconImageView,
                                        mUserInfo.getIconUrl());
                            }
                            break;
                        default:
                            ToastHelper.showToast("提交数据失败");
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String url, int errorNo, String errorMsg) {
                ToastHelper.showToast(R.string.failed_toast);
            }
        });

        // An IOException, as from opening a missing file, clears the camera cache and shows the
        // same failure toast as a save error.
        try {
            AjaxParams params = new AjaxParams();
            params.put("user_id", mUserInfo.getId());
            params.put("user_date", System.currentTimeMillis()/1000+"");

            TreeMap<String, String> treemap = new TreeMap<String, String>();
            treemap.put("user_id", mUserInfo.getId());
            treemap.put("user_date", System.currentTimeMillis()/1000+"");
            // Signed like the other requests, over user_id and user_date only, but through this
            // class's own getParamsStringDesc.
            String sign = Util.hmacSHA1WithBase64("YOUR_USER_SIGN_SECRET",
                    getParamsStringDesc(treemap));
            params.put("user_sign",sign);
            params.put("user_old_icon",mUserInfo.getIconUrl());
            // The file name is the last path segment; "picture" is kept only if the split yields
            // no parts.
            String[] sps = path.split(File.separator);
            String filename = "picture";
            if (sps != null && sps.length > 0) {
                filename = sps[sps.length - 1];
            }
            // The stream is handed to the params object with the file name and a MIME type derived
            // from the path.
            params.put("user_icon", new FileInputStream(path), filename, Util.getMimeType(path));
            request.postDataWithParams("https://m.newsapp.example/v1/user/head.html", params);
        } catch (IOException e) {
            Util.deleteAllCameraCacheFiles();
            ToastHelper.showToast("上传失败，请检查图片");
            e.printStackTrace();
        }
    }
    /**
     * Joins the map as key=value pairs separated by '&', with keys in descending order: each pair
     * is inserted at the front while the TreeMap is read in ascending order.
     */
    public String getParamsStringDesc(TreeMap<String,String> treemap)
    {
        StringBuilder stringbuilder = new StringBuilder();
        String s;
        // The loop body only reads the next key; the update clause then inserts that pair at index
        // 0. For user_date=100 and user_id=42, the builder becomes "user_date=100&" and then
        // "user_id=42&user_date=100&".
        for(Iterator iterator = treemap.keySet().iterator(); iterator.hasNext(); stringbuilder.insert(0, String.format("%1$s=%2$s&", new Object[] {
                s, treemap.get(s)
        })))
            s = (String)iterator.next();

        // Drops the trailing '&', giving "user_id=42&user_date=100"; an empty map makes the end
        // index -1, and substring throws.
        return stringbuilder.substring(0, stringbuilder.length() - 1);
    }

    /**
     * OAuth finished; the platform uid is stored in preferences under the platform's enum name so
     * MyUMDataListener can read it when the profile arrives.
     */
    @Override
    public void onComplete(Bundle value, SHARE_MEDIA platform) {
        String uid = value.getString("uid");

        if (value != null && !TextUtils.isEmpty(uid)) {
            mPlatform = platform;
            // The preference key is the platform name, such as QQ or SINA, one entry per platform.
            Util.writePreferences(getApplicationContext(), mPlatform.name(), uid);
            mUmSocialService.getPlatformInfo(this, platform, myUMDataListener);
        } else {
            ToastHelper.showToast(R.string.failed_toast);
        }

    }

    /**
     * Any OAuth error just shows the generic failure toast; no state is reset.
     */
    @Override
    public void onError(SocializeException e, SHARE_MEDIA platform) {
        ToastHelper.showToast(R.string.failed_toast);
    }

    @Override
    public void onStart(SHARE_MEDIA platform) {

    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {

    }

    /**
     * Only the sign-out footer button is wired to this handler.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_user_sign_out:

                // Clears the login, tells the caller through the sign-out result code, broadcasts
                // the custom action to other receivers, then finishes.
                Util.handleLogout(this);
                setResult(UserCenterFragment.RESULT_CODE_SIGN_OUT);
                //发送广播
                Intent intent = new Intent("android.intent.action.MY_BROADCAST");
                sendBroadcast(intent);
                //关闭当前页面
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Receives the platform profile after OAuth or a valid token, turns it into bind parameters
     * and posts them.
     */
    private class MyUMDataListener implements SocializeListeners.UMDataListener {

        @Override
        public void onStart() {

        }

        @Override
        public void onComplete(int status, Map<String, Object> info) {
            // Needs status 200, a non-null map and a platform; anything else shows a failure toast
            // and logs the status.
            if (status == 200 && info != null && mPlatform != null) {
                StringBuilder sb = new StringBuilder();
                Set<String> keys = info.keySet();
                for (String key : keys) {
                    sb.append(key + "=" + info.get(key) + "\r\n");
                }

                Log.d("USIA", sb.toString());

                // The uid saved by onComplete under the platform name; an empty string is used
                // when none was saved.
                String uid = Util.readPreferences(getApplicationContext(), mPlatform.name(), "");

                Map<String, String> params = new TreeMap<String, String>();
                int userType = 0;
                // The user_third_id, user_icon, user_nick_name and user_type keys are merged with
                // the signed fields inside bind; the user type codes match those in onItemClick.
                params.put("user_third_id", uid);
                switch (mPlatform) {
                    case SINA:
                        userType = 3;
                        params.put("user_icon", String.valueOf(info.get("profile_image_url")));
                        params.put("user_nick_name", String.valueOf(info.get("screen_name")));
                        break;
                    case WEIXIN:
                        userType = 4;
                        params.put("user_icon", String.valueOf(info.get("profile_image_url")));
                        params.put("user_nick_name", String.valueOf(info.get("screen_name")));
                        break;
                    case QQ:
                        userType = 1;
                        params.put("user_icon", String.valueOf(info.get("profile_image_url")));
                        params.put("user_nick_name", String.valueOf(info.get("screen_name")));
                        break;
                    default:
                        break;
                }
                // A platform outside the three cases sends user type 0 with no icon or nickname.
                params.put("user_type", String.valueOf(userType));

                bind(mUserInfo.getId(), params);
            } else {
                ToastHelper.showToast(R.string.failed_toast);
                Log.e("USIA", "onComplete() error:" + status);
            }

            // The OAuth grant is deleted after every profile result, success or not, so the next
            // bind goes through authorisation again.
            mUmSocialService.deleteOauth(UserInfoActivity.this, mPlatform,
                    new SocializeListeners.SocializeClientListener() {

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onComplete(int status, SocializeEntity entity) {

                        }
                    });
        }
    }

    /**
     * Copies the platform params, adds user_sign, user_id and user_date, and posts them; on
     * success mPlatform decides which bind-mode bit to set.
     */
    private void bind(String userId, Map<String,String> params) {
        HttpRequest request = new HttpRequest();

        // Copying into a TreeMap keeps the caller's map unchanged and sorts the keys sent.
        Map<String, String> bindParams = new TreeMap<String, String>(params);
        TreeMap<String, String> treemap = new TreeMap<String, String>();
        treemap.put("user_id", userId);
        treemap.put("user_date", (new StringBuilder()).append(System.currentTimeMillis() / 1000L)
                .toString());
        // The signature covers only user_id and a separately taken timestamp, computed with
        // HttpRequest's own string builder rather than this class's.
        String sign = Util.hmacSHA1WithBase64("YOUR_USER_SIGN_SECRET",
                request.getParamsStringDesc(treemap));

        // user_date is read again here, so it is taken from a second clock read, not the one that
        // was signed.
        bindParams.put("user_sign", sign);
        bindParams.put("user_id", userId);
        bindParams.put("user_date", Long.toString(System.currentTimeMillis() / 1000));

        request.setOnHttpRequestListener(new HttpRequest.OnHttpRequestListener() {

            @Override
            public void onSuccess(String url, String result) {
                try {
                    JSONObject jsObj = new JSONObject(result);
                    int code = jsObj.optInt("code");
                    String message = jsObj.optString("message");
                    switch (code) {
                        case 0:
                            ToastHelper.showToast("绑定成功");
                            // Sets the platform's bit and rebuilds the list so the item shows as
                            // bound without reloading the user.
                            int bindMode = setThirdBindMode(mUserInfo.getBindMode(), mPlatform);
                            mUserInfo.setBindMode(bindMode);

                            mUserInfoItems.clear();
                            mUserInfoItems.addAll(setUserInfoItems(mUserInfo));
                            if (mListAdapter != null) {
                                mListAdapter.notifyDataSetChanged();
                            }

                            break;
                        default:
                            ToastHelper.showToast(message);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String url, int errorNo, String errorMsg) {
                ToastHelper.showToast(R.string.failed_toast);
            }
        });
        request.post("https://m.newsapp.example/v1/user/bindother.html", bindParams);
    }

    /**
     * Returns src with the platform's bit added: QQ 2, Sina 8, WeChat 0x10 (16). For src 1 and
     * WEIXIN the result is 1|16 = 17. Any other platform returns 0.
     */
    private int setThirdBindMode(int src, SHARE_MEDIA platform) {
        int dst = 0;
        switch (platform) {
            case QQ:
                dst = src | 2;
                break;
            case SINA:
                dst = src | 8;
                break;
            case WEIXIN:
                dst = src | 0x10;
                break;

            default:
                break;
        }

        return dst;
    }
}
