/*
 * Binds platform rows, each with a title and an optional round cover, using a single layout in an
 * adapter whose items can be dragged. convert casts each item to
 * ChannelItemEntity.DataBean.ListBean and passes it to bindPlatformItem.
 */
package com.ralrelin.studyah.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.ralrelin.studyah.R;
import com.ralrelin.studyah.entity.ChannelItemEntity;
import com.ralrelin.studyah.uitl.GlideUtil;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class PlatformAdapter extends BaseItemDraggableAdapter {

    private Context context;


    public PlatformAdapter(Context context, @Nullable List<ChannelItemEntity.DataBean.ListBean> data) {
        // Every row uses the platform layout; the data list may be null.
        super(R.layout.view_list_platfrom_item_layout, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Any element that is not a ListBean throws ClassCastException here.
        bindPlatformItem(helper, (ChannelItemEntity.DataBean.ListBean) item);
    }

    protected void bindPlatformItem(BaseViewHolder helper, ChannelItemEntity.DataBean.ListBean item) {
        helper.setText(R.id.tv_article_item_title, item.getTitle());
        String cov = item.getTitlepic();
        ImageView iv1 = (ImageView) helper.getView(R.id.im_article_cover);

        // Because rows are recycled, both branches set visibility. An empty or null picture hides
        // the cover, and otherwise it is shown again and loaded with loadAsCircleImg.
        if (TextUtils.isEmpty(cov)) {
            iv1.setVisibility(View.GONE);
        } else {
            helper.getView(R.id.im_article_cover).setVisibility(View.VISIBLE);
            GlideUtil.loadAsCircleImg(context, item.getTitlepic(), iv1);
        }

    }
}
