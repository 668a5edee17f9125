/*
 * Tests image viewing from a news article and from the banner gallery. This covers opening the
 * full-screen viewer through the article's script bridge, paging and captions, tap-to-hide bars,
 * long-press and button saving, on-device favourites and gallery comments. Most helpers come from
 * NewsDetailTest: openBanner(101) gives a NewsDetailActivity, openBanner(102) gives an
 * ImagesViewPagerActivity2, and toast, texts, idle and comment read or drive the screen. press
 * simulates a held finger by advancing the main looper's clock between down and up.
 */
package com.ralrelin.studyah.home;

import static com.ralrelin.studyah.home.NewsDetailTest.comment;
import static com.ralrelin.studyah.home.NewsDetailTest.idle;
import static com.ralrelin.studyah.home.NewsDetailTest.openBanner;
import static com.ralrelin.studyah.home.NewsDetailTest.texts;
import static com.ralrelin.studyah.home.NewsDetailTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ralrelin.studyah.R;
import com.ralrelin.studyah.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import uk.co.senab.photoview.PhotoView;

@RunWith(RobolectricTestRunner.class)
public class ImagesTest {

    @Before
    public void setUp() {
        StandIn.server();
    }

    /** A finger held on the view for ms milliseconds, then lifted. */
    static void press(View v, long ms) {
        long t = SystemClock.uptimeMillis();
        // Both events land on the view's centre.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        // The held time decides the gesture: tests use 50 ms for a tap and 1000 ms for a long
        // press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + ms, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        // The extra half second lets work posted after the release run before the caller checks
        // the views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void articleImageOpensFullScreenAndSaves() {
        NewsDetailActivity detail = openBanner(101);
        String html = NewsDetailTest.page(detail);
        // Pulls the src of an <img> tag out of the page. Because the leading .* is greedy, it is
        // the last such tag.
        String src = html.replaceAll("(?s).*<img src=\"([^\"]+)\".*", "$1");
        // With an empty image list the viewer is refused: the can't-show toast appears and no
        // activity starts.
        NewsDetailTest.js(detail).openImage(src, "[]");
        idle();
        assertEquals(detail.getString(R.string.image_can_not_show), toast());
        assertNull(shadowOf(detail).getNextStartedActivity());

        // A one-entry list naming this src with a caption, so the viewer should count "1/1".
        NewsDetailTest.js(detail).openImage(src, "[{\"imgUrl\":\"" + src + "\",\"imgText\":\"小区外景\"}]");
        idle();
        ImagesViewPagerActivity images = StandIn.next(detail);
        // The counter and caption are matched with a trailing newline so the whole text must
        // match, not just its start.
        assertTrue(texts(images).contains("1/1\n"));
        assertTrue(texts(images).contains("小区外景\n"));
        images.findViewById(R.id.btn_image_download).performClick();
        assertEquals("正在下载", toast());
        StandIn.until(() -> "保存成功".equals(toast()));
    }

    @Test
    public void galleryItemShowsCaptionsAndHidesBarsOnTap() {
        ImagesViewPagerActivity2 gallery = openBanner(102);
        StandIn.until(() -> texts(gallery).contains("清晨的巢湖湖面薄雾轻笼。"));
        assertTrue(texts(gallery).contains("1/4\n"));
        ViewPager pager = gallery.findViewById(R.id.view_pager);
        // Moving to the second item updates both the counter and the caption.
        pager.setCurrentItem(1);
        idle();
        assertTrue(texts(gallery).contains("2/4\n"));
        assertTrue(texts(gallery).contains("环湖湿地公园里，白鹭在浅滩觅食。"));

        // The first tap hides the title and bottom bars and the second tap brings the bottom bar
        // back.
        PhotoView photo = (PhotoView) pager.getChildAt(0);
        press(photo, 50);
        assertEquals(View.GONE, gallery.findViewById(R.id.imagespager_title_layout).getVisibility());
        assertEquals(View.GONE, gallery.findViewById(R.id.news_detail_bottom_bar).getVisibility());
        press(photo, 50);
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.news_detail_bottom_bar).getVisibility());

        press(photo, 1000);
        // A long press opens the save dialog, and its save entry stores the picture.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_save_img).performClick();
        StandIn.until(() -> "成功".equals(toast()));
    }

    @Test
    public void galleryDownloadButtonSavesTheShownImage() {
        ImagesViewPagerActivity2 gallery = openBanner(102);
        StandIn.until(() -> texts(gallery).contains("1/4\n"));
        gallery.findViewById(R.id.btn_image_download).performClick();
        assertEquals("正在下载。。。", toast());
        StandIn.until(() -> "成功".equals(toast()));
    }

    @Test
    public void galleryShareAndDownloadWaitForItsImages() {
        // Launched while offline, the gallery never gets its images. Both the share and download
        // clicks must then leave the share dialog closed.
        StandIn.offline(() -> {
            ImagesViewPagerActivity2 gallery = StandIn.launch(new Intent(RuntimeEnvironment.getApplication(),
                    ImagesViewPagerActivity2.class).putExtra("news_id", 102L));
            gallery.findViewById(R.id.ibtn_title_bar_right).performClick();
            gallery.findViewById(R.id.btn_image_download).performClick();
            assertFalse(gallery.isShareDialogShowing());
        });
    }

    @Test
    public void galleryItemFavouriteIsKeptOnTheDevice() {
        ImagesViewPagerActivity2 gallery = openBanner(102);
        CheckBox favourite = gallery.findViewById(R.id.check_title_bar);
        assertFalse(favourite.isChecked());
        // The favourite is stored on the device: a newly opened gallery for the same id reads it
        // back as checked, and as unchecked after the second click.
        favourite.performClick();
        assertEquals("收藏成功", toast());
        assertTrue(((CheckBox) openBanner(102).findViewById(R.id.check_title_bar)).isChecked());
        favourite.performClick();
        assertEquals("取消收藏", toast());
        assertFalse(((CheckBox) openBanner(102).findViewById(R.id.check_title_bar)).isChecked());
    }

    @Test
    public void galleryItemCommentShowsInItsCommentList() {
        ImagesViewPagerActivity2 gallery = openBanner(102);
        TextView count = gallery.findViewById(R.id.comment_text);
        // The comment count filling in means the gallery's data has loaded before the comment is
        // written.
        StandIn.until(() -> count.getText().length() > 0);
        gallery.findViewById(R.id.btn_write_comment).performClick();
        // The nanoTime suffix makes the text unique, so the list match cannot come from an earlier
        // comment.
        String text = "组图评论" + System.nanoTime();
        comment(text);

        gallery.findViewById(R.id.btn_comment).performClick();
        NewsCommentActivity list = StandIn.next(gallery);
        StandIn.until(() -> texts(list).contains(text));
    }
}
