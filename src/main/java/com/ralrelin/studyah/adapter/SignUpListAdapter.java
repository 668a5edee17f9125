/*
 * Binds sign-up list rows: a cover image, clickable child views, and a status tag computed from
 * the item's start and end times. convert casts each item to SignUpEntity.DataBean.ListBean and
 * delegates to bindSignUpItem.
 */
package com.ralrelin.studyah.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrelin.studyah.R;
import com.ralrelin.studyah.entity.SignUpEntity;
import com.ralrelin.studyah.uitl.GlideUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 报名列表适配器
 */
public class SignUpListAdapter extends BaseQuickAdapter {

    private Context context;

    public SignUpListAdapter(Context context, @Nullable List<SignUpEntity.DataBean.ListBean> data) {
        super(R.layout.view_baoming_item, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindSignUpItem(helper, (SignUpEntity.DataBean.ListBean) item);
    }

    protected void bindSignUpItem(BaseViewHolder helper, final SignUpEntity.DataBean.ListBean item) {
        // Registering these child ids makes clicks on them go to the adapter's item-child click
        // callback, so the host screen handles them.
        helper.addOnClickListener(R.id.tv_bm_content).addOnClickListener(R.id.tv_bm_go).addOnClickListener(R.id.tv_bm_info);
        ImageView iv = (ImageView) helper.getView(R.id.iv_cover);

        // The thumbnail is loaded with no empty check, so the cover is never hidden.
        GlideUtil.loadImg(context, item.getThumb(), iv);
        // start and end are compared with the current time in seconds, so they must also be in
        // seconds.
        int start = item.getStart();
        int end = item.getEnd();
        // 当前时间(秒)
        long time = System.currentTimeMillis() / 1000;
        TextView tv = (TextView) helper.getView(R.id.tv_tag);
        // end is checked first and both checks are strict. With start 100 and end 200: at time 150
        // the tag shows 进行中, at time 100 it shows 未开始, at time 200 it still shows 进行中, and at 201
        // it shows 已结束.
        if (time > end) {
            tv.setText("已结束");
            tv.setTextColor(context.getResources().getColor(R.color.grey_800));
        } else if (time > start) {
            tv.setText("进行中");
            tv.setTextColor(context.getResources().getColor(R.color.light_blue_300));
        } else {
            tv.setText("未开始");
            tv.setTextColor(context.getResources().getColor(R.color.colorAccent));
        }
    }
}
