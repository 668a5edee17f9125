/*
 * Shows one news channel as a paged list with a banner header, loading pages of 10 items for the
 * channel id passed to newInstance. loadData sets or advances the page. On success it passes the
 * banner to setHeadData and the items to setBodyData, reports through onLoadResult, and stores the
 * whole response in the cache under a key built from the channel id. On failure, a refresh falls
 * back to that cached response. The adapter and both click handlers read dataList and bannerList,
 * so those lists are refilled in place and never reassigned, and banner autoplay follows onStart
 * and onStop.
 */
package com.ralrelin.studyah.fragemnt;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.ralrelin.studyah.R;
import com.ralrelin.studyah.adapter.MultipleItemAdapter;
import com.ralrelin.studyah.base.BaseQuickMultipleFragment;
import com.ralrelin.studyah.entity.ChannelItemEntity;
import com.ralrelin.studyah.net.Network;
import com.ralrelin.studyah.uitl.ACache;
import com.ralrelin.studyah.uitl.ActivityUtils;
import com.ralrelin.studyah.uitl.BannerImageLoader;
import com.ralrelin.studyah.uitl.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.orhanobut.logger.Logger;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class ChannelFragment extends BaseQuickMultipleFragment {

    /**
     * Channel id read from the arguments; it is sent with each request and suffixes the cache key,
     * so each channel keeps its own cached response.
     */
    private String mId;
    private MultipleItemAdapter mAdapter;
    /**
     * Backing list handed to the adapter in createAdapter; item click positions index into it, so
     * it is cleared and refilled rather than reassigned.
     */
    private List<ChannelItemEntity.DataBean.ListBean> dataList = new ArrayList<>();
    /**
     * Page last requested, counting from 1: a refresh sets it to 1, a load-more increments it
     * first, and a failed or empty load-more steps it back.
     */
    private int page = 0;
    private ACache aCache;
    /**
     * Banner items currently shown; banner clicks index it by position, and it is replaced only
     * when a non-null, non-empty banner list arrives.
     */
    private List<ChannelItemEntity.DataBean.BannerBean> bannerList = new ArrayList<>();
    /**
     * Set once the header view has been added to the adapter, so the header is added at most once.
     */
    private boolean isAdd;
    /**
     * Null until the first non-empty banner list arrives; after that, new banner data only updates
     * this widget.
     */
    private Banner banner;

    /**
     * Stores the id under the same key that handleArguments reads, so the id travels with the
     * fragment's arguments.
     */
    public static ChannelFragment newInstance(String id) {
        ChannelFragment channelFragment = new ChannelFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_channel_id", id);
        channelFragment.setArguments(bundle);
        return channelFragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Opens the tapped item by its type: 0 starts an article with its comment and praise
        // counts, 1 opens its redirect URL in a web page when one is set and otherwise calls
        // startBookActivity, 2 and 3 call startBookActivity, and any other type opens its url in a
        // web page.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                int type = dataList.get(position).getType();
                if (type == 0) {
                    ActivityUtils.startArticle(getActivity(), dataList.get(position).getId(),dataList.get(position).getUrl(),dataList.get(position).getTitle(),
                            dataList.get(position).getTitlepic(),dataList.get(position).getComment(),dataList.get(position).getPraise());
                } else if (type == 1){
                    if (!TextUtils.isEmpty(dataList.get(position).getRedirect_url())){
                        ActivityUtils.startWebActivity(getActivity(),dataList.get(position).getRedirect_url(),dataList.get(position).getTitle(),dataList.get(position).getTitlepic());
                    }else {
                        ActivityUtils.startBookActivity(getActivity(), dataList.get(position).getId(),dataList.get(position).getTitlepic(), dataList.get(position).getTitle());
                    }
                }else if (type == 2){
                    ActivityUtils.startBookActivity(getActivity(), dataList.get(position).getId(),dataList.get(position).getTitlepic(), dataList.get(position).getTitle());
                }else if (type == 3){
                    ActivityUtils.startBookActivity(getActivity(), dataList.get(position).getId(),dataList.get(position).getTitlepic(), dataList.get(position).getTitle());
                } else {
                    ActivityUtils.startWebActivity(getActivity(), dataList.get(position).getUrl(), dataList.get(position).getTitle(),dataList.get(position).getTitlepic());
                }

            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // banner stays null until banner data has arrived, so autoplay is started only once a
        // banner exists.
        if (banner != null){
            banner.startAutoPlay();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Autoplay is stopped whenever the fragment stops, so it runs only while the fragment is
        // started.
        if (banner != null){
            banner.stopAutoPlay();
        }
    }

    @Override
    protected void handleArguments(Bundle arguments) {
        super.handleArguments(arguments);
        mId = arguments.getString("key_channel_id");
    }

    @Override
    protected MultipleItemAdapter createAdapter() {
        // The adapter is built over dataList itself, so later in-place changes to dataList are
        // what it displays.
        mAdapter = new MultipleItemAdapter(getActivity(), dataList);
        return mAdapter;
    }


    @Override
    protected void initProgressHUD(View view) {
        super.initProgressHUD(view);
        // Cache handle that loadData uses both to store channel responses and to read them back.
        aCache = ACache.get(getActivity());
    }

    @Override
    protected void loadData(final boolean refresh) {
        // Example: a refresh sets page to 1, and three load-mores after it request pages 2, 3 and
        // 4.
        if (refresh) {
            page = 1;
        } else {
            page++;
        }
        // Requests page number page with 10 items for this channel, and registers the subscription
        // through addDisposable.
        Disposable disposable = Network.getNewsApi()
                .getChannel("App.News.Index", mId, page, 10)
                .compose(ioToMainTransformer())
                .subscribe(new Consumer<ChannelItemEntity>() {
                    @Override
                    public void accept(ChannelItemEntity channelItemEntity) throws Exception {
                        // A null response ends here, with no onLoadResult call and nothing cached.
                        if (channelItemEntity == null) {
                            return;
                        }
                        // The banner is handled first, so setBodyData sees the current bannerList
                        // when it decides whether a refresh is empty.
                        setHeadData(channelItemEntity.getData().getBanner(),refresh);
                        setBodyData(channelItemEntity.getData().getList(), refresh);
                        onLoadResult(refresh, true, mId);
                        // The cache is written only after the views are updated, under the same
                        // key that the error path reads.
                        aCache.put("key_channel_cache_data" + mId, channelItemEntity);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.e(throwable.toString());
                        // Reads back the response that the success path stored under this
                        // channel's key.
                        ChannelItemEntity asObject = (ChannelItemEntity) aCache.getAsObject("key_channel_cache_data" + mId);
                        // The cache is only used for a refresh. A failed load-more leaves the
                        // current list as it is, ends its footer and undoes the increment, so the
                        // next load-more asks for the same page again.
                        if (asObject != null && refresh) {
                            setHeadData(asObject.getData().getBanner(),refresh);
                            setBodyData(asObject.getData().getList(), refresh);
                            // Reported as a successful refresh even though the data came from the
                            // cache.
                            onLoadResult(true, true, mId);
                            Logger.d("读缓存的");
                        } else if (refresh) {
                            onLoadResult(refresh, false, mId);
                        } else {
                            page--;
                            onLoadResult(refresh, false, mId);
                        }
                    }
                });
        addDisposable(disposable);
    }

    /**
     * Null or empty banner data leaves bannerList and the current banner unchanged; otherwise the
     * list is replaced and the header is built or updated.
     */
    private void setHeadData(List<ChannelItemEntity.DataBean.BannerBean> banner, boolean refresh) {
        if (banner == null || banner.isEmpty()){
            return;
        }
        bannerList.clear();
        bannerList.addAll(banner);
        setHeaderView(recyclerView,refresh);
    }

    /**
     * 头部view
     */
    private void setHeaderView(RecyclerView view, boolean refresh) {
        // Inflated with the RecyclerView as parent only for layout params and not attached
        // (false); initViewBanner decides whether it is used.
        View headView = LayoutInflater.from(getContext()).inflate(R.layout.view_banner_head_layout, view, false);
        initViewBanner(headView, refresh);

    }

    /**
     * On a refresh, dataList is replaced unless both the new list and bannerList are empty; in
     * that case the empty layout is set and dataList is left as it was. On a load-more, an empty
     * page steps page back and shows a no-more toast, so the next load-more asks for the same page
     * again. For example, if page 3 comes back empty, page returns to 2 and the next request is
     * for 3. A null list only shows a toast.
     */
    private void setBodyData(final List<ChannelItemEntity.DataBean.ListBean> list, boolean refresh) {
        if (list != null) {
            if (refresh) {
                if (list.isEmpty() && bannerList.isEmpty()) {
                    mAdapter.setEmptyView(R.layout.view_empty_layout, recyclerView);
                } else {
                    dataList.clear();
                    dataList.addAll(list);
                }
            } else {
                if (list.isEmpty()) {
                    page--;
                    ToastUtil.showShort(R.string.no_more_info);
                } else {
                    dataList.addAll(list);
                }
            }
        } else {
            ToastUtil.showShort(R.string.info_null);
        }
    }

    /**
     * Thumbs and titles are copied from bannerList in the same order, so index i in each list
     * refers to the same banner item that the click listener reads by position.
     */
    private void initViewBanner(View headView, boolean refresh) {
        if (headView == null){
            return;
        }
        List<String> list = new ArrayList<>();
        List<String> title = new ArrayList<>();
        list.clear();
        title.clear();
        for (ChannelItemEntity.DataBean.BannerBean bannerBean : bannerList) {
            list.add(bannerBean.getThumb());
            title.add(bannerBean.getTitle());
        }
        // Once a banner exists, a refresh or load-more only swaps its images and titles, and the
        // newly inflated headView is dropped.
        if (banner != null){
            banner.update(list,title);
            return;
        }
        banner = (Banner) headView.findViewById(R.id.banner);

        banner.setBannerStyle(4);
        banner.setImageLoader(new BannerImageLoader());
        banner.setImages(list);
        banner.setBannerAnimation(Transformer.DepthPage);
        banner.setBannerTitles(title);
        banner.isAutoPlay(true);
        // Each slide is shown for 5000 ms before autoplay moves on.
        banner.setDelayTime(5000);
        banner.setIndicatorGravity(7);
        banner.start();
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // The clicked position indexes bannerList, which is what the images and titles
                // were built from.
                ActivityUtils.startArticle(getActivity(), bannerList.get(position).getId(),bannerList.get(position).getUrl(),bannerList.get(position).getTitle(),
            bannerList.get(position).getThumb(),bannerList.get(position).getComment(),bannerList.get(position).getPraise());
            }
        });
        // The header is added only on the first banner build; later rebuilds return earlier
        // through banner.update.
        if (!isAdd){
            mAdapter.addHeaderView(headView);
            isAdd = true;
        }

    }

}
