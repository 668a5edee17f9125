/*
 * Lists menu channels, one row per channel, showing only the channel name in the view_meun layout.
 */
package com.ralrelin.studyah.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.ralrelin.studyah.R;
import com.ralrelin.studyah.entity.MenuChildEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MenuAdapter extends BaseQuickAdapter {

    private Context context;

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // The list must hold only MenuChildEntity list beans, or this cast fails; HomeTabAdapter
        // turns the same bean type into tabs.
        bindItem(helper, (MenuChildEntity.DataBean.ListBean) item);
    }

    public MenuAdapter(Context context, @Nullable List<MenuChildEntity.DataBean.ListBean> data) {
        super(R.layout.view_meun, data);
        this.context = context;
    }

    protected void bindItem(BaseViewHolder helper, MenuChildEntity.DataBean.ListBean item) {

        helper.setText(R.id.tv_meun_name, item.getName());// 名称
    }
}
