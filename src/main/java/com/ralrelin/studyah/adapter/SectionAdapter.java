/*
 * Shows a list split into groups, where MySection items are either header rows or content rows.
 * The library sends headers to convertHead and content rows to convert, and each casts to
 * MySection and delegates to bindHeader or bindSectionItem. Headers show the group title, and
 * their "more" view opens the channel page for that group. Content rows show article-style fields
 * and an optional rounded cover.
 */
package com.ralrelin.studyah.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.ralrelin.studyah.R;
import com.ralrelin.studyah.entity.MySection;
import com.ralrelin.studyah.entity.SectionBase;
import com.ralrelin.studyah.uitl.ActivityUtils;
import com.ralrelin.studyah.uitl.GlideUtil;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.SectionEntity;

import java.util.List;

/**
 * 包含分组标题的适配器
 */
public class SectionAdapter extends BaseSectionQuickAdapter {

    private Context context;

    /**
     * The caller supplies both layouts; the ids used below (header, tv_more, tv_article_item_title
     * and the others) must exist in them.
     */
    public SectionAdapter(Context context, int sectionHeadResId, int layoutResId, List<MySection> data) {
        super(sectionHeadResId, layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Content rows read their data from the item's t field.
        bindSectionItem(helper, (MySection) item);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, SectionEntity item) {
        // Header rows use item.header for the title and getId() for navigation.
        bindHeader(helper, (MySection) item);
    }

    protected void bindHeader(BaseViewHolder helper, final MySection item) {
        helper.setText(R.id.header, item.header);
        // A new listener is set on every bind and replaces the old one, so a recycled header opens
        // the group it currently shows. The final item is captured by the click listener.
        helper.getView(R.id.tv_more).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                //点击更多跳转到频道页
                ActivityUtils.startChannelActivity(context, item.getId(), item.header);
            }
        });
    }

    protected void bindSectionItem(BaseViewHolder helper, MySection item) {
        SectionBase.DataBean.ListBean t = item.t;
        helper.setText(R.id.tv_article_item_title, t.getTitle());
        helper.setText(R.id.tv_time, t.getCreated_at());
        helper.setText(R.id.tv_source, t.getSource());
        // The cover is hidden first and then shown again below only when a picture is present.
        helper.setVisible(R.id.im_article_cover, false);
        String titlepic = t.getTitlepic();
        ImageView iv = (ImageView) helper.getView(R.id.im_article_cover);

        // A null or empty picture leaves the cover GONE; otherwise it is made VISIBLE and loaded
        // rounded.
        if (TextUtils.isEmpty(titlepic)) {
            iv.setVisibility(View.GONE);
        } else {
            helper.getView(R.id.im_article_cover).setVisibility(View.VISIBLE);
            GlideUtil.loadAsRoundImg(context, t.getTitlepic(), iv, 5);
        }

    }
}
