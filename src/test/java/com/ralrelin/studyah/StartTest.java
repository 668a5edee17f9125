/*
 * Exercises the splash screen, the main window and back handling against the StandIn server, which
 * setUp starts before each test. Main-looper time is virtual: idleFor advances the splash
 * countdown, while StandIn.until polls in real time for network answers. Channels are checked
 * through the database the splash fills. The advert is checked through the file and preference the
 * main window writes, which a later splash then reads.
 */
package com.ralrelin.studyah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrelin.studyah.bean.ChannelItem;
import com.ralrelin.studyah.utils.MyDBHelper;
import com.ralrelin.studyah.utils.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

/** The start, the home page, the advert refresh and leaving. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        // Must run before any activity makes a request. It also registers the activity tracking
        // and service binding that each test relies on.
        StandIn.server();
    }

    /**
     * Builds the launcher intent as the system would, so the test starts whichever activity the
     * manifest marks as the launcher.
     */
    private static Activity splash() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return StandIn.launch(launch);
    }

    /**
     * Gives the resource id the advert drawable was created from. This lets a test tell the
     * default ic_ad_defult image apart from a downloaded one.
     */
    private static int shownResource(Activity splash) {
        ImageView ad = (ImageView) splash.findViewById(R.id.iv_loading_ad);
        return shadowOf(ad.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void splashCountsDownSavesChannelsAndOpensMain() {
        Activity splash = splash();
        TextView skip = (TextView) splash.findViewById(R.id.iv_loading_time);
        // Checks that the countdown starts at 3, with the number and the skip label on two lines.
        assertEquals("3\n跳过", skip.getText().toString());
        assertEquals(R.drawable.ic_ad_defult, shownResource(splash));
        // Channels are saved when a network answer arrives, so the test polls instead of asserting
        // at once.
        StandIn.until(() -> !MyDBHelper.createDB().findAll(ChannelItem.class).isEmpty());
        assertEquals("要闻", MyDBHelper.createDB().findAll(ChannelItem.class).get(0).getName());

        // Two seconds of virtual time bring the label to 1 while the splash is still open. The
        // third second makes it finish and start MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("1\n跳过", skip.getText().toString());
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(splash.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void skipOpensMainAtOnce() {
        Activity splash = splash();
        // Tapping the countdown label skips the rest of the countdown. idle() then runs the posted
        // work without advancing the clock.
        splash.findViewById(R.id.iv_loading_time).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutServerSplashKeepsCachedChannels() {
        // Seeds the "home" cache file with one channel. With the server unreachable, the splash
        // falls back to it, and the toast check shows that the failure was reported.
        Util.writeCacheFile(RuntimeEnvironment.getApplication(), "home",
                "{\"code\":0,\"columnList\":[{\"channel_id\":7,\"name\":\"缓存频道\"}]}");
        // Points the app at a closed port only for the body. offline restores the server setting
        // and rebuilds Network afterwards, even if the body throws.
        StandIn.offline(() -> {
            splash();
            StandIn.until(() -> !MyDBHelper.createDB().findAll(ChannelItem.class).isEmpty());
        });
        List<ChannelItem> channels = MyDBHelper.createDB().findAll(ChannelItem.class);
        assertEquals("缓存频道", channels.get(0).getName());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.failed_toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homePageShowsChannelsAndABannerThatAdvances() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = (GridView) main.findViewById(R.id.home_main_grid);
        // Uses two separate waits: the grid fills from the channel answer, and the banner pager
        // gets its pages from another answer.
        StandIn.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        ViewPager banner = (ViewPager) main.findViewById(R.id.home_main_viewpage);
        StandIn.until(() -> banner.getChildCount() > 0);
        String texts = StandIn.texts(main.getWindow().getDecorView());
        assertTrue(texts, texts.contains("要闻") && texts.contains("本地") && texts.contains("全省老旧小区改造今年将惠及二十万户居民"));

        int first = banner.getCurrentItem();
        // Passes only once the banner's timer has moved the pager, bounded by until's ten-second
        // limit.
        StandIn.until(() -> banner.getCurrentItem() != first);
    }

    @Test
    public void mainWindowDownloadsTheAdvertTheNextSplashShows() {
        File ad = new File(Util.getCacheDir(RuntimeEnvironment.getApplication()), "ad_img.jpg");
        // Deletes the file first so that the later length check proves a fresh download. The
        // "adtime" preference is polled as the sign that the download finished.
        ad.delete();
        Robolectric.buildActivity(MainActivity.class).setup();
        StandIn.until(() -> Util.readPreferences(RuntimeEnvironment.getApplication(), "adtime", "").length() > 0);
        assertTrue(ad.length() > 0);
        // Shows that a splash started afterwards displays the downloaded image instead of the
        // default resource.
        assertNotEquals(R.drawable.ic_ad_defult, shownResource(splash()));
    }

    @Test
    public void backTwiceLeaves() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first back press only shows the toast. A second press straight after finishes the
        // activity.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals("点击两次退出", ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
