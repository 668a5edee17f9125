/*
 * Presents topics in a pinned-header list: each TopicItem is one section headed by its block name,
 * and its block_news entries are that section's rows. Rows use the book layout when news_column_id
 * is 16 and the standard news layout otherwise, much as NewsAdapter does. The adapter owns its
 * list, so setData replaces the contents and addData appends, and both then refresh the list.
 */
package com.ralrelin.studyah.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrelin.studyah.R;
import com.ralrelin.studyah.bean.NewsItem;
import com.ralrelin.studyah.bean.TopicItem;
import com.ralrelin.studyah.utils.ImageLoadUtil;
import com.ralrelin.studyah.utils.Util;

import java.util.ArrayList;
import java.util.List;

import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

/**
 * @Description 专题适配器, 基于PinnedHeaderListView的SectionedBaseAdapter
 */
public class TopicAdapter extends SectionedBaseAdapter {
	
	private Context mContext;
	
	/**
	 * Created empty in the constructor and never reassigned, so section counts never see null;
	 * each element needs a non-null block_news list, because its size and entries are read
	 * directly.
	 */
	private List<TopicItem> list;

	public TopicAdapter(Context context) {
		list = new ArrayList<TopicItem>();
		this.mContext = context;
	}

	/**
	 * Copies the given items into the adapter's own list, so later changes to the caller's list do
	 * not show.
	 */
	public void setData(List<TopicItem> topicItems) {
		list.clear();
		list.addAll(topicItems);
		notifyDataSetChanged();
	}
	
	/**
	 * Appends further topics after those already held, keeping existing sections in place.
	 */
	public void addData(List<TopicItem> topicItems) {
		list.addAll(topicItems);
		notifyDataSetChanged();
	}

	public TopicItem getSectionItem(int section) {
		return list.get(section);
	}

	@Override
	public Object getItem(int section, int position) {
		return list.get(section).getBlock_news().get(position);
	}

	@Override
	public long getItemId(int section, int position) {
		return 0;
	}

	@Override
	public int getSectionCount() {
		return list.size();
	}

	@Override
	public int getCountForSection(int section) {
		return list.get(section).getBlock_news().size();
	}

	@Override
	public View getItemView(int section, int position, View convertView, ViewGroup parent) {
		NewsItem newsItem = (NewsItem) getItem(section, position);
		// news_column_id must parse as an integer; 16 selects the book layout before any other
		// test.
		if (Integer.parseInt(newsItem.getNews_column_id()) == 16){
			return getBookView(section, position, convertView, parent);
		}
		ViewHolder viewHolder;
		// The holder is the unkeyed view tag, and instanceof keeps a view carrying another holder
		// or no tag from being cast; such a view is replaced by a fresh inflation.
		if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
			// With a null root, the layout params of the layout's root element are not applied.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_news_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.from = (TextView) convertView.findViewById(R.id.item_news_from);
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.item_news_img);
			viewHolder.remark = (ImageView) convertView.findViewById(R.id.item_news_remark);
			viewHolder.time = (TextView) convertView.findViewById(R.id.item_news_time);
			viewHolder.title = (TextView) convertView.findViewById(R.id.item_news_title);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ImageLoadUtil imageLoadUtil = new ImageLoadUtil(mContext, R.drawable.image_loading_default);
		if (list.get(section).getBlock_news().get(position).getImg() != null 
				&& list.get(section).getBlock_news().get(position).getImg().size() > 0) {
			imageLoadUtil.display(viewHolder.imageView, list.get(section).getBlock_news().get(position).getImg().get(0));
		} else {
			// A null source cancels a recycled row's load and shows the placeholder.
			imageLoadUtil.display(viewHolder.imageView, null);
		}
		viewHolder.from.setText(newsItem.getNews_from());
		viewHolder.title.setText(newsItem.getTitle());
		// Here the remark icon follows type 1, not news_value as in NewsAdapter.
		if(newsItem.getType() == 1){
			viewHolder.remark.setVisibility(View.VISIBLE);
		} else {
			viewHolder.remark.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	private class SectionHolder {
		TextView title;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
		// With a single section the header is a bare empty View, so no title bar shows.
		if (getSectionCount() == 1)
			return new View(parent.getContext());

		SectionHolder holder = null;
		if (convertView != null)
			holder = (SectionHolder) convertView.getTag();

		// A header view with no holder tag, or none at all, is inflated anew.
		if (holder == null) {
			holder = new SectionHolder();
			LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.layout_topic_section_header, parent, false);

			holder.title = (TextView) convertView.findViewById(R.id.tv_list_header_title);
			convertView.setTag(holder);
		}

		TopicItem sectionItem = getSectionItem(section);
		holder.title.setText(sectionItem.getBlock_name());
		return convertView;
	}

	/**
	 * Book row: summary text in the from field plus the title; the image shows only for style 2
	 * items with an image source, which also get two title lines.
	 */
	private View getBookView(int section, int position, View convertView, ViewGroup parent) {
		NewsItem newsItem = list.get(section).getBlock_news().get(position);
		BookViewHolder viewHolder;
		if (convertView == null
				|| convertView.getTag(R.layout.item_news_book_layout) == null) {
			LayoutInflater inflater = (LayoutInflater) parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_news_book_layout, parent,
					false);
			viewHolder = new BookViewHolder();
			viewHolder.from = (TextView) convertView
					.findViewById(R.id.item_news_from);
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.item_news_img);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.item_news_title);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (BookViewHolder) convertView
					.getTag(R.layout.item_news_book_layout);
		}
		if (newsItem.getStyle() == 2 && (newsItem.getImg() != null || newsItem.getImgs() != null)) {
			viewHolder.imageView.setVisibility(View.VISIBLE);
			viewHolder.title.setMinLines(2);
		} else {
			viewHolder.imageView.setVisibility(View.GONE);
			viewHolder.title.setMinLines(1);
		}
		ImageLoadUtil imageLoadUtil = new ImageLoadUtil(mContext, R.drawable.image_loading_default);
		// Image source: the first img entry, else the first string of imgs decoded as a JSON
		// array.
		if (newsItem.getImg() != null && newsItem.getImg().size() > 0) {
			imageLoadUtil.display(viewHolder.imageView, newsItem.getImg().get(0));
		}else if (newsItem.getImgs() != null) {
			List<String> list2 = Util.decodeJSONARRAY(newsItem.getImgs(), String.class);
			imageLoadUtil.display(viewHolder.imageView, list2.get(0));
		}
		viewHolder.from.setText(newsItem.getNews_summery());
		viewHolder.title.setText(newsItem.getTitle());
		return convertView;
	}

	/**
	 * Holder for book rows; remark and time are never set.
	 */
	class BookViewHolder{
		TextView from;
		ImageView imageView;
		ImageView remark;
		TextView time;
		TextView title;
	}

	class ViewHolder {
		TextView from;
		ImageView imageView;
		ImageView remark;
		TextView time;
		TextView title;
	}
}
