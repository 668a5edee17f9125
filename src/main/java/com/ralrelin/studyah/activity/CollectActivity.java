/*
 * Shows the signed-in user's collected articles as a paged list, where tapping a row opens the
 * article and swiping a row away sends a delete request. The base class drives loading through
 * showLoadingIf, which moves the page counter and fetches ten items using the token and user id
 * read in isIntentValid. The results pass through setBodyData before onLoadResult reports the
 * outcome. Swiping needs a fixed order: onItemSwipeStart stores the row's id in the shared id
 * field, and onItemSwiped then calls toDelete, which reads that field. The field dataList is given
 * to the adapter when it is created, and every handler indexes it by adapter position.
 */
package com.ralrelin.studyah.activity;

import android.graphics.Canvas;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.ralrelin.studyah.R;
import com.ralrelin.studyah.adapter.CollectListAdapter;
import com.ralrelin.studyah.base.BaseQuickerRecyclerActivity;
import com.ralrelin.studyah.entity.CollectListEntity;
import com.ralrelin.studyah.entity.DeleteEntity;
import com.ralrelin.studyah.net.Network;
import com.ralrelin.studyah.uitl.ActivityUtils;
import com.ralrelin.studyah.uitl.Constants;
import com.ralrelin.studyah.uitl.DisplayUtil;
import com.ralrelin.studyah.uitl.MySharedPreference;
import com.ralrelin.studyah.uitl.ToastUtil;
import com.ralrelin.studyah.widget.CustomDecoration;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemSwipeListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class CollectActivity extends BaseQuickerRecyclerActivity {

    /**
     * Read from shared preferences in isIntentValid, so it is an empty string when nothing is
     * stored. It is sent with both the list and the delete requests.
     */
    private String token;
    private String userid;
    /**
     * Starts at 0, but the first refresh sets it to 1. Load-more advances it, and a failed or
     * empty load-more steps it back.
     */
    private int page = 0;
    /**
     * Id of the row whose swipe started most recently. It is written by onItemSwipeStart and read
     * by toDelete.
     */
    private String id;

    private CollectListAdapter mAdapter;
    private List<CollectListEntity.DataBean.ListBean> dataList = new ArrayList<>();

    @Override
    protected BaseQuickAdapter createAdapter() {
        // Kept in mAdapter because initProgressHUD and setBodyData both use it, so this must run
        // before either of them.
        mAdapter = new CollectListAdapter(this, dataList);
        return mAdapter;
    }

    @Override
    protected void initProgressHUD() {
        super.initProgressHUD();
        initToolbar(toolbar, "收藏列表", -1, true);
        Snackbar.make((LinearLayout) findViewById(R.id.ly_root), "右滑删除!", Snackbar.LENGTH_SHORT).show();
        recyclerView.addItemDecoration(new CustomDecoration(this, LinearLayoutManager.VERTICAL, R.drawable.divider,
                DisplayUtil.dip2px(this, 0)));
        // The callback wraps the adapter, and the ItemTouchHelper attached to recyclerView sends
        // swipe gestures to it. Swiping stays inactive until enableSwipeItem is called.
        ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(mAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        // 开启滑动删除
        mAdapter.enableSwipeItem();
        //开启滑动删除监听
        mAdapter.setOnItemSwipeListener(new OnItemSwipeListener() {
            @Override
            public void onItemSwipeStart(RecyclerView.ViewHolder viewHolder, int pos) {
                // pos is an index into dataList. The id saved here is what the delete request will
                // send once the swipe completes.
                CollectListEntity.DataBean.ListBean bean = dataList.get(pos);
                id = bean.getId();
            }

            @Override
            public void clearView(RecyclerView.ViewHolder viewHolder, int pos) {

            }

            @Override
            public void onItemSwiped(RecyclerView.ViewHolder viewHolder, int pos) {
                // No id is passed here, so this depends on onItemSwipeStart having set the id
                // field for the same row.
                toDelete();
            }

            @Override
            public void onItemSwipeMoving(Canvas canvas, RecyclerView.ViewHolder viewHolder, float dX, float dY, boolean isCurrentlyActive) {

            }
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CollectListEntity.DataBean.ListBean bean = dataList.get(position);
                // Opens the article using the item id and the url, title, title url, comment and
                // praise values from the row's info object.
                ActivityUtils.startArticle(CollectActivity.this, bean.getItem_id(), bean.getInfo().getUrl(),
                        bean.getInfo().getTitle(), bean.getInfo().getTitleurl(),
                        bean.getInfo().getComment(), bean.getInfo().getPraise());
            }
        });
    }

    @Override
    protected void showLoadingIf(boolean isRefresh, boolean showProgress) {
        super.showLoadingIf(isRefresh, showProgress);
        // A refresh restarts at page 1, and load-more moves to the next page. For example, after a
        // refresh, the next load-more asks for page 2 with a page size of 10.
        if (isRefresh) {
            page = 1;
        } else page++;

        addDisposable(Network.getNewsApi().getCollectList("App.User.GetCollect", token, userid, "article", page, 10)
                .compose(this.ioToMainTransformer())
                .subscribe(new Consumer<CollectListEntity>() {
                    @Override
                    public void accept(CollectListEntity entity) throws Exception {
                        if (entity == null) {
                            return;
                        }
                        // Rows are stored before onLoadResult runs, so the base class finishes
                        // with the data already in place. A null entity skips both calls.
                        setBodyData(entity.getData().getList(), isRefresh);
                        onLoadResult(isRefresh, true);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed load-more asks for the same page next time.
                        if (!isRefresh) {
                            // Undoes the increment, so a load-more that fails on page 3 leaves
                            // page at 2 and the next attempt asks for 3 again.
                            page--;
                        }
                        onLoadResult(isRefresh, false);
                    }
                }));
    }

    private void toDelete() {
        // A null or empty id sends no request and shows the failure toast.
        if (TextUtils.isEmpty(id)) {
            ToastUtil.showShort("删除失败");
            return;
        }
        // Runs the request on the IO scheduler and delivers the result on the main thread, so the
        // toasts are shown from the UI thread.
        addDisposable(Network.getNewsApi().getDeleteCollect("App.User.DeleteCollect", token, userid, id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DeleteEntity>() {
                    @Override
                    public void accept(DeleteEntity entity) throws Exception {
                        if (entity == null) {
                            return;
                        }
                        // Only a ret equal to the success constant counts as deleted; any other
                        // code shows the failure toast. A null entity shows nothing.
                        if (entity.getRet() == Constants.WEB_RESP_CODE_SUCCESS) {
                            ToastUtil.showShort("删除成功");
                        } else {
                            ToastUtil.showShort("删除失败");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtil.showShort("删除失败");
                    }
                }));
    }


    @Override
    protected boolean isIntentValid(Bundle bundle) {
        // The stored credentials are loaded here, before the base check runs, so they are in place
        // for the first request.
        token = MySharedPreference.getInstance().
                getString("key_token", "");
        userid = MySharedPreference.getInstance().
                getString("key_user_id", "");
        return super.isIntentValid(bundle);
    }

    /**
     * A null list only shows a toast. A refresh with rows replaces dataList. A refresh with no
     * rows sets the empty view and returns, so the rows already shown stay in dataList. On
     * load-more, rows are appended, and an empty page steps page back by one.
     */
    private void setBodyData(List<CollectListEntity.DataBean.ListBean> list, boolean isRefresh) {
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
                    // Keeps the counter on the last page that had rows. For example, if page 4
                    // comes back empty, page returns to 3 and the next load-more asks for 4 again.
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
