/*
 * A sectioned list adapter whose header rows show the section title. Its content rows stay as
 * inflated, because convert binds nothing.
 */
package com.ralrelin.studyah.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.ralrelin.studyah.R;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.SectionEntity;

import java.util.List;

public class ExpandAdapter extends BaseSectionQuickAdapter {


    public ExpandAdapter(int layoutResId, int sectionHeadResId, List data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every holder that reaches this adapter must be a BaseViewHolder, or the cast throws.
        super.onBindViewHolder((BaseViewHolder) holder, position);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, SectionEntity item) {
        // Reads the header text from the section entity's header field.
        helper.setText(R.id.tv_title, item.header);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
    }
}
