/*
 * Binds the home feed list, where each row shows one of five kinds of content (article, book,
 * special, xuanjiang, platform) from a list of ChannelItemEntity.DataBean.ListBean. The
 * constructor registers one row layout per type constant. The library calls convert for each row,
 * and convert casts the item and hands it to bindMultipleItem. bindMultipleItem picks its branch
 * from the holder's view type, so the branch always matches the layout that was inflated for that
 * row.
 */
package com.ralrelin.studyah.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.ralrelin.studyah.R;
import com.ralrelin.studyah.entity.ChannelItemEntity;
import com.ralrelin.studyah.uitl.GlideUtil;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 首页列表适配器(文章、图书、专题、宣讲、平台)
 */
public class MultipleItemAdapter extends BaseMultiItemQuickAdapter {

    private Context context;

    /**
     * These values are the keys passed to addItemType below, so the type each item reports must be
     * one of them to get a registered layout.
     */
    public static final int TYPE_ARTICLE = 0;
    public static final int TYPE_BOOK = 1;
    public static final int TYPE_SPECIAL = 2;
    public static final int TYPE_XUANJIANG = 3;
    public static final int TYPE_PLATFORM = 4;

    /**
     * TYPE_ARTICLE and TYPE_XUANJIANG share the article layout, which is why their branches in
     * bindMultipleItem fill the same view ids.
     */
    public MultipleItemAdapter(Context context, List<ChannelItemEntity.DataBean.ListBean> data) {
        super(data);
        this.context = context;
        addItemType(TYPE_ARTICLE, R.layout.view_list_article_item_layout);
        addItemType(TYPE_BOOK, R.layout.view_list_book_item_layout);
        addItemType(TYPE_SPECIAL, R.layout.view_list_speical_img_item_layout);
        addItemType(TYPE_XUANJIANG, R.layout.view_list_article_item_layout);
        addItemType(TYPE_PLATFORM, R.layout.view_list_platfrom_item_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // The cast assumes every element in the list is a ListBean; any other object throws
        // ClassCastException here.
        bindMultipleItem(helper, (ChannelItemEntity.DataBean.ListBean) item);
    }

    protected void bindMultipleItem(BaseViewHolder helper, ChannelItemEntity.DataBean.ListBean item) {
        // Any other view type falls to the default branch and leaves the row unbound.
        switch (helper.getItemViewType()) {
            case TYPE_ARTICLE:
                helper.setText(R.id.tv_article_item_title, item.getTitle());
                helper.setText(R.id.tv_time, item.getCreated_at());
                helper.setText(R.id.tv_source, item.getSource());
                String titlepic = item.getTitlepic();
                ImageView iv = (ImageView) helper.getView(R.id.im_article_cover);

                // TextUtils.isEmpty treats both null and "" as empty. Rows are recycled, so
                // visibility is set in both branches; a reused row whose cover was hidden gets it
                // back when the new item has a picture.
                if (TextUtils.isEmpty(titlepic)) {
                    iv.setVisibility(View.GONE);
                } else {
                    helper.getView(R.id.im_article_cover).setVisibility(View.VISIBLE);
                    // This passes 5 as the last argument, the same value the xuanjiang branch
                    // uses; platform rows pass 20.
                    GlideUtil.loadAsRoundImg(context, item.getTitlepic(), iv, 5);
                }

                break;
            case TYPE_BOOK:
                helper.setText(R.id.tv_article_item_title, item.getTitle());
                helper.setText(R.id.tv_article_item_summary, item.getDescription());
                String cov = item.getTitlepic();
                ImageView iv1 = (ImageView) helper.getView(R.id.im_article_cover);

                if (TextUtils.isEmpty(cov)) {
                    iv1.setVisibility(View.GONE);
                } else {
                    helper.getView(R.id.im_article_cover).setVisibility(View.VISIBLE);
                    // Book covers go through loadWithFix instead of the rounded loader, and get
                    // the same empty check and visibility reset as articles.
                    GlideUtil.loadWithFix(context, item.getTitlepic(), iv1);
                }

                break;
            case TYPE_SPECIAL:
                helper.setText(R.id.tv_article_item_title, item.getTitle());
                ImageView coverIv = (ImageView) helper.getView(R.id.im_article_cover);
                // There is no empty check and no visibility change here. The special layout is
                // registered only for this type, so no other branch can have hidden this image
                // view.
                GlideUtil.loadImg(context, item.getTitlepic(), coverIv);
                break;
            case TYPE_XUANJIANG:

                // The binding is the same as the article branch: title, time, source and an
                // optional rounded cover.
                helper.setText(R.id.tv_article_item_title, item.getTitle());
                helper.setText(R.id.tv_time, item.getCreated_at());
                helper.setText(R.id.tv_source, item.getSource());
                ImageView xjliv = (ImageView) helper.getView(R.id.im_article_cover);
                if (TextUtils.isEmpty(item.getTitlepic())) {
                    xjliv.setVisibility(View.GONE);
                } else {
                    helper.getView(R.id.im_article_cover).setVisibility(View.VISIBLE);
                    GlideUtil.loadAsRoundImg(context, item.getTitlepic(), xjliv, 5);
                }
                break;

            case TYPE_PLATFORM:
                helper.setText(R.id.tv_article_item_title, item.getTitle());
                ImageView ivPlatform = (ImageView) helper.getView(R.id.im_article_cover);
                if (TextUtils.isEmpty(item.getTitlepic())) {
                    ivPlatform.setVisibility(View.GONE);
                } else {
                    helper.getView(R.id.im_article_cover).setVisibility(View.VISIBLE);
                    // The platform branch passes 20 where the article and xuanjiang branches pass
                    // 5.
                    GlideUtil.loadAsRoundImg(context, item.getTitlepic(), ivPlatform, 20);

                }
                break;

            default:
                break;
        }
    }
}
