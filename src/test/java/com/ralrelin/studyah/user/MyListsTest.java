/*
 * Tests the favourites and comments lists on the me page. Favourites come from the device when
 * logged out and from the server for a logged-in user. Loading more adds a second page, and a
 * broadcast reloads the first page. Tapping a row starts the article or gallery screen for that
 * news id. Server data is seeded with direct HttpRequest.postSync calls before a tab is opened.
 * tab finds the fragment's list, and opens checks the intent the main activity starts.
 */
package com.ralrelin.studyah.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.AbsListView;
import android.widget.ListView;

import com.ralrelin.studyah.MainActivity;
import com.ralrelin.studyah.R;
import com.ralrelin.studyah.StandIn;
import com.ralrelin.studyah.home.ImagesViewPagerActivity2;
import com.ralrelin.studyah.home.NewsDetailActivity;
import com.ralrelin.studyah.home.NewsDetailTest;
import com.ralrelin.studyah.utils.HttpRequest;
import com.ralrelin.studyah.utils.Util;
import com.ralrelin.studyah.view.MySwip;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class MyListsTest {

    @Before
    public void setUp() {
        StandIn.server();
    }

    /**
     * Clicks the tab's radio button and idles the main looper so the fragment transaction runs. It
     * then returns the list of the first attached fragment of the given class, or fails with that
     * class's simple name.
     */
    private static ListView tab(MainActivity main, int radio, Class<? extends Fragment> page) {
        main.findViewById(radio).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                return fragment.getView().findViewById(R.id.activity_home_list);
            }
        }
        throw new AssertionError(page.getSimpleName());
    }

    /**
     * more is read as key/value pairs, so an odd length makes more[i + 1] throw. TreeMap keeps
     * keys sorted, and a repeated key keeps its last value.
     */
    private static void post(String path, String userId, String... more) {
        TreeMap<String, String> form = new TreeMap<>();
        form.put("user_id", userId);
        for (int i = 0; i < more.length; i += 2) {
            form.put(more[i], more[i + 1]);
        }
        new HttpRequest().postSync("http://api.example" + path, form);
    }

    private static void opens(MainActivity main, ListView list, int row, Class<?> screen, long newsId) {
        // Builds the row's view from the adapter and clicks it with id 0. The activity it starts
        // is read from the main activity's shadow.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
        Intent article = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), article.getComponent().getClassName());
        // A missing extra reads as 0, which fails for every id these tests use.
        assertEquals(newsId, article.getLongExtra("news_id", 0));
    }

    @Test
    public void myFavouritesComeFromTheServerOrTheDevice() {
        // Opening gallery 102 and tapping its title-bar check while logged out keeps it on the
        // device, and the logged-out me page lists it first.
        ImagesViewPagerActivity2 gallery = NewsDetailTest.openBanner(102);
        StandIn.until(() -> StandIn.texts(gallery.getWindow().getDecorView()).contains("1/4\n"));
        gallery.findViewById(R.id.check_title_bar).performClick();
        MainActivity out = UserCenterTest.mePage();
        ListView local = tab(out, R.id.user_center_radio_favorite, MyFavoriteFragment.class);
        String kept = StandIn.texts(local.getAdapter().getView(0, null, local));
        assertTrue(kept, kept.contains("组图：初夏时节巢湖岸线风光如画\n") && kept.contains("摄影 李明\n"));
        opens(out, local, 0, NewsDetailActivity.class, 102);

        // A new logged-in user whose only server favourite, 105, replaces the device list.
        MainActivity main = ProfileTest.loggedIn(UserCenterTest.newMobile());
        post("/v1/news/fav.html", Util.getUserInfo(main).getId(), "news_id", "105");
        ListView list = tab(main, R.id.user_center_radio_favorite, MyFavoriteFragment.class);
        StandIn.until(() -> list.getAdapter().getCount() > 0);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(StandIn.texts(list.getAdapter().getView(0, null, list)).contains("全省启动夏季防汛应急演练"));
        opens(main, list, 0, NewsDetailActivity.class, 105);
    }

    @Test
    public void favouritesChangedAfterLoadMoreShowTheFirstPageAgain() {
        MainActivity main = ProfileTest.loggedIn(UserCenterTest.newMobile());
        // Eleven favourites, 101 to 111, which is one more than the first page of ten the list is
        // expected to load.
        for (int id = 101; id <= 111; id++) {
            post("/v1/news/fav.html", Util.getUserInfo(main).getId(), "news_id", "" + id);
        }
        ListView list = tab(main, R.id.user_center_radio_favorite, MyFavoriteFragment.class);
        StandIn.until(() -> list.getAdapter().getCount() == 10);
        // Selecting the last loaded row and reporting an idle scroll to the MySwip parent loads
        // the next page, bringing the count to 11.
        list.setSelection(9);
        StandIn.until(() -> list.getLastVisiblePosition() == 9);
        ((MySwip) list.getParent()).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        StandIn.until(() -> list.getAdapter().getCount() == 11);
        post("/v1/news/fav.html", Util.getUserInfo(main).getId(), "news_id", "112");
        // What the article screen sends once a favourite has changed.
        main.sendBroadcast(new Intent("android.intent.action.MY_BROADCAST"));
        // The broadcast reloads from page one, so the count drops back to 10 even though twelve
        // favourites now exist.
        StandIn.until(() -> list.getAdapter().getCount() == 10);
    }

    @Test
    public void myCommentsOpenTheirArticleOrGallery() {
        MainActivity main = ProfileTest.loggedIn(UserCenterTest.newMobile());
        post("/v1/news/comment.html", Util.getUserInfo(main).getId(), "news_id", "106", "user_content", "期待");
        post("/v1/news/comment.html", Util.getUserInfo(main).getId(), "news_id", "102", "user_content", "风光真美");
        post("/v1/news/comment.html", Util.getUserInfo(main).getId(), "news_id", "103", "user_content", "车站很方便");
        ListView list = tab(main, R.id.user_center_radio_comment, MyCommentFragment.class);
        // Rows are expected newest first. The comment on 103 is row 0. Gallery 102 opens
        // ImagesViewPagerActivity2, and the articles open NewsDetailActivity.
        StandIn.until(() -> list.getAdapter().getCount() == 3);
        String row = StandIn.texts(list.getAdapter().getView(0, null, list));
        assertTrue(row, row.contains("【原文】新开通高铁线路首周客流突破十万人次") && row.contains("车站很方便"));
        opens(main, list, 0, NewsDetailActivity.class, 103);
        opens(main, list, 1, ImagesViewPagerActivity2.class, 102);
        opens(main, list, 2, NewsDetailActivity.class, 106);
    }
}
