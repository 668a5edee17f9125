/*
 * Feeds a ViewPager with one page per NewsItem, each showing the item's title and first image, and
 * opens a screen for the item when its image is tapped. instantiateItem inflates a page, stores
 * the NewsItem as the image view's tag and registers the adapter itself as click listener; onClick
 * reads that tag back to choose the target activity by the item's type. setData refills the list
 * in place and, with getItemPosition, makes every page be built again.
 */
package com.ralrelin.studyah.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrelin.studyah.R;
import com.ralrelin.studyah.activity.VoteActivity;
import com.ralrelin.studyah.bean.NewsItem;
import com.ralrelin.studyah.home.ImagesViewPagerActivity2;
import com.ralrelin.studyah.home.NewsDetailActivity;
import com.ralrelin.studyah.home.NewsTopicActivity;
import com.ralrelin.studyah.home.WebViewActivity;
import com.ralrelin.studyah.utils.ImageLoadUtil;

import java.util.List;

public class MyPagerAdapter extends PagerAdapter implements View.OnClickListener{

	/**
	 * The list passed to the constructor is used directly, and setData clears and refills that
	 * same object, so the caller's list changes with it.
	 */
	private List<NewsItem> list;
	private Context context;
	
	public MyPagerAdapter(List<NewsItem> list, Context context) {
		this.list = list;
		this.context = context;
	}
	
	public void setData(List<NewsItem> data){
		list.clear();
		list.addAll(data);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return (list == null ? 0 : list.size());
	}

	/**
	 * Every page is rebuilt after setData, so shown pages take the new titles, images and tags.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Wraps the position into the list, e.g. position 7 with 5 items gives 2; since getCount
		// returns the list size, positions inside it stay unchanged.
		position = position % list.size();
		NewsItem info = list.get(position);
		View view = LayoutInflater.from(context).inflate(R.layout.news_pager_item, container, false);
		
		ImageView imageView = (ImageView) view.findViewById(R.id.iv_item_news_img1);
		ImageLoadUtil imageLoadUtil = new ImageLoadUtil(context, R.drawable.image_loading_default);
		// No display call is made when the item has no image.
		if (info.getImg() != null && info.getImg().size() > 0) {
			imageLoadUtil.display(imageView, info.getImg().get(0));
		}
		
		TextView title = (TextView) view.findViewById(R.id.tv_item_news_title);
		title.setText(info.getTitle());
		
		// onClick reads this tag back to know which item was tapped.
		imageView.setTag(list.get(position));
		imageView.setOnClickListener(this);
		
		container.addView(view);
		return view;
	}

	@Override
	public void onClick(View v) {
		NewsItem newsItem = (NewsItem) v.getTag();
		Intent intent;
		// Types 5, 1, 2 and 3 each choose their own activity and key extra, and any other type
		// opens NewsDetailActivity; the id, title and image list added below go to every target.
		if (newsItem.getType() == 5) {
			intent = new Intent(context, VoteActivity.class);
			intent.putExtra("vote_id", newsItem.getVote_id());
		} else if (newsItem.getType() == 1) {
			intent = new Intent(context, NewsTopicActivity.class);
			intent.putExtra("news_column_id", newsItem.getNews_column_id());
		} else if (newsItem.getType() == 2){
			intent = new Intent(context, WebViewActivity.class);
			intent.putExtra("url", newsItem.getNews_h5_url());
		} else if (newsItem.getType() == 3) {
			intent = new Intent(context, ImagesViewPagerActivity2.class);
			intent.putExtra("news_id", newsItem.getNews_id());
		} else {
			intent = new Intent(context, NewsDetailActivity.class);
		}
		intent.putExtra("news_id", newsItem.getNews_id());
		intent.putExtra("news_title", newsItem.getTitle());
		intent.putStringArrayListExtra("news_img", newsItem.getImg());
		context.startActivity(intent);
	}

}
