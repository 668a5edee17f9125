/*
 * Shows one channel's items in a four-column grid and opens a web page for a tapped item. The
 * channel id goes from newInstance into the fragment arguments, and handleArguments reads it into
 * mId. Each request in showLoadingIf sends mId with the current page number. A successful response
 * stores its banners in bannerList and its items in dataList, then reports the result through
 * onLoadResult. A failed request is logged and reported as failed.
 */
package com.ralrelin.studyah.fragemnt;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.ralrelin.studyah.R;
import com.ralrelin.studyah.adapter.PlatformAdapter;
import com.ralrelin.studyah.base.BaseQuickerRecyclerFragment;
import com.ralrelin.studyah.entity.ChannelItemEntity;
import com.ralrelin.studyah.net.Network;
import com.ralrelin.studyah.uitl.ActivityUtils;
import com.ralrelin.studyah.uitl.GridSectionAverageGapItemDecoration;
import com.ralrelin.studyah.uitl.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.orhanobut.logger.Logger;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class PlatformListFragment  extends BaseQuickerRecyclerFragment {

    private PlatformAdapter mAdapter;
    /**
     * Passed to PlatformAdapter when the adapter is created, and indexed by click position in the
     * item click handler.
     */
    private List<ChannelItemEntity.DataBean.ListBean> dataList = new ArrayList<>();
    private String mId;
    /**
     * Last page requested. A refresh resets it to 1, each non-refresh load raises it by one, and
     * an empty non-refresh page lowers it again.
     */
    private int page = 0;
    /**
     * Holds the banners from the latest non-empty banner list; setBodyData checks it to decide
     * whether a refreshed page counts as empty.
     */
    private List<ChannelItemEntity.DataBean.BannerBean> bannerList = new ArrayList<>();

    @Override
    protected BaseQuickAdapter createAdapter() {
        return createPlatformAdapter();
    }

    public static PlatformListFragment newInstance(String channelId) {
        PlatformListFragment fragment = new PlatformListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_channel_id", channelId);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needs mAdapter to have been set by createPlatformAdapter before this runs; otherwise
        // this call throws NullPointerException.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {

                // The tapped position is used directly as an index into dataList, and that item's
                // redirect URL, title and title picture go to the web screen.
                ActivityUtils.startWebActivity(getActivity(), dataList.get(position).getRedirect_url(), dataList.get(position).getTitle(), dataList.get(position).getTitlepic());
            }
        });
    }

    @Override
    protected void handleArguments(Bundle bundle) {
        super.handleArguments(bundle);
        mId = bundle.getString("key_channel_id");
    }

    protected PlatformAdapter createPlatformAdapter() {
        mAdapter = new PlatformAdapter(getActivity(), dataList);
        return mAdapter;
    }

    @Override
    protected void initProgressHUD(View view) {
        // Assigned before the super call so that the base setup, if it reads manager, finds the
        // four-column grid.
        manager = new GridLayoutManager(getActivity(), 4);
        super.initProgressHUD(view);
        recyclerView.addItemDecoration(new GridSectionAverageGapItemDecoration(50, 20, 20, 20));
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    protected void showLoadingIf(final boolean refresh, boolean isFirstLoad) {
        // Example: a refresh requests page 1 and the next non-refresh load requests page 2. If
        // page 2 comes back empty, setBodyData sets page back to 1, so a later load asks for page
        // 2 again.
        if (refresh)
            page = 1;
        else
            page++;
        addDisposable(Network
                .getNewsApi()
                .getChannel("App.News.Index", mId, page, 100)
                .compose(this.<ChannelItemEntity>ioToMainTransformer())
                .subscribe(new Consumer<ChannelItemEntity>() {
                    @Override
                    public void accept(@NonNull ChannelItemEntity response) throws Exception {
                        // A null response returns without calling onLoadResult.
                        if (response == null)
                            return;
                        // Banners are stored before the items so that setBodyData can see whether
                        // this refresh brought any.
                        setHeadData(response.getData().getBanner(), refresh);
                        setBodyData(response.getData().getList(), refresh);
                        onLoadResult(refresh, true, mId);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        Logger.e(throwable.toString());
                        onLoadResult(refresh, false, mId);
                    }
                }));
    }

    /**
     * 保存轮播图数据
     */
    private void setHeadData(List<ChannelItemEntity.DataBean.BannerBean> banner, boolean refresh) {
        // A null or empty banner list keeps the previous banners instead of clearing them.
        if (banner != null && !banner.isEmpty()) {
            bannerList.clear();
            bannerList.addAll(banner);
        }
    }

    private void setBodyData(List<ChannelItemEntity.DataBean.ListBean> data, boolean refresh) {
        // A null item list only shows the info_null toast and leaves dataList unchanged.
        if (data != null) {
            if (refresh) {
                // The empty view appears only when there are neither items nor banners. With
                // banners but no items, the else branch still clears dataList, which leaves it
                // empty.
                if (data.isEmpty() && bannerList.isEmpty())
                    mAdapter.setEmptyView(R.layout.view_empty_layout, recyclerView);
                else {
                    dataList.clear();
                    dataList.addAll(data);
                }
            } else {
                if (data.isEmpty()) {
                    page--;
                    ToastUtil.showShort(R.string.no_more_info);
                } else
                    dataList.addAll(data);
            }
        } else
            ToastUtil.showShort(R.string.info_null);
    }
}
