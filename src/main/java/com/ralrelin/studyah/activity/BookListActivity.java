/*
 * Shows one book list as a paged, pull-to-refresh list of articles, with one top image header and
 * a share button in the toolbar. The channel id, title and share image come from intent extras.
 * Each refresh or load-more asks the news API for ten items of the page tracked in page. The
 * response updates dataList, the header and the share link, and then onLoadResult reports success
 * or failure to the base class. Tapping an item opens the article screen with that entry's fields.
 */
package com.ralrelin.studyah.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ralrelin.studyah.R;
import com.ralrelin.studyah.adapter.BookListAdapter;
import com.ralrelin.studyah.base.BaseQuickerRecyclerActivity;
import com.ralrelin.studyah.entity.BookListEntity;
import com.ralrelin.studyah.net.Network;
import com.ralrelin.studyah.uitl.ActivityUtils;
import com.ralrelin.studyah.uitl.GlideUtil;
import com.ralrelin.studyah.uitl.StringUtil;
import com.ralrelin.studyah.uitl.ToastUtil;
import com.ralrelin.studyah.uitl.UmShareUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.orhanobut.logger.Logger;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * 书单列表
 */

public class BookListActivity extends BaseQuickerRecyclerActivity {
    /**
     * Starts at 0 before any load. A refresh resets it to 1 and each load-more adds 1; it is
     * stepped back when a load-more fails or returns nothing, so the same page is asked for again.
     */
    private int page = 0;
    private BookListAdapter mAdapter;
    private String mId;
    private String mTitle;
    /**
     * Set once the top image header has been added, so later loads never add a second header.
     */
    private boolean isAdd = false;
    private String mShareImg;
    /**
     * Filled from each response, so it is null until the first successful load, and a share tap
     * before then passes null.
     */
    private String mShareUrl;
    /**
     * Backing list given to the adapter. Item clicks index it by the clicked position, so its
     * order must match what the adapter shows.
     */
    private List<BookListEntity.DataBean.ListBean> dataList = new ArrayList<>();

    @Override
    protected BaseQuickAdapter createAdapter() {
        return newAdapter();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected boolean isIntentValid(Bundle extras) {
        // Missing extras fall back to empty strings, so an absent channel id reaches the API as an
        // empty string rather than null.
        mId = extras.getString("key_channel_id", "");
        mTitle = extras.getString("key_title", "");
        mShareImg = extras.getString("key_image", "");

        return super.isIntentValid(extras);
    }

    protected BookListAdapter newAdapter() {
        mAdapter = new BookListAdapter(this, dataList);
        return mAdapter;
    }

    @Override
    protected void initProgressHUD() {
        super.initProgressHUD();
        // The toolbar title is left empty; mTitle is used only as the share title and share text.
        initToolbar(toolbar, "", -1, true);
        ImageView iv_share = (ImageView) toolbar.findViewById(R.id.iv_main_share);
        iv_share.setVisibility(View.VISIBLE);
        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmShareUtil.getInstance().UmShare(BookListActivity.this, mTitle, mTitle, mShareImg, mShareUrl);
            }
        });
        // mAdapter must already exist here, so createAdapter has to have run before this method.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                ActivityUtils.startArticle(BookListActivity.this,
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
        // Example: from 0, a refresh gives 1 and two load-mores give 2 and then 3. If page 3
        // fails, page goes back to 2 and the next load-more asks for 3 again.
        if (isRefresh) {
            page = 1;
        } else {
            page += 1;
        }
        addDisposable(
                Network.getNewsApi().
                        getBookList("App.News.BookList", mId, page, 10)
                        .compose(ioToMainTransformer())
                        .subscribe(new Consumer<BookListEntity>() {
                            @Override
                            public void accept(BookListEntity bookListEntity) throws Exception {
                                if (bookListEntity == null) {
                                    return;
                                }
                                // Every successful response overwrites the share link, whether it
                                // came from a refresh or a load-more.
                                mShareUrl = bookListEntity.getData().getShare();
                                setBodyData(bookListEntity.getData().getList(), isRefresh);
                                setHeadData(bookListEntity.getData().getTop());
                                onLoadResult(isRefresh, true);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Logger.d(throwable.toString());
                                // A failed load-more asks for the same page next time.
                                if (!isRefresh) {
                                    page--;
                                }
                                onLoadResult(isRefresh, false);
                            }
                        }));
    }

    private void setHeadData(List<String> topList) {

        // Only the first URL in topList is shown, and only from the first response that has one.
        if (StringUtil.isEmpty(topList) || isAdd) {
            return;
        }
        View view = View.inflate(this, R.layout.view_top_img, null);
        ImageView iv_top_header = (ImageView) view.findViewById(R.id.view_top);
        GlideUtil.loadImg(this, topList.get(0), iv_top_header);
        mAdapter.addHeaderView(iv_top_header);
        isAdd = true;
    }

    private void setBodyData(List<BookListEntity.DataBean.ListBean> listBeans, boolean isRefresh) {
        if (listBeans != null) {
            if (isRefresh) {
                // An empty first page shows the empty layout and leaves the old dataList contents
                // untouched.
                if (listBeans.isEmpty()) {
                    mAdapter.setEmptyView(R.layout.view_empty_layout, recyclerView);
                    return;
                }
                dataList.clear();
                dataList.addAll(listBeans);
            } else {
                if (listBeans.isEmpty()) {
                    // An empty load-more page undoes its own increment. For example, an empty page
                    // 4 leaves page at 3, so the next attempt asks for page 4 again.
                    page--;
                    ToastUtil.showShort(R.string.no_more_info);
                } else {
                    dataList.addAll(listBeans);
                }
            }
        } else {
            // A null list only shows a toast; dataList and page stay as they were.
            ToastUtil.showShort(R.string.info_null);
        }
    }


}
