/*
 * Binds special-topic rows, each showing a title and a rounded cover. convert casts each item to
 * ChannelItemEntity.DataBean.ListBean and passes it to bindSpecialItem.
 */
package com.ralrelin.studyah.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.ralrelin.studyah.R;
import com.ralrelin.studyah.entity.ChannelItemEntity;
import com.ralrelin.studyah.uitl.GlideUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 专题列表适配器
 */
public class SpecialListAdapter extends BaseQuickAdapter {

    private Context context;

    public SpecialListAdapter(Context context, @Nullable List<ChannelItemEntity.DataBean.ListBean> data) {
        // The layout is the same special image layout that MultipleItemAdapter uses for
        // TYPE_SPECIAL.
        super(R.layout.view_list_speical_img_item_layout, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Any element that is not a ListBean throws ClassCastException here.
        bindSpecialItem(helper, (ChannelItemEntity.DataBean.ListBean) item);
    }

    protected void bindSpecialItem(BaseViewHolder helper, ChannelItemEntity.DataBean.ListBean item) {
        helper.setText(R.id.tv_article_item_title, item.getTitle());
        ImageView iv = (ImageView) helper.getView(R.id.im_article_cover);
        // Unlike the list adapters with optional covers, there is no empty check, so the image
        // view's visibility is never changed here.
        GlideUtil.loadAsRoundImg(context, item.getTitlepic(), iv, 5);

    }

}
