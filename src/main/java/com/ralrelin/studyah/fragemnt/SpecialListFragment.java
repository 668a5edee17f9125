/*
 * Shows one channel's items as a paged vertical list with dividers, and opens a web page for a
 * tapped item. The channel id from newInstance is read into mId, and showLoadingIf requests one
 * page at a time for it. A refresh replaces the contents of dataList, the list the adapter was
 * built over, while a non-refresh load appends to it. Each outcome is reported through
 * onLoadResult. Unlike the platform list, initProgressHUD here does not switch off load-more.
 */
package com.ralrelin.studyah.fragemnt;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.ralrelin.studyah.R;
import com.ralrelin.studyah.adapter.SpecialListAdapter;
import com.ralrelin.studyah.base.BaseQuickerRecyclerFragment;
import com.ralrelin.studyah.entity.ChannelItemEntity;
import com.ralrelin.studyah.net.Network;
import com.ralrelin.studyah.uitl.ActivityUtils;
import com.ralrelin.studyah.uitl.DisplayUtil;
import com.ralrelin.studyah.uitl.ToastUtil;
import com.ralrelin.studyah.widget.CustomDecoration;
import com.chad.library.adapter.base.BaseQuickAdapter;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class SpecialListFragment extends BaseQuickerRecyclerFragment {
    private SpecialListAdapter mAdapter;
    private String mId;
    /**
     * Last page requested: 1 after a refresh, one higher after each non-refresh load, and lowered
     * again when such a load returns nothing.
     */
    private int page = 0;
    private List<ChannelItemEntity.DataBean.ListBean> dataList = new ArrayList<>();

    @Override
    protected BaseQuickAdapter createAdapter() {
        return createSpecialListAdapter();
    }

    public static SpecialListFragment newInstance(String channelId) {
        SpecialListFragment fragment = new SpecialListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_channel_id", channelId);
        fragment.setArguments(bundle);
        return fragment;
    }

    protected SpecialListAdapter createSpecialListAdapter() {
        mAdapter = new SpecialListAdapter(getActivity(), dataList);
        return mAdapter;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needs mAdapter to be set through createSpecialListAdapter first; otherwise this call
        // throws NullPointerException.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {

                // Opens the tapped item's url field, using the position directly as an index into
                // dataList.
                ActivityUtils.startWebActivity(getActivity(), dataList.get(position).getUrl(), dataList.get(position).getTitle(), dataList.get(position).getTitlepic());
            }
        });
    }

    @Override
    protected void showLoadingIf(final boolean refresh, boolean isFirstLoad) {
        // Example: a refresh asks for page 1, and two non-refresh loads ask for pages 2 and 3. If
        // page 3 is empty, setBodyData moves page back to 2, so the next load asks for page 3
        // again.
        if (refresh)
            page = 1;
        else
            page++;
        addDisposable(Network
                .getNewsApi()
                .getChannel("App.News.Index", mId, page, 10)
                .compose(this.<ChannelItemEntity>ioToMainTransformer())
                .subscribe(new Consumer<ChannelItemEntity>() {
                    @Override
                    public void accept(@NonNull ChannelItemEntity response) throws Exception {
                        // A null response returns without calling onLoadResult.
                        if (response == null)
                            return;
                        setBodyData(response.getData().getList(), refresh);
                        onLoadResult(refresh, true, "1111");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        onLoadResult(refresh, false, "1111");
                    }
                }));
    }

    @Override
    protected void initProgressHUD(View view) {
        manager = new LinearLayoutManager(getActivity());
        super.initProgressHUD(view);
        recyclerView.addItemDecoration(new CustomDecoration(getActivity(), LinearLayoutManager.VERTICAL, R.drawable.divider, DisplayUtil.dip2px(getActivity(), 0)));
    }

    @Override
    protected void handleArguments(Bundle bundle) {
        super.handleArguments(bundle);
        mId = bundle.getString("key_channel_id");
    }


    private void setBodyData(List<ChannelItemEntity.DataBean.ListBean> data, boolean refresh) {
        if (data != null) {
            if (refresh) {
                // An empty first page shows the empty view, and the previous entries stay in
                // dataList.
                if (data.isEmpty())
                    mAdapter.setEmptyView(R.layout.view_empty_layout, recyclerView);
                else {
                    dataList.clear();
                    dataList.addAll(data);
                }
            } else {
                // An empty later page means there are no more items. The page counter is rolled
                // back, a no_more_info toast is shown, and dataList keeps what it had.
                if (data.isEmpty()) {
                    page--;
                    ToastUtil.showShort(R.string.no_more_info);
                } else
                    dataList.addAll(data);
            }
        } else {
            // A null item list is reported here as a failed load, and dataList is left unchanged.
            onLoadResult(refresh, false, "");
            ToastUtil.showShort(R.string.info_null);
        }
    }
}
