/*
 * Fragment that shows a paged list of activity news items, with pull-to-refresh and load-more.
 * requestPage posts the current page number. On success the raw response is cached to an
 * "activity" file on a background thread, and when "code" is 0 the items in "newsList" are
 * appended. On failure, page 0 falls back to the cached response, while later pages step page
 * back. The refresh and load listeners and the HTTP callbacks all share page and list.
 */
package com.ralrelin.studyah.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrelin.studyah.MyAppcation;
import com.ralrelin.studyah.R;
import com.ralrelin.studyah.activity.adapter.ActvityAdapter;
import com.ralrelin.studyah.bean.NewsItem;
import com.ralrelin.studyah.utils.HttpRequest;
import com.ralrelin.studyah.utils.ToastHelper;
import com.ralrelin.studyah.utils.Util;
import com.ralrelin.studyah.view.MySwip;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ActvityHomeFragment extends Fragment{
	private MySwip swip;
	private ListView listView;
	private ActvityAdapter adapter;
	private TextView textView;
	private List<NewsItem> list = new ArrayList<>();
	/**
	 * Zero-based page index sent as "page". Refresh resets it to 0, and load-more increments it
	 * before requesting.
	 */
	private int page=0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		
		super.onViewCreated(view, savedInstanceState);
		swip = (MySwip) view.findViewById(R.id.activity_home_swip);
		listView = (ListView) view.findViewById(R.id.activity_home_list);
		textView = (TextView) view.findViewById(R.id.activity_home_empty);
		adapter = new ActvityAdapter(list, getActivity());

		listView.setAdapter(adapter);
		listView.setEmptyView(textView);
		swip.setListView(listView);
		swip.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// Resets page and clears the list before requesting. For example, after pages 0 to
				// 2 have loaded, a refresh empties the list and fetches page 0 again.
				page=0;
				list.clear();
				adapter.notifyDataSetChanged();
				requestPage();
				swip.setRefreshing(false);	
			}
		});
		swip.setOnLoadListener(new MySwip.OnLoadListener() {
			
			@Override
			public void onLoad() {
				page++;
				requestPage();
				// Both spinners are stopped as soon as requestPage returns, not when the response
				// arrives.
				swip.setRefreshing(false);	
				swip.setLoading(false);
			}
		});
		requestPage();

	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so the layout's root layout params are not applied against
		// the container.
		return inflater.inflate(R.layout.layout_activity_home,null);
	}

	public void requestPage(){
		HttpRequest httpRequest = new HttpRequest();
		httpRequest.setOnHttpRequestListener(new HttpRequest.OnHttpRequestListener() {
			
			@Override
			public void onSuccess(String url, String result) {
				// The raw response is cached before parsing, even when "code" is not 0.
				cacheNews("activity", result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.optInt("code")==0) {
						List<NewsItem> data = Util.decodeJSONARRAY(jsonObject.optString("newsList"), NewsItem.class);
						if (data != null) {
							if (data.size() > 0) {
								list.addAll(data);
								adapter.notifyDataSetChanged();
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastHelper.showToast(R.string.failed_toast);
				}
			}
			
			@Override
			public void onFailure(String url, int errorNo, String errorMsg) {
				ToastHelper.showToast(R.string.failed_toast);
				// the first page falls back to the cached response
				if (page == 0) {
					// A missing or malformed cache ends in the catch block below, which shows the
					// failure toast again.
					String result = Util.readCacheFile(getActivity(),"activity");
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(result);
						if (jsonObject.optInt("code")==0) {
							List<NewsItem> data = Util.decodeJSONARRAY(jsonObject.optString("newsList"), NewsItem.class);
							if (data != null) {
								if (data.size() > 0) {
									list.addAll(data);
									adapter.notifyDataSetChanged();
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						ToastHelper.showToast(R.string.failed_toast);
					} 
				} else {
					// a failed load-more asks for the same page next time
					page--;
				}
			}
		});
		TreeMap<String, String> map = new TreeMap<>();
		map.put("page", page+"");
		httpRequest.post("http://m.news-app.example/v1/hd/index.html", map);
	}
	/**
	 * Starts a new thread on each call so the file write stays off the caller's thread. It uses
	 * the application context, not the fragment's activity.
	 */
	public void cacheNews(final String filename, final String cacheContent) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Util.writeCacheFile(MyAppcation.getAppContext(), filename, cacheContent);
			}
		}).start();
	}
	
}
