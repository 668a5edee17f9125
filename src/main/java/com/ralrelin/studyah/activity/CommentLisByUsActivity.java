/*
 * Shows the signed-in user's own comments as a paged list, where tapping a row opens the related
 * article. The stored token and user id are read in isIntentValid. showLoadingIf then picks the
 * page and fetches ten comments at a time, and setBodyData merges them into dataList before
 * onLoadResult reports the result. A failed or empty load-more steps the page counter back, so the
 * same page is requested again.
 */
package com.ralrelin.studyah.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;

import com.ralrelin.studyah.R;
import com.ralrelin.studyah.adapter.CommentListByUsAdapter;
import com.ralrelin.studyah.base.BaseQuickerRecyclerActivity;
import com.ralrelin.studyah.entity.CommentListByUsEntity;
import com.ralrelin.studyah.net.Network;
import com.ralrelin.studyah.uitl.ActivityUtils;
import com.ralrelin.studyah.uitl.DividerItemDecoration;
import com.ralrelin.studyah.uitl.MySharedPreference;
import com.ralrelin.studyah.uitl.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目名称：StudyAh
 * 类描述：我的评论列表
 */
public class CommentLisByUsActivity extends BaseQuickerRecyclerActivity {

    /**
     * Filled from view_toolbar by CommentLisByUsActivity_ViewBinding and set to null again on
     * unbind.
     */
    @BindView(R.id.view_toolbar)
    Toolbar toolbar;

    private List<CommentListByUsEntity.DataBean.ListBean> dataList = new ArrayList<>();
    private CommentListByUsAdapter mAdapter;

    private String token;
    private String userid;
    private String id;
    /**
     * Defaults to 0 until the first refresh sets it to 1.
     */
    private int page;

    @Override
    protected BaseQuickAdapter createAdapter() {
        mAdapter = new CommentListByUsAdapter(this, dataList);
        return mAdapter;
    }

    @Override
    protected void initProgressHUD() {
        super.initProgressHUD();
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL_LIST));
        initToolbar(toolbar, "我的评论列表", 0, true);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CommentListByUsEntity.DataBean.ListBean bean = dataList.get(position);
                // Opens the article using the row's id, with newsurl passed as both the url and
                // the title-url arguments, plus the title, comment and praise values from the news
                // object.
                ActivityUtils.startArticle(CommentLisByUsActivity.this, bean.getId(), bean.getNewsurl(),
                        bean.getNews().getTitle(), bean.getNewsurl(), bean.getNews().getComment(),
                        bean.getNews().getPraise());
            }
        });
    }

    @Override
    protected boolean isIntentValid(Bundle bundle) {
        token = MySharedPreference.getInstance().
                getString("key_token", "");
        userid = MySharedPreference.getInstance().
                getString("key_user_id", "");
        return super.isIntentValid(bundle);
    }

    @Override
    protected void showLoadingIf(final boolean isRefresh, boolean showProgress) {
        super.showLoadingIf(isRefresh, showProgress);
        // A refresh goes back to page 1, and load-more moves to the next page. For example, page 2
        // is followed by a request for page 3.
        if (isRefresh) {
            page = 1;
        } else {
            page++;
        }
        addDisposable(Network.getNewsApi().getCommentByUsList("App.User.CommentByUserId",
                token, userid, page, 10)
                .compose(this.ioToMainTransformer())
                .subscribe(new Consumer<CommentListByUsEntity>() {
                    @Override
                    public void accept(CommentListByUsEntity entity) throws Exception {
                        if (entity == null) {
                            return;
                        }
                        // A null entity returns before onLoadResult, so the base class is not told
                        // about that response.
                        setBodyData(entity.getData().getList(), isRefresh);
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

    /**
     * A null list only shows a toast. A refresh with rows replaces dataList, while a refresh with
     * no rows sets the empty view and leaves dataList as it was. On load-more, rows are appended;
     * an empty page steps page back and shows a toast.
     */
    private void setBodyData(List<CommentListByUsEntity.DataBean.ListBean> list, boolean isRefresh) {
        if (list != null) {
            if (isRefresh) {
                if (list.isEmpty()) {
                    mAdapter.setEmptyView(R.layout.view_empty_layout, recyclerView);
                    return;
                }
                dataList.clear();
                dataList.addAll(list);
            } else {
                if (list.isEmpty()) {
                    // Keeps page on the last page that had rows, so if page 3 is empty the counter
                    // goes back to 2.
                    page--;
                    ToastUtil.showShort("暂无评论");
                } else {
                    dataList.addAll(list);
                }
            }
        } else {
            ToastUtil.showShort(R.string.info_null);
        }
    }
}
