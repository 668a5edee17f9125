/*
 * Feeds a list of image folders to a list view, one row per ImageBucket showing its name, its
 * image count and its first image as a thumbnail. Rows are recycled through a Holder kept in the
 * view's tag, so the three child views are looked up only when a row is first inflated.
 */
package com.ralrelin.studyah.pickphoto;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrelin.studyah.R;
import com.ralrelin.studyah.utils.ImageLoadUtil;

import java.util.List;

public class ImageBucketAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	List<ImageBucket> mBuckets;

	public ImageBucketAdapter(Context context, List<ImageBucket> list) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		this.mBuckets = list;
	}

	@Override
	public int getCount() {
		return mBuckets.size();
	}

	@Override
	public ImageBucket getItem(int position) {
		return mBuckets.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A recycled row keeps its previous title, count or thumbnail whenever the matching field
		// below is skipped, because each setter runs only when its value is present.
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.album_list_item, parent, false);
			holder.title = (TextView) convertView.findViewById(R.id.tv_album_item_title);
			holder.subtitle = (TextView) convertView.findViewById(R.id.tv_album_item_subtitle);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_album_item_icon);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ImageBucket bucket = getItem(position);
		if (!TextUtils.isEmpty(bucket.bucketName)) {
			holder.title.setText(bucket.bucketName);
		}
		if (bucket.imageList != null) {
			// Shows the size of the image list, not the bucket's count field.
			holder.subtitle.setText(String.valueOf(bucket.imageList.size()));
		}
		// The folder's first image serves as its cover, and only when it has a path.
		if (bucket.imageList != null && bucket.imageList.size() > 0) {
			ImageItem imageItem = bucket.imageList.get(0);
			if (!TextUtils.isEmpty(imageItem.imagePath)) {
				ImageLoadUtil imageLoadUtil = new ImageLoadUtil(mContext,0);
				imageLoadUtil.display(holder.icon, "file://"+imageItem.imagePath);
			}
		}

		return convertView;
	}

	private class Holder {
		TextView title;
		TextView subtitle;
		ImageView icon;
	}

}
