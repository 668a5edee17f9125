/*
 * Backs a flat list of comments, each row showing an avatar, nickname, formatted time and content.
 * The adapter owns its list: setData copies the given items over the old ones, addData appends one
 * item or many, and clearData empties the list. Each of these calls refreshes the view. getView
 * recycles rows through a tagged holder and fills the fields from the CommentItem at that
 * position.
 */
package com.ralrelin.studyah.home.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrelin.studyah.R;
import com.ralrelin.studyah.bean.CommentItem;
import com.ralrelin.studyah.utils.ImageLoadUtil;
import com.ralrelin.studyah.utils.StudyAHUtil;

import java.util.ArrayList;
import java.util.List;

public class CommentListAdapter extends BaseAdapter {

	private List<CommentItem> mNewsList = new ArrayList<CommentItem>();
	private LayoutInflater mInflater;
	private Context mContext;

	public CommentListAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	public CommentListAdapter(Context context, List<CommentItem> infos) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		setData(infos);
	}

	public void setData(List<CommentItem> list) {
		mNewsList.clear();
		mNewsList.addAll(list);
		notifyDataSetChanged();
	}

	public void addData(List<CommentItem> list) {
		mNewsList.addAll(list);
		notifyDataSetChanged();
	}

	public void addData(CommentItem item) {
		mNewsList.add(item);
		notifyDataSetChanged();
	}

	public void clearData() {
		mNewsList.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mNewsList.size();
	}

	@Override
	public Object getItem(int position) {
		return mNewsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		CommentItem info = (CommentItem) getItem(position);
		// A recycled view is reused only if it carries a holder tag; otherwise a new row is
		// inflated.
		if (convertView != null && convertView.getTag() != null) {
			holder = (Holder) convertView.getTag();
		} else {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.news_comment_list_item, null);
			holder.img = (ImageView) convertView.findViewById(R.id.civ_user_photo);
			holder.title = (TextView) convertView.findViewById(R.id.tv_user_nick);
			holder.subTitle = (TextView) convertView.findViewById(R.id.tv_comment_time);
			holder.content = (TextView) convertView.findViewById(R.id.tv_comment_content);
			convertView.setTag(holder);
		}

		// Avatars load as circles with a default portrait while loading; a comment with no image
		// URL shows the launcher icon instead.
		if (!TextUtils.isEmpty(info.getImg())) {
			ImageLoadUtil imageLoadUtil = new ImageLoadUtil(mContext, R.drawable.portrait_default);
			imageLoadUtil.displayCircle(holder.img, info.getImg());
		} else {
			holder.img.setImageResource(R.drawable.ic_launcher);
		}
		// Nickname and content may carry HTML markup, rendered by Html.fromHtml; an empty value
		// leaves the row's previous text in place.
		if (!TextUtils.isEmpty(info.getNick())) {
			holder.title.setText(Html.fromHtml(info.getNick()));
		}

		if (!TextUtils.isEmpty(info.getDateTime())) {
			// The raw date string is turned into display text by StudyAHUtil.parseDate.
			holder.subTitle.setText(StudyAHUtil.parseDate(info.getDateTime()));
		}

		if (!TextUtils.isEmpty(info.getContent())) {
			holder.content.setText(Html.fromHtml(info.getContent()));
		}

		return convertView;
	}

	private class Holder {
		ImageView img;
		TextView title;
		TextView subTitle;
		TextView content;

	}

}
