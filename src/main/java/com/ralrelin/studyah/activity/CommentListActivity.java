/*
 * Shows the comments on one article as a paged list. isIntentValid reads the stored token and user
 * id, and takes the article id from the bundle. showLoadingIf then requests ten comments per page
 * for that article and passes them to setBodyData, then onLoadResult. A load-more that fails or
 * comes back empty steps the page counter back, so the same page is asked for again.
 */
package com.ralrelin.studyah.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;

import com.ralrelin.studyah.R;
import com.ralrelin.studyah.adapter.CommentListAdapter;
import com.ralrelin.studyah.base.BaseQuickerRecyclerActivity;
import com.ralrelin.studyah.entity.CommentListEntity;
import com.ralrelin.studyah.net.Network;
import com.ralrelin.studyah.uitl.DividerItemDecoration;
import com.ralrelin.studyah.uitl.MySharedPreference;
import com.ralrelin.studyah.uitl.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目名称：StudyAh
 * 类描述：评论的列表
 */
public class CommentListActivity extends BaseQuickerRecyclerActivity {

    /**
     * Filled from view_toolbar by CommentListActivity_ViewBinding and cleared on unbind.
     */
    @BindView(R.id.view_toolbar)
    Toolbar toolbar;

    private List<CommentListEntity.DataBean.ListBean> dataList = new ArrayList<>();
    private CommentListAdapter mAdapter;

    private String token;
    private String userid;
    /**
     * The article id whose comments are listed. It is an empty string when the bundle does not
     * contain key_article_id.
     */
    private String id;
    private int page;

    @Override
    protected BaseQuickAdapter createAdapter() {
        mAdapter = new CommentListAdapter(this, dataList);
        return mAdapter;
    }

    @Override
    protected void initProgressHUD() {
        super.initProgressHUD();
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL_LIST));
        initToolbar(toolbar, "评论列表", 0, true);
    }

    @Override
    protected boolean isIntentValid(Bundle bundle) {
        token = MySharedPreference.getInstance().
                getString("key_token", "");
        userid = MySharedPreference.getInstance().
                getString("key_user_id", "");
        // Uses the bundle passed in, so the article id is set before the first load is requested.
        id = bundle.getString("key_article_id", "");
        return super.isIntentValid(bundle);
    }

    @Override
    protected void showLoadingIf(final boolean isRefresh, boolean showProgress) {
        super.showLoadingIf(isRefresh, showProgress);
        // Page 1 on refresh, the next page on load-more. For example, after a refresh the
        // following load-more requests page 2.
        if (isRefresh) {
            page = 1;
        } else {
            page++;
        }
        // Sends the article id along with the token, user id and item type, with a page size of
        // 10.
        addDisposable(Network.getNewsApi().getCommentList("App.User.CommentByItemId", token, userid,
                "article", id, page, 10)
                .compose(this.ioToMainTransformer())
                .subscribe(new Consumer<CommentListEntity>() {
                    @Override
                    public void accept(CommentListEntity entity) throws Exception {
                        if (entity == null) {
                            return;
                        }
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
     * A null list shows a toast. A refresh replaces dataList unless it is empty, in which case the
     * empty view is shown and the old rows are kept. On load-more, rows are appended, and an empty
     * page moves page back by one.
     */
    private void setBodyData(List<CommentListEntity.DataBean.ListBean> list, boolean isRefresh) {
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
}
