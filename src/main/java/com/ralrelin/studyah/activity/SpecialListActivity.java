/*
 * Shows a paged list of news items for one channel, ten per request. The channel id comes from the
 * intent extra "key_channel_id". showLoadingIf moves the page counter and requests a page, and
 * setBodyData replaces the rows on refresh or appends them on load-more. Tapping a row opens its
 * URL in a web page with the row's title and picture.
 */
package com.ralrelin.studyah.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;

import com.ralrelin.studyah.R;
import com.ralrelin.studyah.adapter.SpecialListAdapter;
import com.ralrelin.studyah.base.BaseQuickerRecyclerActivity;
import com.ralrelin.studyah.entity.ChannelItemEntity;
import com.ralrelin.studyah.net.Network;
import com.ralrelin.studyah.uitl.ActivityUtils;
import com.ralrelin.studyah.uitl.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class SpecialListActivity extends BaseQuickerRecyclerActivity {

    @BindView(R.id.view_toolbar)
    Toolbar viewToolbar;

    private SpecialListAdapter mAdapter;
    /**
     * Starts at 0, but the first refresh sets it to 1 before any request is made.
     */
    private int page = 0;
    private List<ChannelItemEntity.DataBean.ListBean> dataList = new ArrayList<>();

    @Override
    protected BaseQuickAdapter createAdapter() {
        return createListAdapter();
    }

    /**
     * mAdapter is set only here, so this must have run before initViews registers the click
     * listener on it.
     */
    protected SpecialListAdapter createListAdapter() {
        mAdapter = new SpecialListAdapter(this, dataList);
        return mAdapter;
    }

    @Override
    protected void showLoadingIf(final boolean isRefresh, boolean isFirstLoad) {
        if (isRefresh) {
            page = 1;
        } else {
            // A load-more asks for the next page; a failed or empty result lowers page again.
            page++;
        }
        // The channel id is read from the intent on every request, and a missing extra is sent as
        // null.
        addDisposable(Network.getNewsApi().getChannel("App.News.Index", getIntent().getStringExtra("key_channel_id"), page, 10)
                .compose(this.<ChannelItemEntity>ioToMainTransformer())
                .subscribe(new Consumer<ChannelItemEntity>() {
                    @Override
                    public void accept(ChannelItemEntity response) throws Exception {
                        setBodyData(response.getData().getList(), isRefresh);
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
                }));
    }


    @Override
    protected void initViews() {
        super.initViews();
        initToolbar(viewToolbar, "活动报道", 0, true);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes dataList, which is the same list the adapter shows.
                ActivityUtils.startWebActivity(SpecialListActivity.this, dataList.get(position).getUrl(), dataList.get(position).getTitle(), dataList.get(position).getTitlepic());
            }
        });

    }

    private void setBodyData(List<ChannelItemEntity.DataBean.ListBean> data, boolean isRefresh) {
        if (data != null) {
            if (isRefresh) {
                // An empty refresh shows the empty view and keeps the old rows.
                if (data.isEmpty()) {
                    mAdapter.setEmptyView(R.layout.view_empty_layout, recyclerView);
                } else {
                    dataList.clear();
                    dataList.addAll(data);
                }
            } else {
                if (data.isEmpty()) {
                    // An empty page lowers page, so the next load-more asks for the same page
                    // again.
                    page--;
                    ToastUtil.showShort(R.string.no_more_info);
                } else {
                    dataList.addAll(data);
                }
            }
        } else {
            // A null list is reported as a failed load, followed by a toast.
            onLoadResult(isRefresh, false);
            ToastUtil.showShort(R.string.info_null);
        }
    }
}
