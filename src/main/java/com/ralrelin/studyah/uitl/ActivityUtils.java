/*
 * Launches the app's screens and builds a few background drawables. Each launcher creates an
 * explicit Intent for one activity class, may pack String extras into a Bundle under keys from
 * Constants, and starts it through the given context, so the launched activity has to read the
 * same keys back. finishActivity closes an activity only on platforms that can report whether it
 * is already destroyed. The three create methods return a new GradientDrawable on every call, with
 * fill colour, border colour and border width read from resources.
 */
package com.ralrelin.studyah.uitl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;

import com.ralrelin.studyah.MainActivity;
import com.ralrelin.studyah.MyAppcation;
import com.ralrelin.studyah.R;
import com.ralrelin.studyah.setting.AboutActivity;
import com.ralrelin.studyah.activity.ArticleActivity;
import com.ralrelin.studyah.activity.BookListActivity;
import com.ralrelin.studyah.activity.ChannelActivity;
import com.ralrelin.studyah.activity.CollectActivity;
import com.ralrelin.studyah.activity.CommentLisByUsActivity;
import com.ralrelin.studyah.activity.CommentListActivity;
import com.ralrelin.studyah.activity.ContributeActivity;
import com.ralrelin.studyah.activity.FeedBackActivity;
import com.ralrelin.studyah.activity.GetPwActivity;
import com.ralrelin.studyah.activity.LoginActivity;
import com.ralrelin.studyah.activity.RegisterActivity;
import com.ralrelin.studyah.activity.SearchActivity;
import com.ralrelin.studyah.activity.SelectFontSizeActivity;
import com.ralrelin.studyah.activity.SignUpGoActivity;
import com.ralrelin.studyah.activity.SignUpInfoActivity;
import com.ralrelin.studyah.activity.SignUpListActivity;
import com.ralrelin.studyah.activity.SpecialListActivity;
import com.ralrelin.studyah.activity.WebActivity;

import static com.ralrelin.studyah.uitl.Constants.KEY_ARTICLE_ID;
import static com.ralrelin.studyah.uitl.Constants.KEY_ARTICLE_URL;
import static com.ralrelin.studyah.uitl.Constants.KEY_CHANNEL_ID;
import static com.ralrelin.studyah.uitl.Constants.KEY_COMMENT;
import static com.ralrelin.studyah.uitl.Constants.KEY_CONTENT;
import static com.ralrelin.studyah.uitl.Constants.KEY_ID;
import static com.ralrelin.studyah.uitl.Constants.KEY_IMAGE;
import static com.ralrelin.studyah.uitl.Constants.KEY_PRAISE;
import static com.ralrelin.studyah.uitl.Constants.KEY_TITLE;
import static com.ralrelin.studyah.uitl.Constants.KEY_URL;
import static com.ralrelin.studyah.uitl.Constants.TIME;

/**
 * 页面跳转
 */

public class ActivityUtils {
    /**
     * 启动报名列表界面
     *
     * @param context .
     */
    public static void startBaoMingActivity(Context context) {
        // Every launcher in this class but startLoginActivity calls startActivity on the given
        // context without adding FLAG_ACTIVITY_NEW_TASK. The context should therefore be an
        // Activity, because most Android versions reject a start from a non-Activity context.
        Intent intent = new Intent(context, SignUpListActivity.class);
        context.startActivity(intent);
    }

    /**
     * 启动收藏界面
     *
     * @param context .
     */
    public static void startCollectActivity(Context context) {
        Intent intent = new Intent(context, CollectActivity.class);
        context.startActivity(intent);
    }


