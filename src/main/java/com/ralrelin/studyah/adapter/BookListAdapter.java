/*
 * Fills the swipe-and-drag article rows with book list entries: the title, creation time, source
 * and an optional rounded cover image.
 */
package com.ralrelin.studyah.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.ralrelin.studyah.R;
import com.ralrelin.studyah.entity.BookListEntity;
import com.ralrelin.studyah.uitl.GlideUtil;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class BookListAdapter extends BaseItemDraggableAdapter {

    private Context context;

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // The list handed to the constructor must contain only BookListEntity list beans, or this
        // cast fails.
        bindItem(helper, (BookListEntity.DataBean.ListBean) item);
    }

    public BookListAdapter(Context context, @Nullable List<BookListEntity.DataBean.ListBean> data) {
        super(R.layout.view_slide_article_item_layout, data);
        this.context = context;
    }

    protected void bindItem(BaseViewHolder helper, BookListEntity.DataBean.ListBean item) {

        helper.setText(R.id.tv_article_item_title, item.getTitle());// Title
        helper.setText(R.id.tv_img_item_pv, item.getCreated_at());// 时间
        helper.setText(R.id.tv_img_item_category, item.getSource());// Category
        String itemPic = item.getTitlepic();
        ImageView img = (ImageView) helper.getView(R.id.im_article_cover);
        // Visibility is set in both branches because rows are recycled; a row that hid its cover
        // for an entry without a picture must show it again for one that has a picture.
        if (TextUtils.isEmpty(itemPic)) {
            img.setVisibility(View.GONE);
        } else {
            helper.getView(R.id.im_article_cover).setVisibility(View.VISIBLE);
            // Loads the cover through GlideUtil with rounded corners of radius 5.
            GlideUtil.loadAsRoundImg(context, item.getTitlepic(), img, 5);
        }

    }

    /**
     * 滑动删除事件
     */
    public interface onSwipeListener {
        /**
         * Declares a callback that carries the position of a swiped row.
         */
        void onDel(int pos);
    }
}
