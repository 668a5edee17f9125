/*
 * Backs a list of the user's comments. It keeps its own copy of the comment data and reloads the
 * list view whenever that copy changes. Each row shows a labelled title, name, time, body text and
 * a round avatar image. Row views are reused through a tag-attached holder.
 */
package com.ralrelin.studyah.user.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrelin.studyah.R;
import com.ralrelin.studyah.bean.MyComment;
import com.ralrelin.studyah.utils.ImageLoadUtil;
import com.ralrelin.studyah.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的评论adapter
 */
public class MyCommentAdapter extends BaseAdapter {
    /**
     * Created once from the context in the constructor and reused to inflate every new row.
     */
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * The adapter's own list. Callers' lists are copied into it rather than kept, so later edits
     * to a caller's list do not show until setData or addData is called again.
     */
    private List<MyComment> mComments = new ArrayList<MyComment>();


    public MyCommentAdapter(Context context, List<MyComment> comments) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        // Goes through setData so the first load follows the same copy-and-notify path. A null
        // list throws NullPointerException from addAll.
        setData(comments);
    }


    /**
     * Replaces all rows: the old items are cleared before the new ones are copied. Passing an
     * empty list leaves the view with zero rows.
     */
    public void setData(List<MyComment> comments) {
        mComments.clear();
        mComments.addAll(comments);
        notifyDataSetChanged();
    }
    /**
     * Appends after the existing rows, for example 20 loaded rows plus 10 more gives 30. Nothing
     * is checked for duplicates, so the same comment passed twice shows twice.
     */
    public void addData(List<MyComment> comments) {
        mComments.addAll(comments);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mComments.size();
    }

    @Override
    public MyComment getItem(int position) {
        return mComments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyComment comment = getItem(position);
        Holder holder;
        // A fresh row is inflated only when the list has no recycled view to offer. Its child
        // views are looked up once and stored on the row's tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = mInflater.inflate(R.layout.item_my_comment_layout, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.item_comment_title);
            holder.name = (TextView) convertView.findViewById(R.id.item_comment_name);
            holder.time = (TextView) convertView.findViewById(R.id.item_comment_time);
            holder.imgview = (CircleImageView) convertView.findViewById(R.id.item_comment_img);
            holder.content = (TextView) convertView.findViewById(R.id.item_comment_content);
            convertView.setTag(holder);
        } else {
            // A recycled row always comes from this adapter's own inflate branch, so its tag is a
            // Holder.
            holder = (Holder) convertView.getTag();
        }

        // The title is shown behind a fixed label prefix.
        holder.title.setText("【原文】"+comment.getTitle());
        holder.name.setText(String.valueOf(comment.getName()));
        holder.time.setText(String.valueOf(comment.getTime()));
        holder.content.setText(comment.getContent());
        ImageLoadUtil imageLoadUtil = new ImageLoadUtil(mContext);
        imageLoadUtil.display(holder.imgview, comment.getImg());
        return convertView;
    }

    private class Holder {
        private TextView title;
        private TextView name;
        private TextView content;
        private TextView time;
        private CircleImageView imgview;
    }
}
