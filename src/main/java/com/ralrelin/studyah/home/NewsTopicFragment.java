/*
 * Shows a topic as a sectioned list: one request returns the topic's blocks of news, which fill a
 * pinned-header list beneath two header views, a banner image and a flow of block-name chips. The
 * response also sets the hosting NewsTopicActivity's share data and favorite state, so the
 * fragment expects that activity as its host. Tapping a chip scrolls the list to that block using
 * a name-to-position map built from the block sizes. Tapping an item opens a screen chosen by its
 * type, and tapping a section header opens the full list for that block.
 */
package com.ralrelin.studyah.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrelin.studyah.R;
import com.ralrelin.studyah.activity.VoteActivity;
import com.ralrelin.studyah.bean.ColumnItem;
import com.ralrelin.studyah.bean.NewsItem;
import com.ralrelin.studyah.bean.TopicInfo;
import com.ralrelin.studyah.bean.TopicItem;
import com.ralrelin.studyah.home.adapter.TopicAdapter;
import com.ralrelin.studyah.utils.HttpRequest;
import com.ralrelin.studyah.utils.ImageLoadUtil;
import com.ralrelin.studyah.utils.ToastHelper;
import com.ralrelin.studyah.utils.Util;
import com.ralrelin.studyah.view.FlowLayout;
import com.ralrelin.studyah.view.MySwip;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;

public class NewsTopicFragment extends Fragment implements View.OnClickListener, HttpRequest.OnHttpRequestListener {
    /**
     * Banner header at the top of the list, filled from the topic picture.
     */
    ImageView mImageView;
    private String news_id;
    private MySwip swip;
    private TopicAdapter adapter;
    private List<ColumnItem> list = new ArrayList<ColumnItem>();
    private String news_column_id;
    private TextView empty;
    private FlowLayout layout;
    private PinnedHeaderListView xListView;
    /**
     * Maps a block name to the flat adapter position of its section header and is rebuilt on each
     * load by getPosition.
     */
    private Map<String, Integer> map = new HashMap<String, Integer>();

    public NewsTopicFragment() {
        // Required empty public
        // constructor
    }

    /**
     * Both ids travel as fragment arguments, so they come back with the fragment when it is
     * recreated.
     */
    public static NewsTopicFragment newInstance(String news_id, String news_column_id) {
        NewsTopicFragment fragment = new NewsTopicFragment();
        Bundle args = new Bundle();
        args.putString("news_id", news_id);
        args.putString("news_column_id", news_column_id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            news_id = getArguments().getString("news_id");
            news_column_id = getArguments().getString("news_column_id");

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The header is inflated without a parent, and only its flow layout is kept to be added as
        // a list header.
        View headerView = inflater.inflate(R.layout.layout_topic_head, null);
        layout = (FlowLayout) headerView.findViewById(R.id.fl_topic_head_flow);
        return inflater.inflate(R.layout.layout_news_list2, null);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swip = (MySwip) view.findViewById(R.id.news_list_swip);
        xListView = (PinnedHeaderListView) view.findViewById(R.id.news_list);

        mImageView = new ImageView(getActivity());
        // Scales a 720 by 154 banner to the screen width, rounding up: a 1080 pixel wide screen
        // gives 1080 / 720 * 154 = 231 pixels.
        int height = (int) Math.ceil(getResources().getDisplayMetrics().widthPixels * 1.0f / 720.0f * 154.0f);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
        mImageView.setLayoutParams(layoutParams);
        mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        empty = (TextView) view.findViewById(R.id.news_list_empty);
        adapter = new TopicAdapter(getActivity());
        xListView.setEmptyView(empty);
        mImageView.setImageResource(R.drawable.ic_default);
        // The banner comes first and the chips second. Both count in getHeaderViewsCount, which
        // the click and scroll code subtract or add, and both are added before setAdapter.
        xListView.addHeaderView(mImageView);
        xListView.addHeaderView(layout);
        swip.setListView(xListView);
        xListView.setAdapter(adapter);
        // Load-more is turned off, so only pull-to-refresh starts another request.
        swip.setCanLoad(false);
        // 设置列表的下拉刷新事件
        swip.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            // 下拉刷新事件被触发的回调方法
            @Override
            public void onRefresh() {
                list.clear();
                requestPage();
                // The spinner is hidden right away, not when the response arrives.
                swip.setRefreshing(false);
            }
        });
        // 设置列表的滑动到低部时事件
        swip.setOnLoadListener(new MySwip.OnLoadListener() {
            @Override
            public void onLoad() {
                requestPage();
                swip.setLoading(false);
            }
        });