    /**
     * 启动文章
     *
     * @param context .
     * @param url     .
     * @param title   .
     */
    public static void startArticle(Context context, String id, String url, String title, String imgUrl, String count, String praise) {
        Bundle bundle = new Bundle();
        // Any argument may be null; putString stores the null, and the launched activity then gets
        // null for that key.
        bundle.putString(KEY_ARTICLE_ID, id);
        bundle.putString(KEY_ARTICLE_URL, url);
        bundle.putString(KEY_TITLE, title);
        bundle.putString(KEY_IMAGE, imgUrl);
        // The count argument stays a String in the extras; nothing here converts it to a number.
        bundle.putString(KEY_COMMENT, count);
        // praise is carried under KEY_PRAISE, whose stored string is "key_dianzan".
        bundle.putString(KEY_PRAISE, praise);
        Intent intent = new Intent(context, ArticleActivity.class);
        // putExtras copies the bundle's entries into the intent, so changing the bundle after this
        // line would not change what the launched activity receives.
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 启动专题列表Activity
     *
     * @param context .
     */
    public static void startSpecialActivity(Context context) {

        // This launches the same class as startSpecialListActivity but adds no extras, so
        // SpecialListActivity gets null if it reads KEY_CHANNEL_ID when started from here.
        Intent intent = new Intent(context, SpecialListActivity.class);
        context.startActivity(intent);
    }

    /**
     * 启动登陆Activity
     *
     * @param context .
     */
    public static void startLoginActivity(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // TokenAuthenticator starts the login from the application context
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Because the flag is set, this launcher works from any Context, including a Service or
        // the application context, and not only from an Activity.
        context.startActivity(intent);
    }

    /**
     * 启动频道界面
     *
     * @param context 当前parent
     */
    public static void startChannelActivity(Context context, String modelid, String folder) {
        Bundle bundle = new Bundle();
        // modelid and folder go under KEY_CHANNEL_ID and KEY_TITLE. startBookActivity uses the
        // same two keys and adds KEY_IMAGE.
        bundle.putString(KEY_CHANNEL_ID, modelid);
        bundle.putString(KEY_TITLE, folder);
        Intent intent = new Intent(context, ChannelActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 启动课本页面
     *
     * @param context
     * @param modelid
     * @param folder
     */
    public static void startBookActivity(Context context, String modelid, String modelImg, String folder) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_CHANNEL_ID, modelid);
        bundle.putString(KEY_TITLE, folder);
        // modelImg goes under KEY_IMAGE, the same key that startArticle and startWebActivity use
        // for their image URL.
        bundle.putString(KEY_IMAGE, modelImg);
        Intent intent = new Intent(context, BookListActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 启动注册Activity
     *
     * @param context .
     */
    public static void startRegisterActivity(Context context) {
        Intent intent = new Intent(context, RegisterActivity.class);
        context.startActivity(intent);
    }

    /**
     * 启动专题
     *
     * @param context
     * @param modelid
     */
    public static void startSpecialListActivity(Context context, String modelid) {
        Intent intent = new Intent(context, SpecialListActivity.class);
        Bundle bundle = new Bundle();
        // This is the same KEY_CHANNEL_ID key that startChannelActivity and startBookActivity use
        // for their modelid argument.
        bundle.putString(KEY_CHANNEL_ID, modelid);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 启动留言页面
     *
     * @param context
     */
    public static void startFeedBack(Context context) {
        Intent intent = new Intent(context, FeedBackActivity.class);
        context.startActivity(intent);
    }

    /**
     * 启动关于我们
     *
     * @param context
     */
    public static void startAbout(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        context.startActivity(intent);
    }

    /**
     * 启动投稿列表页面
     *
     * @param context .
     */
    public static void startContribute(Context context) {
        Intent intent = new Intent(context, ContributeActivity.class);
        context.startActivity(intent);
    }

    /**
     * 启动搜索页面
     * @param context .
     */
    public static void startSearchActivity(Context context){
        Intent intent = new Intent(context, SearchActivity.class);
        context.startActivity(intent);
    }

    /**
     * 调整字体大小
     * @param context .
     */
    public static void startFontSizeActivity(Context context){
        Intent intent = new Intent(context, SelectFontSizeActivity.class);
        context.startActivity(intent);
    }

    /**
     * 启动找回密码Activity
     *
     * @param context .
     */
    public static void startGetPwActivity(Context context) {
        Bundle bundle = new Bundle();
        // The title is fixed here, and callers have no way to pass a different one.
        bundle.putString(KEY_TITLE, "找回密码");
        Intent intent = new Intent(context, GetPwActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 启动webview
     *
     * @param context .
     * @param href    .
     */
    public static void startSignUpInfoWebActivity(Context context, String href) {
        Bundle bundle = new Bundle();
        // The link goes under KEY_CONTENT, not KEY_URL as in startWebActivity, so
        // SignUpInfoActivity gets its address under a different key than WebActivity does.
        bundle.putString(KEY_CONTENT, href);
        Intent intent = new Intent(context, SignUpInfoActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 启动网页
     *
     * @param context .
     * @param href    .
     */
    public static void startWebActivity(Context context, String href, String title, String picUrl) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_URL, href);
        bundle.putString(KEY_TITLE, title);
        bundle.putString(KEY_IMAGE, picUrl);
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 启动会场
     *
     * @param context .
     * @param id      .
     * @param title   .
     */
    public static void startSignUpGoActivity(Context context, String id, String title, String name) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_ID, id);
        bundle.putString(KEY_TITLE, title);
        // The name argument is carried under the TIME key, so the launched activity has to read it
        // with TIME.
        bundle.putString(TIME, name);
        Intent intent = new Intent(context, SignUpGoActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 启动评论列表
     *
     * @param context .
     */
    public static void startCommentList(Context context, String id) {
        Bundle bundle = new Bundle();
        // The id goes under KEY_ARTICLE_ID, the key startArticle uses, so an article id from an
        // article screen can be passed on unchanged.
        bundle.putString(KEY_ARTICLE_ID, id);
        Intent intent = new Intent(context, CommentListActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 启动评论列表
     *
     * @param context .
     */
    public static void startCommentByUsList(Context context) {
        Bundle bundle = new Bundle();
        // The attached bundle is empty, so this screen receives no extras from this launcher.
        Intent intent = new Intent(context, CommentLisByUsActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 启动主页面
     *
     * @param context .
     */
    public static void startMainActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    /**
     * Activity.isDestroyed exists only from API level 17 (JELLY_BEAN_MR1), so the check is
     * guarded. Below that level this method does nothing and the activity is not finished. From
     * level 17 on, finish is skipped for an activity that is already destroyed.
     */
    public static void finishActivity(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (!activity.isDestroyed()) {
                activity.finish();
            }
        }
    }


    /**
     * 带边框的背景
     *
     * @param context .
     * @return .
     */
    public static GradientDrawable createDragShape2(Context context) {
        // Square corners, a grey_200 fill and a colorAccent border qb_px_1 wide. The border colour
        // is read through MyAppcation rather than the given context.
        GradientDrawable dragShape = new GradientDrawable();
        // 设置内部填充颜色
        dragShape.setColor(context.getResources().getColor(R.color.grey_200));
        // 设置边框线条
        dragShape.setStroke(((int) context.getResources().getDimension(R.dimen.qb_px_1)),
                MyAppcation.getAppContext().getResources().getColor(R.color.colorAccent));
        return dragShape;
    }

    /**
     * 无圆角
     *
     * @param context .
     * @return .
     */
    public static GradientDrawable createDragShape3(Context context) {
        // No corner radius is set, so the corners stay square. Fill and border both use grey_200,
        // so the qb_px_5 border has the same colour as the fill and the shape shows as one flat
        // grey area.
        GradientDrawable dragShape = new GradientDrawable();
        // 设置内部填充颜色
        dragShape.setColor(context.getResources().getColor(R.color.grey_200));
        // 设置边框线条
        dragShape.setStroke(((int) context.getResources().getDimension(R.dimen.qb_px_5)),
                context.getResources().getColor(R.color.grey_200));
        return dragShape;
    }

    /**
     * 圆角画的工具类
     *
     * @param context 上下文
     * @param color   背景颜色
     * @param dp      圆角大小
     * @return .
     */
    public static GradientDrawable createShape(Context context, int color, int frameColor, int dp) {
        // Unlike the two createDragShape methods, this one lets the caller choose the fill and
        // border colours. color and frameColor are colour resource ids resolved through getColor,
        // not packed ARGB values.
        GradientDrawable gradientDrawable = new GradientDrawable();
        // dp goes to setCornerRadius without conversion, and that method takes pixels, so callers
        // must pass a pixel value. For example, 8 gives an 8 px radius on every screen density.
        //四边圆角的大小
        gradientDrawable.setCornerRadius(dp);
        gradientDrawable.setColor(context.getResources().getColor(color));
        // getDimension returns a float in pixels, and the int cast truncates it. For example, if
        // qb_px_1 resolved to 1.5 px, the border would be 1 px wide.
        gradientDrawable.setStroke((int) context.getResources().getDimension(R.dimen.qb_px_1),
                context.getResources().getColor(frameColor));
        return gradientDrawable;
    }


}
