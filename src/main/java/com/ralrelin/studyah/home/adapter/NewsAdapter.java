/*
 * Binds a list of NewsItem rows to a ListView and chooses one of four row layouts for each item.
 * getView tests style first: 1 and 4 give a full-width banner image and 3 gives a three-image row;
 * then a news_column_id of 16 gives a book row, and everything else gets the standard news row.
 * Each layout keeps its views in a holder object attached to the row view, and a row whose tag
 * lacks that layout's holder is inflated afresh. After the context-only constructor the list is
 * null, so getCount returns 0 until setData supplies one.
 */
package com.ralrelin.studyah.home.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrelin.studyah.R;
import com.ralrelin.studyah.bean.NewsItem;
import com.ralrelin.studyah.utils.ImageLoadUtil;
import com.ralrelin.studyah.utils.Util;

import java.util.List;

public class NewsAdapter extends BaseAdapter {

	/**
	 * Held by reference, not copied; setData swaps in the caller's list.
	 */
	private List<NewsItem> list;
	private Context context;

	public NewsAdapter(List<NewsItem> list, Context context) {
		this.list = list;
		this.context = context;
	}

	/**
	 * Leaves the list null; getCount handles that, but getItem and getView need setData first.
	 */
	public NewsAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return (list == null ? 0 : list.size());
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NewsItem newsItem = list.get(position);
		// The order of the tests decides the layout: an item with style 1, 3 or 4 never reaches
		// the column check, so it is not shown as a book even in column 16.
		if (newsItem.getStyle() == 1) {
			return getImgView(position, convertView, parent);
		}
		if (newsItem.getStyle() == 0) {
		}
		if (newsItem.getStyle() == 3) {
			return showThreeImagesView(newsItem, convertView, parent);
		}
		if (newsItem.getStyle() == 4){
			return getImgView(position, convertView, parent);
		}
		// news_column_id must be a numeric string, as parseInt throws NumberFormatException
		// otherwise.
		if (Integer.parseInt(newsItem.getNews_column_id()) == 16){
			return getBookView(position, convertView, parent);
		}
		ViewHolder viewHolder;
		if (convertView == null
				|| convertView.getTag(R.layout.item_news_layout) == null) {
			LayoutInflater inflater = (LayoutInflater) parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_news_layout, parent,
					false);
			viewHolder = new ViewHolder();
			viewHolder.from = (TextView) convertView
					.findViewById(R.id.item_news_from);
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.item_news_img);
			viewHolder.remark = (ImageView) convertView
					.findViewById(R.id.item_news_remark);
			viewHolder.time = (TextView) convertView
					.findViewById(R.id.item_news_time);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.item_news_title);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView
					.getTag(R.layout.item_news_layout);
		}
		// Only style 2 items that have an image source show the picture and keep two title lines;
		// other rows hide the image and allow a one-line title. The image below is still loaded
		// when hidden.
		if (newsItem.getStyle() == 2 && (newsItem.getImg() != null || newsItem.getImgs() != null)) {
			viewHolder.imageView.setVisibility(View.VISIBLE);
			viewHolder.title.setMinLines(2);
		} else {
			viewHolder.imageView.setVisibility(View.GONE);
			viewHolder.title.setMinLines(1);
		}
		ImageLoadUtil imageLoadUtil = new ImageLoadUtil(context, R.drawable.image_loading_default);
		// Image source order: the first entry of img, else the imgs string decoded as a JSON array
		// of strings and its first element; with neither, no load call is made.
		if (list.get(position).getImg() != null && list.get(position).getImg().size() > 0) {
			imageLoadUtil.display(viewHolder.imageView, list.get(position).getImg().get(0));
		}else if (list.get(position).getImgs() != null) {
			List<String> list2 = Util.decodeJSONARRAY(list.get(position).getImgs(), String.class);
			imageLoadUtil.display(viewHolder.imageView, list2.get(0));
		}
		viewHolder.from.setText(newsItem.getNews_from());
		viewHolder.title.setText(newsItem.getTitle());
		// The remark icon shows whenever news_value is set, whatever its content.
		if(newsItem.getNews_value() != null){
			viewHolder.remark.setVisibility(View.VISIBLE);
		}else {
			viewHolder.remark.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Book rows use the standard holder type with only from, image and title, and put the summary
	 * text in the from field.
	 */
	private View getBookView(int position, View convertView, ViewGroup parent) {
		NewsItem newsItem = list.get(position);
		ViewHolder viewHolder;
		if (convertView == null
				|| convertView.getTag(R.layout.item_news_book_layout) == null) {
			LayoutInflater inflater = (LayoutInflater) parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_news_book_layout, parent,
					false);
			viewHolder = new ViewHolder();
			viewHolder.from = (TextView) convertView
					.findViewById(R.id.item_news_from);
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.item_news_img);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.item_news_title);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView
					.getTag(R.layout.item_news_book_layout);
		}
		// Same visibility rule as the standard row, but the title's minimum lines are left as they
		// are.
		if (newsItem.getStyle() == 2 && (newsItem.getImg() != null || newsItem.getImgs() != null)) {
			viewHolder.imageView.setVisibility(View.VISIBLE);
		} else {
			viewHolder.imageView.setVisibility(View.GONE);
		}
		ImageLoadUtil imageLoadUtil = new ImageLoadUtil(context, R.drawable.image_loading_default);
		if (list.get(position).getImg() != null && list.get(position).getImg().size() > 0) {
			imageLoadUtil.display(viewHolder.imageView, list.get(position).getImg().get(0));
		}else if (list.get(position).getImgs() != null) {
			List<String> list2 = Util.decodeJSONARRAY(list.get(position).getImgs(), String.class);
			imageLoadUtil.display(viewHolder.imageView, list2.get(0));
		}
		viewHolder.from.setText(newsItem.getNews_summery());
		viewHolder.title.setText(newsItem.getTitle());
		return convertView;
	}

	private View showThreeImagesView(NewsItem newsItem, View convertView,
			ViewGroup parent) {
		ThreeImagesHolder viewHolder;
		if (convertView == null
				|| convertView.getTag(R.layout.news_list_three_images_item) == null) {
			viewHolder = new ThreeImagesHolder();
			LayoutInflater inflater = (LayoutInflater) parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.news_list_three_images_item,
					parent, false);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.tv_item_news_title);
			viewHolder.img0 = (ImageView) convertView
					.findViewById(R.id.iv_item_news_three_imgs_0);
			viewHolder.img1 = (ImageView) convertView
					.findViewById(R.id.iv_item_news_three_imgs_1);
			viewHolder.img2 = (ImageView) convertView
					.findViewById(R.id.iv_item_news_three_imgs_2);
			viewHolder.subTitle = (TextView) convertView
					.findViewById(R.id.tv_item_news_subtitle);
			viewHolder.remark = (TextView) convertView
					.findViewById(R.id.tv_item_news_remark);
			viewHolder.likeCount = (TextView) convertView
					.findViewById(R.id.tv_item_news_like);
			viewHolder.commentCount = (TextView) convertView
					.findViewById(R.id.tv_item_news_comment);
			convertView.setTag(R.layout.news_list_three_images_item, viewHolder);
		} else {
			viewHolder = (ThreeImagesHolder) convertView
					.getTag(R.layout.news_list_three_images_item);
		}
		Resources resources = context.getResources();
		int listPadding = resources
				.getDimensionPixelSize(R.dimen.item_news_spacing);
		// Four paddings are taken from the screen width and the rest is split in three and rounded
		// up; the height keeps a 4:3 ratio. Example: 1080 px wide with 10 px padding gives
		// ceil(1040 / 3.0) = 347 wide and (int) 260.25 = 260 high.
		int imgWidth = (int) Math.ceil(((resources.getDisplayMetrics().widthPixels - listPadding * 4) / 3.0d));
		int imgHeight = (int) (imgWidth * 3 / 4.0d);
		String title = newsItem.getTitle();
		viewHolder.title.setText(title);
		// With no img list none of the three slots is touched; slots 1 and 2 are filled only when
		// the list is long enough and that entry is non-empty.
		if (newsItem.getImg() != null) {
			// Built without a placeholder drawable, unlike the other layouts.
			ImageLoadUtil imageLoadUtil = new ImageLoadUtil(context);
			if (!TextUtils.isEmpty(newsItem.getImg().get(0))) {
				LayoutParams layoutParams0 = viewHolder.img0.getLayoutParams();
				layoutParams0.height = imgHeight;
				layoutParams0.width = imgWidth;
				viewHolder.img0.setLayoutParams(layoutParams0);
				imageLoadUtil.display(viewHolder.img0, newsItem.getImg().get(0));
			}
			if (newsItem.getImg().size() > 1
					&& !TextUtils.isEmpty(newsItem.getImg().get(1))) {
				LayoutParams layoutParams1 = viewHolder.img1.getLayoutParams();
				layoutParams1.height = imgHeight;
				layoutParams1.width = imgWidth;
				viewHolder.img1.setLayoutParams(layoutParams1);
				imageLoadUtil.display(viewHolder.img1, newsItem.getImg().get(1));
			} else {
				// A null source cancels a recycled row's load and clears the slot.
				imageLoadUtil.display(viewHolder.img1, null);
			}
			if (newsItem.getImg().size() > 2
					&& !TextUtils.isEmpty(newsItem.getImg().get(2))) {
				LayoutParams layoutParams2 = viewHolder.img2.getLayoutParams();
				layoutParams2.height = imgHeight;
				layoutParams2.width = imgWidth;
				viewHolder.img2.setLayoutParams(layoutParams2);
				imageLoadUtil.display(viewHolder.img2, newsItem.getImg().get(2));
			} else {
				// Empties the third slot so it shows no picture from a previous item.
				viewHolder.img2.setImageDrawable(null);
			}
		}

		// INVISIBLE rather than GONE, so the remark still takes its space in the layout.
		viewHolder.remark.setVisibility(View.INVISIBLE);

		return convertView;
	}

	/**
	 * Banner row for styles 1 and 4: one image across the full width, with its holder stored under
	 * the layout id as tag key.
	 */
	public View getImgView(int position, View convertView, ViewGroup parent) {
		ViewHolder2 viewHolder2;
		if (convertView == null
				|| convertView.getTag(R.layout.layout_news_img) == null) {
			LayoutInflater inflater = (LayoutInflater) parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.layout_news_img, parent,
					false);
			viewHolder2 = new ViewHolder2();
			viewHolder2.imageView = (ImageView) convertView
					.findViewById(R.id.item_topic_img);
			convertView.setTag(R.layout.layout_news_img, viewHolder2);
		} else {
			viewHolder2 = (ViewHolder2) convertView
					.getTag(R.layout.layout_news_img);
		}

		// banner height scaled from a 720x160 design
		int imgHeight = (int) Math.ceil(context.getResources()
				.getDisplayMetrics().widthPixels / 720.0f * 160.0f);
		// Example: a 1080 px wide screen gives ceil(1080 / 720 * 160) = 240 px high, while the
		// width fills the parent.
		LayoutParams layoutParams = viewHolder2.imageView.getLayoutParams();
		layoutParams.height = imgHeight;
		layoutParams.width = LayoutParams.MATCH_PARENT;
		viewHolder2.imageView.setLayoutParams(layoutParams);
		ImageLoadUtil imageLoadUtil = new ImageLoadUtil(context, R.drawable.image_loading_default);
		if (list.get(position).getImg() != null && list.get(position).getImg().size() > 0) {
			imageLoadUtil.display(viewHolder2.imageView, list.get(position).getImg().get(0));
		}else if (list.get(position).getImgs() != null) {
			List<String> list2 = Util.decodeJSONARRAY(list.get(position).getImgs(), String.class);
			imageLoadUtil.display(viewHolder2.imageView, list2.get(0));
		} else {
			// Same null load as the second thumbnail slot, so a row with no image source shows no
			// earlier picture.
			imageLoadUtil.display(viewHolder2.imageView, null);
		}
		return convertView;
	}

	/**
	 * Holder for the standard and book rows; book rows fill only from, imageView and title.
	 */
	class ViewHolder {
		TextView from;
		ImageView imageView;
		ImageView remark;
		TextView time;
		TextView title;
	}

	class ViewHolder2 {
		ImageView imageView;
	}

	/**
	 * Holder for the three-image row, stored under that layout's id as tag key.
	 */
	private class ThreeImagesHolder {
		public TextView title;
		public ImageView img0;
		public ImageView img1;
		public ImageView img2;
		TextView subTitle;
		TextView remark;
		TextView likeCount;
		TextView commentCount;
	}

	/**
	 * Replaces the list reference rather than copying it, so later changes to the passed list
	 * appear on the next refresh; a null list shows no rows.
	 */
	public void setData(List<NewsItem> newsItems) {
		this.list = newsItems;
		notifyDataSetChanged();
	}

}
