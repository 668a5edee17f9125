/*
 * Base activity that sets up social sharing of an item to WeChat, WeChat Moments, Sina Weibo, QQ
 * and QZone through the Umeng SDK, and records in a local FinalDb table when a news item was read.
 * initUmengShare has to run before showShareDialog or the shareTo methods. It creates the shared
 * UMSocialService on first use, registers this activity as the share-board listener, and sets
 * content and SSO handlers for each platform. The board's onShow and onDismiss callbacks keep
 * mIsShareDialogShowing up to date, and onKeyDown reads it so Back closes the board rather than
 * the activity. onActivityResult passes SSO authorization results on to the handler registered for
 * the request code.
 */
package com.ralrelin.studyah;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.Toast;

import com.ralrelin.studyah.bean.ScoreNewsItem;
import com.ralrelin.studyah.utils.MyDBHelper;
import com.ralrelin.studyah.utils.Util;
import com.umeng.analytics.social.UMPlatformData;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

public class ShareActivity extends FragmentActivity implements SocializeListeners.UMShareBoardListener {

    /**
     * Created by the first initUmengShare call and reused after that. It stays null until then,
     * which is why onActivityResult and showShareDialog check it.
     */
    private UMSocialService mSocialService;
    /**
     * Changed only through setShareDialogShowing, which the board's onShow and onDismiss callbacks
     * call.
     */
    private boolean mIsShareDialogShowing = false;
    /**
     * Maps each SDK share platform to its analytics media constant. Filled once, on the first
     * initUmengShare call while the map is still empty.
     */
    private Map<SHARE_MEDIA, UMPlatformData.UMedia> mShareMediaUMediaMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inserts or updates the read time: it looks rows up by newsId, saves a new item stamped with
     * the current time if none match, and otherwise restamps and updates only the first match.
     */
    public void updateReadNewsItem(long newsId) {
        FinalDb finalDb = MyDBHelper.createDB();
        // The where clause is built by concatenation, which is safe here because newsId is a long
        // and always renders as a number.
        List<ScoreNewsItem> queryItems = finalDb.findAllByWhere(ScoreNewsItem.class, "newsId="+newsId);
        if (queryItems.size() == 0) {
            ScoreNewsItem readNewsItem = new ScoreNewsItem(newsId, System.currentTimeMillis());
            finalDb.save(readNewsItem);
        } else {
            ScoreNewsItem readNewsItem = queryItems.get(0);
            readNewsItem.setUnixTime(System.currentTimeMillis());
            finalDb.update(readNewsItem);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(mSocialService != null){
            // The config looks the handler up by request code. Results that no SSO handler claims
            // come back null and are ignored.
            UMSsoHandler ssoHandler = mSocialService.getConfig().getSsoHandler(requestCode) ;
            if(ssoHandler != null){
                ssoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while the board is showing. The flag becomes true only after
        // onShow, so by then mSocialService has been created.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mIsShareDialogShowing) {
            mSocialService.dismissShareBoard();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each call overwrites the content for all five platforms. A null summary is replaced by a
     * fixed default text, and a null or empty picUrl falls back to the launcher icon.
     */
    public void initUmengShare(String title, String summary, String url, String picUrl) {
        //设置分享内容
        if (summary == null)
            summary = "示例资讯";

        UMImage shareImage = null;
        if(mShareMediaUMediaMap.isEmpty()){
            mShareMediaUMediaMap.put(SHARE_MEDIA.WEIXIN_CIRCLE, UMPlatformData.UMedia.WEIXIN_CIRCLE);
            mShareMediaUMediaMap.put(SHARE_MEDIA.WEIXIN, UMPlatformData.UMedia.WEIXIN_FRIENDS);
            mShareMediaUMediaMap.put(SHARE_MEDIA.SINA, UMPlatformData.UMedia.SINA_WEIBO);
            mShareMediaUMediaMap.put(SHARE_MEDIA.QZONE, UMPlatformData.UMedia.TENCENT_QZONE);
            mShareMediaUMediaMap.put(SHARE_MEDIA.QQ, UMPlatformData.UMedia.TENCENT_QQ);
        }

        if (mSocialService == null) {
            mSocialService = UMServiceFactory.getUMSocialService("com.umeng.share");
            SocializeConfig config = mSocialService.getConfig();
            // Sets the order of platforms on the board. TENCENT is listed here but is later
            // removed by showShareDialog.
            config.setPlatformOrder(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.SINA, SHARE_MEDIA.QZONE, SHARE_MEDIA.QQ, SHARE_MEDIA.TENCENT, SHARE_MEDIA.RENREN);
            mSocialService.setShareBoardListener(this);
        }

        if (picUrl == null || picUrl.equals("")) {
            shareImage = new UMImage(getApplicationContext(), R.drawable.ic_launcher);
        } else {
            shareImage = new UMImage(getApplicationContext(), picUrl);

        }

        // The format resource receives title, summary and url in that order, and the result
        // becomes the service's general share text.
        String weiboShareString = String.format(getString(R.string.weibo_share_string_format), title, summary, url);
        mSocialService.setShareContent(weiboShareString);
        mSocialService.setShareImage(shareImage);
        // A fresh Sina handler replaces the previous one on every call.
        mSocialService.getConfig().setSsoHandler(new SinaSsoHandler());
        //设置QQ分享
        String QQ_APP_ID = String.valueOf(Util.getApplicationMetaDataInt(this, "QQ_APP_ID"));
        String QQ_APP_KEY = Util.getApplicationMetaData(this, "QQ_APP_KEY");
        // The QQ handler and the QQShareContent carry the same summary, title, url and image, so
        // both routes show identical content.
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(ShareActivity.this, QQ_APP_ID,
                QQ_APP_KEY);
        qqSsoHandler.mShareMedia = shareImage;
        qqSsoHandler.mShareContent = summary;
        qqSsoHandler.setTitle(title);
        qqSsoHandler.setTargetUrl(url);
        qqSsoHandler.addToSocialSDK();
        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.setShareContent(summary);
        qqShareContent.setTitle(title);
        qqShareContent.setTargetUrl(url);
        qqShareContent.setShareImage(shareImage);
        mSocialService.setShareMedia(qqShareContent);

        //设置QZONE分享
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(ShareActivity.this,
                QQ_APP_ID, QQ_APP_KEY);
        qZoneSsoHandler.mShareMedia = shareImage;
        qZoneSsoHandler.mShareContent = summary;
        qZoneSsoHandler.setTargetUrl(url);
        qZoneSsoHandler.addToSocialSDK();
        QZoneShareContent qzone = new QZoneShareContent();
        qzone.setShareContent(summary);
        qzone.setTargetUrl(url);
        qzone.setTitle(title);
        qzone.setShareImage(shareImage);
        mSocialService.setShareMedia(qzone);

        //设置微信分享
        String WECHAT_APP_ID = Util.getApplicationMetaData(this, "WECHAT_APP_ID");
        String WECHAT_APP_SECRET = Util.getApplicationMetaData(this, "WECHAT_APP_SECRET");
        UMWXHandler wxHandler = new UMWXHandler(ShareActivity.this, WECHAT_APP_ID, WECHAT_APP_SECRET);
        wxHandler.mShareContent = summary;
        wxHandler.setTitle(title);
        wxHandler.setTargetUrl(url);
        wxHandler.addToSocialSDK();
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setShareContent(summary);
        weixinContent.setTitle(title);
        weixinContent.setTargetUrl(url);
        weixinContent.setShareImage(shareImage);
        mSocialService.setShareMedia(weixinContent);

        //设置微信朋友圈分享
        UMWXHandler wxCircleHandler = new UMWXHandler(ShareActivity.this, WECHAT_APP_ID, WECHAT_APP_SECRET);
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.mShareContent = summary;
        wxCircleHandler.setTitle(title);
        wxCircleHandler.setTargetUrl(url);
        wxCircleHandler.addToSocialSDK();
        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setShareContent(summary);
        circleMedia.setTitle(title);
        circleMedia.setShareImage(shareImage);
        circleMedia.setTargetUrl(url);
        mSocialService.setShareMedia(circleMedia);
    }
    
    /**
     * Does nothing unless initUmengShare has already run. It clears listeners registered earlier
     * and drops TENCENT before opening the board.
     */
    public void showShareDialog(final boolean awardScore) {
        if (mSocialService != null) {
            mSocialService.getConfig().cleanListeners();
            mSocialService.getConfig().removePlatform(SHARE_MEDIA.TENCENT);
            mSocialService.openShare(ShareActivity.this, new SocializeListeners.SnsPostListener() {

                @Override
                public void onStart() {
                	
                }

                @Override
                public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                    UMPlatformData.UMedia shareMedia = mShareMediaUMediaMap.get(platform);
                    mSocialService.dismissShareBoard();
                }
            });
        }
    }

    /**
     * Opens the board with awardScore false.
     */
    public void showShareDialog() {
        showShareDialog(false);
    }

    public boolean isShareDialogShowing() {
        return mIsShareDialogShowing;
    }

    public void setShareDialogShowing(boolean isShareDialogShowing) {
        this.mIsShareDialogShowing = isShareDialogShowing;
    }

    @Override
    public void onDismiss() {
        setShareDialogShowing(false);
    }

    @Override
    public void onShow() {
        setShareDialogShowing(true);
    }
    
    /**
     * Shared by the direct shareTo methods. It shows a success toast only when eCode is 200.
     */
    private SocializeListeners.SnsPostListener listener = new SocializeListeners.SnsPostListener() {

    	@Override
    	public void onStart() {
    		
    	}

    	@Override
    	public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
    		if(eCode==200){
    			Toast.makeText(getApplicationContext(), "分享成功.", Toast.LENGTH_SHORT).show();
    		}
    	}

    };

    /**
     * Posts straight to WeChat without the board, using the content that initUmengShare last set.
     * The same holds for the two methods below.
     */
    public void shareToWX(Context context) {
    	mSocialService.postShare(context, SHARE_MEDIA.WEIXIN, listener);	
    }

    public void shareToWXC(Context context){
    	mSocialService.postShare(context, SHARE_MEDIA.WEIXIN_CIRCLE, listener);	
    }

    public void shareToSina(Context context){
    	mSocialService.postShare(context, SHARE_MEDIA.SINA, listener);	
    }
}
