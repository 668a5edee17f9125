/*
 * Covers event sign-up lists and forms, event reports, contributions and feedback, all started
 * through MyListsTest.start with an ActivityUtils method. Forms are filled with StandIn.type,
 * photos are handed back as if a picker returned them, and StandIn.offline runs a step with the
 * network failing to check error handling. Logged-in cases use LoginScreensTest helpers first, and
 * one test reads what the server stored back through reflection.
 */
package com.ralrelin.studyah.activity;

import static com.ralrelin.studyah.activity.MyListsTest.find;
import static com.ralrelin.studyah.activity.MyListsTest.row;
import static com.ralrelin.studyah.activity.MyListsTest.start;
import static com.ralrelin.studyah.StandIn.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ralrelin.studyah.R;
import com.ralrelin.studyah.StandIn;
import com.ralrelin.studyah.fragemnt.ContributeFragment;
import com.ralrelin.studyah.uitl.ActivityUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class EventAndFormScreensTest {
    private String server;

    @Before
    public void setUp() {
        server = StandIn.server();
        // Granted up front so picking photos never stops at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");
    }

    private static void click(Activity a, int id) {
        // Runs pending main-looper work so typed text and earlier posts are applied before the
        // click.
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(id).performClick();
    }

    /** The row showing text, scrolled to as a user would. */
    private static View shown(Activity a, String text) {
        RecyclerView list = a.findViewById(R.id.my_recyclerView);
        // Scrolls one position at a time, idling 100 ms for each bind, until a row showing text
        // exists or every position has been tried; then row() may still give null.
        for (int i = 0; row(list, text) == null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return row(list, text);
    }

    /** The button of the event row whose state tag reads tag. */
    private static View button(Activity list, String tag, int id) {
        return shown(list, tag).findViewById(id);
    }

    private static SignUpListActivity events() {
        SignUpListActivity list = start(ActivityUtils::startBaoMingActivity);
        View root = list.getWindow().getDecorView();
        // Waits for the ongoing event's row as a sign the list has loaded.
        StandIn.until(() -> row(root, "进行中") != null);
        return list;
    }

    /** Picks one photo for the form's nine-photo grid, as the picker would hand it back. */
    private static void pickPhoto(Activity a) throws Exception {
        StandIn.until(() -> ((RecyclerView) a.findViewById(R.id.snpl_moment_add_photos)).getChildCount() > 0);
        ((RecyclerView) a.findViewById(R.id.snpl_moment_add_photos)).getChildAt(0).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        // A small temp file with a .png name; only its path is sent back.
        File photo = File.createTempFile("photo", ".png");
        Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        ArrayList<String> photos = new ArrayList<>();
        photos.add(photo.getPath());
        // Delivers RESULT_OK with the path list under the key the form reads.
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("EXTRA_SELECTED_PHOTOS", photos));
    }

    @Test
    public void eventListShowsStatesAndOpensContentAndDetails() {
        SignUpListActivity list = events();
        assertTrue(shown(list, "未开始") != null);
        assertTrue(shown(list, "已结束") != null);

        button(list, "进行中", R.id.tv_bm_content).performClick();
        SignUpInfoActivity info = StandIn.next(list);
        WebView web = info.findViewById(R.id.web_view);
        // The content button opens a screen that loads the event text as HTML data into its
        // WebView.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("全民阅读分享会现已开放报名"));

        button(list, "进行中", R.id.tv_bm_info).performClick();
        Intent details = shadowOf(list).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(server + "/page/401.html", details.getStringExtra("key_url"));

        button(list, "进行中", R.id.tv_bm_go).performClick();
        // Signing up while logged out sends the user to LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signsUpForAnOngoingEventOnce() throws Exception {
        // Registers and logs in with the same password so sign-up is allowed.
        LoginScreensTest.logIn(LoginScreensTest.register("abc123"), "abc123");
        SignUpListActivity list = events();
        button(list, "已结束", R.id.tv_bm_go).performClick();
        assertEquals("活动已经结束", ShadowToast.getTextOfLatestToast());
        button(list, "未开始", R.id.tv_bm_go).performClick();
        assertEquals("活动还未开始", ShadowToast.getTextOfLatestToast());

        button(list, "进行中", R.id.tv_bm_go).performClick();
        SignUpGoActivity form = StandIn.next(list);
        View page = form.getWindow().getDecorView();
        assertTrue(StandIn.texts(page).contains("标题:  全民阅读分享会报名中"));
        type(form, R.id.ed_join_name, "张三");
        click(form, R.id.activity_join_commit);
        // With only the name filled the form shows its required-fields message on the page and
        // stays open.
        assertTrue(StandIn.texts(page).contains("必要信息不能为空"));

        type(form, R.id.activity_join_company, "读书会");
        type(form, R.id.activity_join_phone, "13912345678");
        click(form, R.id.radio_sex_female);
        pickPhoto(form);
        click(form, R.id.activity_join_commit);
        StandIn.until(form::isFinishing);
        assertTrue(StandIn.texts(page).contains("报名成功"));

        SignUpListActivity again = events();
        button(again, "进行中", R.id.tv_bm_go).performClick();
        // Signing up again for the same event is refused with a toast.
        assertEquals("您以参加过该活动", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedSignUpAndPhotoUploadAreShown() throws Exception {
        // Opened directly with the event id, title and end date.
        SignUpGoActivity form = start(f -> ActivityUtils.startSignUpGoActivity(f, "401", "全民阅读分享会报名中", "2030-12-31"));
        View page = form.getWindow().getDecorView();
        type(form, R.id.ed_join_name, "张三");
        type(form, R.id.activity_join_company, "读书会");
        type(form, R.id.activity_join_phone, "13912345678");
        StandIn.offline(() -> {
            click(form, R.id.activity_join_commit);
            StandIn.until(() -> StandIn.texts(page).contains("报名失败"));
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The failure text is gone after a second of looper time, so it is shown only briefly.
        assertFalse(StandIn.texts(page).contains("报名失败"));
        // With a photo picked the failing commit goes through the upload path and still leaves the
        // form open.
        pickPhoto(form);
        StandIn.offline(() -> {
            click(form, R.id.activity_join_commit);
            StandIn.until(() -> StandIn.texts(page).contains("报名失败"));
        });
        assertFalse(form.isFinishing());
    }

    @Test
    public void eventReportsListOpensAReport() {
        SpecialListActivity list = start(f -> ActivityUtils.startSpecialListActivity(f, "4"));
        View root = list.getWindow().getDecorView();
        StandIn.until(() -> row(root, "全民阅读分享会报名中") != null);
        assertTrue(StandIn.texts(root).contains("活动报道"));
        // Each report row opens the event's page URL.
        row(root, "全民阅读分享会报名中").performClick();
        assertEquals(server + "/page/401.html", shadowOf(list).getNextStartedActivity().getStringExtra("key_url"));
    }

    @Test
    public void contributesWithAPhoto() throws Exception {
        LoginScreensTest.logIn();
        ContributeActivity a = start(ActivityUtils::startContribute);
        type(a, R.id.ed_content, "小区路灯坏了");
        click(a, R.id.btn_commit);
        // Content alone is not enough; title and content are both required.
        assertEquals("标题,内容不能为空", ShadowToast.getTextOfLatestToast());
        type(a, R.id.ed_title, "路灯");
        type(a, R.id.ed_contact, "13912345678");
        pickPhoto(a);
        click(a, R.id.btn_commit);
        StandIn.until(a::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    /** The contributions the stand-in server has stored, oldest first. */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> contributions() throws Exception {
        // The server's stored list is a static field, read with get(null) after setAccessible.
        Field stored = Class.forName("standin.Store").getDeclaredField("contributions");
        stored.setAccessible(true);
        // Locks the Class object while copying, so the copy is taken while no code holding the
        // same lock changes the list.
        synchronized (stored.getDeclaringClass()) {
            return new ArrayList<>((List<Map<String, Object>>) stored.get(null));
        }
    }

    @Test
    public void contributionSendsItsTitleAndOnlyThePhotosStillPicked() throws Exception {
        LoginScreensTest.logIn();
        ContributeActivity a = start(ActivityUtils::startContribute);
        type(a, R.id.ed_title, "井盖缺失");
        type(a, R.id.ed_content, "路口井盖不见了");
        type(a, R.id.ed_contact, "路口");
        pickPhoto(a);
        click(a, R.id.btn_commit);
        // A contact that is not a phone number is refused with a toast.
        StandIn.until(() -> "请输入正确的联系方式".equals(ShadowToast.getTextOfLatestToast()));
        RecyclerView photos = a.findViewById(R.id.snpl_moment_add_photos);
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewGroup) photos.getChildAt(0)).getChildAt(1).performClick();
        type(a, R.id.ed_contact, "13912345678");
        click(a, R.id.btn_commit);
        StandIn.until(a::isFinishing);
        // The last entry is the newest, as the list is kept oldest first.
        Map<String, Object> sent = contributions().get(contributions().size() - 1);
        assertEquals("路口井盖不见了", sent.get("content"));
        assertEquals("井盖缺失", sent.get("title"));
        assertNull(sent.get("photos"));
    }

    @Test
    public void failedPhotoUploadEndsTheContribution() throws Exception {
        LoginScreensTest.logIn();
        ContributeActivity a = start(ActivityUtils::startContribute);
        type(a, R.id.ed_title, "路灯");
        type(a, R.id.ed_content, "小区路灯坏了");
        pickPhoto(a);
        View page = a.getWindow().getDecorView();
        StandIn.offline(() -> {
            click(a, R.id.btn_commit);
            StandIn.until(() -> StandIn.texts(page).contains("服务器异常,请稍后重试"));
        });
        // After the upload fails the progress text is gone.
        assertFalse(StandIn.texts(page).contains("正在上传"));
    }

    @Test
    public void contributeTabClosesItsProgressWhenFieldsAreEmpty() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, ContributeFragment.newInstance()).commitNow();
        click(host, R.id.btn_commit);
        assertEquals("标题,内容不能为空", ShadowToast.getTextOfLatestToast());
        // The fragment's empty-field check also closes its progress text.
        assertFalse(StandIn.texts(host.getWindow().getDecorView()).contains("正在提交"));
    }

    @Test
    public void sendsFeedback() {
        LoginScreensTest.logIn();
        FeedBackActivity a = start(ActivityUtils::startFeedBack);
        assertTrue(StandIn.texts(a.getWindow().getDecorView()).contains("帮助纠错"));
        type(a, R.id.ed_feedback_title, "错别字");
        type(a, R.id.ed_feedback_content, "第二段有错别字");
        click(a, R.id.btn_feedback_confirm);
        StandIn.until(a::isFinishing);
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
        // Success finishes the screen and leaves no failure text behind.
        assertFalse(find(a.getWindow().getDecorView(), "反馈失败") != null);
    }
}
