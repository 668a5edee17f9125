/*
 * Shows a list of hot keywords fetched from a fixed address and turns a search into opening
 * WebViewActivity on a web search results page, rather than loading results inside this fragment.
 * The keyword can come from the search button, the keyboard's search action, or a tapped hotword
 * through searchText, and all three meet in search. Pull to refresh only refetches the hotwords,
 * and load-more on the swipe layout is switched off.
 */
package com.ralrelin.studyah.home;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrelin.studyah.R;
import com.ralrelin.studyah.bean.NewsItem;
import com.ralrelin.studyah.home.adapter.HotwordsAdapter;
import com.ralrelin.studyah.home.adapter.NewsAdapter;
import com.ralrelin.studyah.utils.HttpRequest;
import com.ralrelin.studyah.view.MySwip;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A news list fragment containing a search edit text, a list search hotword layout and a list view.
 */
public class NewsSearchFragment2 extends Fragment implements View.OnClickListener, TextView.OnEditorActionListener, HotwordsAdapter.SearchInterface {


    private LinearLayout mSearchHotLayout;
    private EditText mSearchEditText;
    private ImageButton mSearchBtn;
    private int mPageIndex = 0;
    private String mKeyword;

    private ListView hot_listview;

    private MySwip swip;
    private ListView listView;
    private HotwordsAdapter adapter;
    private NewsAdapter mAdapter;
    private List<NewsItem> list = new ArrayList<>();
    private List<String> hots = new ArrayList<>();
    private String mUrl;
    public static NewsSearchFragment2 newInstance() {
        return new NewsSearchFragment2();
    }

    public NewsSearchFragment2() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // newInstance sets no arguments, so on that path mUrl stays null.
        if (getArguments() != null) {
            mUrl = getArguments().getString("url");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_news_list_with_search, container, false);
        listView = (ListView) view.findViewById(R.id.lv_load_more_list_view);
        hot_listview = (ListView) view.findViewById(R.id.search_hot_listview);
        mSearchHotLayout = (LinearLayout) view.findViewById(R.id.ll_search_hot_layout);
        RelativeLayout searchBoxLayout = (RelativeLayout) view.findViewById(R.id.search_root);
        mSearchEditText = (EditText) searchBoxLayout.findViewById(R.id.et_search_content);
        mSearchBtn = (ImageButton) searchBoxLayout.findViewById(R.id.ib_search_btn);
        mSearchEditText.setOnEditorActionListener(this);
        mSearchBtn.setOnClickListener(this);
        swip = (MySwip) view.findViewById(R.id.news_search_swip);
        swip.setCanLoad(false);
        // Pull to refresh reloads the hotword list
        swip.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is stopped right after the request is issued, not when the hotword
                // reply arrives.
                requestHotword();
                swip.setRefreshing(false);
            }
        });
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
                    // getInt throws when code is missing or not numeric, so such a reply is logged
                    // and dropped; the empty failure callback likewise leaves the current hotwords
                    // shown.
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        JSONArray array = jsonObject.getJSONArray("keyword");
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
        // Cleared here, so each refresh replaces the words instead of appending duplicates; a bad
        // element is logged and skipped while the rest are kept.
        hots.clear();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                String hot = jsonArray.getString(i);
                hots.add(hot);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // This fragment is passed as the SearchInterface, so tapping a word reaches searchText.
        adapter = new HotwordsAdapter(getActivity(), hots,this);
        hot_listview.setAdapter(adapter);
    }

    private void search(String keyword) {
        // An empty keyword does nothing at all, not even hiding the keyboard, and no page is
        // opened.
        if (!TextUtils.isEmpty(keyword)) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
            mKeyword = keyword;
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            // Uri.encode percent-encodes the keyword, so "a b" becomes "a%20b" and non-ASCII text
            // becomes UTF-8 escapes, keeping the query string intact.
            String url = "http://www.baidu.com.cn/s?wd=" + Uri.encode(keyword) + "&cl=3";
            intent.putExtra("url", url);
            // The results open in a separate activity, so the hotword list stays as it is when the
            // user comes back.
            getActivity().startActivity(intent);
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
        // Only the keyboard's search action triggers a search; returning false leaves the event
        // unconsumed so default handling still runs.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String searchKeyword = v.getText().toString();
            search(searchKeyword);
        }
        return false;
    }

    @Override
    public void searchText(String s) {
        // The tapped word is written into the edit text first so the box shows what was searched,
        // then it goes through the same path as typed input.
        mSearchEditText.setText(s);
        search(s);
    }
}
