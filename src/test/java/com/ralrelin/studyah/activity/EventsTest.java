/*
 * Checks the events tab of MainActivity: its list, the screens its row buttons open, the join form
 * and its photo list, and the cached list shown when loading fails. eventsPage() launches the main
 * screen and selects the tab, and every other helper reads from the activity kept in main. Photo
 * picking and previewing are done by feeding results back to the join screen as its album and
 * gallery would, and offline steps use StandIn.offline.
 */
package com.ralrelin.studyah.activity;

import static com.ralrelin.studyah.StandIn.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrelin.studyah.MainActivity;
import com.ralrelin.studyah.R;
import com.ralrelin.studyah.StandIn;
import com.ralrelin.studyah.home.NewsDetailActivity;
import com.ralrelin.studyah.home.NewsTopicActivity;
import com.ralrelin.studyah.pickphoto.AlbumActivity;
import com.ralrelin.studyah.pickphoto.ExplodeImageGalleryActivity;
import com.ralrelin.studyah.utils.Util;
import com.ralrelin.studyah.view.MySwip;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    /**
     * Set by eventsPage(); list() and click() read from it, so eventsPage() must run first.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        StandIn.server();
    }

    private ListView eventsPage() {
        main = StandIn.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.main_bar_activity).performClick();
        // The list view is looked up again on each poll because it only exists once the tab is
        // shown.
        StandIn.until(() -> list() != null && list().getChildCount() > 0);
        return list();
    }

    private ListView list() {
        return main.findViewById(R.id.activity_home_list);
    }

    private Intent click(View row, int id) {
        row.findViewById(id).performClick();
        // Returns the intent the click started; each call removes it from the shadow's queue.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void eventsPageListsEventsAndOpensTheirScreens() {
        ListView list = eventsPage();
        assertEquals(3, list.getCount());
        View row = list.getChildAt(0);
        Intent detail = click(row, R.id.item_activity_detail);
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The event id travels as a long extra.
        assertEquals(401L, detail.getLongExtra("news_id", 0));
        assertEquals(NewsTopicActivity.class.getName(), click(row, R.id.item_activity_share).getComponent().getClassName());
        Activity join = StandIn.launch(click(list.getChildAt(1), R.id.item_activity_join));
        assertTrue(StandIn.texts(join.getWindow().getDecorView()).contains("亲子自然观察营即将开营"));
    }

    private JoinActivityActivity joinFirstEvent() {
        return StandIn.launch(click(eventsPage().getChildAt(0), R.id.item_activity_join));
    }

    private static void submit(Activity a) {
        a.findViewById(R.id.activity_join_commit).performClick();
    }

    private static void pickMale(Activity a) {
        a.findViewById(R.id.join_sex).performClick();
        // Sex is chosen in a dialog, so the male button is clicked in the latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sex_male).performClick();
    }

    private static void pickPhoto(JoinActivityActivity join, String path) {
        join.findViewById(R.id.btn_pick_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_open_ablum).performClick();
        Intent album = shadowOf(join).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());
        ArrayList<String> picked = new ArrayList<>();
        picked.add(path);
        // Hands back the path list under "list" with result code 30, as the album screen would.
        shadowOf(join).receiveResult(album, 30, new Intent().putStringArrayListExtra("list", picked));
    }

    @Test
    public void signUpWithPhotoIsSubmitted() throws Exception {
        // External storage is reported mounted so the join screen can use the photo.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // An 8 x 8 PNG written to the app's files directory serves as the photo.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        JoinActivityActivity join = joinFirstEvent();
        assertTrue(StandIn.texts(join.getWindow().getDecorView()).contains("全民阅读分享会报名中"));
        type(join, R.id.activity_join_name, "王小明");
        pickMale(join);
        type(join, R.id.activity_join_company, "市图书馆");
        type(join, R.id.activity_join_phone, "13912345678");
        ViewGroup photos = join.findViewById(R.id.ll_added_image_list);
        pickPhoto(join, photo.getPath());
        // One picked photo plus the add button make two children.
        assertEquals(2, photos.getChildCount());
        photos.getChildAt(0).performClick();
        Intent preview = shadowOf(join).getNextStartedActivity();
        ExplodeImageGalleryActivity gallery = StandIn.launch(preview);
        ((ViewGroup) gallery.findViewById(R.id.view_pager)).getChildAt(0)
                .findViewById(R.id.cb_explode_image_gallery__select).performClick();
        gallery.finish();
        shadowOf(join).receiveResult(preview, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());
        assertEquals(1, photos.getChildCount());
        pickPhoto(join, photo.getPath());

        submit(join);
        StandIn.until(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful submit clears the form: name emptied and the photo list back to just the
        // add button.
        assertEquals("", ((TextView) join.findViewById(R.id.activity_join_name)).getText().toString());
        assertEquals(1, photos.getChildCount());
        assertEquals(R.id.btn_pick_image, photos.getChildAt(0).getId());
    }

    @Test
    public void signUpChecksEmptyFieldsThenGoesWithoutAPhoto() {
        JoinActivityActivity join = joinFirstEvent();
        submit(join);
        // Empty name is checked first; with name, company and phone filled, missing sex is
        // reported next.
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        type(join, R.id.activity_join_name, "李华");
        type(join, R.id.activity_join_company, "市图书馆");
        type(join, R.id.activity_join_phone, "13912345679");
        submit(join);
        assertEquals("性别不能为空", ShadowToast.getTextOfLatestToast());
        pickMale(join);
        submit(join);
        // Submitting without a photo still succeeds.
        StandIn.until(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        ViewGroup photos = join.findViewById(R.id.ll_added_image_list);
        assertEquals(1, photos.getChildCount());
        assertEquals(R.id.btn_pick_image, photos.getChildAt(0).getId());
    }

    @Test
    public void eventsPageShowsItsCacheWhenTheServerFails() {
        ListView list = eventsPage();
        // String.valueOf turns a missing cache into "null", so the wait ends only once the cache
        // text ends with "}".
        StandIn.until(() -> String.valueOf(Util.readCacheFile(main, "activity")).endsWith("}"));
        StandIn.offline(() -> {
            ((MySwip) main.findViewById(R.id.activity_home_swip)).autoRefresh();
            // Offline refresh keeps showing the three cached events along with the failure toast.
            StandIn.until(() -> list.getCount() == 3);
            assertEquals(main.getString(R.string.failed_toast), ShadowToast.getTextOfLatestToast());
        });
    }

    @Test
    public void failedLoadMoreOfEventsAsksForTheSamePageAgain() {
        ListView list = eventsPage();
        Fragment events = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // The events tab's fragment, whose page number MyListsTest.page reads after the
            // failure.
            if (f instanceof ActvityHomeFragment) {
                events = f;
            }
        }
        MySwip swip = main.findViewById(R.id.activity_home_swip);
        list.setSelection(2);
        StandIn.until(() -> list.getLastVisiblePosition() == 2);
        StandIn.offline(() -> {
            // Calling the scroll listener directly with an idle state at the last row triggers
            // load-more.
            swip.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            StandIn.until(() -> main.getString(R.string.failed_toast).equals(ShadowToast.getTextOfLatestToast()));
        });
        // The page stays 0 after the failure, so the next load-more asks for the same page again.
        assertEquals(0, MyListsTest.page(events));
        assertEquals(3, list.getCount());
    }
}
