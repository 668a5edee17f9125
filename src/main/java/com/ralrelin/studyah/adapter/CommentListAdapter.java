/*
 * Shows comment rows: the commenting user's mobile number in the name slot, then the comment text
 * and its creation time.
 */
package com.ralrelin.studyah.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.ralrelin.studyah.R;
import com.ralrelin.studyah.entity.CommentListEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CommentListAdapter extends BaseQuickAdapter {

    private Context context;

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // The list must hold only CommentListEntity list beans, or this cast fails.
        bindItem(helper, (CommentListEntity.DataBean.ListBean) item);
    }

    public CommentListAdapter(Context context, @Nullable List<CommentListEntity.DataBean.ListBean> data) {
        super(R.layout.view_commentlist_item, data);
        this.context = context;
    }

    protected void bindItem(BaseViewHolder helper, CommentListEntity.DataBean.ListBean item) {

        TextView titleTv = helper.getView(R.id.tv_name);
        // The accent color is applied on every bind, so each recycled row keeps the same name
        // color.
        titleTv.setTextColor(context.getResources().getColor(R.color.colorAccent));
        // Each comment must carry a user object for this line to work.
        titleTv.setText(item.getUser().getMobile());
        helper.setText(R.id.tv_title, item.getContent());// 内容
        helper.setText(R.id.tv_time, item.getCreated_at());// 时间
    }
}
