/*
 * Builds and opens the Umeng share board for one page. UmShare sets the platform order and one
 * image, then formats a default text from title, text and targetUrl. For QQ, QZone, WeChat and
 * WeChat Moments it registers an SSO handler and a content object carrying text, title, target URL
 * and image. App ids and keys come from the manifest meta-data. The board closes itself when a
 * share completes.
 */
package com.ralrelin.studyah.uitl;

import android.app.Activity;
import android.text.TextUtils;

import com.ralrelin.studyah.R;
import com.ralrelin.studyah.utils.Util;
import com.umeng.socialize.bean.SHARE_MEDIA;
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
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

/**
 * Opens the Umeng share board for a page, set up as ShareActivity sets it up.
 */
public class UmShareUtil {
    /**
     * Created lazily and holds no state of its own, so every UmShare call configures the service
     * again.
     */
    private static UmShareUtil instance;

    public static UmShareUtil getInstance() {
        if (instance == null) {
            instance = new UmShareUtil();
        }
        return instance;
    }

    /**
     * An empty imageUrl shares the launcher icon.
     */
    public void UmShare(Activity activity, String title, String text, String imageUrl, String targetUrl) {
        final UMSocialService service = UMServiceFactory.getUMSocialService("com.umeng.share");
        service.getConfig().setPlatformOrder(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.SINA, SHARE_MEDIA.QZONE, SHARE_MEDIA.QQ);
        UMImage image;
        // The same UMImage goes to the default content and to all four platform contents below.
        if (TextUtils.isEmpty(imageUrl)) {
            image = new UMImage(activity, R.drawable.ic_launcher);
        } else {
            image = new UMImage(activity, imageUrl);
        }
        // Fallback content for platforms given no media object below, which here includes SINA.
        // weibo_share_string_format is filled with title, text and targetUrl, in that order.
        service.setShareContent(String.format(activity.getString(R.string.weibo_share_string_format), title, text, targetUrl));
        service.setShareImage(image);
        service.getConfig().setSsoHandler(new SinaSsoHandler());

        // QQ_APP_ID is read as an int meta-data value and turned into a string, while QQ_APP_KEY
        // is read as a string. QQ and QZone both use this pair.
        String qqAppId = String.valueOf(Util.getApplicationMetaDataInt(activity, "QQ_APP_ID"));
        String qqAppKey = Util.getApplicationMetaData(activity, "QQ_APP_KEY");
        new UMQQSsoHandler(activity, qqAppId, qqAppKey).addToSocialSDK();
        // Each platform object gets the raw text and title separately, unlike the single formatted
        // default string.
        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.setShareContent(text);
        qqShareContent.setTitle(title);
        qqShareContent.setTargetUrl(targetUrl);
        qqShareContent.setShareImage(image);
        service.setShareMedia(qqShareContent);

        new QZoneSsoHandler(activity, qqAppId, qqAppKey).addToSocialSDK();
        QZoneShareContent qzone = new QZoneShareContent();
        qzone.setShareContent(text);
        qzone.setTitle(title);
        qzone.setTargetUrl(targetUrl);
        qzone.setShareImage(image);
        service.setShareMedia(qzone);

        // Read as strings from the manifest meta-data. WeChat and Moments share this one id and
        // secret.
        String wxAppId = Util.getApplicationMetaData(activity, "WECHAT_APP_ID");
        String wxAppSecret = Util.getApplicationMetaData(activity, "WECHAT_APP_SECRET");
        new UMWXHandler(activity, wxAppId, wxAppSecret).addToSocialSDK();
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setShareContent(text);
        weixinContent.setTitle(title);
        weixinContent.setTargetUrl(targetUrl);
        weixinContent.setShareImage(image);
        service.setShareMedia(weixinContent);

        // A second WeChat handler that differs only by setToCircle(true), which makes it the
        // Moments target.
        UMWXHandler wxCircleHandler = new UMWXHandler(activity, wxAppId, wxAppSecret);
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setShareContent(text);
        circleMedia.setTitle(title);
        circleMedia.setTargetUrl(targetUrl);
        circleMedia.setShareImage(image);
        service.setShareMedia(circleMedia);

        // onStart does nothing. onComplete dismisses the board for any platform or eCode, so
        // success and failure both close it.
        service.openShare(activity, new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                service.dismissShareBoard();
            }
        });
    }
}
