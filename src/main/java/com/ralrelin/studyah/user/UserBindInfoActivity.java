/*
 * Shows one bound account's name and picture, both passed in through the starting Intent, under a
 * title string resource that defaults to the bind-info title.
 */
package com.ralrelin.studyah.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrelin.studyah.R;
import com.ralrelin.studyah.utils.ImageLoadUtil;
import com.ralrelin.studyah.utils.Util;

/**
 *  用户中心-绑定信息
 */
public class UserBindInfoActivity extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_bind_info);
        initView();
    }

    public void doBack(View v) {
        finish();
    }

    private void initView() {
        TextView title = (TextView) findViewById(R.id.tv_top_title_bar_title);
        Intent intent = getIntent();
        int titleId = intent.getIntExtra("title", R.string.bind_info);
        title.setText(titleId);
        // Defaults to -1 when the extra is absent, which matches neither special case below.
        int userType = intent.getIntExtra("user_type",-1);
        String user_name = intent.getStringExtra("user_name");
        String user_icon = intent.getStringExtra("user_icon");
        ImageView icon = (ImageView) findViewById(R.id.civ_icon);
        TextView name = (TextView) findViewById(R.id.tv_name);
        // 手机号中间四位打码
        if (userType == 0 && user_name != null && user_name.length() >= 11) {
            // Keeps the first three and the last characters from index 7 on, e.g. 13812345678
            // becomes 138****5678. Names shorter than 11 characters are shown as they are.
            user_name = user_name.substring(0, 3) + "****" + user_name.substring(7);
        }
        name.setText(user_name);
        // For user_type 10, user_icon is not loaded as an image but rendered as a 2D code bitmap.
        // If that throws, the view keeps its layout image.
        if (userType == 10) {
            try {
                icon.setImageBitmap(Util.create2DCode(user_icon));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // All other types load user_icon as an image, with the default portrait drawable
            // passed to the loader.
            ImageLoadUtil imageLoadUtil = new ImageLoadUtil(this, R.drawable.portrait_default);
            imageLoadUtil.display(icon, user_icon);
        }
    }
}
