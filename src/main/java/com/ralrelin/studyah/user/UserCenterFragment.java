/*
 * Hosts the user centre: a header with avatar and nickname, plus a radio group that switches
 * between the explode, favourite and comment child fragments in one container. Each child fragment
 * is created on first selection, cached by radio id, and afterwards hidden or shown rather than
 * replaced. Tapping the header opens the profile or login screen for a result. onActivityResult
 * refreshes the header after login or sign-out, and passes image-picking and camera results on to
 * the cached ExplodeFragment.
 */
package com.ralrelin.studyah.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrelin.studyah.R;
import com.ralrelin.studyah.bean.UserInfo;
import com.ralrelin.studyah.utils.ImageLoadUtil;
import com.ralrelin.studyah.utils.ToastHelper;
import com.ralrelin.studyah.utils.Util;
import com.ralrelin.studyah.view.CircleImageView;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户中心-主页Fragment
 */
public class UserCenterFragment extends Fragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    private Fragment mCurrentFragment;
    /**
     * Cache of child fragments keyed by radio-button id, so each tab is built once and keeps its
     * state while hidden.
     */
    private Map<Integer, Fragment> mFragments = new HashMap<>();
    private CircleImageView head_img;
    private TextView user_name;
    private RadioGroup radioGroup;
    private UserInfo mUserInfo;
    /**
     * Request codes for multi-image picking, gallery picking and camera capture, matched in
     * onActivityResult.
     */
    public static final int REQUEST_PICK_IMAGE = 3;
    public static final int REQUEST_EXPLODE_IMAGE_GALLERY = 5;
    public static final int REQUEST_CODE_CAPTURE_CAMERA = 4;
    /**
     * Result code that marks sign-out; it is checked alongside RESULT_OK for request code 0.
     */
    public static final int RESULT_CODE_SIGN_OUT = 1;

    public UserCenterFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_user_home, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    /**
     * 初始化View
     */
    private void initView(View view) {
        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.user_home_layout);
        layout.setOnClickListener(this);
        LinearLayout tougao = (LinearLayout) view.findViewById(R.id.user_home_tougao);
        tougao.setOnClickListener(this);
        head_img = (CircleImageView) view.findViewById(R.id.user_head_img);
        user_name = (TextView) view.findViewById(R.id.user_name_text);
        radioGroup = (RadioGroup) view.findViewById(R.id.user_center_radio_group);
        // The header is filled only when a user is stored; otherwise it keeps the layout's
        // defaults.
        mUserInfo = Util.getUserInfo(getActivity());
        if(mUserInfo!=null){
            ImageLoadUtil imageLoadUtil=new ImageLoadUtil(getActivity());
            imageLoadUtil.display(head_img,mUserInfo.getIconUrl());
            user_name.setText(mUserInfo.getNickName());
        }
        radioGroup.setOnCheckedChangeListener(this);
        // The listener is set first, so this check fires onCheckedChanged and the explode tab is
        // created and added as the first visible child.
        radioGroup.check(R.id.user_center_radio_explode);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment fragment = mFragments.get(checkedId);
        if (fragment == null) {
            switch (checkedId) {
                case R.id.user_center_radio_favorite://我的收藏
                    fragment = new MyFavoriteFragment();
                    break;
                case R.id.user_center_radio_comment://我的评论
                    fragment = new MyCommentFragment();
                    break;
                case R.id.user_center_radio_explode://我的爆料
                    fragment = new ExplodeFragment();
                    break;
            }
            // An unknown id leaves fragment null and uncached; the code below then only hides the
            // current child and shows nothing.
            if (fragment != null){
                mFragments.put(checkedId,fragment);
            }
        }

        // Reselecting the current tab builds no transaction.
        if (fragment != mCurrentFragment) {
            if (mCurrentFragment != null) {
                transaction.hide(mCurrentFragment);
            }
            if (fragment != null) {
                // A cached fragment is already added and only needs show; a new one is added,
                // which also makes it visible.
                if (fragment.isAdded()) {
                    transaction.show(fragment);
                } else {
                    transaction.add(R.id.user_center_fragment, fragment);
                }
            }
            // The switch goes through even after the activity has saved its state, but that change
            // is lost if that state is later restored.
            transaction.commitAllowingStateLoss();
            mCurrentFragment = fragment;
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.user_home_layout://个人信息
                // Both screens are started with request code 0 through the activity; the case 0
                // branch below handles their result.
                if (Util.getUserInfo(getActivity()) != null) {
                    intent = new Intent(getActivity(), UserInfoActivity.class);
                    getActivity().startActivityForResult(intent, 0);
                } else {
                    intent = new Intent(getActivity(), UserLoginActivity.class);
                    getActivity().startActivityForResult(intent, 0);
                }
                break;
            case R.id.user_home_tougao://投稿
                intent = new Intent(getActivity(), ExplodeActivity.class);
                getActivity().startActivity(intent);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        ExplodeFragment explodeFragment=null;
        // Image results go to the explode tab's fragment, looked up in the cache by its radio id.
        Fragment fragment=mFragments.get(R.id.user_center_radio_explode);
        if(fragment!=null&&fragment instanceof ExplodeFragment){
            explodeFragment= (ExplodeFragment) fragment;
        }
        switch (requestCode){
            case 0://跳转到用户主页界面的登录界面回调回来的
                if (resultCode == getActivity().RESULT_OK) {
                    try {
                        // After login, the user is re-read from the userInfo preference, because
                        // mUserInfo still holds the value from before.
                        String jsonString = Util.readPreferences(getActivity(), "userInfo", null);
                        mUserInfo = Util.decodeJSON(jsonString, UserInfo.class);
                        updateHeaderView(mUserInfo);
                    } catch (JsonSyntaxException e) {
                        ToastHelper.showToast(R.string.failed_toast);
                        e.printStackTrace();
                    }
                }
                // Sign-out resets the header to the default portrait and the login text.
                if (resultCode == RESULT_CODE_SIGN_OUT) {
                    updateHeaderView(null);
                }
                break;
            case REQUEST_PICK_IMAGE://多选图片用户回调
                if (resultCode == UserInfoActivity.RESULT_PICK_IMAGE_FINISH) {
                    explodeFragment.updatePhotosList(data, false);
                }
                break;
            case REQUEST_CODE_CAPTURE_CAMERA://相机拍照回调
                if (resultCode == getActivity().RESULT_OK) {
                    Intent intent = new Intent();
                    // The camera result is not read from data; a new Intent with isCameraImage set
                    // to true is passed instead.
                    intent.putExtra("isCameraImage", true);
                    explodeFragment.updatePhotosList(intent, false);
                }
                break;
            case REQUEST_EXPLODE_IMAGE_GALLERY://从相册选相片用户回调
                // Gallery results are passed on whatever the result code, with true as the second
                // argument, unlike the other two image cases.
                explodeFragment.updatePhotosList(data, true);
                break;
        }
    }
    //显示用户头像及昵称
    private void updateHeaderView(UserInfo userInfo) {
        ImageLoadUtil imageLoadUtil = new ImageLoadUtil(getActivity());
        if (userInfo != null) {
            imageLoadUtil.display(head_img, userInfo.getIconUrl());
            user_name.setText(userInfo.getNickName());
        } else {
            head_img.setImageResource(R.drawable.portrait_default);
            user_name.setText("登录");
        }
    }
}
