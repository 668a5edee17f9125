/*
 * Tests the logged-in list screens: a failed load-more must not skip a page, the favourites list
 * must open and swipe away an article, and the user's own comment list must open its article. find
 * walks the view tree depth first for visible text, and row climbs from that text to the
 * RecyclerView's item view. start launches a screen through an ActivityUtils starter from a bare
 * host activity, and page reads a screen's private page counter by reflection. Each test first
 * logs in through LoginScreensTest.logIn.
 */
package com.ralrelin.studyah.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrelin.studyah.R;
import com.ralrelin.studyah.StandIn;
import com.ralrelin.studyah.uitl.ActivityUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class MyListsTest {
    /**
     * The base address returned by StandIn.server(); article links are built by appending paths
     * such as "/page/222.html".
     */
    private String server;

    @Before
    public void setUp() {
        server = StandIn.server();
    }

    /** The list row showing text, as the RecyclerView holds it. */
    static View row(View root, String text) {
        // Climbs from the matching TextView until the parent is the RecyclerView, so the result is
        // the whole item view that takes clicks and swipes. The result is null if no visible text
        // matches.
        View v = find(root, text);
        while (v != null && !(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    static View find(View v, String text) {
        // Only visible TextViews count, and matching is by substring, so the first match in
        // depth-first child order is returned.
        if (v.getVisibility() == View.VISIBLE && v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    static <T extends Activity> T start(Consumer<Activity> how) {
        // A set-up plain Activity is the context the starter launches from. StandIn.next then
        // turns the intent it started into the target screen.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        how.accept(from);
        return StandIn.next(from);
    }

    /** The page a list screen asked for last; its next load-more asks for the one after it. */
    static int page(Object screen) {
        try {
            // getDeclaredField looks only at the screen's own class, so each screen tested here
            // must declare page itself; otherwise the lookup ends in an AssertionError.
            Field page = screen.getClass().getDeclaredField("page");
            page.setAccessible(true);
            return page.getInt(screen);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Scrolls to the end of the list and pulls up there, as a user asks for more. */
    private static void loadMore(Activity a) {
        // Idling first lets the list lay out, so the scroll has rows to move over.
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) a.findViewById(R.id.my_recyclerView)).scrollBy(0, 100000);
        View layout = a.findViewById(R.id.refreshLayout);
        long t = SystemClock.uptimeMillis();
        // A finger goes down near the bottom of the refresh layout, moves up to y=10 over 100 ms
        // and lifts at 200 ms. This upward drag at the list's end is what the layout takes as
        // pull-up-to-load.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, layout.getHeight() - 10, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 10, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void failedLoadMoreAsksForTheSamePageAgain() {
        LoginScreensTest.logIn();
        // Seven list screens, each started with the ids and titles its starter needs; the same
        // failure check runs on each in turn.
        for (Consumer<Activity> how : Arrays.<Consumer<Activity>>asList(
                f -> ActivityUtils.startBookActivity(f, "107", "", "专题"),
                f -> ActivityUtils.startCommentList(f, "101"),
                ActivityUtils::startCommentByUsList,
                f -> ActivityUtils.startChannelActivity(f, "1", "要闻"),
                ActivityUtils::startCollectActivity,
                ActivityUtils::startBaoMingActivity,
                f -> ActivityUtils.startSpecialListActivity(f, "4"))) {
            Activity a = start(how);
            StandIn.until(() -> a.findViewById(R.id.refreshLayout).getVisibility() == View.VISIBLE);
            StandIn.offline(() -> {
                loadMore(a);
                // The screen advances page from 1 to 2 as soon as load-more starts. With the
                // server offline it must fall back to 1, so the next load-more asks for page 2
                // again. The class name labels the failing screen.
                assertEquals(a.getClass().getSimpleName(), 2, page(a));
                StandIn.until(() -> page(a) == 1);
            });
            // The footer ends and the list stays shown.
            StandIn.until(() -> !StandIn.texts(a.getWindow().getDecorView()).contains("正在加载..."));
            assertTrue(a.findViewById(R.id.my_recyclerView).isShown());
        }
    }

    @Test
    public void favouritesListOpensAndSwipesAwayAnArticle() {
        LoginScreensTest.logIn();
        ArticleActivity a = start(f -> ActivityUtils.startArticle(f, "222", server + "/page/222.html", "", "", "0", "0"));
        shadowOf(Looper.getMainLooper()).idle();
        // Favouriting the article first gives the favourites list a row to show.
        a.findViewById(R.id.iv_main_collect).performClick();
        StandIn.until(() -> a.findViewById(R.id.iv_main_collect).isSelected());

        CollectActivity c = start(ActivityUtils::startCollectActivity);
        View root = c.getWindow().getDecorView();
        StandIn.until(() -> row(root, "非遗手作市集周末开市") != null);
        row(root, "非遗手作市集周末开市").performClick();
        // The tap is judged by the article id in the started intent, without launching it.
        Intent open = shadowOf(c).getNextStartedActivity();
        assertEquals("222", open.getStringExtra("key_article_id"));

        // The row is looked up again, since the list may have rebound its views after the click.
        swipeRight((RecyclerView) c.findViewById(R.id.my_recyclerView), row(root, "非遗手作市集周末开市"));
        StandIn.until(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(row(root, "非遗手作市集周末开市") == null);
    }

    private static void swipeRight(RecyclerView list, View row) {
        long t = SystemClock.uptimeMillis();
        // The vertical middle of the row, so every event in the swipe lands on it.
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        // Moves right in 30 px steps, each 30 ms later. A 480 px wide list, for example, gets 16
        // moves ending at x=480. The final up at the right edge completes the swipe, and idling
        // two seconds lets the removal and the delete answer come through.
        for (int x = 30; x <= list.getWidth(); x += 30) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, list.getWidth(), y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void myCommentsListOpensTheArticle() {
        LoginScreensTest.logIn();
        CommentLisByUsActivity c = start(ActivityUtils::startCommentByUsList);
        View root = c.getWindow().getDecorView();
        StandIn.until(() -> row(root, "我们小区就在名单里") != null);
        // Each row also shows the title of the article that was commented on.
        assertTrue(StandIn.texts(root).contains("全省老旧小区改造今年将惠及二十万户居民"));
        row(root, "我们小区就在名单里").performClick();
        ArticleActivity a = StandIn.next(c);
        // The comment count filling in shows that ArticleActivity loaded the article the row
        // pointed to.
        StandIn.until(() -> !((TextView) a.findViewById(R.id.tv_comment_num)).getText().toString().isEmpty());
        assertFalse(a.isFinishing());
    }
}
