/*
 * Shows one channel's articles grouped under header rows in a vertical list, and opens an article
 * when a non-header row is tapped. The channel id passed to newInstance is read back into mId by
 * handleArguments. Each load fetches the whole grouped list for that id and flattens it into
 * sectionList, the list the adapter was built over. The result is always reported through
 * onLoadResult as a refresh.
 */
package com.ralrelin.studyah.fragemnt;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.ralrelin.studyah.R;
import com.ralrelin.studyah.adapter.SectionAdapter;
import com.ralrelin.studyah.base.BaseQuickerRecyclerFragment;
import com.ralrelin.studyah.entity.MySection;
import com.ralrelin.studyah.entity.SectionBase;
import com.ralrelin.studyah.net.Network;
import com.ralrelin.studyah.uitl.ActivityUtils;
import com.ralrelin.studyah.uitl.GridSectionAverageGapItemDecoration;
import com.chad.library.adapter.base.BaseQuickAdapter;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class SectionFragment extends BaseQuickerRecyclerFragment {

    /**
     * Flat list of header and item rows in display order; adapter positions index it directly.
     */
    private List<MySection> sectionList = new ArrayList<>();
    private SectionAdapter mAdapter;
    private String mId;

    public static SectionFragment newInstance(String channelId) {

        SectionFragment fragment = new SectionFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_channel_id", channelId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initProgressHUD(View view) {
        manager = new LinearLayoutManager(getActivity());
        super.initProgressHUD(view);
        recyclerView.addItemDecoration(new GridSectionAverageGapItemDecoration(50, 20, 20, 20));
        refreshLayout.setEnableLoadMore(false);
        // Needs mAdapter to be set by createAdapter first; otherwise this call throws
        // NullPointerException.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {


                MySection mySection = sectionList.get(position);
                // Header rows carry only a group name and class id, so taps on them do nothing.
                if (!mySection.isHeader)
                    ActivityUtils.startArticle(getActivity(), mySection.t.getId(), mySection.t.getUrl(),
                            mySection.t.getTitle(), mySection.t.getTitlepic(), mySection.t.getComment(), mySection.t.getPraise());
            }
        });
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        // Built from the article row layout, the header layout, and sectionList as its data.
        mAdapter = new SectionAdapter(getActivity(), R.layout.
                view_list_article_item_layout, R.layout.view_head, sectionList);
        return mAdapter;
    }


    @Override
    protected void handleArguments(Bundle bundle) {
        super.handleArguments(bundle);
        mId = bundle.getString("key_channel_id");
    }


    @Override
    protected void showLoadingIf(boolean refresh, boolean isFirstLoad) {
        // The request carries no page number, so every load fetches the whole grouped list.
        super.showLoadingIf(refresh, isFirstLoad);
        addDisposable(Network
                .getNewsApi()
                .getExpandList("App.News.List_p", mId)
                .compose(this.<SectionBase>ioToMainTransformer())
                .subscribe(new Consumer<SectionBase>() {
                    @Override
                    public void accept(SectionBase response) throws Exception {
                        // A null response returns without calling onLoadResult and leaves
                        // sectionList unchanged.
                        if (response == null)
                            return;
                        setBodyData(response);
                        // Reported as a refresh whatever the refresh argument is, because
                        // setBodyData always replaces the whole list.
                        onLoadResult(true, true, mId);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onLoadResult(true, false, mId);
                    }
                }));
    }


    private void setBodyData(SectionBase data) {
        // Cleared first, so each load replaces the rows instead of appending to them.
        sectionList.clear();
        if (data != null) {
            // Example: group A with two items and group B with one item become five rows: A
            // header, A item, A item, B header, B item.
            for (int i = 0; i < data.getData().size(); i++) {
                sectionList.add(new MySection(true, data.getData().get(i).getName(), data.getData().get(i).getClass_id()));
                for (int j = 0; j < data.getData().get(i).getList().size(); j++) {
                    sectionList.add(new MySection(data.getData().get(i).getList().get(j)));
                }
            }
        } else {
            // Reached only for a null argument, by which point sectionList has already been
            // emptied above.
            mAdapter.setEmptyView(R.layout.view_empty_layout, recyclerView);
        }
    }
}
