/*
 * Lists platform groups as sections of a pinned-header list, where each section is one row holding
 * a grid of the group's entries. setData replaces the groups and addData appends to them, and both
 * refresh the list. Tapping a grid entry opens either a news list for its channel or
 * WebViewActivity on its URL, depending on the entry's type. Headers show the group name, except
 * that a single group gets an empty header view.
 */
package com.ralrelin.studyah.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ralrelin.studyah.MyAppcation;
import com.ralrelin.studyah.R;
import com.ralrelin.studyah.bean.PlatformItem;
import com.ralrelin.studyah.home.NewsMoreListActivity;
import com.ralrelin.studyah.home.WebViewActivity;
import com.ralrelin.studyah.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

public class CityAdapter extends SectionedBaseAdapter {

	private Context mContext;
	/**
	 * One PlatformItem per section; its getItems() are the grid cells, not list rows.
	 */
	private List<PlatformItem> list = new ArrayList<PlatformItem>();

	class GridHoler {
		MyGridView gridView;
	}

	public CityAdapter(Context context) {
		this.mContext = context;
	}

	public void setData(List<PlatformItem> items) {
		list.clear();
		list.addAll(items);
		notifyDataSetChanged();
	}

	public void addData(List<PlatformItem> items) {
		list.addAll(items);
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int section, int position) {
		return list.get(section).getItems().get(position);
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
		// Each section is a single row; the whole group is drawn by the grid in getItemView.
		return 1;
	}

	@Override
	public View getItemView(final int section, final int position, View convertView, ViewGroup parent) {
		GridHoler holder = null;
		if (convertView == null) {
			holder = new GridHoler();
			// Inflated from the application context, which is why the click handler below sets
			// FLAG_ACTIVITY_NEW_TASK to start activities.
			convertView = LayoutInflater.from(MyAppcation.context).inflate(R.layout.item_city_layout, null);
			holder.gridView = (MyGridView) convertView.findViewById(R.id.item_city_gridview);
			convertView.setTag(holder);
		} else {
			holder = (GridHoler) convertView.getTag();
		}

		// A fresh grid adapter is made on every bind, so a recycled row always shows this
		// section's items.
		CityItemAdapter adapter = new CityItemAdapter(MyAppcation.context, list.get(section).getItems());
		holder.gridView.setAdapter(adapter);
		holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Type 1 opens the channel news list titled with the entry name; any other type
				// opens the entry's URL in WebViewActivity under the "url" extra that it reads.
				if (list.get(section).getItems().get(position).getType() == 1) {
					Intent intent = new Intent(MyAppcation.context, NewsMoreListActivity.class);
					intent.putExtra("title_name", list.get(section).getItems().get(position).getName());
					intent.putExtra("id", list.get(section).getItems().get(position).getChannel_id());
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					MyAppcation.context.startActivity(intent);
				} else {
					Intent intent = new Intent(MyAppcation.context, WebViewActivity.class);
					intent.putExtra("url", list.get(section).getItems().get(position).getUrl());
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					MyAppcation.context.startActivity(intent);
				}

			}
		});
		return convertView;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {

		// With only one group the header is an empty view, so no title is pinned.
		if (getSectionCount() == 1) {
			return new View(parent.getContext());
		}
		SectionHolder holder = null;
		// The empty placeholder view above carries no tag, so it is inflated over too.
		if (convertView == null || convertView.getTag() == null) {
			holder = new SectionHolder();
			LayoutInflater inflater = (LayoutInflater) parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(
					R.layout.layout_topic_section_header, parent, false);
			holder.title = (TextView) convertView
					.findViewById(R.id.tv_list_header_title);
			convertView.setTag(holder);
		} else {
			holder = (SectionHolder) convertView.getTag();
		}
		PlatformItem item = list.get(section);
		holder.title.setText(item.getName());

		return convertView;
	}

	private class SectionHolder {
		TextView title;
	}
}
