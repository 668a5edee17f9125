/*
 * Opens a screen that shows a comment floor. It sets up the top bar, then fills the
 * CommentFloorView with three fixed strings and a new ComPopWindow bound to this activity.
 */
package com.ralrelin.studyah.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ralrelin.studyah.R;
import com.ralrelin.studyah.widget.ComPopWindow;
import com.ralrelin.studyah.widget.CommentFloorView;
import com.ralrelin.studyah.widget.ToolBarLayout;

import java.util.ArrayList;

/**
 * 类描述：评论的楼层
 */
public class CommentFloorActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_floor);
        ToolBarLayout mToolBarLayout = (ToolBarLayout) findViewById(R.id.view_top_bar);
        mToolBarLayout.setConfig(this, "12qwqwe1212", true, true);
        CommentFloorView commentFloorView = (CommentFloorView) findViewById(R.id.comment_floor);
        ArrayList<String> comments = new ArrayList<>();
        comments.add("111111");
        comments.add("222222");
        comments.add("3333333");
        commentFloorView.setComment(comments, new ComPopWindow(this));
    }
}
