/*
 * Shows the comments on one news item and lets the user post a new one from a bottom dialog. The
 * news id arrives as an intent extra, and initView loads page 0 of the comments through
 * requestPage. Pull-to-refresh resets mPageIndex to 0, and load-more increments it. Both the list
 * request and the post request report back to this activity's onSuccess and onFailure, which tell
 * them apart by URL. A post that succeeds appends the locally built mUserCommentItem to the
 * adapter, bumps mCommentCount and closes the dialog.
 */
package com.ralrelin.studyah.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrelin.studyah.R;
import com.ralrelin.studyah.bean.CommentItem;
import com.ralrelin.studyah.bean.UserInfo;
import com.ralrelin.studyah.home.adapter.CommentListAdapter;
import com.ralrelin.studyah.utils.HttpRequest;
import com.ralrelin.studyah.utils.ToastHelper;
import com.ralrelin.studyah.utils.Util;
import com.ralrelin.studyah.view.MySwip;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsCommentActivity extends Activity implements View.OnClickListener, HttpRequest.OnHttpRequestListener {

    private String news_id;
    private MySwip swip;

    private TextView mCommentCountTextView, mCommentHintTextView;
    private EditText mInputCommentEditText;

    private Button mWriteCommentBtn, mCommitCommentBtn;

    private CommentListAdapter mAdapter;

    /**
     * Zero-based page number sent as "page". In onSuccess, 0 means the reply replaces the
     * adapter's data; any higher value means it is appended.
     */
    private int mPageIndex = 0;

    /**
     * Set from the size of the first page in onSuccess and incremented by one per successful post.
     * It is not read from any total in the server reply.
     */
    private int mCommentCount;

    /**
     * Built by commitComment just before posting and added to the list only when the server
     * answers with code 0, so the list shows the local copy rather than a refetched one.
     */
    private CommentItem mUserCommentItem = new CommentItem();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_news_comment);
        news_id = getIntent().getStringExtra("news_id");
        initView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the comment dialog is showing, any key dismisses it and is reported as handled.
        // Otherwise Back finishes the activity and false is returned.
        boolean result = false;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            result = true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return result;
    }

    public void initView() {
        // 评论总数
        mCommentCountTextView = (TextView) findViewById(R.id.tv_news_comment_count);
        // 列表
        swip = (MySwip) findViewById(R.id.pcfl_load_more_list_view_ptr_frame);
        ListView listView = (ListView) findViewById(R.id.lv_load_more_list_view);
        swip.setListView(listView);
        // 提示语
        mCommentHintTextView = (TextView) findViewById(R.id.tv_news_comment_hint);
        // 写评论
        mWriteCommentBtn = (Button) findViewById(R.id.btn_write_comment);
        mWriteCommentBtn.setOnClickListener(this);

        mAdapter = new CommentListAdapter(this);
        listView.setAdapter(mAdapter);
        // 下拉刷新
        swip.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh returns to page 0, so onSuccess swaps the whole list instead of
                // appending. The spinner is stopped right after sending rather than when the reply
                // arrives.
                mPageIndex = 0;
                requestPage();
                swip.setRefreshing(false);
            }
        });
        swip.setOnLoadListener(new MySwip.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more asks for the next page; onSuccess appends it because mPageIndex is now
                // above 0. An empty page turns loading off through setCanLoad(false).
                mPageIndex++;
                requestPage();
                swip.setLoading(false);
            }
        });
        requestPage();
    }

    public void doBack(View view) {
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_write_comment:
                showDialog();
                break;
            case R.id.btn_comment_commit:
                commitComment();
                break;
        }
    }

    /**
     * 弹窗评论
     */
    private Dialog dialog;

    public void showDialog() {

        // Each call builds a new Dialog and replaces the dialog field, along with
        // mCommitCommentBtn and mInputCommentEditText. commitComment and onSuccess always act on
        // the newest dialog's views.
        dialog = new Dialog(this, R.style.Theme_UMDialog);
        View v = LayoutInflater.from(this).inflate(R.layout.news_detail_bottom_bar2, null);
        dialog.setContentView(v);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT; // 宽度
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setAttributes(lp);
        mCommitCommentBtn = (Button) v.findViewById(R.id.btn_comment_commit);
        // The send button starts disabled and is enabled only by the text watcher below, once the
        // input holds something other than whitespace.
        mCommitCommentBtn.setEnabled(false);
        mCommitCommentBtn.setOnClickListener(this);
        mInputCommentEditText = (EditText) v.findViewById(R.id.et_user_input_comment);
        // 获得焦点
        mInputCommentEditText.requestFocus();

        dialog.show();

        // 监听文字输入的变化
        mInputCommentEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String string = s.toString();
                // Removes all whitespace, so input such as "  \n" becomes "" and keeps the button
                // disabled, while " a " becomes "a" and enables it.
                Pattern pattern = Pattern.compile("\\s*|\t|\r|\n");
                Matcher matcher = pattern.matcher(string);
                String replaceAll = matcher.replaceAll("");// 判断评论内容是否为空
                if (TextUtils.isEmpty(replaceAll)) {
                    mCommitCommentBtn.setEnabled(false);
                } else {
                    mCommitCommentBtn.setEnabled(true);
                }
                // Over 500 characters the user is only warned with a toast. The text is neither
                // cut nor blocked from sending.
                if (string.length() > 500) {
                    ToastHelper.showToast(R.string.comment_max_length, Toast.LENGTH_LONG);
                }
            }
        });
    }

    /**
     * 获取更多条评论
     **/
    private void requestPage() {
        HttpRequest request = new HttpRequest();
        request.setOnHttpRequestListener(this);
        // The user id comes from stored preferences and defaults to an empty string when none is
        // saved. It is sent along with the page and the news id.
        String uid = Util.readPreferences(this, "user_id", "");
        Map<String, String> map = new TreeMap<String, String>();
        map.put("page", String.valueOf(mPageIndex));
        map.put("user_id", uid);
        map.put("news_id", news_id + "");
        request.post("http://m.newsapp.example/v1/news/commentList.html", map);
    }

    /**
     * 提交评论
     */
    private void commitComment() {
        String commentContent = mInputCommentEditText.getText().toString();
        if (TextUtils.isEmpty(commentContent)) {
            ToastHelper.showToast(R.string.plase_input_comment_content, Toast.LENGTH_LONG);
        } else {
            // Disabled until onSuccess or onFailure for the post URL re-enables it, so a second
            // tap cannot send a duplicate while a post is in flight.
            mCommitCommentBtn.setEnabled(false);// 请求返回前禁用发送按钮

            String uid = "";
            String nick = "";
            String img = "";

            UserInfo userInfo = Util.getUserInfo(this);
            if (userInfo != null) {
                uid = userInfo.getId();
                nick = userInfo.getName();
                img = userInfo.getIconUrl();
            }

            mUserCommentItem = new CommentItem();
            mUserCommentItem.setUid(uid);
            // With no user id, the local copy is labelled "游客". The request itself still sends the
            // empty nick.
            if (TextUtils.isEmpty(uid)) {
                mUserCommentItem.setNick("游客");
            } else {
                mUserCommentItem.setNick(nick);
            }

            mUserCommentItem.setImg(img);
            mUserCommentItem.setContent(commentContent);
            // The timestamp is taken on the device when sending, not from the server reply.
            mUserCommentItem.setDateTime(Util.getFormatDate("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));

            Map<String, String> map = new TreeMap<String, String>();
            map.put("news_id", news_id + "");
            map.put("user_id", uid);
            map.put("user_nike_name", nick);
            map.put("user_icon", img);
            map.put("user_content", commentContent);

            HttpRequest request = new HttpRequest();
            request.setOnHttpRequestListener(this);
            request.post("http://m.newsapp.example/v1/news/comment.html", map);
        }

    }

    private void updateCommentCountTextView(int commentCount) {
        // Colours as many leading characters as the count has digits. For a count of 125,
        // characters 0 to 3 are turned red.
        SpannableString commentCountTextSpanString = new SpannableString(String.format(getString(R.string.news_comment_count), commentCount));
        int indexOfEndColorString = String.valueOf(commentCount).length();
        commentCountTextSpanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_title_red)), 0, indexOfEndColorString, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mCommentCountTextView.setText(commentCountTextSpanString);
    }

    @Override
    public void onSuccess(String url, String strResult) {
        // Replies are routed by the URL they were posted to. This activity is the listener for
        // both the list request and the post request.
        if ("http://m.newsapp.example/v1/news/commentList.html".equals(url)) {
            List<CommentItem> list;

            try {
                JSONObject dataJson = new JSONObject(strResult);
                int code = dataJson.optInt("code");
                // A non-zero code only shows the server message. Parsing continues, so any
                // commentList in the same reply is still shown.
                if (code != 0) {
                    ToastHelper.showToast(dataJson.optString("message"));
                }

                list = Util.decodeJSONARRAY(dataJson.optString("commentList"), CommentItem.class);
                // An empty or missing page stops further load-more and returns at once. This skips
                // the hint visibility and dialog handling at the end of the method.
                if (list == null || list.size() == 0) {
                    swip.setCanLoad(false);
                    return;
                } else {
                    swip.setCanLoad(true);
                }

                if (mPageIndex == 0) {
                    mAdapter.setData(list);
                    mCommentCount = list.size();
                    updateCommentCountTextView(mCommentCount);
                } else {
                    mAdapter.addData(list);
                }

                // Sent after every non-empty list page and after every successful post. Receivers
                // of this action are not in this activity.
                Intent intent = new Intent("android.intent.action.MY_BROADCAST");
                sendBroadcast(intent);

            } catch (Exception e1) {
                e1.printStackTrace();
            }

        } else if ("http://m.newsapp.example/v1/news/comment.html".equals(url)) {
            // Re-enabled as soon as any reply to the post arrives, whatever its code, so the user
            // can retry.
            mCommitCommentBtn.setEnabled(true);// 返回后可以发送

            try {
                JSONObject object = new JSONObject(strResult);
                String msg = object.optString("message");
                int code = object.optInt("code");
                switch (code) {
                    case 0:// 请求成功
                        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        // 隐藏软件盘
                        imm.hideSoftInputFromWindow(mInputCommentEditText.getWindowToken(), 0);
                        ToastHelper.showToast("评论成功");
                        mCommentCount++;
                        updateCommentCountTextView(mCommentCount);
                        mInputCommentEditText.setText("");
                        mAdapter.addData(mUserCommentItem);
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        Intent intent = new Intent("android.intent.action.MY_BROADCAST");
                        sendBroadcast(intent);
                        break;
                    default:// 请求失败
                        ToastHelper.showToast(msg);
                        break;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The "no comments" hint is shown only while the adapter is empty.
        if (mAdapter.getCount() > 0) {
            mCommentHintTextView.setVisibility(View.GONE);
        } else {
            mCommentHintTextView.setVisibility(View.VISIBLE);
        }
        // A draft still typed (a failed post, or a list reply while typing) keeps its dialog.
        if (dialog != null && dialog.isShowing() && mInputCommentEditText.length() == 0) {
            dialog.dismiss();
        }
    }

    @Override
    public void onFailure(String url, int errorNo, String strMsg) {
        // Only a failed post re-enables the send button. Failures of either request show the same
        // toast.
        if ("http://m.newsapp.example/v1/news/comment.html".equals(url)) {
            mCommitCommentBtn.setEnabled(true);// 失败后可以继续发送
        }

        ToastHelper.showToast(R.string.failed_toast);
    }
}
