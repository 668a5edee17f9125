/*
 * Searches news by keyword against a URL passed in the fragment arguments and shows the results in
 * a pageable list, with a list of hot keywords fetched when the view is built. The search button,
 * the keyboard's search action and a tapped hotword all go through search, which stores the
 * keyword, resets the page to zero and posts a request whose reply lands in onSuccess or
 * onFailure. mKeyword and mPageIndex are shared state: pull to refresh and load-more reuse the
 * stored keyword and change only the page. Tapping a result opens a different activity depending
 * on the item's type.
 */
package com.ralrelin.studyah.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrelin.studyah.R;
import com.ralrelin.studyah.activity.VoteActivity;
import com.ralrelin.studyah.bean.NewsItem;
import com.ralrelin.studyah.home.adapter.HotwordsAdapter;
import com.ralrelin.studyah.home.adapter.NewsAdapter;
import com.ralrelin.studyah.utils.HttpRequest;
import com.ralrelin.studyah.utils.ToastHelper;
import com.ralrelin.studyah.utils.Util;
import com.ralrelin.studyah.view.MySwip;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsSearchFragment extends Fragment implements View.OnClickListener, TextView.OnEditorActionListener, HttpRequest.OnHttpRequestListener, HotwordsAdapter.SearchInterface {

    private LinearLayout mSearchHotLayout;
    private EditText mSearchEditText;
    private ImageButton mSearchBtn;
    /**
     * Zero-based page sent with each request. At 0 the reply replaces the list rather than being
     * appended, as onSuccess and onFailure both check it.
     */
    private int mPageIndex = 0;
    /**
     * Last non-empty keyword searched; requestPage sends nothing while it is null or empty.
     */
    private String mKeyword;
    private NewsAdapter mAdapter;
    /**
     * Endpoint that search requests are posted to, read from the "url" argument in onCreate.
     */
    private String mUrl;

    private ListView hot_listview;

    private MySwip swip;
    private ListView listView;
    private HotwordsAdapter adapter;
    /**
     * Results of every page loaded so far for the current keyword, emptied when a page-0 reply or
     * failure arrives.
     */
    private List<NewsItem> list = new ArrayList<>();
    /**
     * Hot keywords shown in hot_listview; the hotword reply handler clears it before
     * updateListView appends to it.
     */
    private List<String> hots = new ArrayList<>();
    @SuppressWarnings("unused")
    public static NewsSearchFragment newInstance(String url) {
        NewsSearchFragment fragment = new NewsSearchFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    public NewsSearchFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, as when built through the empty constructor, mUrl stays null.
        if (getArguments() != null) {
            mUrl = getArguments().getString("url");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_news_list_with_search, container, false);

        swip = (MySwip) view.findViewById(R.id.news_search_swip);
        listView = (ListView) view.findViewById(R.id.lv_load_more_list_view);

        hot_listview = (ListView) view.findViewById(R.id.search_hot_listview);
        mSearchHotLayout = (LinearLayout) view.findViewById(R.id.ll_search_hot_layout);

        swip.setListView(listView);
        swip.setOnLoadListener(new MySwip.OnLoadListener() {
            @Override
            public void onLoad() {
                // Asks for the next page, for example going from page 0 to 1, and the reply is
                // appended because mPageIndex is no longer 0. The loading flag is cleared right
                // after the request is sent, not when its reply arrives.
                mPageIndex++;
                requestPage();
                swip.setLoading(false);
            }
        });
        swip.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh goes back to page 0 with the stored keyword, so the reply replaces the
                // whole list; the spinner is stopped at once rather than on reply.
                mPageIndex = 0;
                requestPage();
                swip.setRefreshing(false);
            }
        });

        RelativeLayout searchBoxLayout = (RelativeLayout) view.findViewById(R.id.search_root);
        mSearchEditText = (EditText) searchBoxLayout.findViewById(R.id.et_search_content);
        mSearchBtn = (ImageButton) searchBoxLayout.findViewById(R.id.ib_search_btn);
        mSearchEditText.setOnEditorActionListener(this);
        mSearchBtn.setOnClickListener(this);

        mAdapter = new NewsAdapter(getActivity());
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent;
                // Every type gets news_id, title and images below, so the type only picks the
                // target activity and one extra key. Types other than 1, 2, 3 and 5 open the plain
                // detail screen.
                NewsItem newsItem = (NewsItem) mAdapter.getItem(position);
                if (newsItem.getType() == 5) {// 投票
                    intent = new Intent(getActivity(), VoteActivity.class);
                    intent.putExtra("vote_id", newsItem.getVote_id());
                } else if (newsItem.getType() == 1) {// 专题
                    intent = new Intent(getActivity(), NewsTopicActivity.class);
                    intent.putExtra("news_column_id", newsItem.getNews_column_id());
                } else if (newsItem.getType() == 2) {// 网址
                    intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("url", newsItem.getNews_h5_url());
                } else if (newsItem.getType() == 3) {//组图
                    intent  = new Intent(getActivity(), ImagesViewPagerActivity2.class);
                    intent.putExtra("news_id", newsItem.getNews_id());
                } else {
                    intent = new Intent(getActivity(), NewsDetailActivity.class);
                }
                intent.putExtra("news_id", newsItem.getNews_id());
                intent.putExtra("news_title", newsItem.getTitle());
                intent.putStringArrayListExtra("news_img", newsItem.getImg());
                getActivity().startActivity(intent);
            }
        });
        // Hotwords are fetched each time the view is built; a failed request leaves the hotword
        // list as it was.
        requestHotword();
        return view;
    }

    private void requestHotword() {
        HttpRequest httpRequest = new HttpRequest();
        String urlHotword = "http://m.hotwords.example/v1/home/searchHot.html";
        httpRequest.setOnHttpRequestListener(new HttpRequest.OnHttpRequestListener() {
            @Override
            public void onSuccess(String url, String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getInt throws if code is missing or not a number, and the reply is then
                    // dropped in the catch.
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        JSONArray array = jsonObject.getJSONArray("keyword");
                        // Cleared here so a repeated fetch replaces the old words instead of
                        // adding duplicates.
                        hots.clear();
                        updateListView(array);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String url, int errorNo, String errorMsg) {
            }
        });
        httpRequest.get(urlHotword);
    }

    private void updateListView(JSONArray jsonArray) {
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                // A bad element is logged and skipped, so the rest of the array is still shown.
                String hot = jsonArray.getString(i);
                hots.add(hot);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // A new adapter is built on each fetch with this fragment as its SearchInterface, so
        // picking a word calls searchText.
        adapter = new HotwordsAdapter(getActivity(), hots,this);
        hot_listview.setAdapter(adapter);
    }

    /**
     * Shows the hotword panel, hides the results and clears the edit text. Returns true only if
     * the panel was not already visible, so a caller can tell whether anything changed.
     */
    public boolean showSearchHotLayout() {
        if (mSearchHotLayout.getVisibility() != View.VISIBLE) {
            mSearchHotLayout.setVisibility(View.VISIBLE);
            mSearchEditText.setText("");
            listView.setVisibility(View.GONE);
            hot_listview.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }

    /**
     * Reverse of showSearchHotLayout; returns false when the panel was already gone, leaving every
     * view untouched.
     */
    public boolean hideSearchHotLayout() {
        if (mSearchHotLayout.getVisibility() != View.GONE) {
            mSearchHotLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            hot_listview.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    private void search(String keyword) {
        // The panel is hidden even for an empty keyword, which then keeps the previous results and
        // sends no request.
        hideSearchHotLayout();
        if (!TextUtils.isEmpty(keyword)) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
            // mKeyword is kept for later paging and refresh.
            mKeyword = keyword;
            // A new keyword starts from page 0 so its results replace the old list.
            mPageIndex = 0;
            requestPage();
        }
    }

    private void requestPage() {
        if (!TextUtils.isEmpty(mKeyword)) {
            HttpRequest httpRequest = new HttpRequest();
            httpRequest.setOnHttpRequestListener(this);
            // TreeMap keeps keys sorted, so the parameters sit in the order keyword then page.
            Map<String, String> map = new TreeMap<>();
            map.put("page", String.valueOf(mPageIndex));
            map.put("keyword", mKeyword);
            httpRequest.post(mUrl, map);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_search_btn:
                String searchKeyword = mSearchEditText.getText().toString();
                search(searchKeyword);
                break;
            default:
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action starts a search. Returning false leaves the event
        // unconsumed, so the editor's default handling still runs.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String searchKeyword = v.getText().toString();
            search(searchKeyword);
        }
        return false;
    }

    @Override
    public void onFailure(String url, int errorNo, String errorMsg) {
        // A failed first page empties the list; a failed later page keeps what was already loaded.
        ToastHelper.showToast(R.string.failed_toast);
        if (mPageIndex == 0) {
            list.clear();
        }
        mAdapter.setData(list);
    }

    @Override
    public void onSuccess(String url, String result) {
        // Page 0 replaces the list: it is emptied before the reply is parsed, and each branch
        // below that does not throw hands it to the adapter.
        if (mPageIndex == 0) {
            list.clear();
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            // optInt yields 0 when code is absent or not numeric, and that is taken as success
            // here.
            int code = jsonObject.optInt("code");
            if (code == 0) {
                // The newsList string is decoded into NewsItem objects; a null or empty result
                // takes the branch below.
                List<NewsItem> items = Util.decodeJSONARRAY(jsonObject.optString("newsList"), NewsItem.class);
                // An empty page shows a toast, and the adapter is told of a first page's clear.
                // After load-more, mPageIndex stays advanced.
                if (items == null || items.size() == 0) {
                    ToastHelper.showToast("记录为空");
                    mAdapter.setData(list);
                } else {
                    list.addAll(items);
                    mAdapter.setData(list);
                }
            } else {
                // On a non-zero code the server's message is shown and the list, already emptied
                // if this was page 0, is handed to the adapter.
                ToastHelper.showToast(jsonObject.optString("message"));
                mAdapter.setData(list);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void searchText(String s) {
        mSearchEditText.setText(s);
        search(s);
    }
}
