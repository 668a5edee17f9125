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

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MyListsTest {
    private String server;

    @Before
    public void setUp() {
        server = StandIn.server();
    }

    /** The list row showing text, as the RecyclerView holds it. */
    static View row(View root, String text) {
        View v = find(root, text);
        while (v != null && !(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    static View find(View v, String text) {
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

    static <T extends Activity> T start(java.util.function.Consumer<Activity> how) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        how.accept(from);
        return StandIn.next(from);
    }

    @Test
    public void favouritesListOpensAndSwipesAwayAnArticle() {
        LoginScreensTest.logIn();
        ArticleActivity a = start(f -> ActivityUtils.startArticle(f, "222", server + "/page/222.html", "", "", "0", "0"));
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.iv_main_collect).performClick();
        StandIn.until(() -> a.findViewById(R.id.iv_main_collect).isSelected());

        CollectActivity c = start(ActivityUtils::startCollectActivity);
        View root = c.getWindow().getDecorView();
        StandIn.until(() -> row(root, "非遗手作市集周末开市") != null);
        row(root, "非遗手作市集周末开市").performClick();
        Intent open = shadowOf(c).getNextStartedActivity();
        assertEquals("222", open.getStringExtra("key_article_id"));

        swipeRight((RecyclerView) c.findViewById(R.id.my_recyclerView), row(root, "非遗手作市集周末开市"));
        StandIn.until(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(row(root, "非遗手作市集周末开市") == null);
    }

    private static void swipeRight(RecyclerView list, View row) {
        long t = SystemClock.uptimeMillis();
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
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
        assertTrue(StandIn.texts(root).contains("全省老旧小区改造今年将惠及二十万户居民"));
        row(root, "我们小区就在名单里").performClick();
        ArticleActivity a = StandIn.next(c);
        StandIn.until(() -> !((TextView) a.findViewById(R.id.tv_comment_num)).getText().toString().isEmpty());
        assertFalse(a.isFinishing());
    }
}
