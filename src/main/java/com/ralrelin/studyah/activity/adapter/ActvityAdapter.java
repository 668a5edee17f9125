/*
 * Binds a list of NewsItem entries to rows showing an image, a detail text, a join text and a
 * share text. getView reuses rows through a cached ViewHolder, sizes the image to the screen width
 * and tags all four clickable views with the row's item. The adapter itself listens to all of
 * them, so onClick reads that tag and starts a screen for the item, passing its news_id.
 */
package com.ralrelin.studyah.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralrelin.studyah.R;
import com.ralrelin.studyah.activity.JoinActivityActivity;
import com.ralrelin.studyah.bean.NewsItem;
import com.ralrelin.studyah.home.NewsDetailActivity;
import com.ralrelin.studyah.home.NewsTopicActivity;
import com.ralrelin.studyah.utils.ImageLoadUtil;

import java.util.ArrayList;
import java.util.List;

public class ActvityAdapter extends BaseAdapter implements View.OnClickListener {
	/**
	 * The constructor replaces this empty list with the caller's, which may be null; getCount then
	 * reports 0 rows.
	 */
	private List<NewsItem> list = new ArrayList<NewsItem>();
	private Context context;

	public ActvityAdapter(List<NewsItem> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it changes whenever items are inserted or removed ahead of
		// it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// A new row inflates the layout once and stores its views in a ViewHolder as the row's
		// tag; a recycled row gets them back from that tag instead of looking them up again.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_activity_home_layout, null);
			holder = new ViewHolder();
			holder.detail = (TextView) convertView
					.findViewById(R.id.item_activity_detail);
			holder.img = (ImageView) convertView
					.findViewById(R.id.item_activity_img);
			holder.join = (TextView) convertView
					.findViewById(R.id.item_activity_join);
			holder.share = (TextView) convertView
					.findViewById(R.id.item_activity_share);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		int width = context.getResources().getDisplayMetrics().widthPixels;

		// keep the image at a 480:270 aspect ratio across the full width
		int height = (int) Math.ceil(width / 480f * 270);
		// For example, a 1080px-wide screen gives ceil(607.5) = 608px.
		ViewGroup.LayoutParams lp = holder.img.getLayoutParams();
		lp.height = height;
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		holder.img.setLayoutParams(lp);
		// Tags are rewritten on every bind, so a recycled row's views point at the item now shown
		// rather than the one shown before; onClick depends on this.
		holder.detail.setTag(list.get(position));
		holder.join.setTag(list.get(position));
		holder.share.setTag(list.get(position));
		holder.img.setTag(list.get(position));
		holder.join.setOnClickListener(this);
		holder.share.setOnClickListener(this);
		holder.detail.setOnClickListener(this);
		holder.img.setOnClickListener(this);
		ImageLoadUtil loadUtil = new ImageLoadUtil(context);
		// Only the first image is shown. A null or empty image list loads nothing and clears the view.
		if (list.get(position).getImg() != null
				&& list.get(position).getImg().size() > 0) {
			loadUtil.display(holder.img, list.get(position).getImg().get(0));
		} else {
			// a recycled row must not keep the picture of the row it showed before
			Glide.with(context).clear(holder.img);
		}
		return convertView;
	}

	class ViewHolder {
		TextView join;
		TextView detail;
		TextView share;
		ImageView img;
	}

	@Override
	public void onClick(View v) {
		// Every view registered with this listener got a NewsItem tag in getView, so the cast
		// holds for each of them.
		NewsItem newsItem = (NewsItem) v.getTag();
		switch (v.getId()) {
		// 参与活动
		case R.id.item_activity_join:
			// Joining also passes the activity date and title along with the id.
			Intent intent = new Intent(context, JoinActivityActivity.class);
			intent.putExtra("hd_date", newsItem.getHd_date());
			intent.putExtra("news_title", newsItem.getTitle());
			intent.putExtra("news_id", newsItem.getNews_id());
			context.startActivity(intent);
			break;
		// 详情
		case R.id.item_activity_detail:
			Intent intent1 = new Intent(context, NewsDetailActivity.class);
			intent1.putExtra("news_id", newsItem.getNews_id());
			context.startActivity(intent1);

			break;
		// Tapping the image and tapping share lead to the same topic screen.
		case R.id.item_activity_img:
		case R.id.item_activity_share:
			Intent intent2 = new Intent(context, NewsTopicActivity.class);
			intent2.putExtra("news_id", newsItem.getNews_id());
			context.startActivity(intent2);
			break;
		}
	}

}
