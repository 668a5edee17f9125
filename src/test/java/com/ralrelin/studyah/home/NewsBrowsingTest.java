/*
 * Drives the news pages of MainActivity end to end. This covers the home grid and channel pager,
 * rows opening screens by item type, load-more, offline caches, columns, topics, the city
 * directory, the web view, search, the banner, and pictures in recycled rows. Each test starts a
 * fresh MainActivity through an ActivityController kept in controller, so a test can destroy the
 * window and call start() again. Tests that restart reset NewsMainFragment.newsMainFragment to
 * null first. Offline cases run inside StandIn.offline, and cached answers are read and written
 * through Util's cache files under keys such as "home" and "newsId<n>".
 */
package com.ralrelin.studyah.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralrelin.studyah.MainActivity;
import com.ralrelin.studyah.R;
import com.ralrelin.studyah.StandIn;
import com.ralrelin.studyah.activity.VoteActivity;
import com.ralrelin.studyah.bean.ColumnItem;
import com.ralrelin.studyah.bean.NewsItem;
import com.ralrelin.studyah.bean.TopicItem;
import com.ralrelin.studyah.home.adapter.HeadNewsAdapter;
import com.ralrelin.studyah.home.adapter.NewsAdapter;
import com.ralrelin.studyah.home.adapter.TopicAdapter;
import com.ralrelin.studyah.utils.Util;
import com.ralrelin.studyah.view.MySwip;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.util.function.BiFunction;

