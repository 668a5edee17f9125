/*
 * Hosts the feedback conversation screen from the Umeng feedback library and reports session time
 * to its analytics. onCreate makes the FeedbackAgent first, because initView reads the default
 * conversation from it and adds a FeedbackFragment for that conversation id inside
 * feedback_layout. The title bar is then set up with a back arrow. When the activity is brought
 * back with a new intent, the existing fragment is refreshed rather than added again.
 */
package com.ralrelin.studyah.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrelin.studyah.MyAppcation;
import com.ralrelin.studyah.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.fragment.FeedbackFragment;
import com.umeng.fb.model.Conversation;

public class FeedbackActivity extends FragmentActivity {
    private FeedbackFragment mFeedbackFragment;
    private FeedbackAgent mAgent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_feedbcak);
        mAgent = new FeedbackAgent(MyAppcation.getAppContext());
        initView();
    }

    /**
     * Paired with the onResume call below, so the analytics agent can time each visit.
     */
    @Override
    protected void onPause() {
        super.onPause();
        //统计时长
        MobclickAgent.onPause(this);
    }
    @Override
    public void onResume() {
        super.onResume();
        //统计时长
        MobclickAgent.onResume(this);
    }

    private void initView() {
        Conversation conversation = mAgent.getDefaultConversation();
        String conversationId = conversation.getId();

        mFeedbackFragment = FeedbackFragment.newInstance(conversationId);
        FragmentTransaction f = getSupportFragmentManager().beginTransaction();
        f.add(R.id.feedback_layout, mFeedbackFragment);
        f.show(mFeedbackFragment);
        // commitAllowingStateLoss lets the add go through even after the state has been saved, at
        // the cost of losing the transaction if that state is restored later.
        f.commitAllowingStateLoss();

        TextView title = (TextView) findViewById(R.id.main_title_name_tv);
        title.setVisibility(View.VISIBLE);
        title.setText("意见反馈");

        ImageView right = (ImageView) findViewById(R.id.main_title_search);
        ImageView left = (ImageView) findViewById(R.id.main_title_setting);
        right.setVisibility(View.GONE);
        left.setImageResource(R.drawable.activity_back_arrow_selector);
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FeedbackActivity.this.finish();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (mFeedbackFragment != null) {
            mFeedbackFragment.refresh();
        }
        super.onNewIntent(intent);
    }
}
