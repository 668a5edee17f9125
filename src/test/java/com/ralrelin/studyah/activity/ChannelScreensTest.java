/*
 * Exercises the channel, topic, web, search and font-size screens under Robolectric, each launched
 * through ActivityUtils from a bare host activity and read back through the text of its window.
 * Lists fill from the server whose base URL StandIn.server() returns, and tests poll with
 * StandIn.until until the expected rows or item counts appear. Rows are opened by clicking the
 * RecyclerView item that holds a given text, and the started intent is then checked with
 * article(). Font-size choices are made on one screen and checked on later screens.
 */
package com.ralrelin.studyah.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import com.ralrelin.studyah.R;
import com.ralrelin.studyah.StandIn;
import com.ralrelin.studyah.base.BaseAgentWebActivity;
import com.ralrelin.studyah.fragemnt.ChannelFragment;
import com.ralrelin.studyah.uitl.ActivityUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class ChannelScreensTest {

    /**
     * Caller for every ActivityUtils start; StandIn.next(host) then yields the screen it started.
     */
    private FragmentActivity host;
    /**
     * Base URL from StandIn.server(), used to build page URLs such as /page/101.html.
     */
    private String server;

    @Before
    public void setUp() {
        server = StandIn.server();
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /**
     * All text under the decor view as one string from StandIn.texts, so tests can check for a
     * fragment of text with contains().
     */
    private static String shown(Activity a) {
        return StandIn.texts(a.getWindow().getDecorView());
    }

    /** Clicks the list row that shows text, as a tap on it would. */
    private static void tapRow(View root, String text) {
        // findViewsWithText needs an ArrayList, which is why the List is built as one and cast.
        List<View> found = new ArrayList<>();
        root.findViewsWithText((ArrayList<View>) found, text, View.FIND_VIEWS_WITH_TEXT);
        // Takes the first match; if no view shows the text this throws rather than returning.
        View row = found.get(0);
        // Climbs to the RecyclerView's direct child, the item view that gets the row's click
        // listener, so the text must sit inside a RecyclerView row.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
    }

    private static Intent article(Activity from) {
        // getNextStartedActivity removes the intent it returns, so each call checks the next
        // screen started, not one already checked.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void channelListOpensArticlesFromRowsAndBanner() {
        ActivityUtils.startChannelActivity(host, "1", "要闻");
        Activity channel = StandIn.next(host);
        StandIn.until(() -> shown(channel).contains("新开通高铁线路首周客流突破十万人次"));
        assertTrue(shown(channel).contains("要闻"));

        tapRow(channel.getWindow().getDecorView(), "新开通高铁线路首周客流突破十万人次");
        assertEquals("新开通高铁线路首周客流突破十万人次", article(channel).getStringExtra("key_title"));

        // The banner's first child holds its pages; clicking the last held page must open an
        // article whose title and like count ("key_dianzan") come from that banner entry.
        Banner banner = channel.findViewById(R.id.banner);
        ViewGroup pages = (ViewGroup) banner.getChildAt(0);
        pages.getChildAt(pages.getChildCount() - 1).performClick();
        Intent open = article(channel);
        assertEquals("组图：初夏时节巢湖岸线风光如画", open.getStringExtra("key_title"));
        assertEquals("58", open.getStringExtra("key_dianzan"));
    }

    private static void scrollToEnd(RecyclerView list) {
        // Runs pending main-looper work first so the list is laid out before it scrolls.
        shadowOf(Looper.getMainLooper()).idle();
        // 100000 px is far beyond the list height, so this reaches the last row and lets the list
        // ask for the next page.
        list.scrollBy(0, 100000);
    }

    @Test
    public void channelPagesUntilNoMoreAndShowsEmptyChannel() {
        ActivityUtils.startChannelActivity(host, "1", "要闻");
        Activity channel = StandIn.next(host);
        RecyclerView list = channel.findViewById(R.id.my_recyclerView);
        // A first load gives 11 items; one more page brings 15, and the next attempt only shows
        // the toast, leaving the count at 15.
        StandIn.until(() -> list.getAdapter().getItemCount() == 11);
        scrollToEnd(list);
        StandIn.until(() -> list.getAdapter().getItemCount() == 15);
        scrollToEnd(list);
        StandIn.until(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(15, list.getAdapter().getItemCount());
        // Scrolls back to the top and waits for the loading footer text to go before pulling to
        // refresh.
        list.scrollBy(0, -100000);
        StandIn.until(() -> !shown(channel).contains("正在加载..."));
        ((SmartRefreshLayout) channel.findViewById(R.id.refreshLayout)).autoRefresh();
        shadowOf(Looper.getMainLooper()).idle();
        // Advances the looper clock 500 ms so delayed refresh work runs; the count drops back to
        // 11, so a refresh replaces the loaded pages instead of adding to them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        StandIn.until(() -> list.getAdapter().getItemCount() == 11);

        // Channel "99" has no articles, so the empty-list text must show.
        ActivityUtils.startChannelActivity(host, "99", "空");
        Activity empty = StandIn.next(host);
        StandIn.until(() -> shown(empty).contains("暂无数据"));
    }

    @Test
    public void channelTabShowsRoundCoversRetriesAFailedPageAndStopsItsShownBanner() {
        // Hosts the fragment alone; commitNow makes its views exist before they are looked up.
        ActivityController<FragmentActivity> tab = Robolectric.buildActivity(FragmentActivity.class).setup();
        tab.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, ChannelFragment.newInstance("1")).commitNow();
        RecyclerView list = tab.get().findViewById(R.id.my_recyclerView);
        StandIn.until(() -> list.getAdapter().getItemCount() == 11);
        // Row at position 1 is the first one checked for a cover image.
        ImageView cover = list.getChildAt(1).findViewById(R.id.im_article_cover);
        StandIn.until(() -> cover.getDrawable() instanceof BitmapDrawable);
        // A transparent top-left pixel shows the cover was drawn with rounded corners.
        assertEquals(0, Color.alpha(((BitmapDrawable) cover.getDrawable()).getBitmap().getPixel(0, 0)));

        // Kept before the failed load so the same pager can be checked after the activity stops.
        ViewPager shown = (ViewPager) ((Banner) tab.get().findViewById(R.id.banner)).getChildAt(0);
        // With the network off, load-more fails; the wait ends once the loading text is gone.
        StandIn.offline(() -> {
            scrollToEnd(list);
            StandIn.until(() -> !shown(tab.get()).contains("正在加载..."));
        });
        // A small scroll up and back down gives the list a fresh scroll, and reaching 15 shows the
        // failed page was requested again rather than skipped.
        list.scrollBy(0, -100);
        scrollToEnd(list);
        StandIn.until(() -> list.getAdapter().getItemCount() == 15);
        tab.pause().stop();
        // Six seconds of looper time pass after stop; the pager still on page 0 shows autoplay
        // stopped with the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(0, shown.getCurrentItem());
    }

    @Test
    public void bookListShowsTopicArticlesAndShares() {
        ActivityUtils.startBookActivity(host, "107", "", "专题：聚焦基层治理新实践");
        Activity book = StandIn.next(host);
        StandIn.until(() -> shown(book).contains("社区议事会让居民的事居民商量着办"));
        // The topic screen has the top view that the plain channel screen's assertions never
        // check.
        assertNotNull(book.findViewById(R.id.view_top));

        tapRow(book.getWindow().getDecorView(), "社区议事会让居民的事居民商量着办");
        assertEquals("社区议事会让居民的事居民商量着办", article(book).getStringExtra("key_title"));

        book.findViewById(R.id.iv_main_share).performClick();
        // Share opens a dialog, found as the latest dialog, that shows the share prompt text.
        assertTrue(StandIn.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("分享到"));

        // Topic "999" has no articles, so the empty-list text must show.
        ActivityUtils.startBookActivity(host, "999", "", "无");
        Activity missing = StandIn.next(host);
        StandIn.until(() -> shown(missing).contains("暂无数据"));
    }

    @Test
    public void webPageLoadsAndItsLinksOpenArticles() throws Exception {
        String url = server + "/page/101.html";
        ActivityUtils.startWebActivity(host, url, "全省老旧小区改造今年将惠及二十万户居民", "");
        Activity web = StandIn.next(host);
        WebView view = StandIn.webView(web.getWindow().getDecorView());
        // The shadow records the URL passed to the WebView, so this checks the page was loaded as
        // given.
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        assertTrue(shown(web).contains("详情"));

        String html;
        // Fetches the same page over a real connection; the "\A" delimiter makes Scanner return
        // the whole stream as one token.
        try (InputStream in = new URL(url).openStream()) {
            html = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
        // 8 is the length of data-a=" so the substring starts just after the attribute's opening
        // quote; e.g. data-a="x" leaves x" and the rest.
        String link = html.substring(html.indexOf("data-a=\"") + 8);
        // Cuts at the closing quote and turns the two HTML entities back into characters, giving
        // the string the page script would pass.
        link = link.substring(0, link.indexOf('"')).replace("&quot;", "\"").replace("&amp;", "&");
        ((BaseAgentWebActivity.AndroidInterface) shadowOf(view).getJavascriptInterface("xxah")).jumpArticle(link);
        assertEquals("组图：初夏时节巢湖岸线风光如画", article(web).getStringExtra("key_title"));
        // After jumping to an article the web screen finishes itself.
        assertTrue(web.isFinishing());

        ActivityUtils.startWebActivity(host, "", "无", "");
        // An empty URL makes the web screen finish at once.
        assertTrue(StandIn.next(host).isFinishing());
    }

    @Test
    public void searchListsMatchesAndOpensThem() {
        ActivityUtils.startSearchActivity(host);
        Activity search = StandIn.next(host);
        ((EditText) search.findViewById(R.id.ed_search)).setText("老旧小区");
        search.findViewById(R.id.btn_search).performClick();
        StandIn.until(() -> shown(search).contains("老旧小区加装电梯 居民告别爬楼难"));
        assertTrue(shown(search).contains("全省老旧小区改造今年将惠及二十万户居民"));
        // The search reports its hit count in a toast; this query matches two articles.
        assertEquals("共2条", ShadowToast.getTextOfLatestToast());

        tapRow(search.getWindow().getDecorView(), "老旧小区加装电梯 居民告别爬楼难");
        assertEquals("老旧小区加装电梯 居民告别爬楼难", article(search).getStringExtra("key_title"));
    }

    @Test
    public void searchTabsEmptyFieldAndNoMatch() {
        ActivityUtils.startSearchActivity(host);
        Activity search = StandIn.next(host);
        EditText field = search.findViewById(R.id.ed_search);
        search.findViewById(R.id.btn_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // An empty field does nothing: no toast and no screen started.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());

        field.setText("没有这样的新闻");
        search.findViewById(R.id.btn_search).performClick();
        StandIn.until(() -> shown(search).contains("暂无数据"));
        // A query with no hits shows the empty-list text and a zero count.
        assertEquals("共0条", ShadowToast.getTextOfLatestToast());

        field.setText("高铁");
        // With the Baidu tab chosen, searching opens WebActivity with the query in the URL instead
        // of listing matches in the app.
        tab(search, "百度").performClick();
        search.findViewById(R.id.btn_search).performClick();
        Intent baidu = shadowOf(search).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), baidu.getComponent().getClassName());
        assertEquals("http://www.baidu.com.cn/s?wd=高铁&cl=3", baidu.getStringExtra("key_url"));

        // Lets the previous launch settle before the tab changes.
        shadowOf(Looper.getMainLooper()).idle();
        tab(search, "搜狗").performClick();
        search.findViewById(R.id.btn_search).performClick();
        assertTrue(shadowOf(search).getNextStartedActivity().getStringExtra("key_url")
                .startsWith("http://weixin.sogou.com/weixinwap?query=高铁&"));
    }

    private static View tab(Activity a, String label) {
        ArrayList<View> found = new ArrayList<>();
        // Searches only under the search tabs so the same label elsewhere can't match.
        a.findViewById(R.id.tab_search).findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    @Test
    public void fontSizeIsCheckedAndKept() {
        ActivityUtils.startFontSizeActivity(host);
        Activity first = StandIn.next(host);
        first.findViewById(R.id.ly_small).performClick();
        // Tapping a size shows its check mark, and choosing another hides the earlier one.
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_small).getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        first.findViewById(R.id.ly_super_big).performClick();
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_super_big).getVisibility());
        assertFalse(first.findViewById(R.id.iv_small).getVisibility() == View.VISIBLE);

        ActivityUtils.startFontSizeActivity(host);
        Activity again = StandIn.next(host);
        // A new instance still checks the last choice, so it is kept outside the activity.
        assertEquals(View.VISIBLE, again.findViewById(R.id.iv_super_big).getVisibility());
        assertFalse(again.findViewById(R.id.iv_big).getVisibility() == View.VISIBLE);
    }

    @Test
    public void chosenFontSizeSizesTheArticleText() {
        ActivityUtils.startFontSizeActivity(host);
        StandIn.next(host).findViewById(R.id.ly_super_big).performClick();
        ActivityUtils.startArticle(host, "101", server + "/page/101.html", "标题", "", "0", "0");
        Activity article = StandIn.next(host);
        // Choosing the largest size makes the article WebView's default font size 40.
        assertEquals(40, StandIn.webView(article.getWindow().getDecorView()).getSettings().getDefaultFontSize());
    }
}
