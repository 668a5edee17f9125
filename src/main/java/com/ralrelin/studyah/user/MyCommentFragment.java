/*
 * Shows the signed-in user's own comments in a pull-to-refresh list, and opens the commented news
 * item when a row is tapped. onViewCreated wires up the list, adapter and empty-text view. It then
 * either posts a signed request for the comment list or, when no user id is stored, shows the
 * empty state. onSuccess appends the parsed comments to the shared list, and onFailure shows a
 * toast; both end in showEmpty, which switches between the refresh container and the empty text. A
 * broadcast receiver is registered in onCreate and unregistered in onDestroy; it clears the list
 * and reloads it whenever that broadcast arrives.
 */
package com.ralrelin.studyah.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrelin.studyah.R;
import com.ralrelin.studyah.bean.MyComment;
import com.ralrelin.studyah.home.ImagesViewPagerActivity2;
import com.ralrelin.studyah.home.NewsDetailActivity;
import com.ralrelin.studyah.user.adpter.MyCommentAdapter;
import com.ralrelin.studyah.utils.HttpRequest;
import com.ralrelin.studyah.utils.ToastHelper;
import com.ralrelin.studyah.utils.Util;
import com.ralrelin.studyah.view.MySwip;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCommentFragment extends Fragment implements HttpRequest.OnHttpRequestListener, AdapterView.OnItemClickListener {

    private ListView listView;
    private TextView textView;
    /**
     * Backing list shared with the adapter. Every load appends to it, so each reload path clears
     * it first to avoid duplicate rows.
     */
    private List<MyComment> list = new ArrayList<>();
    private MyCommentAdapter adapter;
    private MySwip swip;
    private UpdateChannelReceiver receiver;

    public MyCommentFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        receiver = new UpdateChannelReceiver();
        // Registered in onCreate rather than in the view callbacks, so it lives for the whole
        // fragment; onDestroy must unregister this same instance.
        getActivity().registerReceiver(receiver, new IntentFilter("android.intent.action.MY_BROADCAST"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_activity_home, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swip = (MySwip) view.findViewById(R.id.activity_home_swip);
        listView = (ListView) view.findViewById(R.id.activity_home_list);
        textView = (TextView) view.findViewById(R.id.activity_home_empty);
        textView.setText("暂时还没有评论。。。");
        adapter = new MyCommentAdapter(getContext(), list);
        listView.setAdapter(adapter);
        // With the empty view set, the ListView itself shows textView whenever the adapter has no
        // rows.
        listView.setEmptyView(textView);
        listView.setOnItemClickListener(this);
        swip.setListView(listView);
        // Loading more is turned off because the comment request sends no page number, so one
        // response holds the whole list.
        swip.setCanLoad(false);
        swip.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing before the request keeps the reloaded rows from being appended after
                // the old ones.
                list.clear();
                adapter.notifyDataSetChanged();
                requestPage();
                showEmpty();
                // The spinner stops at once rather than when the response arrives.
                swip.setRefreshing(false);
            }
        });
        // Both checks are needed: a stored user without an id would otherwise put a null user_id
        // into the request.
        if (Util.getUserInfo(getActivity()) != null && Util.getUserInfo(getActivity()).getId() != null){
            requestPage();
        } else {
            showEmpty();
        }
    }

    /**
     * 显示加载为空的状态
     */
    public void showEmpty() {
        // The list field is initialised at declaration, so in practice the size decides: 0
        // comments hides the refresh container and shows the text, and 1 or more does the reverse.
        if (list == null || list.size() == 0) {
            swip.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
            swip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 请求分页
     */
    public void requestPage() {
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setOnHttpRequestListener(this);
        TreeMap<String, String> params = new TreeMap<>();
        // With no stored user, no request is sent; the list is emptied and a login toast is shown
        // instead.
        if (Util.getUserInfo(getActivity()) == null) {
            list.clear();
            adapter.notifyDataSetChanged();
            ToastHelper.showToast("请登录");
        } else {
            params.put("user_id", Util.getUserInfo(getActivity()).getId());
            // The timestamp is in whole seconds, e.g. 1500000000123 ms becomes "1500000000".
            params.put("user_date", System.currentTimeMillis() / 1000 + "");
            // The signature is an HMAC-SHA1, Base64-encoded, over the parameter string that
            // getParamsStringDesc builds from user_id and user_date only. user_sign is added
            // afterwards, so it is not part of its own input. The TreeMap hands the keys over in
            // sorted order.
            String sign = Util.hmacSHA1WithBase64("USER_SIGN_SECRET_PLACEHOLDER", httpRequest.getParamsStringDesc(params));
            params.put("user_sign", sign);
            httpRequest.post("http://m.newsapp.example/v1/user/commentList.html", params);
        }
    }

    /**
     * http请求失败回调
     */
    @Override
    public void onFailure(String url, int errorNo, String errorMsg) {
        ToastHelper.showToast(R.string.failed_toast);
        showEmpty();
    }

    @Override
    public void onSuccess(String url, String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            String code = jsonObject.optString("code");
            // Only code 0 adds rows; any other code leaves the list unchanged and shows no
            // message.
            if (Integer.parseInt(code) == 0) {
                List<MyComment> comments = Util.decodeJSONARRAY(jsonObject.optString("commentList"), MyComment.class);
                list.addAll(comments);
                // After appending, the shared list itself is handed back to the adapter.
                adapter.setData(list);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // finally makes the list/empty toggle run even when the JSON cannot be parsed.
            showEmpty();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the shared list directly. This works because the adapter was built on
        // the same list and no header view is added here.
        MyComment myComment = list.get(position);
        Intent intent = new Intent();
        intent.putExtra("news_id", myComment.getNews_id());
        // news_type 3 opens the image pager; 0 and every other value fall through to the detail
        // screen. Both receive news_id.
        switch (myComment.getNews_type()) {
            case 0:
            default:
                intent.setClass(getActivity(), NewsDetailActivity.class);
                break;
            case 3:
                intent.setClass(getActivity(), ImagesViewPagerActivity2.class);
                break;
        }
        startActivity(intent);
    }

    public class UpdateChannelReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Unlike onRefresh, the adapter is not notified before the request; the rows change
            // when onSuccess hands the list back.
            list.clear();
            requestPage();
            showEmpty();
        }
    }
}
