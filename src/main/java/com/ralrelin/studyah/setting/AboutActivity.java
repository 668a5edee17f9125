/*
 * Shows the about screen: a version label, a back arrow in the shared title bar, and two rows that
 * share the app or open its website. onCreate prepares sharing through the inherited
 * initUmengShare with the title and summary strings and a download page address. onClick then
 * opens the inherited share dialog, or starts WebViewActivity with that address passed through
 * HttpRequest.toServer under the "url" extra.
 */
package com.ralrelin.studyah.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrelin.studyah.R;
import com.ralrelin.studyah.ShareActivity;
import com.ralrelin.studyah.home.WebViewActivity;
import com.ralrelin.studyah.utils.HttpRequest;
import com.ralrelin.studyah.utils.ImageLoadUtil;

public class AboutActivity extends ShareActivity implements View.OnClickListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_about_me);

        TextView version = (TextView) findViewById(R.id.tv_about_version);
        try {
            version.setText("v1.3.2");
        } catch (Exception e) {
            e.printStackTrace();
        }

        TextView title = (TextView) findViewById(R.id.main_title_name_tv);
        title.setVisibility(View.VISIBLE);
        title.setText("关于我们");

        // The title bar's search icon is hidden, and its settings icon is reused as a back button
        // that finishes the activity.
        ImageView right = (ImageView) findViewById(R.id.main_title_search);
        ImageView left = (ImageView) findViewById(R.id.main_title_setting);
        right.setVisibility(View.GONE);
        left.setImageResource(R.drawable.activity_back_arrow_selector);
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageView view = (ImageView) findViewById(R.id.iv_about_me_top);
        RelativeLayout shareLayout = (RelativeLayout) findViewById(R.id.rl_about_me_share);
        RelativeLayout websiteLayout = (RelativeLayout) findViewById(R.id.rl_about_me_website);
        new ImageLoadUtil(this,R.drawable.ic_launcher);
        shareLayout.setOnClickListener(this);
        websiteLayout.setOnClickListener(this);
        
        String title_text = getString(R.string.about_me_share_title);
        String summary = getString(R.string.about_me_share_summary);
        String image_url = "";
        // The same page address is shared here and opened in the web view from the website row.
        String content_url = "http://m.newsportal.example/down/";
        //初始化分享平台配置
        initUmengShare(title_text, summary, content_url, image_url);
    }

    @Override
    public void onClick(View v) {
        // Both rows land here; any other view id falls through the switch and does nothing.
        switch (v.getId()) {
            case R.id.rl_about_me_share:
                showShareDialog();
                break;
            case R.id.rl_about_me_website:

                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", HttpRequest.toServer("http://m.newsportal.example/down/"));
                startActivity(intent);
                break;
        }


    }
}
