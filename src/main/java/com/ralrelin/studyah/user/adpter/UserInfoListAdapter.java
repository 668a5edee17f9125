/*
 * Turns a list of profile entries into rows of a settings-style list. Entries marked as
 * segmentation become thin blank spacers. Every other entry becomes an inflated row with a title,
 * a subtitle, an optional icon and an arrow. The subtitle and arrow change for the name entry and
 * for bind entries. Icons are named by string and resolved to drawable ids by reflection on
 * R.drawable.
 */
package com.ralrelin.studyah.user.adpter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrelin.studyah.R;
import com.ralrelin.studyah.bean.UserInfoListItem;
import com.ralrelin.studyah.user.UserInfoActivity;

import java.lang.reflect.Field;
import java.util.List;

public class UserInfoListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Stored by reference, not copied, so changes made by the caller are seen directly. The
	 * adapter itself never calls notifyDataSetChanged.
	 */
	private List<UserInfoListItem> mUserCenterInfos;

	public UserInfoListAdapter(Context c,List<UserInfoListItem> infos) {
		mContext = c;
		this.mUserCenterInfos = infos;

	}
	

	@Override
	public int getCount() {
		return mUserCenterInfos.size();
	}

	@Override
	public UserInfoListItem getItem(int position) {
		return mUserCenterInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		// A null entry makes its row non-clickable. Every other entry keeps the base adapter's
		// answer.
		return mUserCenterInfos.get(position)==null?false:super.isEnabled(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final UserInfoListItem item = getItem(position);
		if(item.isSegmentation()){
			View view = new View(mContext);
			// AbsListView.LayoutParams takes pixels, so the spacer is 10 pixels tall at any screen
			// density.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 10);
			view.setBackgroundResource(R.color.ah_news_color_less_white);
			view.setLayoutParams(params);
			// The null tag matters later. When this spacer comes back as a convertView, its holder
			// reads as null, and the check below inflates a real row instead of casting the
			// spacer.
			view.setTag(null);
			return view;
		}
		Holder holder = null;
		if (convertView != null) {
			holder = (Holder) convertView.getTag();
		}
		if (convertView == null || holder == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.user_info_list_item, parent, false);
			holder.title = (TextView) convertView.findViewById(R.id.tv_item_title);
			holder.subtitle = (TextView) convertView.findViewById(R.id.tv_item_subtitle);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_item_icon);
			holder.arrow = (ImageView) convertView.findViewById(R.id.iv_item_arrow);
			convertView.setTag(holder);
		}
		holder.title.setText(item.getTitle());
		if (!TextUtils.isEmpty(item.getSubtitle())) {
			holder.subtitle.setText(item.getSubtitle());
			// The gray colour is set again here because a recycled row may still carry the red
			// colour set for a bound entry.
			holder.subtitle.setTextColor(mContext.getResources().getColor(R.color.ah_news_color_gray));
		} else {
			holder.subtitle.setText("");
		}
		// The arrow is hidden only when the entry is the name item and a name is already present.
		// Every other case sets it visible again, so no recycled row keeps a stale state.
		if (item.getId() == UserInfoActivity.ITEM_ID_NAME && !TextUtils.isEmpty(item.getSubtitle())) {
			holder.arrow.setVisibility(View.INVISIBLE);
		} else {
			holder.arrow.setVisibility(View.VISIBLE);
		}
		// Runs after the subtitle code above, so for bind entries the bound or unbound label
		// replaces any subtitle text.
		if(item.isBindItem()){
			if (item.isBound()) {
				holder.subtitle.setText("已绑定");
				holder.subtitle.setTextColor(mContext.getResources().getColor(R.color.main_title_red));
			} else {
				holder.subtitle.setText("未绑定");
				holder.subtitle.setTextColor(mContext.getResources().getColor(R.color.ah_news_color_gray));
			}
		}
		try {
			if (!TextUtils.isEmpty(item.getIcon())) {
				holder.icon.setImageResource(getDrawableIDByName(item.getIcon()));
				holder.icon.setVisibility(View.VISIBLE);
			} else {
				holder.icon.setVisibility(View.GONE);
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Reads the static int field of R.drawable whose name equals the given string. For example, an
	 * icon string "abc" returns the value of R.drawable.abc. The argument to getInt is null
	 * because the field is static.
	 */
	private int getDrawableIDByName(String name) throws IllegalAccessException, IllegalArgumentException,
			NoSuchFieldException {
		Field field = R.drawable.class.getDeclaredField(name);
		return field.getInt(null);
	}

	private class Holder {
		TextView title;
		TextView subtitle;
		ImageView icon;
		ImageView arrow;
	}

}
