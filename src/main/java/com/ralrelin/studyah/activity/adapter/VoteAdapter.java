/*
 * Shows a list of votes, each row holding a title, a participant count and a child layout that
 * addChild rebuilds from the vote's choices on every bind. Before the user votes, choices are
 * checkboxes whose listener writes the checked state back into the ChoiceItem objects and redraws;
 * type 0 keeps at most one checked. The commit button sends the checked ids, signed with
 * HMAC-SHA1; a reply with code 0 marks the vote voted, raises the counts, redraws and saves voted
 * items to the FinalDb database, after which choices show as percentages with bars.
 */
package com.ralrelin.studyah.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrelin.studyah.R;
import com.ralrelin.studyah.bean.ChoiceItem;
import com.ralrelin.studyah.bean.VoteItem;
import com.ralrelin.studyah.utils.HttpRequest;
import com.ralrelin.studyah.utils.MyDBHelper;
import com.ralrelin.studyah.utils.ToastHelper;
import com.ralrelin.studyah.utils.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import net.tsz.afinal.FinalDb;

import org.json.JSONException;
import org.json.JSONObject;

public class VoteAdapter extends BaseAdapter {
	private Context context;
	private List<VoteItem> list;

	public VoteAdapter(Context context, List<VoteItem> list) {
		this.context = context;
		this.list = list;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final VoteItem voteitem = (VoteItem) getItem(position);
		ViewHolder holder;

		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_vote_detail, null);
			holder = new ViewHolder();
			holder.isVoted = (TextView) convertView
					.findViewById(R.id.item_vote_detail_isvoted);
			holder.listView = (LinearLayout) convertView
					.findViewById(R.id.item_vote_detail_listview);
			holder.numbers = (TextView) convertView
					.findViewById(R.id.item_vote_detail_numbers);
			holder.time = (TextView) convertView
					.findViewById(R.id.item_vote_detail_time);
			holder.type = (TextView) convertView
					.findViewById(R.id.item_vote_detail_type);
			holder.title = (TextView) convertView
					.findViewById(R.id.item_vote_detail_title);
			holder.line = convertView
					.findViewById(R.id.item_vote_detail_line);
			holder.commit = (TextView) convertView
					.findViewById(R.id.item_vote_detail_commit);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.time.setText(voteitem.getTime());

