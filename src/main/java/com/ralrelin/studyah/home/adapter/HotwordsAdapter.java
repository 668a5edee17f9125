/*
 * Lays out search hot words two per row and reports a tapped word to the SearchInterface given at
 * construction. getCount halves the word count, rounding up. getView maps row p to words 2p and
 * 2p+1, hiding the second slot when the last row has only one word. Each text view carries its
 * word as a tag so the shared click handler can read it back.
 */
package com.ralrelin.studyah.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrelin.studyah.R;
import com.tencent.open.utils.Util;

import java.util.List;

/**
 * 搜索热词
 */
public class HotwordsAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * The caller's own list, held as is; setData and addData change it in place, so the caller
	 * sees the same changes.
	 */
	private List<String> list;
	private Context mContext;
	private SearchInterface searchInterface;

	public HotwordsAdapter(Context mContext, List<String> list, SearchInterface searchInterface) {
		this.searchInterface = searchInterface;
		this.mContext = mContext;
		this.list = list;
	}

	public void setData(List<String> list1) {
		list.clear();
		list.addAll(list1);
		notifyDataSetChanged();
	}

	public void addData(List<String> list1) {
		list.addAll(list1);
		notifyDataSetChanged();
	}

	public int getCount() {
		// Two words per row, rounded up: 5 words give (5+1)/2 = 3 rows.
		return list == null ? 0 : (list.size()+1) / 2;
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		String text1 = list.get(position * 2);
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_hottext, null);
			holder = new ViewHolder();
			holder.textView1 = (TextView) convertView.findViewById(R.id.item_search_text1);
			holder.textView1.setOnClickListener(this);
			holder.textView2 = (TextView) convertView.findViewById(R.id.item_search_text2);
			holder.textView2.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.textView1.setText(text1);
		holder.textView1.setTag(text1);
		// Odd tail: with 5 words, row 2 holds only word 4, so the second slot goes INVISIBLE and
		// still keeps its space in the layout.
		if (list.size() == position * 2 + 1) {
			holder.textView2.setVisibility(View.INVISIBLE);
		} else if (list.size() > position * 2 + 1) {
			// Made VISIBLE again because a recycled row may have been hidden.
			holder.textView2.setVisibility(View.VISIBLE);
			holder.textView2.setText(list.get((position * 2) + 1));
			holder.textView2.setTag(list.get((position * 2) + 1));
		}

		return convertView;
	}
	
	public class ViewHolder{
		private TextView textView1;
		private TextView textView2;
	}

	@Override
	public void onClick(View v) {
		String word = (String)v.getTag();
		// Tags hold the word set in getView; an empty tag triggers no search.
		if (!Util.isEmpty(word)) {
			searchInterface.searchText(word);
		}
	}
	
	//搜索文本监听
	public interface SearchInterface{
		public void searchText(String text);
	}

}
