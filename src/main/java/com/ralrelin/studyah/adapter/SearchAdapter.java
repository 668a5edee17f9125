/*
 * Shows search results as article-style rows with title, time, source and an optional rounded
 * cover. convert casts each item to SearchEntity.DataBean.ListBean and hands it to bindSearchItem.
 */
package com.ralrelin.studyah.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.ralrelin.studyah.R;
import com.ralrelin.studyah.entity.SearchEntity;
import com.ralrelin.studyah.uitl.GlideUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 搜索适配器
 */
public class SearchAdapter extends BaseQuickAdapter{

    private Context context;

    public SearchAdapter(Context context, @Nullable List<SearchEntity.DataBean.ListBean> data) {
        // Only the article item layout is used, so the view ids here match the article branch of
        // MultipleItemAdapter.
        super(R.layout.view_list_article_item_layout, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Any element that is not a search ListBean throws ClassCastException here.
        bindSearchItem(helper, (SearchEntity.DataBean.ListBean) item);
    }

    protected void bindSearchItem(BaseViewHolder helper, SearchEntity.DataBean.ListBean item) {
        helper.setText(R.id.tv_article_item_title, item.getTitle());
        helper.setText(R.id.tv_time, item.getCreated_at());
        helper.setText(R.id.tv_source, item.getSource());
        String titlepic = item.getTitlepic();
        ImageView iv = (ImageView) helper.getView(R.id.im_article_cover);

        // Visibility is set in both branches so that a recycled row does not keep a hidden or
        // stale cover. A null or empty picture hides the image view, and anything else makes it
        // visible and loads it rounded, passing 5.
        if (TextUtils.isEmpty(titlepic)) {
            iv.setVisibility(View.GONE);
        } else {
            helper.getView(R.id.im_article_cover).setVisibility(View.VISIBLE);
            GlideUtil.loadAsRoundImg(context, item.getTitlepic(), iv, 5);
        }
    }

}
