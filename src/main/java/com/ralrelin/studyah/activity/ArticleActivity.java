/*
 * Shows an article page in an embedded web view and wires the bottom bar to comment, comment list,
 * collect, praise, share and read-aloud actions. The page address and id come from the launching
 * intent, and loadInfo then fetches the tag-stripped text for reading along with fresh counts.
 * onResume rereads the login state into token and userId. The comment and collect actions check
 * these before sending anything, and collectId decides whether the collect button adds or removes.
 */
package com.ralrelin.studyah.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.ralrelin.studyah.R;
import com.ralrelin.studyah.base.BaseAgentWebActivity;
import com.ralrelin.studyah.entity.AddCollectEntity;
import com.ralrelin.studyah.entity.AddCommentEntity;
import com.ralrelin.studyah.entity.ArticleInfoEnity;
import com.ralrelin.studyah.entity.DeleteEntity;
import com.ralrelin.studyah.entity.IsLikeEntity;
import com.ralrelin.studyah.entity.PraiseEntity;
import com.ralrelin.studyah.net.Network;
import com.ralrelin.studyah.uitl.ActivityUtils;
import com.ralrelin.studyah.uitl.Constants;
import com.ralrelin.studyah.uitl.DialogHelper;
import com.ralrelin.studyah.uitl.MySharedPreference;
import com.ralrelin.studyah.uitl.ToastUtil;
import com.ralrelin.studyah.uitl.UmShareUtil;

import butterknife.BindView;
import butterknife.OnClick;
import io.reactivex.functions.Consumer;

/**
 * 文章详情：网页正文，底部评论、评论列表、收藏、点赞和朗读，标题栏分享
 */
public class ArticleActivity extends BaseAgentWebActivity {

    @BindView(R.id.view_toolbar)
    Toolbar viewToolbar;
    @BindView(R.id.tv_comment)
    TextView mComment;
    @BindView(R.id.iv_main_collect)
    ImageView mCollect;
    @BindView(R.id.iv_main_praise)
    ImageView mPraise;
    @BindView(R.id.tv_comment_num)
    TextView mCount;
    @BindView(R.id.fb_voice)
    TextView mVoiceTv;
    @BindView(R.id.tv_praise_num)
    TextView mPraiseCountTv;

    private String id;
    /**
     * The page address loaded into the web view and also the link that is shared; it is the one
     * extra the screen cannot open without.
     */
    private String url;
    private String title;
    private String image;
    /**
     * A snapshot of the saved token, refreshed on every onResume; empty means not logged in.
     */
    private String token;
    private String userId;
    /**
     * 收藏记录的id，未收藏时为空
     */
    private String collectId;
    /**
     * 去掉标签的正文，朗读用
     */
    private String content;

    /**
     * Created in initProgressHUD; every reading it starts reports to mTtsListener.
     */
    private SpeechSynthesizer mTts;
    /**
     * True after speak has paused the reading; the completion callback resets it so the next click
     * starts over.
     */
    private boolean isVoicePause = false;

