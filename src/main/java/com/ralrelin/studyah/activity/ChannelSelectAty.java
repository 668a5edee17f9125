/*
 * Lets the user arrange one menu's channels in a four-column grid, moving them between a selected
 * group and an unselected group. Both lists load from shared preferences under keys suffixed with
 * the menu id from the extras, and both are handed to the drag-enabled adapter. A press on the
 * toolbar's navigation button writes them back, posts the selection as a ChannelEvent and closes
 * the screen.
 */
package com.ralrelin.studyah.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import butterknife.BindView;

import com.ralrelin.studyah.R;
import com.ralrelin.studyah.base.BaseActivity;
import com.ralrelin.studyah.entity.MenuChildEntity;
import com.ralrelin.studyah.uitl.EventUtil;
import com.ralrelin.studyah.uitl.MySharedPreference;
import com.ralrelin.studyah.uitl.ToastUtil;
import com.ralrelin.studyah.view.channel.GridContentLayoutManager;
import com.ralrelin.studyah.view.channel.ItemDragHelperCallback;
import com.ralrelin.studyah.view.channel.NewsChannelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道编辑列表
 */

public class ChannelSelectAty extends BaseActivity {

    @BindView(R.id.view_toolbar)
    Toolbar viewToolbar;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    private NewsChannelAdapter adapter;
    /**
     * Suffix for both preference keys, so each menu keeps its own channel lists. For example, id 5
     * gives key_channel_selected_list5, and a missing extra gives the bare key names.
     */
    private String mId;
    List<MenuChildEntity.DataBean.ListBean> unselectedList = new ArrayList<>();
    List<MenuChildEntity.DataBean.ListBean> selectedList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_channel_select;
    }

    @Override
    protected boolean isIntentValid(Bundle extras) {
        mId = extras.getString("key_id", "");
        return super.isIntentValid(extras);
    }

    @Override
    protected void initProgressHUD() {
        super.initProgressHUD();
        initToolbar(viewToolbar, "订阅栏目", -1, true);
        // Saving happens only in this click handler, which finishes the activity once the lists
        // are stored.
        viewToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveChannel();
            }
        });

        GridContentLayoutManager mLayoutManager = new GridContentLayoutManager(
                this, 4);
        recyclerView.setLayoutManager(mLayoutManager);
        // 设置item改变时候的动画
        ((SimpleItemAnimator) recyclerView.getItemAnimator())
                .setSupportsChangeAnimations(false);

        // 设置recycler view拖拽效果
        final ItemDragHelperCallback callback = new ItemDragHelperCallback();
        // The helper is attached to the list here and is also passed to the adapter below.
        final ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(recyclerView);

        // These replace the empty lists created as field initialisers. The objects the adapter
        // receives here are the same ones saveChannel later writes.
        selectedList = MySharedPreference.getInstance().getDataList("key_channel_selected_list" + mId);
        unselectedList = MySharedPreference.getInstance().getDataList("key_channel_unselected_list" + mId);

        // 订阅栏目
        adapter = new NewsChannelAdapter(this, helper, selectedList,
                unselectedList,0);
        // 类型1和3的项占一格，其余占满一行
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Example: with 4 columns, each channel tile takes one cell, so four fit in a row,
                // while any other view type spans all four cells and gets a row to itself.
                int viewType = adapter.getItemViewType(position);
                return (viewType != NewsChannelAdapter.TYPE_MY_CHANNEL && viewType != NewsChannelAdapter.TYPE_OTHER_CHANNEL) ? 4 : 1;
            }
        });

        recyclerView.setAdapter(adapter);
        adapter.setOnMyChannelItemClickListener(new NewsChannelAdapter.OnMyChannelItemClickListener() {
            @Override
            public void onItemClick(View v, int position, boolean b) {
                // A click on a selected channel only shows its position as a toast.
                ToastUtil.showShort(position + "");

            }
        });

    }

    @Override
    protected void initData() {
        super.initData();
    }

    /**
     * 保存配置对象
     */
    private void saveChannel() {
        // Both lists are removed and then written together, so the stored selected and unselected
        // groups for this menu come from the same editing session.
        MySharedPreference.getInstance().deletePreference("key_channel_unselected_list" + mId);
        MySharedPreference.getInstance().deletePreference("key_channel_selected_list" + mId);

        MySharedPreference.getInstance().setDataList("key_channel_selected_list" + mId, selectedList);
        MySharedPreference.getInstance().setDataList("key_channel_unselected_list" + mId, unselectedList);
        // The event carries the same selectedList that was just saved, and finish comes last so
        // the event is posted before the screen closes.
        EventUtil.post(new ChannelEvent(selectedList));
        finish();
    }

}
