/*
 * Robolectric tests that drive the news article screen, its comment list and nearby screens
 * through their real views, after setUp calls StandIn.server() before every test. Static helpers
 * open an article from the home banner or from a push message and wait for its HTML to reach the
 * WebView. They also reach the page's JavaScript bridge, send comments through the dialog, post
 * forms over HTTP and log a user in. Each test chains these helpers: open an article, call page()
 * so its content is ready, then tap views and assert toasts, shown text, dialogs or started
 * activities. idle() runs the tasks queued on the main looper so their effects can be asserted.
 */
package com.ralrelin.studyah.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrelin.studyah.MainActivity;
import com.ralrelin.studyah.R;
import com.ralrelin.studyah.StandIn;
import com.ralrelin.studyah.bean.CommentItem;
import com.ralrelin.studyah.bean.NewsItem;
import com.ralrelin.studyah.setting.SelectFontSizeActivity;
import com.ralrelin.studyah.user.UserLoginActivity;
import com.ralrelin.studyah.view.MySwip;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailTest {

    @Before
    public void setUp() {
        // Runs before every test. The tests below expect news ids such as 101, 104, 109 and 201 to
        // be served after this call.
        StandIn.server();
    }

    /** Taps the home banner of the given news in the main window and opens what it starts. */
    public static <T extends Activity> T openBanner(long newsId) {
        MainActivity main = StandIn.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ViewPager pager = main.findViewById(R.id.home_main_viewpage);
        // Waits until the adapter reports at least three pages, so index 1 exists before it is
        // selected.
        StandIn.until(() -> pager.getAdapter().getCount() > 2);
        // Passing false switches pages without a scroll animation, so one idle() is enough before
        // the children are scanned.
        pager.setCurrentItem(1, false);
        idle();
        // Only the pager's attached children are scanned, and each banner image carries its
        // NewsItem as its tag.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View img = pager.getChildAt(i).findViewById(R.id.iv_item_news_img1);
            if (((NewsItem) img.getTag()).getNews_id() == newsId) {
                img.performClick();
                return StandIn.next(main);
            }
        }
        // If no attached page holds the id, the test fails here instead of returning null.
        throw new AssertionError("no banner " + newsId);
    }

    /** The article's built page once it is loaded; the WebView reports the page finished. */
    static String page(NewsDetailActivity detail) {
        WebView web = detail.findViewById(R.id.wv_news_detail_content);
        // Waits for loadDataWithBaseURL to have been called. onPageFinished is then invoked by
        // hand, because the shadowed WebView does not render the page or report its end.
        StandIn.until(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/");
        idle();
        // Returns the HTML passed in that last load, which is where tests look for headings, font
        // size and counts.
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    /**
     * Returns the object registered under "nativeListener", so tests can call the same methods the
     * page's onclick handlers call.
     */
    static NewsDetailActivity.MyJavascriptInterface js(NewsDetailActivity detail) {
        WebView web = detail.findViewById(R.id.wv_news_detail_content);
        return (NewsDetailActivity.MyJavascriptInterface) shadowOf(web).getJavascriptInterface("nativeListener");
    }

    static String texts(Activity activity) {
        return StandIn.texts(activity.getWindow().getDecorView());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Writes text into the comment dialog the screen just opened and sends it. */
    static void comment(String text) {
        // Assumes the click just before this call opened the comment dialog, which is taken as the
        // latest dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View send = dialog.findViewById(R.id.btn_comment_commit);
        EditText input = dialog.findViewById(R.id.et_user_input_comment);
        // Input made only of spaces and a newline must leave the send button disabled. Real text
        // must enable it.
        input.setText("  \n");
        assertFalse(send.isEnabled());
        input.setText(text);
        assertTrue(send.isEnabled());
        // Clearing the last toast stops the wait below from passing on a success toast left by an
        // earlier comment.
        ShadowToast.reset();
        send.performClick();
        StandIn.until(() -> "评论成功".equals(toast()));
    }

    /** Sends a form straight to the stand-in server, as setup. */
    static void post(String path, String form) throws Exception {
        // Base URL comes from the studyah.server system property. setDoOutput(true) makes
        // HttpURLConnection send a POST once the body is written.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("studyah.server") + path).openConnection();
        c.setDoOutput(true);
        // The stream is closed before getResponseCode, so the whole form is sent before the reply
        // is read.
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }

    /** A new user on the stand-in server, logged in through the login screen the article opened. */
    static void logIn(Activity from) {
        // Name is "139" plus nanoTime modulo 100000000. For example, 123456789012 becomes
        // "13956789012". Values below 10000000 give shorter names, since no zero padding is added.
        String name = "139" + (System.nanoTime() % 100000000);
        StandIn.register(name, "123456");
        // Expects the login screen to be the activity `from` started, so the caller must have just
        // tapped something that needs login.
        UserLoginActivity login = StandIn.next(from);
        StandIn.type(login, R.id.et_user_sign_in_name, name);
        StandIn.type(login, R.id.et_user_sign_in_password, "123456");
        login.findViewById(R.id.btn_user_login).performClick();
        // Waits until the login screen finishes, which marks the end of a login.
        StandIn.until(login::isFinishing);
    }

    @Test
    public void articleFromBannerShowsPageRelatedNewsAndComments() {
        NewsDetailActivity detail = openBanner(101);
        String html = page(detail);
        assertTrue(html, html.contains("<h1>全省老旧小区改造今年将惠及二十万户居民</h1>"));
        assertTrue(html.contains("来源：省住建厅 记者 王晓"));
        assertTrue(html.contains("<p>今年全省计划改造城镇老旧小区八百余个"));
        // 18px is the size the page carries when no size was chosen in settings, unlike the 24px
        // test at the end.
        assertTrue(html.contains("font-size: 18px"));
        String shown = texts(detail);
        assertTrue(shown, shown.contains("相关新闻\n"));
        assertTrue(shown.contains("新开通高铁线路首周客流突破十万人次"));
        assertTrue(shown.contains("热门评论\n"));
        assertTrue(shown.contains("希望改造时多听听老人的意见。"));
        assertTrue(shown.contains("微信\n朋友圈\n微博\n更多"));
        int count = Integer.parseInt(((TextView) detail.findViewById(R.id.comment_text)).getText().toString());
        // Only a lower bound is checked, because the comment count may already hold more than two
        // comments.
        assertTrue(count >= 2);

        ((ListView) detail.findViewById(R.id.news_detail_news_list)).performItemClick(null, 1, 0);
        NewsDetailActivity related = StandIn.next(detail);
        assertTrue(page(related).contains("<h1>新开通高铁线路首周客流突破十万人次</h1>"));
    }

    @Test
    public void unknownArticleOffersReload() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class);
        intent.putExtra("news_id", 999999L);
        NewsDetailActivity detail = StandIn.launch(intent);
        View again = detail.findViewById(R.id.ll_click_loading_again);
        StandIn.until(() -> again.getVisibility() == View.VISIBLE);
        // With no article loaded, the read-aloud button must stay disabled as well as showing the
        // reload row.
        assertFalse(detail.findViewById(R.id.btn_title_bar_voice).isEnabled());
    }

    @Test
    public void unreachableServerOffersReloadThatWorksOnceItIsBack() {
        // A one-element array lets the lambda hand the activity out, since locals captured by a
        // lambda must be effectively final.
        NewsDetailActivity[] detail = new NewsDetailActivity[1];
        // The first load happens inside StandIn.offline. The reload click below runs after that
        // block returns and must then load the article.
        StandIn.offline(() -> {
            detail[0] = StandIn.launch(new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class)
                    .putExtra("news_id", 101L));
            View again = detail[0].findViewById(R.id.ll_click_loading_again);
            StandIn.until(() -> again.getVisibility() == View.VISIBLE);
        });
        detail[0].findViewById(R.id.ll_click_loading_again).performClick();
        assertTrue(page(detail[0]).contains("<h1>全省老旧小区改造今年将惠及二十万户居民</h1>"));
    }

    /** Taps a push message of the given news and opens what it starts. */
    private static NewsDetailActivity pushOpen(String newsId) {
        Context app = RuntimeEnvironment.getApplication();
        UMessage msg = new UMessage();
        // The click handler reads the news id from the message's extra map, passed here as a
        // string.
        msg.extra = Map.of("news_id", newsId);
        PushAgent.getInstance(app).getNotificationClickHandler().dealWithCustomAction(app, msg);
        // The handler only records a started intent under Robolectric, so that intent is launched
        // here to get the screen.
        return StandIn.launch(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void pushMessageOpensArticleThenMainWindow() {
        NewsDetailActivity detail = pushOpen("109");
        assertTrue(page(detail).contains("<h1>视频：航拍千年古镇的晨与昏</h1>"));

        // Leaving an article opened from a push starts MainActivity with FLAG_ACTIVITY_CLEAR_TOP
        // instead of just closing.
        detail.findViewById(R.id.btn_top_title_bar_left).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void pushMessageWithoutNumericNewsIdOpensNothing() {
        Context app = RuntimeEnvironment.getApplication();
        UMessage msg = new UMessage();
        // An empty extra map has no news_id at all, and no activity may be started for it.
        msg.extra = Map.of();
        PushAgent.getInstance(app).getNotificationClickHandler().dealWithCustomAction(app, msg);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void videoInArticlePlaysFullScreen() {
        NewsDetailActivity detail = pushOpen("109");
        String html = page(detail);
        // (?s) lets dot span newlines, and the greedy prefix captures the last video src. If
        // nothing matches, the whole HTML is returned unchanged and the next assertion fails.
        String src = html.replaceAll("(?s).*<video src=\"([^\"]+)\".*", "$1");
        assertTrue(html, html.contains("onclick=\"window.nativeListener.playVideo('" + src + "')\""));

        // Calls the bridge directly, as the page's onclick would with that src.
        js(detail).playVideo(src);
        idle();
        VideoActivity video = StandIn.next(detail);
        assertEquals(src, video.getIntent().getDataString());
        assertEquals(src, shadowOf((android.widget.VideoView) video.findViewById(R.id.vv_video)).getVideoURIString());
    }

    @Test
    public void readAloudChunkByChunkWithPauseAndResume() {
        NewsDetailActivity detail = openBanner(101);
        page(detail);
        View voice = detail.findViewById(R.id.btn_title_bar_voice);
        voice.performClick();
        assertTrue(voice.isSelected());
        // Advances the clock three seconds so reading is underway before the pause.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        voice.performClick();
        idle();
        assertEquals("暂停播放", toast());
        assertFalse(voice.isSelected());
        // A minute with no new toast shows nothing resumed while paused.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("暂停播放", toast());
        voice.performClick();
        idle();
        assertEquals("继续播放", toast());
        // A minute after resuming is enough for the whole article to finish and the button to be
        // deselected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("播放完成", toast());
        assertFalse(voice.isSelected());
    }

    @Test
    public void commentFromArticleShowsInCommentList() {
        NewsDetailActivity detail = openBanner(201);
        page(detail);
        detail.findViewById(R.id.btn_write_comment).performClick();
        // The nanoTime suffix keeps the text unique, so the wait cannot match a comment from an
        // earlier run.
        String text = "文章页评论" + System.nanoTime();
        comment(text);

        // The comment list must show the comment posted from the article, and then accept a second
        // one of its own.
        detail.findViewById(R.id.btn_comment).performClick();
        NewsCommentActivity list = StandIn.next(detail);
        StandIn.until(() -> texts(list).contains(text));
        list.findViewById(R.id.btn_write_comment).performClick();
        String second = "列表页评论" + System.nanoTime();
        comment(second);
        StandIn.until(() -> texts(list).contains(second));
    }

    @Test
    public void twoCommentsInOneVisitGetARowEach() {
        NewsCommentActivity list = StandIn.launch(new Intent(RuntimeEnvironment.getApplication(),
                NewsCommentActivity.class).putExtra("news_id", "105"));
        String first = "第一条" + System.nanoTime();
        String second = "第二条" + System.nanoTime();
        list.findViewById(R.id.btn_write_comment).performClick();
        comment(first);
        list.findViewById(R.id.btn_write_comment).performClick();
        comment(second);
        // Checking each text followed by a newline requires it to end a shown text, so both
        // comments must appear as separate entries.
        StandIn.until(() -> texts(list).contains(first + "\n") && texts(list).contains(second + "\n"));
    }

    @Test
    public void commentListLoadsTheNextPageAtItsEnd() throws Exception {
        String mark = "第" + System.nanoTime() + "条";
        // Twelve comments exceed the ten-row first page, so a second page is needed.
        for (int i = 1; i <= 12; i++) {
            post("/v1/news/comment.html", "news_id=104&user_content=" + URLEncoder.encode(mark + i, "UTF-8"));
        }
        NewsCommentActivity list = StandIn.launch(new Intent(RuntimeEnvironment.getApplication(),
                NewsCommentActivity.class).putExtra("news_id", "104"));
        ListView rows = list.findViewById(R.id.lv_load_more_list_view);
        StandIn.until(() -> rows.getCount() == 10);
        assertTrue(texts(list).contains("10条评论"));
        // Rows come newest first, so the twelfth comment posted is row 0.
        assertEquals(mark + "12", ((CommentItem) rows.getItemAtPosition(0)).getContent());
        // Brings the last loaded row into view. The idle scroll state sent next is what asks
        // MySwip for the next page.
        rows.setSelection(9);
        idle();
        ((MySwip) list.findViewById(R.id.pcfl_load_more_list_view_ptr_frame)).onScrollStateChanged(rows,
                AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        StandIn.until(() -> rows.getCount() > 10);
        // Row 11 is the first comment posted, which shows the second page was appended after the
        // ten loaded ones.
        assertEquals(mark + "1", ((CommentItem) rows.getItemAtPosition(11)).getContent());
    }

    @Test
    public void commentOnMissingArticleShowsServerMessage() {
        NewsCommentActivity list = StandIn.launch(new Intent(RuntimeEnvironment.getApplication(),
                NewsCommentActivity.class).putExtra("news_id", "999999"));
        assertTrue(texts(list).contains("暂无评论，快来抢沙发吧"));
        list.findViewById(R.id.btn_write_comment).performClick();
        EditText input = ShadowDialog.getLatestDialog().findViewById(R.id.et_user_input_comment);
        input.setText("没有这条新闻");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_comment_commit).performClick();
        // The server's message is shown as a toast. The empty list text, the open dialog and the
        // typed text all remain, so the user can edit and retry.
        StandIn.until(() -> "新闻不存在".equals(toast()));
        assertTrue(texts(list).contains("暂无评论，快来抢沙发吧"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("没有这条新闻", input.getText().toString());
    }

    @Test
    public void keysOtherThanBackLeaveCommentsAndAdvertisedPagesOpen() {
        Context app = RuntimeEnvironment.getApplication();
        // A comment list and two screens opened with isAD set to true, each checked the same way.
        Activity[] pages = {
                StandIn.launch(new Intent(app, NewsCommentActivity.class).putExtra("news_id", "101")),
                StandIn.launch(new Intent(app, NewsDetailActivity.class).putExtra("news_id", 101L).putExtra("isAD", true)),
                StandIn.launch(new Intent(app, ImagesViewPagerActivity2.class).putExtra("news_id", 102L).putExtra("isAD", true))};
        for (Activity page : pages) {
            // Volume up must leave the screen open, and back must finish it.
            page.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
            assertFalse(page.getClass().getSimpleName(), page.isFinishing());
            page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertTrue(page.isFinishing());
        }
    }

    @Test
    public void dislikeCountsOnceAndShowsInPage() {
        NewsDetailActivity detail = openBanner(201);
        String html = page(detail);
        // Reads the current dislike count from the page, such as 7 from a span holding 7.
        int before = Integer.parseInt(html.replaceAll("(?s).*<span id=\"unlike_count\">(\\d+)</span>.*", "$1"));
        js(detail).unlike();
        WebView web = detail.findViewById(R.id.wv_news_detail_content);
        // The result comes back as a javascript: URL loaded into the WebView, so the test waits
        // for that load.
        StandIn.until(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith("javascript:ahn_unlike_news"));
        // With before = 7, the call must be ahn_unlike_news( false,true,'8').
        assertEquals("javascript:ahn_unlike_news( false,true,'" + (before + 1) + "')", shadowOf(web).getLastLoadedUrl());

        js(detail).like();
        idle();
        // Liking after a dislike only shows the already-liked string.
        assertEquals(detail.getString(R.string.news_already_liked), toast());

        NewsDetailActivity again = openBanner(201);
        // A fresh visit shows the dislike button marked on and the raised count, so the vote
        // outlives the screen.
        assertTrue(page(again).contains("<span id=\"unlike\" class=\"btn on\" onclick=\"window.nativeListener.unlike()\">踩 <span id=\"unlike_count\">" + (before + 1)));
    }

    @Test
    public void favouriteNeedsLoginThenSavesAndRemoves() {
        NewsDetailActivity detail = openBanner(101);
        page(detail);
        CheckBox favourite = detail.findViewById(R.id.cb_title_bar_favorite);
        favourite.performClick();
        // Without a login the box stays unchecked, and the tap opens the login screen that logIn
        // then uses.
        assertFalse(favourite.isChecked());
        logIn(detail);

        favourite.performClick();
        StandIn.until(() -> "收藏成功".equals(toast()));
        NewsDetailActivity again = openBanner(101);
        page(again);
        // A second visit after saving shows the box already checked.
        assertTrue(((CheckBox) again.findViewById(R.id.cb_title_bar_favorite)).isChecked());
        // Tapping the first screen's box again removes the favourite.
        favourite.performClick();
        StandIn.until(() -> "取消收藏".equals(toast()));
    }

    @Test
    public void shareBoardAndShareRow() {
        NewsDetailActivity detail = openBanner(101);
        page(detail);
        ((GridView) detail.findViewById(R.id.news_detail_share_gridview)).performItemClick(null, 0, 0);
        idle();
        assertEquals("分享成功.", toast());

        detail.findViewById(R.id.btn_title_bar_share).performClick();
        android.app.AlertDialog board = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(board.isShowing());
        assertTrue(detail.isShareDialogShowing());
        // Choosing an item on the share board must close it and clear isShareDialogShowing.
        board.getListView().performItemClick(null, 0, 0);
        idle();
        assertFalse(board.isShowing());
        assertFalse(detail.isShareDialogShowing());
    }

    @Test
    public void fontSizeChosenInSettingsSizesArticle() {
        SelectFontSizeActivity settings = StandIn.launch(new Intent(RuntimeEnvironment.getApplication(),
                SelectFontSizeActivity.class));
        ListView sizes = settings.findViewById(R.id.lv_select_font_size);
        sizes.performItemClick(sizes.getChildAt(3), 3, 0);
        idle();
        // Only the chosen row shows its check mark, and row 1, an earlier row, hides its mark.
        assertEquals(View.VISIBLE, sizes.getChildAt(3).findViewById(R.id.iv_item_check_image).getVisibility());
        assertEquals(View.INVISIBLE, sizes.getChildAt(1).findViewById(R.id.iv_item_check_image).getVisibility());
        // Choosing row 3 makes the next article page carry 24px instead of the 18px seen without a
        // choice.
        assertTrue(page(openBanner(101)).contains("font-size: 24px"));
    }
}
