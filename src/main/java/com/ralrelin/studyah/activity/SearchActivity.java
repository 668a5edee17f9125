/*
 * Runs a search screen: a three-tab segment control picks where a query goes, an edit field
 * collects the query, and a list shows the in-app results. toSearch is reached from either the
 * search button or the keyboard's search action. With the first tab it calls the news API through
 * getSearch, and setBodyData copies the result into dataList; the other two tabs hand the query to
 * a web page activity instead. mTag carries the tab choice from the tab listener to toSearch, and
 * dataList is shared by the adapter and the item click handler.
 */
package com.ralrelin.studyah.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralrelin.studyah.R;
import com.ralrelin.studyah.adapter.MultipleItemAdapter;
import com.ralrelin.studyah.base.BaseActivity;
import com.ralrelin.studyah.entity.ChannelItemEntity;
import com.ralrelin.studyah.net.Network;
import com.ralrelin.studyah.uitl.ActivityUtils;
import com.ralrelin.studyah.uitl.DisplayUtil;
import com.ralrelin.studyah.uitl.StringUtil;
import com.ralrelin.studyah.uitl.ToastUtil;
import com.ralrelin.studyah.widget.CustomDecoration;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.orhanobut.logger.Logger;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements TextView.OnEditorActionListener {

    @BindView(R.id.tab_search)
    SegmentTabLayout tabSearch;
    @BindView(R.id.ed_search)
    EditText edSearch;
    @BindView(R.id.iv_close)
    ImageView mClose;
    @BindView(R.id.rlv_search)
    RecyclerView mRecyclerView;

    /**
     * Adapter over dataList; it is created in initProgressHUD, so it is null before that runs.
     */
    private MultipleItemAdapter mAdapter;
    /**
     * Tab labels; their order matches the mTag cases 0, 1 and 2 in toSearch.
     */
    private String[] mTitles = {"搜索", "百度", "搜狗"};
    /**
     * Index of the selected tab, written by the tab listener and read by toSearch; it starts at 0,
     * so queries go to the in-app API until another tab is chosen.
     */
    private int mTag = 0;

    /**
     * Items the list shows; setBodyData edits this list in place and the click handler indexes it
     * by adapter position, so the two must stay in step.
     */
    private List<ChannelItemEntity.DataBean.ListBean> dataList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    /**
     * Sets up the list, tabs, search field and clear icon after the base setup; it reads the bound
     * view fields, so they must already be bound when it runs.
     */
    @Override
    protected void initProgressHUD() {
        super.initProgressHUD();

        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addItemDecoration(new CustomDecoration(this, LinearLayoutManager.VERTICAL, R.drawable.divider, DisplayUtil.dip2px(this, 0)));
        mAdapter = new MultipleItemAdapter(this, dataList);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the tapped item as an article, passing the id, url, title, picture,
                // comment and praise fields read from dataList at the same position.
                ActivityUtils.startArticle(SearchActivity.this, dataList.get(position).getId(), dataList.get(position).getUrl(), dataList.get(position).getTitle(), dataList.get(position).getTitlepic(), dataList.get(position).getComment(), dataList.get(position).getPraise());
            }
        });

        tabSearch.setTabData(mTitles);
        tabSearch.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Only records the choice; nothing is searched until the button or the keyboard
                // action fires.
                mTag = position;
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        edSearch.setOnEditorActionListener(this);
        edSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the clear icon once text is present; nothing here hides it when the text
                // becomes empty, only the icon's own click does.
                if (!StringUtil.isEmpty(s)) {
                    mClose.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing fires onTextChanged with empty text, which leaves visibility alone, so
                // the icon is hidden explicitly next.
                edSearch.getText().clear();
                mClose.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Applies a result list: null shows an info toast; on refresh an empty list shows the empty
     * view and keeps the old items, while a non-empty one replaces dataList and redraws; on append
     * an empty list shows a no-more toast and a non-empty one is added to the end. getSearch
     * passes true, so only the refresh branch is reached from this class.
     */
    private void setBodyData(List<ChannelItemEntity.DataBean.ListBean> data, boolean isRefresh) {
        if (data != null) {
            if (isRefresh) {
                if (data.isEmpty()) {
                    mAdapter.setEmptyView(R.layout.view_empty_layout, mRecyclerView);
                    return;
                }
                dataList.clear();
                dataList.addAll(data);
                mAdapter.notifyDataSetChanged();
            } else {
                if (data.isEmpty()) {
                    ToastUtil.showShort(R.string.no_more_info);
                } else {
                    dataList.addAll(data);
                }
            }
        } else {
            ToastUtil.showShort(R.string.info_null);
        }
    }

    /**
     * Back closes the screen; the search button runs the same path as the keyboard's search
     * action.
     */
    @OnClick({R.id.iv_back, R.id.btn_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_search:
                toSearch();
                break;
        }
    }

    /**
     * Shows the loading indicator, then requests results with fixed arguments plus the query; the
     * subscription is registered through addDisposable, and the response passes through the base
     * class transformer before reaching either consumer.
     */
    private void getSearch(String searchName) {
        showLoading();
        addDisposable(Network.getNewsApi()
                .getSearch("App.News.Index", "1", 1, 30, searchName)
                .compose(this.<ChannelItemEntity>ioToMainTransformer())
                .subscribe(new Consumer<ChannelItemEntity>() {
                    @Override
                    public void accept(ChannelItemEntity channelItemEntity) throws Exception {
                        // Both consumers dismiss the indicator first, so it is cleared on success,
                        // on a null response and on error alike.
                        dismissProgress();
                        if (channelItemEntity == null) {
                            return;
                        }
                        // Results replace the list here, and then the response message is shown as
                        // a toast.
                        setBodyData(channelItemEntity.getData().getList(), true);
                        ToastUtil.showShort(channelItemEntity.getMsg());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dismissProgress();
                        // Errors are only logged; the list keeps what it showed before.
                        Logger.d(throwable.toString());
                    }
                })
        );
    }

    /**
     * Returns true only for the search action, which it consumes after running toSearch; other
     * actions return false and keep their default handling.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            toSearch();
            handled = true;
        }
        return handled;
    }

    /**
     * Reads the field text and ignores empty input; otherwise mTag picks the target: 0 runs the
     * in-app request, and 1 and 2 open a web page with the text appended as typed into that site's
     * query parameter, so typing news on tab 2 sets query=news. Any other mTag does nothing.
     */
    private void toSearch() {
        String searchName = edSearch.getText().toString();
        if (StringUtil.isEmpty(searchName)) {
            return;
        }

        switch (mTag) {
            case 0:
                getSearch(searchName);
                break;
            case 1:
                ActivityUtils.startWebActivity(SearchActivity.this, "http://www.baidu.com.cn/s?wd=" + searchName + "&cl=3", "学习安徽", "");
                break;
            case 2:
                ActivityUtils.startWebActivity(SearchActivity.this, "http://weixin.sogou.com/weixinwap?query=" + searchName + "&type=2&ie=utf8&_sug_=y&_sug_type_=", "学习安徽", "");
                break;
        }
    }
}