    private SynthesizerListener mTtsListener = new SynthesizerListener() {
        @Override
        public void onSpeakBegin() {
        }

        @Override
        public void onSpeakPaused() {
        }

        @Override
        public void onSpeakResumed() {
        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
        }

        @Override
        public void onCompleted(SpeechError error) {
            // Resets after completion or error, so the button shows the start label again and
            // speak begins a fresh reading.
            isVoicePause = false;
            mVoiceTv.setText("朗读");
            // A null error means the text finished; otherwise the synthesizer's description of the
            // failure is shown.
            ToastUtil.showShort(error == null ? "播放完成" : error.getPlainDescription(true));
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    @Override
    protected boolean isIntentValid(Bundle bundle) {
        // Missing extras default to empty strings, and only an empty url rejects the intent, so
        // id, title and image may be empty.
        id = bundle.getString("key_article_id", "");
        url = bundle.getString("key_article_url", "");
        title = bundle.getString("key_title", "");
        image = bundle.getString("key_image", "");
        return !TextUtils.isEmpty(url);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_article;
    }

    @Override
    @Nullable
    protected WebViewClient getWebViewClient() {
        return null;
    }

    @Override
    @Nullable
    protected String getUrl() {
        return url;
    }

    @Override
    @NonNull
    protected ViewGroup getAgentWebParent() {
        return this.findViewById(R.id.container);
    }

    @Override
    protected void initProgressHUD() {
        super.initProgressHUD();
        initToolbar(viewToolbar, "详情", 1, true);
        // Exposes an AndroidInterface to page scripts under the name "xxah" so the article's
        // JavaScript can call into it.
        agentWeb.getJsInterfaceHolder().addJavaObject("xxah", new AndroidInterface(agentWeb, this));
        // Applies the font size saved in preferences, or 16 if none was saved.
        agentWeb.getAgentWebSettings().getWebSettings().setDefaultFontSize(MySharedPreference.getInstance().getInt(Constants.KEY_TEXT_SIZE, 16));
        // Counts passed in by the launching screen show at once and are replaced when loadInfo
        // returns.
        mCount.setText(getIntent().getStringExtra("key_comment"));
        mPraiseCountTv.setText(getIntent().getStringExtra("key_dianzan"));

        mTts = SpeechSynthesizer.createSynthesizer(this, new InitListener() {
            @Override
            public void onInit(int code) {
                // A non-zero init code means the synthesizer failed to start, and that code is
                // shown to the user.
                if (code != 0) {
                    ToastUtil.showShort("初始化失败，错误码" + code);
                }
            }
        });
        mVoiceTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speak();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        loadInfo();
    }

    /**
     * 每次回到页面都取最新的登录信息，登录后再查收藏状态
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Reread on each resume, so a login done in LoginActivity takes effect on return without
        // recreating this screen.
        token = MySharedPreference.getInstance().getString("key_token", "");
        userId = MySharedPreference.getInstance().getString("key_user_id", "");
        if (TextUtils.isEmpty(token)) {
            return;
        }
        // Asks whether this user already collected the article. Only a positive answer sets
        // collectId, and errors are ignored, so the button simply stays unselected.
        addDisposable(Network.getNewsApi().getIsLike("App.User.IsHave", "article", userId, "article", id)
                .compose(ioToMainTransformer())
                .subscribe(new Consumer<IsLikeEntity>() {
                    @Override
                    public void accept(IsLikeEntity entity) throws Exception {
                        if (entity.getData() != null && entity.getData().getIs_have() == 1) {
                            collectId = entity.getData().getId();
                            mCollect.setSelected(true);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                }));
    }

    /**
     * 从服务器取文章：朗读用的正文，评论数和点赞数
     */
    private void loadInfo() {
        // Fetches the article by id; a reply without data changes nothing, and a network failure
        // only shows a toast.
        addDisposable(Network.getNewsApi().getArticleInfo("App.News.GetInfo", id)
                .compose(ioToMainTransformer())
                .subscribe(new Consumer<ArticleInfoEnity>() {
                    @Override
                    public void accept(ArticleInfoEnity entity) throws Exception {
                        if (entity.getData() == null) {
                            return;
                        }
                        // Strips anything shaped like a tag, then removes non-breaking space
                        // entities outright, so "<p>Hi&nbsp;there</p>" becomes "Hithere".
                        content = entity.getData().getContent().replaceAll("</?[^<]+>", "").replaceAll("&nbsp;", "");
                        // Server counts overwrite the ones taken from the intent.
                        mCount.setText(entity.getData().getComment());
                        mPraiseCountTv.setText(entity.getData().getPraise());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtil.showShort(R.string.intnet_error);
                    }
                }));
    }

    @OnClick({R.id.tv_comment, R.id.iv_main_collect, R.id.iv_main_praise, R.id.comment_list, R.id.iv_main_share})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.tv_comment:
                // Commenting needs a token; without one the login screen opens and nothing is
                // sent.
                if (TextUtils.isEmpty(token)) {
                    ActivityUtils.startLoginActivity(this);
                    return;
                }
                final AppCompatEditText editText = new AppCompatEditText(this);
                editText.setHint("写评论...");
                DialogHelper.getInputDialog(this, "写评论", editText, "发表", "取消", true, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Trimmed here, so a comment made only of spaces is caught as empty by
                        // addComment.
                        addComment(editText.getText().toString().trim());
                    }
                }).show();
                break;
            case R.id.iv_main_collect:
                if (TextUtils.isEmpty(token)) {
                    ActivityUtils.startLoginActivity(this);
                    return;
                }
                // collectId is set only once the server confirms the article is collected, so it
                // chooses between adding and removing.
                if (TextUtils.isEmpty(collectId)) {
                    addCollect();
                } else {
                    deleteCollect();
                }
                break;
            case R.id.iv_main_praise:
                // Praise needs no login, and once the button is selected it ignores further clicks
                // on this screen.
                if (!mPraise.isSelected()) {
                    addPraise();
                }
                break;
            case R.id.comment_list:
                ActivityUtils.startCommentList(this, id);
                break;
            case R.id.iv_main_share:
                UmShareUtil.getInstance().UmShare(this, title, title, image, url);
                break;
        }
    }

    private void addComment(String text) {
        // Empty text stops here with a prompt, so no request is sent.
        if (TextUtils.isEmpty(text)) {
            ToastUtil.showShort("请输入评论内容");
            return;
        }
        addDisposable(Network.getNewsApi().getAddComment("App.User.AddComment", token, userId, "article", id, text)
                .compose(ioToMainTransformer())
                .subscribe(new Consumer<AddCommentEntity>() {
                    @Override
                    public void accept(AddCommentEntity entity) throws Exception {
                        if (entity.getRet() == Constants.WEB_RESP_CODE_SUCCESS) {
                            ToastUtil.showShort("评论成功");
                            // Reloads the info so the comment count is refreshed from the server.
                            loadInfo();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtil.showShort(R.string.intnet_error);
                    }
                }));
    }

    private void addCollect() {
        // The id extra is parsed to an int for this request, so it must be numeric text.
        addDisposable(Network.getNewsApi().getAddCollect("App.User.AddCollect", token, userId, "article", Integer.parseInt(id))
                .compose(ioToMainTransformer())
                .subscribe(new Consumer<AddCollectEntity>() {
                    @Override
                    public void accept(AddCollectEntity entity) throws Exception {
                        if (entity.getRet() == Constants.WEB_RESP_CODE_SUCCESS) {
                            // The new record's id is kept because deleteCollect must send it to
                            // remove the collection.
                            collectId = entity.getData().getId();
                            mCollect.setSelected(true);
                            ToastUtil.showShort("收藏成功");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtil.showShort(R.string.intnet_error);
                    }
                }));
    }

    private void deleteCollect() {
        addDisposable(Network.getNewsApi().getDeleteCollect("App.User.DeleteCollect", token, userId, collectId)
                .compose(ioToMainTransformer())
                .subscribe(new Consumer<DeleteEntity>() {
                    @Override
                    public void accept(DeleteEntity entity) throws Exception {
                        // Only a success code changes state; any other reply leaves the article
                        // collected.
                        if (entity.getRet() == Constants.WEB_RESP_CODE_SUCCESS) {
                            // Cleared so the next click adds the article again.
                            collectId = null;
                            mCollect.setSelected(false);
                            ToastUtil.showShort("取消收藏");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtil.showShort(R.string.intnet_error);
                    }
                }));
    }

    private void addPraise() {
        addDisposable(Network.getNewsApi().getAddPraise("App.Praise.AddPraise", "article", Integer.parseInt(id))
                .compose(ioToMainTransformer())
                .subscribe(new Consumer<PraiseEntity>() {
                    @Override
                    public void accept(PraiseEntity entity) throws Exception {
                        if (entity.getRet() == Constants.WEB_RESP_CODE_SUCCESS) {
                            // The selected state blocks repeat praises, and the count comes from
                            // the server's reply instead of a local increment.
                            mPraise.setSelected(true);
                            mPraiseCountTv.setText(entity.getData().getPraise());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtil.showShort(R.string.intnet_error);
                    }
                }));
    }

    /**
     * 朗读正文：未朗读时开始，朗读中暂停或继续
     */
    private void speak() {
        // While the synthesizer reports speaking, clicks alternate between pause and resume using
        // isVoicePause. Otherwise reading starts only once loadInfo has filled content, so a click
        // before then does nothing.
        if (mTts.isSpeaking()) {
            if (isVoicePause) {
                isVoicePause = false;
                mTts.resumeSpeaking();
                mVoiceTv.setText("暂停");
            } else {
                isVoicePause = true;
                mTts.pauseSpeaking();
                mVoiceTv.setText("继续");
            }
        } else if (!TextUtils.isEmpty(content)) {
            isVoicePause = false;
            mTts.startSpeaking(content, mTtsListener);
            mVoiceTv.setText("暂停");
        }
    }

    @Override
    protected void onDestroy() {
        // mTts is created in initProgressHUD, so it may still be null here; stopping before
        // destroy ends any reading in progress.
        if (mTts != null) {
            mTts.stopSpeaking();
            mTts.destroy();
        }
        super.onDestroy();
    }
}
