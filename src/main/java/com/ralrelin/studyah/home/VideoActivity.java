/*
 * Plays the video at the URI passed as the launching intent's data, in a VideoView with a media
 * controller, and shows a rotating loading image until the player is prepared. Playback is
 * requested at once. The screen closes when the video completes, on the back key or on a dialog
 * cancel. Each of these exits goes through finish, which stops playback first.
 */
package com.ralrelin.studyah.home;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.ralrelin.studyah.R;

public class VideoActivity extends Activity implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, DialogInterface.OnCancelListener {

    private RelativeLayout mLoadingLayout;
    private VideoView videoView;
    private ImageView mLoadingImageView;
    private Animation mRotateAnimation = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        mLoadingLayout = (RelativeLayout) findViewById(R.id.include_news_detail_loading);
        mLoadingImageView = (ImageView) findViewById(R.id.iv_news_detail_loading);
        mRotateAnimation = AnimationUtils.loadAnimation(this, R.anim.base_loading);
        // Keeps spinning until onPrepared hides the whole loading layout.
        mLoadingImageView.startAnimation(mRotateAnimation);
        Intent intent = getIntent();
        Uri data = intent.getData();
        videoView = (VideoView) findViewById(R.id.vv_video);
        videoView.setMediaController(new MyMediaController(this));
        videoView.setVideoURI(data);
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        // Start is requested before preparation finishes; VideoView begins playing once the player
        // is ready.
        videoView.start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bool = true;
        // Back routes through finish so that playback is stopped, and other keys keep their
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        } else {
            bool = super.onKeyDown(keyCode, event);
        }
        return bool;
    }

    @Override
    public void finish() {
        if (videoView != null && videoView.isPlaying()) {
            videoView.stopPlayback();
        }
        super.finish();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mLoadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        finish();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        finish();
    }

    /**
     * Adds no behavior to the platform media controller.
     */
    private class MyMediaController extends MediaController {
        public MyMediaController(Context context) {
            super(context);
        }
    }
}
