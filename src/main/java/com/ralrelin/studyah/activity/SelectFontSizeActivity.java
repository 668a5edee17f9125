/*
 * Shows a font size choice screen with four rows, where a visible icon marks the chosen size. On
 * setup the saved size is read and passed to changeSize. Each row click passes one of 16, 24, 32
 * or 40 to the same method, which updates the four icons and writes the value back under
 * key_text_size. The stored preference is therefore both the screen's starting state and the
 * result of every choice.
 */
package com.ralrelin.studyah.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralrelin.studyah.R;
import com.ralrelin.studyah.base.BaseActivity;
import com.ralrelin.studyah.uitl.MySharedPreference;

/**
 * Description：字体大小选择页面
 */
public class SelectFontSizeActivity extends BaseActivity {

    @BindView(R.id.view_toolbar)
    Toolbar viewToolbar;
    @BindView(R.id.iv_small)
    ImageView ivSmall;
    @BindView(R.id.iv_middle)
    ImageView ivMiddle;
    @BindView(R.id.iv_big)
    ImageView ivBig;
    @BindView(R.id.iv_super_big)
    ImageView ivSuperBig;
    @BindView(R.id.ly_big)
    LinearLayout lyBig;

    int fontSize;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_select;
    }

    @Override
    protected void initProgressHUD() {
        super.initProgressHUD();
        initToolbar(viewToolbar, "字体大小", 0, true);

        // The read uses a default of 0, so a first visit reaches changeSize's default branch,
        // which saves 32 without showing any icon.
        changeSize(MySharedPreference.getInstance().getInt("key_text_size", 0));

    }

    @OnClick({R.id.ly_big, R.id.ly_small, R.id.ly_middle, R.id.ly_super_big})
    public void onViewClicked(View view) {
        // The four row ids map to sizes 16, 24, 32 and 40; any other id leaves the setting
        // untouched.
        switch (view.getId()) {
            case R.id.ly_big:
                changeSize(32);
                break;
            case R.id.ly_small:
                changeSize(16);
                break;
            case R.id.ly_middle:
                changeSize(24);
                break;
            case R.id.ly_super_big:
                changeSize(40);
                break;
        }
    }


    /**
     * Exactly one of the four icons is made visible for a known size; the parameter shadows the
     * field of the same name, so only the stored preference changes, not the field.
     */
    public void changeSize(int fontSize){
        switch (fontSize) {
            case 16:
                ivSmall.setVisibility(View.VISIBLE);
                ivBig.setVisibility(View.INVISIBLE);
                ivMiddle.setVisibility(View.INVISIBLE);
                ivSuperBig.setVisibility(View.INVISIBLE);
                break;
            case 24:
                ivSmall.setVisibility(View.INVISIBLE);
                ivBig.setVisibility(View.INVISIBLE);
                ivMiddle.setVisibility(View.VISIBLE);
                ivSuperBig.setVisibility(View.INVISIBLE);
                break;
            case 32:
                ivSmall.setVisibility(View.INVISIBLE);
                ivBig.setVisibility(View.VISIBLE);
                ivMiddle.setVisibility(View.INVISIBLE);
                ivSuperBig.setVisibility(View.INVISIBLE);
                break;
            case 40:
                ivSmall.setVisibility(View.INVISIBLE);
                ivBig.setVisibility(View.INVISIBLE);
                ivMiddle.setVisibility(View.INVISIBLE);
                ivSuperBig.setVisibility(View.VISIBLE);
                break;
            // Any other value, such as 0 or 20, changes no icon and is replaced by 32 before
            // saving.
            default:
                fontSize = 32;
                break;
        }
        // Runs for every input, so choosing the current size again still rewrites the preference.
        MySharedPreference.getInstance().put("key_text_size", fontSize);
    }
}