/** The news pages of the main window against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class NewsBrowsingTest {

    /**
     * Kept so a test can pause, stop and destroy the window and then build a new one with start().
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    /**
     * Set by channel() and read by page(), so channel must run before any page lookup.
     */
    private ViewPager pager;

    @Before
    public void setUp() {
        StandIn.server();
        start();
    }

    private void start() {
        // setup() takes the activity through create, start and resume with its views attached.
        controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        main = controller.get();
    }

    /** Taps a channel of the home grid and gives its page once shown. */
    private View channel(final int index) {
        final GridView grid = main.findViewById(R.id.home_main_grid);
        // The cell at index exists once the grid has more than index children; for example, index
        // 2 needs three cells.
        StandIn.until(() -> grid.getChildCount() > index);
        grid.performItemClick(grid.getChildAt(index), index, index);
        StandIn.until(() -> main.findViewById(R.id.news_home_viewpager) != null);
        pager = main.findViewById(R.id.news_home_viewpager);
        // Both must hold: the pager has switched to the tapped channel and that channel's fragment
        // has a view.
        StandIn.until(() -> pager.getCurrentItem() == index && page(index) != null);
        return page(index);
    }

    private View page(int index) {
        // Null until that fragment has a view, which channel waits out.
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    private static ListView loaded(View page, int id) {
        final ListView list = page.findViewById(id);
        // A list counts as loaded once it has an adapter with at least one row.
        StandIn.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    private static String texts(View view) {
        return StandIn.texts(view);
    }

    private static int row(ListView list, String title) {
        // Only NewsItem entries are compared, by exact title, so headers and other kinds of entry
        // are skipped. A missing title fails the test.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof NewsItem && title.equals(((NewsItem) item).getTitle())) {
                return i;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** Taps the row with this title and gives the screen it starts. */
    private Intent tap(ListView list, String title) {
        int i = row(list, title);
        list.performItemClick(null, i, i);
        // The intent is read from the shadow without launching, so each tap yields only the screen
        // it asked for.
        return shadowOf(main).getNextStartedActivity();
    }

    /** Runs the main looper for ms milliseconds. */
    private static void runFor(int ms) {
        // Uses the wall clock, so runFor(3500) keeps polling for at least three and a half real
        // seconds.
        long end = System.currentTimeMillis() + ms;
        StandIn.until(() -> System.currentTimeMillis() > end);
    }

    private static String component(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void homeGridOpensChannelPageAndPopupSwitchesChannel() {
        View local = channel(1);
        StandIn.until(() -> texts(local).contains("社区议事会让居民的事居民商量着办"));
        assertTrue(texts(local).startsWith("时政\n"));

        main.findViewById(R.id.news_home_img).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        GridView channels = popup.getContentView().findViewById(R.id.channel_grid);
        // The popup offers four channels. Picking index 3 closes it and moves the pager to page 3,
        // whose rows are then checked.
        assertEquals(4, channels.getAdapter().getCount());
        channels.performItemClick(null, 3, 3);
        assertFalse(popup.isShowing());
        assertEquals(3, pager.getCurrentItem());
        View books = page(3);
        StandIn.until(() -> texts(books).contains("书单：十本书读懂徽州文化"));
        assertTrue(texts(books).contains("从建筑、商帮到戏曲，带你走近徽州。"));
    }

    @Test
    public void channelRowsOpenTheScreenTheirTypeNames() {
        ListView list = loaded(channel(0), R.id.news_list);
        StandIn.until(() -> texts(list).contains("新开通高铁线路首周客流突破十万人次"));

        // Each row's kind picks its screen. The article opens NewsDetailActivity with news_id 101,
        // the gallery opens ImagesViewPagerActivity2, and the poll opens VoteActivity with vote_id
        // "1". The topic opens NewsTopicActivity with 107, and the link opens WebViewActivity on
        // the server's /page/108.html.
        Intent article = tap(list, "全省老旧小区改造今年将惠及二十万户居民");
        assertEquals(NewsDetailActivity.class.getName(), component(article));
        assertEquals(101L, article.getLongExtra("news_id", 0));
        assertEquals(ImagesViewPagerActivity2.class.getName(), component(tap(list, "组图：初夏时节巢湖岸线风光如画")));
        Intent vote = tap(list, "投票：今年你最期待哪项民生实事？");
        assertEquals(VoteActivity.class.getName(), component(vote));
        assertEquals("1", vote.getStringExtra("vote_id"));
        Intent topic = tap(list, "专题：聚焦基层治理新实践");
        assertEquals(NewsTopicActivity.class.getName(), component(topic));
        assertEquals(107L, topic.getLongExtra("news_id", 0));
        Intent web = tap(list, "网上办事大厅新增二十项掌上办服务");
        assertEquals(WebViewActivity.class.getName(), component(web));
        // The studyah.server property holds the same base address the app is pointed at, so page
        // links are checked against it.
        assertEquals(System.getProperty("studyah.server") + "/page/108.html", web.getStringExtra("url"));
    }

    @Test
    public void loadMoreAppendsTheNextPage() {
        final ListView list = loaded(channel(0), R.id.news_list);
        // The first page holds ten rows.
        assertEquals(10, list.getAdapter().getCount());
        MySwip swip = (MySwip) list.getParent();
        // Selecting row 9 and waiting until it is the last visible row puts the list at its end.
        // An idle scroll state at that point makes MySwip load the next page, which adds four rows
        // for 14 in all.
        list.setSelection(9);
        StandIn.until(() -> list.getLastVisiblePosition() == 9);
        swip.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        StandIn.until(() -> list.getAdapter().getCount() == 14);
        // row() fails when the title is missing, so this asserts that a second-page item was
        // appended.
        row(list, "端午假期出行提示发布");
    }

    @Test
    public void channelShowsItsCacheWhenTheServerIsDown() {
        loaded(channel(0), R.id.news_list);
        // Both the channel answer ("newsId1") and the home answer must be cached before teardown,
        // so the offline restart has data to show.
        StandIn.until(() -> Util.readCacheFile(main, "newsId1") != null && Util.readCacheFile(main, "home") != null);
        controller.pause().stop().destroy();
        StandIn.offline(() -> {
            NewsMainFragment.newsMainFragment = null;
            start();
            ListView list = loaded(channel(0), R.id.news_list);
            StandIn.until(() -> texts(list).contains("新开通高铁线路首周客流突破十万人次"));
        });
    }

    @Test
    public void columnHeaderOpensTheColumnsFullListOnce() {
        ListView sections = loaded(channel(1), R.id.news_list);
        // Position 0 of a channel with columns is the column header; tapping it opens the column's
        // full list.
        sections.performItemClick(null, 0, 0);
        Activity more = StandIn.next(main);
        ListView list = more.findViewById(R.id.news_list);
        StandIn.until(() -> texts(list).contains("基层减负清单公布 精简会议和报表"));
        assertTrue(texts(more.getWindow().getDecorView()).startsWith("时政\n"));
        // Exactly three rows show that the column's items were added once, not repeated.
        assertEquals(3, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        Intent article = shadowOf(more).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), component(article));
        assertEquals(201L, article.getLongExtra("news_id", 0));
    }

    @Test
    public void columnRowsStillOpenAfterARefreshThatFails() {
        ListView sections = loaded(channel(1), R.id.news_list);
        StandIn.offline(() -> {
            // Clearing toasts means the wait below can only match a toast from this failed
            // refresh.
            ShadowToast.reset();
            ((MySwip) sections.getParent()).autoRefresh();
            StandIn.until(() -> main.getString(R.string.failed_toast).equals(ShadowToast.getTextOfLatestToast()));
        });
        // After the failed refresh, rows still map to their items, so a title still opens its
        // article.
        assertEquals(NewsDetailActivity.class.getName(), component(tap(sections, "社区议事会让居民的事居民商量着办")));
    }

    private Activity topic() {
        ListView list = loaded(channel(0), R.id.news_list);
        // Launches the intent produced by tapping the topic row, so each call gives a new topic
        // screen.
        return StandIn.launch(tap(list, "专题：聚焦基层治理新实践"));
    }

    @Test
    public void topicShowsBlocksWithATagBarThatJumps() {
        Activity topic = topic();
        final ListView list = topic.findViewById(R.id.news_list);
        StandIn.until(() -> texts(list).contains("社区议事会让居民的事居民商量着办"));
        View tags = topic.findViewById(R.id.fl_topic_head_flow);
        // The tag bar holds the topic's two block names, in order.
        assertEquals("政策解读\n基层声音\n", texts(tags));
        assertTrue(texts(topic.getWindow().getDecorView()).startsWith("专题\n"));

        // A tag tap scrolls the list to its block. The second tag leaves the list ending at
        // position 8 with its first visible row past 2, and the first tag brings position 2 back
        // to the top.
        tags.findViewWithTag("基层声音").performClick();
        StandIn.until(() -> list.getLastVisiblePosition() == 8 && list.getFirstVisiblePosition() > 2);
        tags.findViewWithTag("政策解读").performClick();
        StandIn.until(() -> list.getFirstVisiblePosition() == 2);
        // Position 6 opens the second block's own screen, which shows that block's name and then
        // its two rows.
        list.performItemClick(null, 6, 6);
        Activity block = StandIn.next(topic);
        ListView rows = block.findViewById(R.id.news_list);
        StandIn.until(() -> rows.getAdapter().getCount() > 0);
        assertEquals(2, rows.getAdapter().getCount());
        assertTrue(texts(block.getWindow().getDecorView()).startsWith("基层声音\n家门口的养老食堂开张了\n"));
        ((MySwip) block.findViewById(R.id.news_list_more_swip)).onScrollStateChanged(rows,
                AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        runFor(1000);
        assertEquals(2, rows.getAdapter().getCount());
    }

    @Test
    public void topicFavouriteNeedsLoginThenSaves() {
        Activity topic = topic();
        final CheckBox fav = topic.findViewById(R.id.cb_title_bar_favorite);
        StandIn.until(() -> texts(topic.findViewById(R.id.news_list)).length() > 0);
        // Without login the tap leaves the box unchecked and starts the login screen, named here
        // by class.
        fav.performClick();
        assertFalse(fav.isChecked());
        assertEquals("com.ralrelin.studyah.user.UserLoginActivity", component(shadowOf(topic).getNextStartedActivity()));

        // Login is written straight into preferences, using the user info StandIn.register
        // returns. The nanoTime suffix gives each run a different mobile.
        Util.writePreferences(main, "login", true);
        Util.writePreferences(main, "userInfo", StandIn.register("1390" + (System.nanoTime() % 10000000), "x"));
        fav.performClick();
        StandIn.until(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // A newly opened topic screen must show the favourite as checked.
        final Activity again = topic();
        final CheckBox fav2 = again.findViewById(R.id.cb_title_bar_favorite);
        StandIn.until(fav2::isChecked);
    }

    @Test
    public void topicFromAnAdvertClosesOnBackOnly() {
        // isAD marks the topic as opened from an advert.
        NewsTopicActivity topic = StandIn.launch(new Intent(main, NewsTopicActivity.class)
                .putExtra("news_id", 107L).putExtra("isAD", true));
        // A volume key leaves the screen open. Only back finishes it, and from an advert back also
        // starts MainActivity.
        topic.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(topic.isFinishing());
        topic.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(topic.isFinishing());
        assertEquals(MainActivity.class.getName(), component(shadowOf(topic).getNextStartedActivity()));
    }

    /** Takes the fragments of this class out of the activity at once, as leaving their screen does. */
    private static void leave(FragmentActivity activity, Class<?> page) {
        // commitNow removes each matching fragment at once, so it is gone before the test carries
        // on.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                activity.getSupportFragmentManager().beginTransaction().remove(f).commitNow();
            }
        }
    }

    @Test
    public void pagesLeftBeforeTheirAnswersArrive() {
        NewsTopicActivity topic = (NewsTopicActivity) topic();
        StandIn.until(() -> texts(topic.findViewById(R.id.news_list)).length() > 0);
        ((MySwip) topic.findViewById(R.id.news_list_swip)).autoRefresh();
        leave(topic, NewsTopicFragment.class);
        ((MySwip) main.findViewById(R.id.home_main_swip)).autoRefresh();
        leave(main, HomeMainFragment.class);
        runFor(1000);
    }

    @Test
    public void homeStartsOfflineWithNothingCached() {
        StandIn.until(() -> Util.readCacheFile(main, "home") != null);
        controller.pause().stop().destroy();
        // The cache path is the cache directory plus the key, so deleting this file leaves the
        // home page with nothing cached.
        new File(Util.getCacheDir(main) + "home").delete();
        NewsMainFragment.newsMainFragment = null;
        StandIn.offline(() -> {
            ShadowToast.reset();
            start();
            StandIn.until(() -> main.getString(R.string.failed_toast).equals(ShadowToast.getTextOfLatestToast()));
            // With neither server nor cache, only the failure toast appears and the home grid has
            // no cells.
            assertEquals(0, ((GridView) main.findViewById(R.id.home_main_grid)).getChildCount());
        });
    }

    @Test
    public void cityDirectoryOpensListsAndPages() {
        // The city channel shows a list with the id city_grid rather than news_list.
        ListView city = loaded(channel(2), R.id.city_grid);
        StandIn.until(() -> texts(city).contains("黄山文化"));
        // Each city's name is followed by its entries before the next city's name.
        assertTrue(texts(city).startsWith("合肥\n合肥时政\n合肥交警\n合肥文旅\n芜湖\n"));
        // Child 5 of the list is one city's cell grid. Its second cell opens NewsMoreListActivity
        // with id 23.
        GridView huangshan = (GridView) city.getChildAt(5);
        huangshan.performItemClick(null, 1, 1);
        Intent culture = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsMoreListActivity.class.getName(), component(culture));
        assertEquals(23, culture.getIntExtra("id", 0));

        // Tapping the first city opens its screen with three cells. Cell 1 is a web page under
        // /page/city/, and cell 0 opens a news list headed by the cell's name.
        city.performItemClick(null, 0, 0);
        Activity hefei = StandIn.next(main);
        GridView cells = hefei.findViewById(R.id.item_city_more_gridview);
        StandIn.until(() -> texts(cells).equals("合肥时政\n合肥交警\n合肥文旅\n"));
        cells.performItemClick(null, 1, 1);
        assertEquals(System.getProperty("studyah.server") + "/page/city/1-1.html",
                shadowOf(hefei).getNextStartedActivity().getStringExtra("url"));
        cells.performItemClick(null, 0, 0);
        Activity news = StandIn.next(hefei);
        StandIn.until(() -> texts(news.getWindow().getDecorView()).startsWith("合肥时政\n社区议事会让居民的事居民商量着办\n"));
    }

    @Test
    public void cityListCachedWithOneCityRefreshesToAll() {
        // A cached answer for channel 3 with one city and one entry is shown first. The refresh
        // then replaces it with the full directory.
        Util.writeCacheFile(main, "newsId3", "{\"code\":0,\"list\":[{\"id\":1,\"name\":\"合肥\",\"items\":[{\"type\":0,\"name\":\"合肥交警\"}]}]}");
        ListView city = loaded(channel(2), R.id.city_grid);
        StandIn.until(() -> texts(city).equals("合肥交警\n"));
        ((MySwip) main.findViewById(R.id.city_swip)).autoRefresh();
        StandIn.until(() -> texts(city).contains("黄山文化"));
        assertTrue(texts(city).startsWith("合肥\n合肥时政\n"));
    }

    @Test
    public void webPageGoesBackThroughHistoryClosesSharesAndConfirmsDownloads() {
        String base = System.getProperty("studyah.server");
        WebViewActivity web = (WebViewActivity) StandIn.launch(tap(loaded(channel(0), R.id.news_list), "网上办事大厅新增二十项掌上办服务"));
        WebView view = web.findViewById(R.id.wv_webview);
        ShadowWebView shadow = shadowOf(view);
        assertEquals(base + "/page/108.html", shadow.getLastLoadedUrl());
        // History entries are pushed by hand, so the back key has pages to walk.
        shadow.pushEntryToHistory(base + "/page/108.html");
        // Calling onPageFinished, as the WebView would, copies the page title into the title bar.
        shadow.getWebViewClient().onPageFinished(view, base + "/page/108.html");
        TextView title = web.findViewById(R.id.tv_top_title_bar_title);
        assertEquals(view.getTitle(), title.getText().toString());

        // Links are kept in the app: shouldOverrideUrlLoading returns true and loads the URL into
        // the same view.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(view, base + "/page/101.html"));
        assertEquals(base + "/page/101.html", shadow.getLastLoadedUrl());
        shadow.pushEntryToHistory(base + "/page/101.html");
        View close = web.findViewById(R.id.btn_top_title_bar_left_2);
        // The close button stays hidden until the user goes back once. Back then returns to page
        // 108 without finishing and shows close.
        assertEquals(View.GONE, close.getVisibility());
        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(base + "/page/108.html", view.getUrl());
        assertEquals(View.VISIBLE, close.getVisibility());
        assertFalse(web.isFinishing());

        web.findViewById(R.id.btn_top_title_bar_right).performClick();
        assertEquals("分享到", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // Starting a download opens a confirm dialog named after the URL's last path segment. Its
        // positive button starts ACTION_VIEW on the URL and dismisses the dialog.
        shadow.getDownloadListener().onDownloadStart(base + "/files/app.apk", "", "", "application/vnd.android.package-archive", 10);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("app.apk\n取消\n下载\n", texts(dialog.getWindow().getDecorView()));
        dialog.findViewById(R.id.positive).performClick();
        Intent download = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(base + "/files/app.apk", download.getDataString());
        assertFalse(dialog.isShowing());
        // Close finishes the screen even with history left.
        close.performClick();
        assertTrue(web.isFinishing());
    }

    /** The page of the main window now shown. */
    private View shown() {
        ViewGroup content = main.findViewById(R.id.main_content);
        // The first visible child of main_content is the tab page now shown.
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i).getVisibility() == View.VISIBLE) {
                return content.getChildAt(i);
            }
        }
        throw new AssertionError("no page");
    }

    private View hotWord(String word) {
        // Hot words are found by a view tag equal to the word.
        StandIn.until(() -> shown().findViewWithTag(word) != null);
        return shown().findViewWithTag(word);
    }

    @Test
    public void searchPageSearchesNewsAndTheWeb() {
        main.findViewById(R.id.main_bar_search).performClick();
        StandIn.until(() -> texts(shown()).contains("老旧小区\n高铁\n夜市\n养老\n书单\n志愿服务\n"));
        hotWord("夜市").performClick();
        final ListView results = shown().findViewById(R.id.lv_load_more_list_view);
        // Tapping the hot word runs a search with a single result, and that result opens article
        // 104.
        StandIn.until(() -> texts(results).equals("乡村夜市点亮夏日消费新场景\n"));
        results.performItemClick(null, 0, 0);
        assertEquals(104L, shadowOf(main).getNextStartedActivity().getLongExtra("news_id", 0));
        ((EditText) shown().findViewById(R.id.et_search_content)).setText("没有这条新闻");
        shown().findViewById(R.id.ib_search_btn).performClick();
        StandIn.until(() -> "记录为空".equals(ShadowToast.getTextOfLatestToast()));
        StandIn.until(() -> texts(results).isEmpty());

        // With a web engine selected, a hot word opens WebViewActivity on that engine's search
        // address, with the word URL-encoded.
        main.findViewById(R.id.main_search_baidu).performClick();
        hotWord("高铁").performClick();
        Intent baidu = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), component(baidu));
        assertEquals("http://www.baidu.com.cn/s?wd=%E9%AB%98%E9%93%81&cl=3", baidu.getStringExtra("url"));

        main.findViewById(R.id.main_search_sogou).performClick();
        hotWord("养老");
        EditText box = shown().findViewById(R.id.et_search_content);
        box.setText("养老");
        // The keyboard's search action searches just as the button does.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("url")
                .startsWith("http://weixin.sogou.com/weixinwap?query=%E5%85%BB%E8%80%81&"));
    }

    @Test
    public void newKeywordAfterLoadMoreStartsAtTheFirstPage() {
        main.findViewById(R.id.main_bar_search).performClick();
        hotWord("夜市").performClick();
        final ListView results = shown().findViewById(R.id.lv_load_more_list_view);
        // The single result must also be the last visible row, so the idle scroll counts as
        // reaching the end. The load-more then finds nothing and shows the empty toast.
        StandIn.until(() -> texts(results).equals("乡村夜市点亮夏日消费新场景\n") && results.getLastVisiblePosition() == 0);
        ((MySwip) shown().findViewById(R.id.news_search_swip)).onScrollStateChanged(results,
                AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        StandIn.until(() -> "记录为空".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) shown().findViewById(R.id.et_search_content)).setText("高铁");
        shown().findViewById(R.id.ib_search_btn).performClick();
        StandIn.until(() -> texts(results).contains("新开通高铁线路首周客流突破十万人次\n") && !texts(results).contains("夜市"));
    }

    @Test
    public void bannerRefreshRebuildsItsPagesAndStopsWithTheWindow() throws Exception {
        StandIn.until(() -> Util.readCacheFile(main, "home") != null);
        JSONObject home = new JSONObject(Util.readCacheFile(main, "home"));
        // The cached home answer is cut to a single banner with a changed title, so the offline
        // start shows only that banner.
        home.put("newsBanner", new JSONArray().put(home.getJSONArray("newsBanner").getJSONObject(0).put("news_title", "昨天的头条")));
        controller.pause().stop().destroy();
        Util.writeCacheFile(main, "home", home.toString());
        NewsMainFragment.newsMainFragment = null;
        StandIn.offline(() -> {
            start();
            StandIn.until(() -> texts(main.findViewById(R.id.home_main_viewpage)).contains("昨天的头条"));
        });
        ViewPager banner = main.findViewById(R.id.home_main_viewpage);
        ((MySwip) main.findViewById(R.id.home_main_swip)).autoRefresh();
        StandIn.until(() -> banner.getAdapter().getCount() > 1);
        assertFalse(texts(banner).contains("昨天的头条"));

        controller.pause().stop().destroy();
        // After the window is destroyed, the banner's page must not change for 3.5 s, which shows
        // its auto-advance stopped with the window.
        int shown = banner.getCurrentItem();
        runFor(3500);
        assertEquals(shown, banner.getCurrentItem());
    }

    /** Binds row 0 into a new row shown in the window and waits for its picture; binding row 1 there drops it. */
    private void rebindDropsPicture(BiFunction<Integer, View, View> bind, int image) {
        // bind(0, null) builds a new row, and adding it to the content view puts it in the window.
        // The wait ends once the placeholder drawable has been replaced by the picture. Rebinding
        // item 1 into the same row must then replace that picture.
        View row = bind.apply(0, null);
        ((ViewGroup) main.findViewById(android.R.id.content)).addView(row);
        ImageView view = row.findViewById(image);
        Drawable loading = view.getDrawable();
        StandIn.until(() -> view.getDrawable() != loading);
        Drawable picture = view.getDrawable();
        bind.apply(1, row);
        assertNotSame(picture, view.getDrawable());
    }

    /** A news item of this style with these pictures. */
    private static String item(int style, String... pics) {
        // For example, item(3, "a", "b") gives
        // {"news_column_id":"1","news_style":3,"news_icon":["a","b"]}. With no pictures the
        // news_icon key is left out.
        String icons = pics.length == 0 ? "" : ",\"news_icon\":[\"" + String.join("\",\"", pics) + "\"]";
        return "{\"news_column_id\":\"1\",\"news_style\":" + style + icons + "}";
    }

    @Test
    public void recycledRowsDropTheEarlierItemsPicture() {
        // The nanoTime in the path means each run asks for picture URLs not requested before.
        String pic = System.getProperty("studyah.server") + "/img/row" + System.nanoTime();
        ListView parent = new ListView(main);
        // Style 3 rows hold two pictures and then one. Style 1 rows below hold one picture and
        // then none.
        NewsAdapter threes = new NewsAdapter(Util.decodeJSONARRAY("[" + item(3, pic + "a.png", pic + "b.png") + ","
                + item(3, pic + "c.png") + "]", NewsItem.class), main);
        rebindDropsPicture((i, v) -> threes.getView(i, v, parent), R.id.iv_item_news_three_imgs_1);
        NewsAdapter banners = new NewsAdapter(Util.decodeJSONARRAY("[" + item(1, pic + "d.png") + "," + item(1) + "]", NewsItem.class), main);
        rebindDropsPicture((i, v) -> banners.getView(i, v, parent), R.id.item_topic_img);

        HeadNewsAdapter head = new HeadNewsAdapter(main);
        // The head and topic adapters take grouped data; getItemView(0, i, ...) binds item i of
        // group 0.
        head.setData(Util.decodeJSONARRAY("[{\"list\":[" + item(0, pic + "e.png") + "," + item(0) + "]}]", ColumnItem.class));
        rebindDropsPicture((i, v) -> head.getItemView(0, i, v, parent), R.id.item_news_img);
        TopicAdapter topic = new TopicAdapter(main);
        topic.setData(Util.decodeJSONARRAY("[{\"block_news\":[" + item(0, pic + "f.png") + "," + item(0) + "]}]", TopicItem.class));
        rebindDropsPicture((i, v) -> topic.getItemView(0, i, v, parent), R.id.item_news_img);
    }
}