		holder.title.setText(voteitem.getTitle());
		holder.numbers.setText(voteitem.getNumbers() + "人参与");
		// The row's vote rides on the commit button's tag so the click handler, set anew on each
		// bind, commits the vote now shown even in a recycled row.
		holder.commit.setTag(voteitem);
		// A voted row hides the commit button and its divider line and shows the voted label; an
		// unvoted row does the reverse, so recycled rows are always reset.
		if (voteitem.isVoted()) {
			holder.isVoted.setVisibility(View.VISIBLE);
			holder.line.setVisibility(View.GONE);
			holder.commit.setVisibility(View.GONE);
		} else {
			holder.isVoted.setVisibility(View.GONE);
			holder.line.setVisibility(View.VISIBLE);
			holder.commit.setVisibility(View.VISIBLE);
		}
		holder.commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				commit((VoteItem) v.getTag());
			}
		});
		// Type 1 is labelled multiple choice and any other value single choice; addChild enforces
		// a single checked choice only when type is 0.
		if (voteitem.getType() == 1) {
			holder.type.setText("多选");
		} else {
			holder.type.setText("单选");
		}
		List<ChoiceItem> listchild = new ArrayList<ChoiceItem>();
		// Each choice gets the vote's voted flag so addChild can pick a checkbox or a result bar
		// per choice; the new list holds the same ChoiceItem objects, not copies.
		for (ChoiceItem choiceItem : voteitem.getList()) {
			choiceItem.setIsVoted(voteitem.isVoted());
			listchild.add(choiceItem);
		}

		addChild(listchild, holder.listView, voteitem.getType(), voteitem);
		return convertView;
	}

	public void commit(final VoteItem vote) {
		String itemIds = getIds(vote);
		// An empty id string means no choice is checked, so nothing is sent.
		if (itemIds.equals("")) {
			ToastHelper.showToast("请选择投票");
		} else {

			HttpRequest httpRequest = new HttpRequest();
			httpRequest.setOnHttpRequestListener(new HttpRequest.OnHttpRequestListener() {
				@Override
				public void onFailure(String uri, int statusCode,
						String content) {
					ToastHelper.showToast(R.string.failed_toast);
				}

				@Override
				public void onSuccess(String uri, String content) {
					JSONObject object;
					try {
						object = new JSONObject(content);
						if (object.optInt("code") == 0) {
							ToastHelper.showToast("投票成功");
							// The vote is taken out and put back at the same index so its row
							// stays in place after the update.
							int index = list.indexOf(vote);
							list.remove(vote);
							vote.setIsVoted(true);
							// The vote just cast counts for the vote and each checked choice.
							vote.setNumbers(vote.getNumbers() + 1);
							for (ChoiceItem choice : vote.getList()) {
								if (choice.isChecked()) {
									// Choice counts are kept as strings, so each is parsed, raised
									// by one and turned back into text.
									choice.setNumbers(String.valueOf(Integer.parseInt(choice.getNumbers()) + 1));
								}
							}
							list.add(index, vote);
							notifyDataSetChanged();
							// Every voted item in the list is saved, not only the one just cast.
							FinalDb db = MyDBHelper.createDB();
							for (VoteItem item : list) {
								if (item.isVoted()) {
									db.save(item);
								}
							}
						} else {
							ToastHelper.showToast(object.optString("message"));
						}
					} catch (JSONException e) {
						// A reply that is not valid JSON only logs the stack trace; the user sees
						// no toast.
						e.printStackTrace();
					}

				}
			});
			// The signature is computed over voteid and user_date only, because user_sign and
			// itemid are put into the map after it.
			TreeMap<String, String> params = new TreeMap<String, String>();
			params.put("voteid", vote.getVoteid() + "");
			params.put("user_date", (System.currentTimeMillis() / 1000) + "");
			String user_sign = Util.hmacSHA1WithBase64(
					"YOUR_USER_SECRET",
					httpRequest.getParamsStringDesc(params));
			params.put("user_sign", user_sign);
			params.put("itemid", itemIds);

			httpRequest.post("http://m.vote-api.example/v1/vote/vote.html", params);

		}
	}

	private class ViewHolder {
		TextView type;
		TextView time;
		TextView title;
		LinearLayout listView;
		TextView isVoted;
		TextView numbers;
		TextView commit;
		View line;

	}

	/**
	 * Collects the checked choices in list order and joins their ids with commas: checked choices
	 * with ids 3 and 7 give "3,7", and no checked choice gives an empty string, which commit
	 * treats as no selection.
	 */
	public String getIds(VoteItem voteitem) {
		String ids = "";
		List<ChoiceItem> checkedChoices = new ArrayList<ChoiceItem>();

		for (int i = 0; i < voteitem.getList().size(); i++) {
			if (voteitem.getList().get(i).isChecked()) {
				checkedChoices.add(voteitem.getList().get(i));

			}
		}
		if (checkedChoices != null) {

			if (checkedChoices.size() != 0) {

				for (int i = 0; i < checkedChoices.size(); i++) {

					if (checkedChoices.get(i).isChecked()) {

						ids = i == 0 ? checkedChoices.get(0).getId() : ids + ","
								+ checkedChoices.get(i).getId();

					}
				}
			}
		}
		return ids;

	}

	public void addChild(final List<ChoiceItem> list, LinearLayout ll,
			final int type, final VoteItem voteitem) {
		// The layout is cleared first because a recycled row still holds the choice views of the
		// vote it showed before.
		ll.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			final ChoiceItem choiceItem = list.get(i);
			View view = LayoutInflater.from(context).inflate(
					R.layout.item_vote_choice_layout, null);
			CheckBox checkbox = (CheckBox) view
					.findViewById(R.id.item_vote_choice_checkbox);
			TextView numbers = (TextView) view
					.findViewById(R.id.item_vote_choice_numbers);
			TextView title = (TextView) view
					.findViewById(R.id.item_vote_choice_title);
			View progress = view
					.findViewById(R.id.item_vote_choice_progress);
			title.setText(choiceItem.getTitle());
			if (choiceItem.isVoted()) {
				numbers.setVisibility(View.VISIBLE);
				progress.setVisibility(View.VISIBLE);
				checkbox.setVisibility(View.GONE);
				// The percentage uses integer division: 3 votes for this choice out of 8 in total
				// give 300 / 8 = 37%.
				numbers.setText((Integer.parseInt(choiceItem.getNumbers()))
						* 100 / voteitem.getNumbers() + "%");

				// Width is the screen width minus 100dp, divided by 100 and truncated, times the
				// percentage: on a 1080px screen where 100dp comes to 300px, 780 / 100 = 7 per
				// percent, so 37% gives 259px.
				android.widget.LinearLayout.LayoutParams linearParams = (android.widget.LinearLayout.LayoutParams) progress
						.getLayoutParams();
				// Bar colours repeat every four choices: positions 0 and 2 are green, while 1 and
				// 3 each get their own parsed colour.
				if (i % 4 == 0 || i % 4 == 2) {
					progress.setBackgroundColor(Color.GREEN);
				} else if (i % 4 == 3) {
					progress.setBackgroundColor(Color.parseColor("#AADBEC"));
				} else {
					progress.setBackgroundColor(Color.parseColor("#E11A15"));
				}
				// bar width proportional to this choice's share of the votes
				linearParams.width = ((Util.getScreenWidth(context) - Util
						.dip2px(context, 100)) / 100)
						* ((Integer.parseInt(choiceItem.getNumbers()) * 100 / voteitem
								.getNumbers()));
				progress.setLayoutParams(linearParams);
			} else {
				checkbox.setVisibility(View.VISIBLE);
				// The checkbox was just inflated, so only the checked case needs setting.
				if (choiceItem.isChecked()) {
					checkbox.setChecked(true);
				}
				numbers.setVisibility(View.GONE);
				progress.setVisibility(View.GONE);
			}

			// The listener is attached after setChecked, so restoring the saved state does not
			// fire it.
			checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					int index = list.indexOf(choiceItem);
					list.remove(choiceItem);
					choiceItem.setIsChecked(isChecked);
					list.add(index, choiceItem);

					// single choice: uncheck every other option
					if (type == 0) {
						if (isChecked) {
							// For single choice, checking one clears every other choice's flag;
							// unchecking leaves the others unchanged.
							for (int i = 0; i < list.size(); i++) {
								if (index != i) {
									ChoiceItem item = list.get(i);
									item.setIsChecked(false);
									list.remove(i);
									list.add(i, item);
								}
							}
						}
					}
					// The vote is replaced at its own position with the updated choice list, and
					// the redraw rebuilds every row so cleared choices lose their ticks on screen.
					int cindex = VoteAdapter.this.list.indexOf(voteitem);
					VoteAdapter.this.list.remove(cindex);
					voteitem.setList(list);
					VoteAdapter.this.list.add(cindex, voteitem);
					notifyDataSetChanged();
				}
			});
			ll.addView(view);
		}
	}
}
