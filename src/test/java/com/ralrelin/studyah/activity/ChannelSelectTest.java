/*
 * Drives the home screen's channel tabs and the channel editor opened from its add button. A
 * HomeFragment is hosted in a bare activity, the editor is opened and edited by clicks and
 * synthetic touch events, and leaving by the toolbar back arrow saves the channels. The tests then
 * check both the rebuilt tabs in the same host and the tabs of a newly built home screen, so the
 * saved order must persist between hosts.
 */
package com.ralrelin.studyah.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.ralrelin.studyah.R;
import com.ralrelin.studyah.StandIn;
import com.ralrelin.studyah.fragemnt.HomeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChannelSelectTest {

    @Before
    public void setUp() {
        // Only the server start matters here; its URL is unused.
        StandIn.server();
    }

    private static FragmentActivity host() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Home fragment for "0"; its tabs load asynchronously, so callers wait on them.
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, HomeFragment.newInstance("0")).commitNow();
        return host;
    }

    private static FragmentActivity home() {
        FragmentActivity host = host();
        // Waits for at least one tab; host() is used alone where the tabs were emptied and would
        // never fill.
        StandIn.until(() -> tabs(host).length() > 0);
        return host;
    }

    /** Opens the channel editor from the tabs' add button, with its six rows shown. */
    private static ChannelSelectAty edit(FragmentActivity host) {
        host.findViewById(R.id.iv_menu_add).performClick();
        ChannelSelectAty edit = StandIn.next(host);
        RecyclerView list = edit.findViewById(R.id.recycler_view);
        // Six rows: the my-channels header, four channels and the recommended header, as the
        // expected text in the first test shows.
        StandIn.until(() -> list.getChildCount() == 6);
        return edit;
    }

    /** Leaves the editor by its toolbar's back arrow, which saves. */
    private static void save(ChannelSelectAty edit) {
        Toolbar bar = edit.findViewById(R.id.view_toolbar);
        // The toolbar's navigation button is an ImageButton, so clicking each one clicks the back
        // arrow.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) {
                bar.getChildAt(i).performClick();
            }
        }
        assertTrue(edit.isFinishing());
    }

    private static void tap(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Waits until no layout is pending so the moved row has settled before the next step.
        StandIn.until(() -> !list.isLayoutRequested());
    }

    private static String tabs(FragmentActivity host) {
        return StandIn.texts(host.findViewById(R.id.tab_title));
    }

    private static void touch(RecyclerView list, int action, View at, int dx) {
        long now = SystemClock.uptimeMillis();
        // Event time and down time are both now; the point is the view's centre moved dx pixels
        // sideways, and 0 is the meta state.
        MotionEvent e = MotionEvent.obtain(now, now, action,
                at.getLeft() + at.getWidth() / 2f + dx, at.getTop() + at.getHeight() / 2f, 0);
        list.dispatchTouchEvent(e);
        // Returns the event to the MotionEvent pool.
        e.recycle();
        StandIn.until(() -> !list.isLayoutRequested());
    }

    @Test
    public void editedChannelsAreSavedAndRebuildTheTabs() {
        FragmentActivity host = home();
        assertEquals("要闻\n本地\n城市\n书香\n", tabs(host));

        ChannelSelectAty edit = edit(host);
        RecyclerView list = edit.findViewById(R.id.recycler_view);
        assertEquals("订阅栏目\n我的频道  点击移除，长按拖动排序\n要闻\n本地\n城市\n书香\n推荐频道  点击添加\n",
                StandIn.texts(edit.getWindow().getDecorView()));

        // Position 0 is the header, so position 3 is the third channel; tapping it moves it under
        // the recommended header.
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        StandIn.until(() -> StandIn.texts(list).endsWith("推荐频道  点击添加\n城市\n"));

        View from = list.findViewHolderForAdapterPosition(3).itemView;
        View to = list.findViewHolderForAdapterPosition(1).itemView;
        // The drag starts on the row now at position 3 and ends on the row at position 1, the
        // first channel.
        touch(list, MotionEvent.ACTION_DOWN, from, 0);
        from.performLongClick();
        StandIn.until(() -> !list.isLayoutRequested());
        // The move is sent twice at the target before the up.
        touch(list, MotionEvent.ACTION_MOVE, to, -2);
        touch(list, MotionEvent.ACTION_MOVE, to, -2);
        touch(list, MotionEvent.ACTION_UP, to, 0);
        StandIn.until(() -> StandIn.texts(list).startsWith("我的频道  点击移除，长按拖动排序\n书香\n要闻\n本地\n"));

        save(edit);
        StandIn.until(() -> tabs(host).equals("书香\n要闻\n本地\n"));

        // A newly built home screen shows the same order, so the edit was stored.
        assertEquals("书香\n要闻\n本地\n", tabs(home()));
    }

    @Test
    public void channelsAddedWhenNoTabsWereShownBuildTheTabs() {
        FragmentActivity host = home();
        ChannelSelectAty edit = edit(host);
        for (int i = 0; i < 4; i++) {
            // Each removal shifts the next channel into position 1, so four taps empty my
            // channels.
            tap(edit.findViewById(R.id.recycler_view), 1);
        }
        save(edit);
        StandIn.until(() -> tabs(host).isEmpty());

        FragmentActivity none = host();
        ChannelSelectAty add = edit(none);
        // Position 2 is the first recommended row; the expected tab shows that is the channel
        // removed last, so removed channels go to the top of the recommended list.
        tap(add.findViewById(R.id.recycler_view), 2);
        save(add);
        StandIn.until(() -> tabs(none).equals("书香\n"));
    }
}
