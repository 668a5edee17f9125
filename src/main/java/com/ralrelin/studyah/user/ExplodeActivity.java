/*
 * Shows a screen with a title bar that hosts a single ExplodeFragment and routes image results
 * back to it. initView fills the shared title bar and adds the fragment only if the container is
 * empty. onActivityResult passes each picked, captured or gallery result to updatePhotosList.
 */
package com.ralrelin.studyah.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrelin.studyah.R;

public class ExplodeActivity extends FragmentActivity {

	/**
	 * Public so that the code starting the picker, camera or gallery can use the same codes
	 * onActivityResult checks.
	 */
	public static final int REQUEST_PICK_IMAGE = 3;

	public static final int REQUEST_CODE_CAPTURE_CAMERA = 4;

	public static final int REQUEST_EXPLODE_IMAGE_GALLERY = 5;

	private ExplodeFragment mCurrentFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_with_fragment);
		initView();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_PICK_IMAGE:
			// Pick results count only with UserInfoActivity's finish code, not RESULT_OK.
			if (resultCode == UserInfoActivity.RESULT_PICK_IMAGE_FINISH) {
				mCurrentFragment.updatePhotosList(data, false);
			}
			break;
		case REQUEST_CODE_CAPTURE_CAMERA:
			if (resultCode == RESULT_OK) {
				// The camera's returned data is not used; a fresh intent flagged isCameraImage
				// marks the result as a camera image.
				Intent intent = new Intent();
				intent.putExtra("isCameraImage", true);
				mCurrentFragment.updatePhotosList(intent, false);
			}
			break;

		case REQUEST_EXPLODE_IMAGE_GALLERY:
			// Forwarded with any result code, and data may be null when nothing came back; the
			// true flag marks the gallery path.
			mCurrentFragment.updatePhotosList(data, true);
			break;
		}
	}

	private void initView() {

		getIntent();
		TextView titleTextView = (TextView) findViewById(R.id.main_title_name_tv);
		titleTextView.setVisibility(View.VISIBLE);
		titleTextView.setText("投稿");
		ImageView left = (ImageView) findViewById(R.id.main_title_setting);
		left.setImageResource(R.drawable.activity_back_arrow_selector);
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ImageView right = (ImageView) findViewById(R.id.main_title_search);
		right.setVisibility(View.GONE);

		// After recreation the fragment manager restores the fragment, so reusing it avoids adding
		// a second copy.
		mCurrentFragment = (ExplodeFragment) getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container);
		if (mCurrentFragment == null) {
			mCurrentFragment = new ExplodeFragment();
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(R.id.fl_fragment_container, mCurrentFragment);
			ft.commit();
		}
	}
}
