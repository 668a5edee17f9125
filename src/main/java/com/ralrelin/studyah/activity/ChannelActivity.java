/*
 * Shows one news channel as a paged list of mixed article items, with an auto-playing banner
 * header built from the response's banner entries. The channel id and title come from intent
 * extras. showLoadingIf fetches ten items per page and setBodyData merges them into dataList.
 * setHeadData then copies the banners into bannerList before building or updating the Banner
 * widget. Banner auto-play follows the activity's visibility through onStart and onStop, and
 * tapping a list item or a banner page opens the article screen.
 */
package com.ralrelin.studyah.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.ralrelin.studyah.R;
import com.ralrelin.studyah.adapter.MultipleItemAdapter;
import com.ralrelin.studyah.base.BaseQuickerRecyclerActivity;
import com.ralrelin.studyah.entity.ChannelItemEntity;
import com.ralrelin.studyah.net.Network;
import com.ralrelin.studyah.uitl.ActivityUtils;
import com.ralrelin.studyah.uitl.BannerImageLoader;
import com.ralrelin.studyah.uitl.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道列表
 */

public class ChannelActivity extends BaseQuickerRecyclerActivity {
    /**
     * Page cursor: 0 before any load and 1 after a refresh, plus one for each load-more. It is
     * stepped back when a load-more fails or comes back empty.
     */
    private int page = 0;
    private MultipleItemAdapter mAdapter;
    private String mId;
    private String mTitle;
    /**
     * Null until the first response that has banner entries, which is why onStart and onStop check
     * it.
     */
    private Banner banner;
    /**
     * Guards the header so the banner view is added to the adapter at most once.
     */
    private boolean isAdd;
    private List<ChannelItemEntity.DataBean.ListBean> dataList = new ArrayList<>();
    /**
     * Holds the latest banner entries. Banner clicks read it by page position, so it must keep the
     * same order as the images given to the banner.
     */
    private List<ChannelItemEntity.DataBean.BannerBean> bannerList = new ArrayList<>();