        xListView.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int section, int position, long id) {
                NewsItem item = (NewsItem) adapter.getItem(section, position);
                Intent intent = null;
                // Type 5 opens a vote, 1 a nested topic for the item's column, 2 a web page, 3 an
                // image pager, and any other type the news detail screen.
                if (item.getType() == 5) {
                    intent = new Intent(getActivity(), VoteActivity.class);
                    intent.putExtra("vote_id", item.getVote_id());

                } else if (item.getType() == 1) {
                    intent = new Intent(getActivity(), NewsTopicActivity.class);
                    intent.putExtra("news_column_id", item.getNews_column_id());
                } else if (item.getType() == 2) {
                    intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("url", item.getNews_h5_url());
                } else if (item.getType() == 3) {
                    intent = new Intent(getActivity(), ImagesViewPagerActivity2.class);
                    intent.putExtra("news_id", item.getNews_id());
                } else {
                    intent = new Intent(getActivity(), NewsDetailActivity.class);
                }
                // Every target gets these extras; for type 3 this writes the same news id again.
                intent.putExtra("news_id", item.getNews_id());
                intent.putExtra("news_title", item.getTitle());
                intent.putStringArrayListExtra("news_img", item.getImg());
                getActivity().startActivity(intent);
            }

            @Override
            public void onSectionClick(AdapterView<?> adapterView, View view, int section, long id) {
                // The section header opens the full news list of its block, passing this topic's
                // id along.
                TopicItem topicItem = adapter.getSectionItem(section);
                Intent intent = new Intent(getActivity(), NewsMoreListActivity.class);
                intent.putExtra("title_name", topicItem.getBlock_name());
                intent.putExtra("block_id", topicItem.getBlock_id());
                intent.putExtra("news_id", String.valueOf(news_id));
                getActivity().startActivity(intent);
            }

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The raw position counts the header views. Header taps are ignored, and later
                // rows are shifted before the base class maps them to a section and position: with
                // two headers, raw position 2 becomes 0.
                final int headerCount = xListView.getHeaderViewsCount();
                if (position < headerCount) {
                    return;
                }
                super.onItemClick(parent, view, position - headerCount, id);
            }
        });

        list.clear();
        requestPage();
    }

    private void updateTopicHeaderView(final TopicInfo topicInfo) {
        String picUrl = topicInfo.getPicUrl();
        // Without a picture the banner header is hidden, which leaves the chips at the top.
        if (!TextUtils.isEmpty(picUrl)) {
            mImageView.setVisibility(View.VISIBLE);
            ImageLoadUtil imageLoadUtil = new ImageLoadUtil(getActivity(), R.drawable.image_loading_default);
            imageLoadUtil.display(mImageView, picUrl);
        } else {
            mImageView.setVisibility(View.GONE);
        }
    }

    private void requestPage() {
        HttpRequest request = new HttpRequest();
        request.setOnHttpRequestListener(this);
        // The sorted map sends the parameters in key order, and user_id is included only for a
        // logged-in user with an id.
        Map<String, String> map = new TreeMap<String, String>();
        map.put("news_id", news_id);
        if (Util.getUserInfo(getActivity()) != null && Util.getUserInfo(getActivity()).getId() != null) {
            map.put("user_id", Util.getUserInfo(getActivity()).getId());
        }
        map.put("chid", news_column_id);
        request.post("http://m.newsapp.example/v1/news/detail.html", map);
    }

    @Override
    public void onFailure(String url, int errorNo, String errorMsg) {
        ToastHelper.showToast(R.string.failed_toast);
    }

    @Override
    public void onSuccess(String url, String result) {
            TopicInfo info;
            try {
                info = Util.decodeNewsJSONWithCode(result, TopicInfo.class);
                // The response can arrive after the fragment has left its activity, so nothing is
                // updated without one. The cast ties this fragment to NewsTopicActivity.
                if (info != null && getActivity() != null) {
                    NewsTopicActivity activity = (NewsTopicActivity) getActivity();
                    activity.initUmengShare(info.getTitle(), info.getSummary(), info.getShareUrl(), info.getPicUrl());
                    activity.initFavoriteAndShare(info.getIsfav());
                    List<TopicItem> topicList = info.getTopicList();
                    adapter.setData(topicList);
                    // Old chips are removed on every load so a refresh does not duplicate them.
                    // Chips and the position map are built only when there is more than one block;
                    // with one block or none the chip header is hidden.
                    layout.removeAllViews();
                    if (topicList != null && topicList.size() > 1) {
                        layout.setVisibility(View.VISIBLE);
                        addChildTo(layout, topicList);
                        getPosition(topicList);
                    } else {
                        layout.setVisibility(View.GONE);
                    }

                    updateTopicHeaderView(info);
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }


    }

    /**
     * Adds one chip per block, tagged with the block name that onClick uses as its key into map.
     * All chips share one id, so onClick's switch matches every one of them.
     */
    private void addChildTo(FlowLayout flowLayout, List<TopicItem> list) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (int i = 0; i < list.size(); i++) {
            String blockName = list.get(i).getBlock_name();
            TextView view = (TextView) inflater.inflate(R.layout.textview_search_hotword_item, flowLayout, false);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // Fits four chips per row after a 50dp margin: if 50dp comes to 150 pixels on a 1080
            // pixel screen, each chip is (1080 - 150) / 4 = 232 pixels wide.
            layoutParams.width = (Util.getScreenWidth(getActivity()) - Util.dip2px(getActivity(), 50.0f)) / 4;
            view.setLayoutParams(layoutParams);
            view.setText(blockName);
            view.setTag(blockName);
            view.setId(R.id.tv_search_hotword);
            view.setOnClickListener(this);
            flowLayout.addView(view);
        }
    }

    /**
     * The position of block i is the news count of all earlier blocks plus i, one row for each
     * earlier section header. With blocks of 3 and 2 items, the first maps to 0 and the second to
     * 0 + 3 + 1 = 4. A repeated block name keeps the later position.
     */
    public void getPosition(List<TopicItem> list) {
        map.clear();
        int sum = 0;
        for (int i = 0; i < list.size(); i++) {
            map.put(list.get(i).getBlock_name(), sum + i);
            sum += list.get(i).getBlock_news().size();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search_hotword:
                String tag = (String) v.getTag();
                if (map.get(tag) != null) {
                    // Adapter positions exclude the list headers, so the header count is added
                    // before selecting.
                    xListView.setSelection(map.get(tag) + xListView.getHeaderViewsCount());
                }
                break;
        }
    }
}
