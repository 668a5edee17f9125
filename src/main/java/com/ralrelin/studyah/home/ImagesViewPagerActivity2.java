/*
 * Full-screen image gallery for one news item. onCreate reads the news id, image URL list and
 * flags from the launching Intent, builds a favorite record, and starts a background fetch of the
 * news detail; the fetched images then replace the empty adapter the ViewPager starts with. Page
 * changes refresh an "n/total" counter and the caption, and a tap on a photo shows or hides the
 * title bar, bottom bar and caption through the ShowImagesOnly callback. Buttons share the current
 * image, save it to the media store, open the comment list, or open a bottom dialog that posts a
 * comment. A checkbox saves or deletes the favorite row in the local FinalDb table keyed by
 * news_id.
 */
package com.ralrelin.studyah.home;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrelin.studyah.MainActivity;
import com.ralrelin.studyah.R;
import com.ralrelin.studyah.ShareActivity;
import com.ralrelin.studyah.bean.ImageInfo;
import com.ralrelin.studyah.bean.NewsDetailInfo;
import com.ralrelin.studyah.bean.NewsItem;
import com.ralrelin.studyah.bean.UserInfo;
import com.ralrelin.studyah.utils.HttpRequest;
import com.ralrelin.studyah.utils.ImageLoadUtil;
import com.ralrelin.studyah.utils.MyDBHelper;
import com.ralrelin.studyah.utils.ToastHelper;
import com.ralrelin.studyah.utils.Util;
import com.google.gson.JsonSyntaxException;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.tsz.afinal.FinalDb;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImagesViewPagerActivity2 extends ShareActivity implements
		View.OnClickListener,ViewPager.OnPageChangeListener,ShowImagesOnly,CompoundButton.OnCheckedChangeListener {
	private ViewPager mViewPager;
	private TextView mImagesPageCountTextView,mImageDescriptionTextView;

	private RelativeLayout bottom_layout,title_layout;
	private RelativeLayout mCommentBtn;
	private Button mWriteCommentBtn,mDownloadBtn,share,mCommitCommentBtn;
	private LinearLayout count_text_layout;
	private EditText mInputCommentEditText;
	private SamplePagerAdapter adapter;
	private NewsDetailInfo info;
	private Dialog dialog;
	/**
	 * Starts empty, so the first adapter has zero pages; onPostExecute of the detail fetch
	 * replaces it with the server's list, which may itself be null.
	 */
	private List<ImageInfo> mImageInfos = new ArrayList<ImageInfo>();
	private long id = 0;
	/**
	 * Whether the overlays are visible; flipped on every photo tap and passed to updateView.
	 */
	private boolean isShow = true;
	/**
	 * Set when the screen was opened from an ad; then leaving goes to MainActivity instead of just
	 * finishing.
	 */
	private boolean isAD = false;
	private TextView comment_text;

	/**
	 * Replaced by the Intent extra, which is null when the extra is absent; the detail fetch tests
	 * for null to decide whether to rebuild the favorite's image list.
	 */
	private ArrayList<String> imgs = new ArrayList<>();
	private Dialog commentDialog;
	private String news_column_id;
	private CheckBox checkBox;
	/**
	 * Row saved to the favorites table when the checkbox is checked; type 3 and the Intent values
	 * are its first contents, and title and source are overwritten once the detail arrives.
	 */
	private NewsItem mFavoriteNewsItem;
	@SuppressWarnings("unchecked")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imgs = getIntent().getStringArrayListExtra("news_img");
		id = getIntent().getLongExtra("news_id", 0);
		news_column_id = getIntent().getStringExtra("news_column_id");
		isAD = getIntent().getBooleanExtra("isAD", false);
		mFavoriteNewsItem = new NewsItem();
		mFavoriteNewsItem.setNews_id(id);
		mFavoriteNewsItem.setType(3);
		// A missing column id is stored as "0" rather than null.
		mFavoriteNewsItem.setNews_column_id(news_column_id == null ? "0" : news_column_id);
		mFavoriteNewsItem.setTitle(getIntent().getStringExtra("news_title"));
		mFavoriteNewsItem.setImgs(Util.encodeJSON(imgs));
		// The fetch touches views only in onPostExecute, which runs on the main thread after
		// onCreate has returned, so the views looked up below exist by then.
		getNewsDetailFromServer(id+"");

		setContentView(R.layout.activity_images_view_pager2);

		comment_text = (TextView) findViewById(R.id.comment_text);
		share = (Button) findViewById(R.id.ibtn_title_bar_right);
		share.setOnClickListener(this);
		mDownloadBtn = (Button) findViewById(R.id.btn_image_download);
		mDownloadBtn.setOnClickListener(this);
		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		mImagesPageCountTextView = (TextView) findViewById(R.id.tv_images_page_count);
		mImageDescriptionTextView = (TextView) findViewById(R.id.tv_images_description);

		// With mImageInfos still empty this adapter has no pages; it is swapped for a filled one
		// when the detail arrives.
		adapter = new SamplePagerAdapter(ImagesViewPagerActivity2.this,mImageInfos,this);
		mViewPager.setAdapter(adapter);
		mViewPager.setOnPageChangeListener(this);
		bottom_layout = (RelativeLayout) findViewById(R.id.news_detail_bottom_bar);
		title_layout = (RelativeLayout) findViewById(R.id.imagespager_title_layout);
		count_text_layout = (LinearLayout) findViewById(R.id.ll_images_description_layout);
		
		mCommentBtn = (RelativeLayout) findViewById(R.id.btn_comment);
		mCommentBtn.setOnClickListener(this);

		mWriteCommentBtn = (Button) findViewById(R.id.btn_write_comment);
		mWriteCommentBtn.setOnClickListener(this);
		checkBox = (CheckBox) findViewById(R.id.check_title_bar);

		// Any stored row with this news_id means the item is already a favorite.
		FinalDb db = MyDBHelper.createDB();
		List<NewsItem> list = db.findAllByWhere(NewsItem.class,"news_id=" + id);
		if(list != null && list.size()>0){
			checkBox.setChecked(true);
		}else{
			checkBox.setChecked(false);
		}
		// The listener is attached after the initial state is set, so restoring the state does not
		// save the row again or show a toast.
		checkBox.setOnCheckedChangeListener(this);
	};

	@Override
	protected void onResume() {
		super.onResume();
		
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		MobclickAgent.onPause(this);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is taken over, and only for ad launches; every other key keeps default
		// handling.
		if (isAD && keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(ImagesViewPagerActivity2.this, MainActivity.class);
			startActivity(intent);
			finish();
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Same exit rule as the back key: ad launches return to MainActivity, others just finish.
	 */
	public void doBack(View view){
		if (isAD) {
			Intent intent = new Intent(ImagesViewPagerActivity2.this, MainActivity.class);
			startActivity(intent);
			finish();
		}else{
			finish();
		}
	}


	/**
	 * Shows a 1-based counter: position 2 of 5 images gives "3/5". An empty list closes the screen
	 * with a toast, and the modulo keeps the index inside the list.
	 */
	private void updateCountAndDescription(int position) {
		mImagesPageCountTextView.setText((position + 1) + "/"+ mImageInfos.size());
		if(mImageInfos.size() <= 0){
			finish();
			ToastHelper.showToast(R.string.image_can_not_show);
		}else{
			String description = mImageInfos.get(position % mImageInfos.size()).getImgText();
			mImageDescriptionTextView.setText(description);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the title-bar checkbox is handled; checking saves the prepared row, unchecking
		// deletes every row with this news_id.
		int mid = buttonView.getId();
		switch (mid){
			case R.id.check_title_bar:
				FinalDb db = MyDBHelper.createDB();
				if (isChecked) {
					db.save(mFavoriteNewsItem);
					ToastHelper.showToast("收藏成功");
				} else {
					db.deleteByWhere(NewsItem.class, "news_id=" + id);
					ToastHelper.showToast("取消收藏");
				}
				break;

		}
	}

	public boolean onCreateOptionsMenu(final Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		updateCountAndDescription(position);
	}

	@Override
	public void onClick(View v) {
		int mid = v.getId();
		switch (mid) {
			case R.id.ibtn_title_bar_right:
				// Nothing to share until the detail with its images has arrived.
				if (mImageInfos == null || mImageInfos.size() == 0) {
					break;
				}
				// The adapter's page count equals the list size, so the current page index is a
				// direct index into mImageInfos.
				int index = mViewPager.getCurrentItem();
				String url = mImageInfos.get(index).getImgUrl();
				// info is written by the detail fetch's background thread; the image checks above
				// pass only once that fetch has filled the list.
				initUmengShare(mImageInfos.get(index).getImgText(),getIntent().getStringExtra("news_summay"), info.getmUrl(),url);
				showShareDialog();
				break;
			// Comes from the save dialog opened by a long press; it is dismissed before the
			// download starts.
			case R.id.dialog_save_img:
				dialog.dismiss();
				saveImage();
				break;
			case R.id.btn_image_download:
				saveImage();
				break;
			case R.id.btn_write_comment:
				showEditDialog();
				break;
			case R.id.btn_comment_commit:
				commitComment();
				break;
			case R.id.btn_comment:
				Intent intent = new Intent(this,NewsCommentActivity.class);
				// The comment list receives the id as a String, not as the long this screen holds.
				intent.putExtra("news_id",String.valueOf(id));
				startActivity(intent);
				break;
		}
	}

	private void commitComment() {
		String commentContent = mInputCommentEditText.getText().toString();
		// Only a truly empty field is rejected here; whitespace-only input is already blocked by
		// disabling the commit button.
		if(TextUtils.isEmpty(commentContent)){
			ToastHelper.showToast(R.string.plase_input_comment_content,Toast.LENGTH_LONG);
		} else{
			Map<String, String> data = new TreeMap<String, String>();
			// Without a stored user the comment is posted with empty id, nick name and icon.
			String uid = "";
			String nick = "";
			String img = "";
			UserInfo userInfo = Util.getUserInfo(this);
			if (userInfo != null) {
				uid = userInfo.getId();
				nick = userInfo.getName();
				img = userInfo.getIconUrl();
			}

			data.put("news_id",String.valueOf(id));
			data.put("user_id", uid);
			data.put("user_nick_name", nick);
			data.put("user_icon", img);
			data.put("user_content", commentContent);

			HttpRequest httpRequest = new HttpRequest();
			httpRequest.setOnHttpRequestListener(new HttpRequest.OnHttpRequestListener() {
				@Override
				public void onFailure(String url, int errorNo, String errorMsg) {
					// The failure message is chosen by current network state, not by errorNo.
					if (!Util.isNetworkOpen()) {
						ToastHelper.showToast("网络不可用");
					} else {
						ToastHelper.showToast("请求数据失败，请重试");
					}
				}

				@Override
				public void onSuccess(String url, String result) {
					try {
						JSONObject object = new JSONObject(result);
						// A code of 0 means success; any other code, or a body that is not JSON,
						// shows the failure toast.
						int rCode = object.optInt("code");
						switch (rCode) {
							case 0:
								ToastHelper.showToast("评论成功");
								// On success a broadcast is sent, the field is cleared and the
								// dialog closed so the next comment starts blank.
								Intent intent = new Intent("android.intent.action.MY_BROADCAST");
								sendBroadcast(intent);
								mInputCommentEditText.clearFocus();
								mInputCommentEditText.setText("");
								if (commentDialog != null && commentDialog.isShowing()) {
									commentDialog.dismiss();
								}
								break;

							default:
								ToastHelper.showToast("评论失败");
								break;
						}
					} catch (JSONException e) {
						ToastHelper.showToast("评论失败");
						e.printStackTrace();
					}
				}
			});
			httpRequest.post("http://m.newsapp.example/v1/news/comment.html",data);
		}
	}

	public void showEditDialog() {
		// Each call builds a new dialog, and the fields below are re-pointed to its views, which
		// commitComment then reads.
		commentDialog = new Dialog(this,R.style.Theme_UMDialog);
		View v = LayoutInflater.from(this).inflate(R.layout.news_detail_bottom_bar3, null);
		commentDialog.setContentView(v);
		commentDialog.setCanceledOnTouchOutside(true);
		commentDialog.setCancelable(true);
		Window dialogWindow = commentDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Full width and pinned to the bottom so the dialog sits where the bottom bar is.
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setAttributes(lp);

		mCommitCommentBtn = (Button) v.findViewById(R.id.btn_comment_commit);
		mCommitCommentBtn.setOnClickListener(this);
		mInputCommentEditText = (EditText) v.findViewById(R.id.et_user_input_comment);
		mInputCommentEditText.requestFocus();
		commentDialog.show();
		// The watcher is added after show(), so the commit button keeps its layout state until the
		// first edit.
		mInputCommentEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String string = s.toString();
				// Whitespace-only input cannot be submitted
				if(TextUtils.isEmpty(string.replaceAll("\\s*|\t|\r|\n",""))){
					mCommitCommentBtn.setEnabled(false);
				}else{
					mCommitCommentBtn.setEnabled(true);
				}
				// Going past 500 characters only shows a toast; the text is neither cut nor
				// blocked.
				if(string.length() > 500){
					ToastHelper.showToast(R.string.comment_max_length,Toast.LENGTH_LONG);
				}
			}
		});

	}

	/**
	 * Long-press menu holding one save entry, whose clicks go to onClick with the dialog_save_img
	 * id.
	 */
	private void showdialog() {
		dialog = new AlertDialog.Builder(this).create();
		View v = LayoutInflater.from(this).inflate(R.layout.dialog_saveimg, null);
		
		// The custom view is set on the window after show(), replacing the AlertDialog's own
		// content.
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(v);
		dialog.setCanceledOnTouchOutside(true);
		TextView textView = (TextView) v.findViewById(R.id.dialog_save_img);
		textView.setOnClickListener(this);
	}

	private void saveImage() {
		if (mImageInfos == null || mImageInfos.size() == 0) {
			return;
		}
		// The visible page is the image saved, as in the share path.
		int index = mViewPager.getCurrentItem();
		String url = mImageInfos.get(index).getImgUrl();
		Util.logD("IVPA","saving url:" + url + " image to phone.");
		ToastHelper.showToast("正在下载。。。",Toast.LENGTH_LONG);
		AsyncTask<String, Integer, Boolean> task = new AsyncTask<String, Integer, Boolean>() {
			@Override
			protected Boolean doInBackground(String... params) {
				ImageLoadUtil imageLoadUtil = new ImageLoadUtil(getApplicationContext());
				// No download happens here; if ImageLoadUtil returns no bitmap for the URL the
				// task reports failure.
				Bitmap bitmap = imageLoadUtil.getMemoryBitmap(params[0]);
				if (bitmap == null) {
					return false;
				}
				ContentResolver cr = getApplicationContext().getContentResolver();
				
				// insertImage returns the new entry's URI as a String, or null when the insert
				// fails, which becomes the task result.
				String url = MediaStore.Images.Media.insertImage(cr,bitmap, null,null);
				Util.logD("IVPA","save image url:" + url);
				return url != null;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				if (result) {
					ToastHelper.showToast("成功");
				} else {
					ToastHelper.showToast("失败");
				}
				super.onPostExecute(result);
			}
		};
		task.execute(url);
	}

	public void getNewsDetailFromServer(String id) {
		AsyncTask<String, Integer, NewsDetailInfo> mGetFromServerTask = new AsyncTask<String, Integer, NewsDetailInfo>() {
			@Override
			protected void onPreExecute() {
				// Cancelling while offline means onPostExecute is not called for this request, so
				// the gallery stays empty.
				if (!Util.isNetworkOpen()) {
					ToastHelper.showToast(R.string.failed_toast);
					cancel(true);
				}
				super.onPreExecute();
			}

			@Override
			protected NewsDetailInfo doInBackground(String... params) {
				HttpRequest request = new HttpRequest();
				String id = params[0];
				TreeMap<String, String> map = new TreeMap<String, String>();
				map.put("news_id", id);
				String result = String.valueOf(request.postSync("http://m.newsapp.example/v1/news/detail.html", map));
				// info is written on the worker thread and read later by the share button.
				info = decodeNewsDetailJSON(result);
				return info;
			}

			@Override
			protected void onPostExecute(NewsDetailInfo result) {
				// A missing or unparsable detail leaves the screen as it is.
				if (result == null) {
					return;
				}
				mFavoriteNewsItem.setTitle(result.getTitle());
				mFavoriteNewsItem.setNews_from(result.getFrom());
				// Only when the Intent carried no URL list is the favorite's image list rebuilt
				// from the detail, e.g. two images give a JSON-encoded list of their two URLs.
				if (imgs == null && result.getmImageInfos() != null) {
					ArrayList<String> urls = new ArrayList<>();
					for (ImageInfo imageInfo : result.getmImageInfos()) {
						urls.add(imageInfo.getImgUrl());
					}
					mFavoriteNewsItem.setImgs(Util.encodeJSON(urls));
				}
				mImageInfos = result.getmImageInfos();
				if (mImageInfos == null || mImageInfos.size() == 0) {
					return;
				}
				// A new adapter is built because SamplePagerAdapter sizes its PhotoView array
				// once, in its constructor.
				adapter = new SamplePagerAdapter(ImagesViewPagerActivity2.this,mImageInfos,ImagesViewPagerActivity2.this);

				mViewPager.setCurrentItem(0);
				comment_text.setText("" + result.getComment());
				// The counter and caption for page 0 are set here because setting the adapter does
				// not call onPageSelected.
				updateCountAndDescription(0);
				mViewPager.setAdapter(adapter);
				if (!Util.isNetworkOpen()) {
					ToastHelper.showToast("网络不可用");
				}
				super.onPostExecute(result);
			}
		};
		mGetFromServerTask.execute(id);
	}

	private NewsDetailInfo decodeNewsDetailJSON(String jsonString) {
		// Empty input yields null, which onPostExecute treats as no detail.
		if (TextUtils.isEmpty(jsonString))
			return null;

		NewsDetailInfo newsDetailInfo = new NewsDetailInfo();
		try {
			newsDetailInfo = Util.decodeNewsJSONWithCode(jsonString,
					NewsDetailInfo.class);
		} catch (JsonSyntaxException e) {
			// This runs inside doInBackground, so the toast is posted to the main thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ToastHelper.showToast(R.string.failed_toast);
				}
			});
			e.printStackTrace();
			// A parse error yields null, the same result as empty input.
			newsDetailInfo = null;
		}
		return newsDetailInfo;
	}

	@Override
	public void updateView(boolean isShow) {
		// Hides or shows the counter, title bar, bottom bar and caption together, leaving only the
		// photo.
		if (isShow) {
			count_text_layout.setVisibility(View.VISIBLE);
			title_layout.setVisibility(View.VISIBLE);
			bottom_layout.setVisibility(View.VISIBLE);
			mImageDescriptionTextView.setVisibility(View.VISIBLE);
		} else {
			count_text_layout.setVisibility(View.GONE);
			title_layout.setVisibility(View.GONE);
			bottom_layout.setVisibility(View.GONE);
			mImageDescriptionTextView.setVisibility(View.GONE);
		}
	}

	/**
	 * Holds one PhotoView per image, created up front and reused, so each page always returns the
	 * same view object.
	 */
	private class SamplePagerAdapter extends PagerAdapter {

		private List<ImageInfo> mInfos = new ArrayList<ImageInfo>();
		private Context mContext;
		private PhotoView[] mImageViews;
		private ShowImagesOnly imagesOnly;
		public SamplePagerAdapter(Context context, List<ImageInfo> infos,
								  ShowImagesOnly imagesOnly) {
			this.imagesOnly = imagesOnly;
			mContext = context;
			mInfos = infos;
			// The array is sized from the list given here; a later list needs a new adapter.
			mImageViews = new PhotoView[infos.size()];
			for (int i = 0; i < mImageViews.length; i++) {
				PhotoView imageView = new PhotoView(mContext);
				mImageViews[i] = imageView;
			}
		}

		@Override
		public int getCount() {
			return mInfos.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			int index = 0;
			// The guard avoids a division by zero; as getCount equals the array length, the modulo
			// leaves positions unchanged, e.g. position 3 of 5 stays 3.
			if (mImageViews.length != 0) {
				index = position % mImageViews.length;
			}
			PhotoView imageView = mImageViews[index];
			ImageLoadUtil imageLoadUtil = new ImageLoadUtil(mContext,
					R.drawable.image_loading_default);
			imageLoadUtil.display(imageView, mInfos.get(index).getImgUrl());

			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			imageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
				@Override
				public void onPhotoTap(View view, float x, float y) {
					// The flag lives in the activity, so a tap on any page toggles the same
					// overlay state.
					isShow = !isShow;
					imagesOnly.updateView(isShow);
				}
			});

			imageView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					showdialog();
					// Returning false leaves the long press unconsumed after the dialog opens.
					return false;
				}
			});
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same cached view that instantiateItem added for this position.
			container.removeView(mImageViews[position % mImageViews.length]);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself as the page key, so identity is the test.
			return view == object;
		}

	}
}
