/*
 * Lists news grouped by column in a pinned-header list: each ColumnItem is a section and its news
 * items are the rows. setData replaces the columns and addData appends to them. Rows show the
 * item's first image, source, title and formatted time, plus a marker for type 1 items. Headers
 * show the column name on the column's own background, falling back to a default drawable. A
 * single column gets an empty header view.
 */
package com.ralrelin.studyah.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrelin.studyah.R;
import com.ralrelin.studyah.bean.ColumnItem;
import com.ralrelin.studyah.bean.NewsItem;
import com.ralrelin.studyah.utils.ImageLoadUtil;
import com.ralrelin.studyah.utils.StudyAHUtil;

import java.util.ArrayList;
import java.util.List;

import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

public class HeadNewsAdapter extends SectionedBaseAdapter {

	private Context mContext;
	private List<ColumnItem> list = new ArrayList<ColumnItem>();

	class ViewHolder {
		ImageView imageView;
		TextView title;
		TextView from;
		TextView time;
		ImageView remark;
	}

	public HeadNewsAdapter(Context context) {
		this.mContext = context;
	}

	public void setData(List<ColumnItem> items) {
		list.clear();
		list.addAll(items);
		notifyDataSetChanged();
	}

	public void addData(List<ColumnItem> items) {
		list.addAll(items);
		notifyDataSetChanged();
	}

	/**
	 * Column at that section index; the header reads its name and color from it.
	 */
	public ColumnItem getSectionItem(int section) {
		return list.get(section);
	}

	@Override
	public Object getItem(int section, int position) {
		return list.get(section).getList().get(position);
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
		// The row count per section is the column's news list size, which keeps getItem(section,
		// position) in range.
		return list.get(section).getList().size();
	}

	@Override
	public View getItemView(final int section, final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		NewsItem item = (NewsItem) getItem(section, position);
		if (convertView == null) {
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
		// Only the first image of a news item is shown. With no images, a null source cancels a
		// recycled row's load and shows the placeholder.
		if (list.get(section).getList().get(position).getImg() != null && list.get(section).getList().get(position).getImg().size() > 0) {
			imageLoadUtil.display(viewHolder.imageView, list.get(section).getList().get(position).getImg().get(0));
		} else {
			imageLoadUtil.display(viewHolder.imageView, null);
		}
		viewHolder.from.setText(item.getNews_from());
		viewHolder.title.setText(item.getTitle());
		viewHolder.time.setText(StudyAHUtil.parseDate(item.getTime()));
		// The remark icon shows only for type 1 news; otherwise it is GONE, so a recycled row
		// drops it and it takes no space.
		if (item.getType() == 1) {
			viewHolder.remark.setVisibility(View.VISIBLE);
		} else {
			viewHolder.remark.setVisibility(View.GONE);
		}

		return convertView;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
		// With only one column the header is an empty, untagged view, so no title is pinned.
		if (getSectionCount() == 1) {
			return new View(parent.getContext());
		}
		SectionHolder holder = null;
		// A recycled view without a holder tag, such as that empty view, falls through to the
		// inflation below.
		if (convertView != null) {
			holder = (SectionHolder) convertView.getTag();
		}
		if (holder == null) {
			holder = new SectionHolder();
			LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.layout_topic_section_header, parent, false);
			holder.title = (TextView) convertView.findViewById(R.id.tv_list_header_title);
			convertView.setTag(holder);
		}
		ColumnItem item = getSectionItem(section);
		holder.title.setText(item.getName());
		try {
			// getColor() is used as a resource id; an id with no matching resource throws, and the
			// default header shape is used instead.
			holder.title.setBackgroundResource(item.getColor());
		} catch (Exception e) {
            holder.title.setBackgroundResource(R.drawable.shape_list_head_1);
		}

		return convertView;
	}

	private class SectionHolder {
		TextView title;
	}
}
