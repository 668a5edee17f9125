/*
 * Shows a paged list of sign-up activities for the current user, ten per request, in a recycler
 * supplied by the base class. showLoadingIf moves the page counter and requests a page, and
 * setBodyData either replaces the list on refresh or appends to it on load-more. Taps on an item's
 * child views open its content, its info page, or the sign-up form. The sign-up form opens only
 * for a logged-in user who has not yet joined, and only within the activity's start and end times.
 */
package com.ralrelin.studyah.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;

import com.ralrelin.studyah.R;
import com.ralrelin.studyah.UserManager;
import com.ralrelin.studyah.adapter.SignUpListAdapter;
import com.ralrelin.studyah.base.BaseQuickerRecyclerActivity;
import com.ralrelin.studyah.entity.SignUpEntity;
import com.ralrelin.studyah.net.Network;
import com.ralrelin.studyah.uitl.ActivityUtils;
import com.ralrelin.studyah.uitl.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class SignUpListActivity extends BaseQuickerRecyclerActivity implements BaseQuickAdapter.OnItemChildClickListener {

    @BindView(R.id.view_toolbar)
    Toolbar toolbar;
    private SignUpListAdapter mAdapter;
    /**
     * The adapter and this class share this one list, so changes to it here are what the rows
     * show.
     */
    private List<SignUpEntity.DataBean.ListBean> dataList = new ArrayList<>();
    /**
     * Set to 1 on refresh and raised by one per load-more. It is lowered again after a failed or
     * empty load-more, so the next load-more asks for the same page.
     */
    private int page;

    @Override
    protected BaseQuickAdapter createAdapter() {
        mAdapter = new SignUpListAdapter(this, dataList);
        mAdapter.setOnItemChildClickListener(this);
        return mAdapter;
    }

    @Override
    protected void initViews() {
        super.initViews();
        initToolbar(toolbar, "活动报名", R.mipmap.ic_main_title, true);
    }

    @Override
    protected void showLoadingIf(final boolean isRefresh, boolean isFirstLoad) {
        super.showLoadingIf(isRefresh, isFirstLoad);
        if (isRefresh) {
            page = 1;
        } else {
            ++page;
        }
        // Asks the "App.Activity.Index" method for page number page, 10 rows, for the current user
        // id.
        addDisposable(Network.getNewsApi().getSignUpList("App.Activity.Index", page, UserManager.getInstance().userId(), 10)
                .compose(ioToMainTransformer()).subscribe(new Consumer<SignUpEntity>() {
                    @Override
                    public void accept(SignUpEntity signUpEntity) throws Exception {
                        if (signUpEntity == null) {
                            return;
                        }
                        // setBodyData runs before onLoadResult reports success.
                        setBodyData(signUpEntity.getData().getList(), isRefresh);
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

    private void setBodyData(List<SignUpEntity.DataBean.ListBean> data, boolean isRefresh) {
        if (data != null) {
            if (isRefresh) {
                // An empty refresh shows the empty view but leaves the old rows in dataList.
                if (data.isEmpty()) {
                    mAdapter.setEmptyView(R.layout.view_empty_layout, recyclerView);
                } else {
                    dataList.clear();
                    dataList.addAll(data);
                }
            } else {
                if (data.isEmpty()) {
                    // Example: page 3 comes back empty, page drops to 2, and the next load-more
                    // asks for 3 again.
                    page--;
                    ToastUtil.showShort(R.string.no_more_info);
                } else {
                    dataList.addAll(data);
                }
            }
        } else {
            // A null list shows a toast; page and rows stay as they were.
            ToastUtil.showShort(R.string.info_null);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.tv_bm_content:
                ActivityUtils.startSignUpInfoWebActivity(this, dataList.get(position).getContent());
                break;
            case R.id.tv_bm_go:
                if (UserManager.getInstance().isLogin()) {
                    // ispart == -1 marks a user who has already joined, and that stops the tap
                    // here.
                    if (dataList.get(position).getIspart() == -1) {// 以参与过
                        ToastUtil.showShort("您以参加过该活动");
                        return;
                    }
                    // start and end are compared with the current time in whole seconds.
                    int startTime = dataList.get(position).getStart();
                    int endTime = dataList.get(position).getEnd();
                    long now = System.currentTimeMillis() / 1000;
                    // Example with start 900 and end 1100: now 1200 gives "ended", now 1000 opens
                    // the form, and now 900 or less gives "not started". Now equal to end still
                    // counts as open.
                    if (now > endTime) {
                        ToastUtil.showShort("活动已经结束");
                        break;
                    }
                    if (now > startTime) {
                        // Passes the id, the title and the end-time text that the sign-up form
                        // shows.
                        ActivityUtils.startSignUpGoActivity(this, dataList.get(position).getId(), dataList.get(position).getTitle(),dataList.get(position).getEnd_time());
                    } else {
                        ToastUtil.showShort("活动还未开始");
                    }
                } else {
                    // A user who is not logged in goes to login, and no checks are run.
                    ActivityUtils.startLoginActivity(this);
                }
                break;
            case R.id.tv_bm_info:
                ActivityUtils.startWebActivity(this, dataList.get(position).getContent_url(), dataList.get(position).getTitle(), dataList.get(position).getThumb());
                break;
            default:
                break;
        }
    }
}