    @Override
    protected BaseQuickAdapter createAdapter() {
        return newAdapter();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes paging when the screen becomes visible again. Before any banner exists there is
        // nothing to start.
        if (banner != null) {
            banner.startAutoPlay();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        if (banner != null) {
            banner.stopAutoPlay();
        }
    }

    @Override
    protected boolean isIntentValid(Bundle extras) {
        mId = extras.getString("key_channel_id", "");
        mTitle = extras.getString("key_title", "");

        return super.isIntentValid(extras);
    }

    protected MultipleItemAdapter newAdapter() {
        mAdapter = new MultipleItemAdapter(this, dataList);
        return mAdapter;
    }

    @Override
    protected void initProgressHUD() {
        super.initProgressHUD();
        // Here the channel title from the extras is shown in the toolbar.
        initToolbar(toolbar, mTitle, -1, true);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                ActivityUtils.startArticle(ChannelActivity.this,
                        dataList.get(i).getId(),
                        dataList.get(i).getUrl(),
                        dataList.get(i).getTitle(),
                        dataList.get(i).getTitlepic(),
                        dataList.get(i).getComment(),
                        dataList.get(i).getPraise());
            }
        });

    }

    @Override
    protected void showLoadingIf(final boolean isRefresh, boolean isFirstLoad) {
        super.showLoadingIf(isRefresh, isFirstLoad);
        // Example: a refresh sets 1 and a load-more sets 2. If that load-more fails, the error
        // handler sets it back to 1.
        if (isRefresh) {
            page = 1;
        } else {
            page += 1;
        }
        addDisposable(Network.getNewsApi().
                getChannel("App.News.Index", mId, page, 10)
                .compose(ioToMainTransformer())
                .subscribe(new Consumer<ChannelItemEntity>() {
                               @Override
                               public void accept(ChannelItemEntity channelItemEntity) throws Exception {
                                   if (channelItemEntity == null) {
                                       return;
                                   }
                                   setBodyData(channelItemEntity.getData().getList(), isRefresh);
                                   // Banners are read from every response, refresh or load-more,
                                   // not only from the first page.
                                   setHeadData(channelItemEntity.getData().getBanner(), isRefresh);
                                   onLoadResult(isRefresh, true);
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                                   // A failed load-more asks for the same page next time.
                                   if (!isRefresh) {
                                       page--;
                                   }
                                   onLoadResult(isRefresh, false);
                               }
                           }
                ));
    }

    private void setHeadData(List<ChannelItemEntity.DataBean.BannerBean> bannerBeans, boolean isRefresh) {

        // When the response has no banners, bannerList and the current banner stay as they were.
        if (bannerBeans == null || bannerBeans.isEmpty()) {
            return;
        }
        // Clearing and refilling keeps the same list object, so the click listener, which reads
        // bannerList, sees the new entries.
        bannerList.clear();
        bannerList.addAll(bannerBeans);
        setHeaderView(recyclerView, isRefresh);
    }

    private void setHeaderView(RecyclerView recyclerView, boolean isRefresh) {
        // 创建头部banner布局
        View viewBanner = LayoutInflater.from(this).inflate(R.layout.view_banner_head_layout, recyclerView, false);
        initViewBanner(viewBanner, isRefresh);
    }

    private void setBodyData(List<ChannelItemEntity.DataBean.ListBean> articledata, boolean isRefresh) {

        if (articledata != null) {
            if (isRefresh) {
                if (articledata.isEmpty()) {
                    mAdapter.setEmptyView(R.layout.view_empty_layout, recyclerView);
                    return;
                }
                dataList.clear();
                dataList.addAll(articledata);
            } else {
                if (articledata.isEmpty()) {
                    page--;
                    ToastUtil.showShort(R.string.no_more_info);
                } else {
                    dataList.addAll(articledata);
                }
            }
        } else {
            ToastUtil.showShort(R.string.info_null);
        }
    }

    private void initViewBanner(View bannerView, boolean isRefresh) {

        if (bannerView == null) {
            return;
        }
        List list = new ArrayList();
        List<String> titleList = new ArrayList<>();
        list.clear();
        titleList.clear();
        // Builds parallel lists: the image and the title at index n come from the same banner
        // entry, which matches position n in the click handler.
        for (ChannelItemEntity.DataBean.BannerBean bannerBean : bannerList) {
            list.add(bannerBean.getThumb());
            titleList.add(bannerBean.getTitle());
        }

        // On a refresh with a banner already shown, the existing widget only swaps its images and
        // titles and keeps its place as the header.
        if (banner != null && isRefresh) {
            banner.update(list, titleList);
            return;
        }

        banner = (Banner) bannerView.findViewById(R.id.banner);
        //设置banner样式
        banner.setBannerStyle(4);
        //设置图片加载器
        banner.setImageLoader(new BannerImageLoader());
        //设置图片集合
        banner.setImages(list);
        banner.setBannerAnimation(Transformer.DepthPage);
        //设置标题集合（当banner样式有显示title时）
        banner.setBannerTitles(titleList);
        // Auto-play runs with 5000 ms between pages, paused and resumed by onStop and onStart.
        banner.isAutoPlay(true);
        banner.setDelayTime(5000);
        banner.setIndicatorGravity(7);
        //banner设置方法全部调用完毕时最后调用
        banner.start();
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // position is the page index into bannerList, so a tap opens that entry's article
                // with its thumb as the picture.
                ActivityUtils.startArticle(ChannelActivity.this,
                        bannerList.get(position).getId(),
                        bannerList.get(position).getUrl(),
                        bannerList.get(position).getTitle(),
                        bannerList.get(position).getThumb(),
                        bannerList.get(position).getComment(),
                        bannerList.get(position).getPraise());
            }
        });
        // The header view is attached only the first time, and isAdd then stays true for the life
        // of the activity.
        if (!isAdd) {
            mAdapter.addHeaderView(bannerView);
            isAdd = true;
        }

    }


}
