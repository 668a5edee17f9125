/*
 * Shows comments in the shared comment row layout, putting the commented news title in the slot
 * where CommentListAdapter puts the user name.
 */
package com.ralrelin.studyah.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.ralrelin.studyah.R;
import com.ralrelin.studyah.entity.CommentListByUsEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CommentListByUsAdapter extends BaseQuickAdapter {

    private Context context;

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // The list must hold only CommentListByUsEntity list beans, or this cast fails.
        bindItem(helper, (CommentListByUsEntity.DataBean.ListBean) item);
    }

    public CommentListByUsAdapter(Context context, @Nullable List<CommentListByUsEntity.DataBean.ListBean> data) {
        super(R.layout.view_commentlist_item, data);
        this.context = context;
    }

    protected void bindItem(BaseViewHolder helper, CommentListByUsEntity.DataBean.ListBean item) {

        // Each comment must carry a news object for this line to work.
        helper.setText(R.id.tv_name, item.getNews().getTitle());// 新闻标题
        helper.setText(R.id.tv_title, item.getContent());// 内容
        helper.setText(R.id.tv_time, item.getCreated_at());// 时间
    }
}
