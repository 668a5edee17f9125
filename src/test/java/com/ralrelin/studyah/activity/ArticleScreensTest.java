/*
 * Drives the article, comment list and comment floor screens against the StandIn server; setUp
 * records its address so article URLs point at it. Articles are opened through MyListsTest.start
 * with ActivityUtils.startArticle. On-screen counts arrive with network answers, so they are read
 * as text and awaited with StandIn.until. Tests that need a user call LoginScreensTest.logIn
 * first; without it, commenting leads to LoginActivity.
 */
package com.ralrelin.studyah.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrelin.studyah.R;
import com.ralrelin.studyah.StandIn;
import com.ralrelin.studyah.uitl.ActivityUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ArticleScreensTest {
    private String server;

    @Before
    public void setUp() {
        server = StandIn.server();
    }

    private ArticleActivity article(String id) {
        // Builds the page URL from the recorded server address and the id. For example, id 101
        // gives server + "/page/101.html", which the first test checks the WebView loaded.
        return MyListsTest.start(f -> ActivityUtils.startArticle(f, id, server + "/page/" + id + ".html", "标题", "", "0", "0"));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void click(Activity a, int id) {
        // Runs pending main-looper work before the click, so views updated by earlier answers are
        // current when clicked.
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(id).performClick();
    }

    @Test
    public void opensTheArticleAndReadsItAloud() {
        ArticleActivity a = article("101");
        assertEquals(server + "/page/101.html", shadowOf(StandIn.webView(a.findViewById(R.id.container))).getLastLoadedUrl());
        // The comment count reads "0" until the article's data arrives. The lower bounds below
        // depend on the server's data for article 101.
        StandIn.until(() -> !text(a, R.id.tv_comment_num).equals("0"));
        assertTrue(Integer.parseInt(text(a, R.id.tv_comment_num)) >= 2);
        assertTrue(Integer.parseInt(text(a, R.id.tv_praise_num)) >= 36);

        // Successive clicks switch the label to "暂停" and then "继续". The third click resumes
        // playback, and 60 s of virtual time let it end, after which the label returns to "朗读" and
        // a toast appears.
        click(a, R.id.fb_voice);
        assertEquals("暂停", text(a, R.id.fb_voice));
        click(a, R.id.fb_voice);
        assertEquals("继续", text(a, R.id.fb_voice));
        click(a, R.id.fb_voice);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("朗读", text(a, R.id.fb_voice));
        assertEquals("播放完成", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Searches depth first for the first EditText, here used to reach the input inside the
     * dialog's decor view. Returns null if there is none.
     */
    private static EditText findEdit(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = findEdit(((ViewGroup) v).getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }

    @Test
    public void commentingNeedsLoginThenPostsAndListsTheComment() {
        ArticleActivity a = article("103");
        // Checks that without a login, the comment tap starts LoginActivity instead of opening the
        // input dialog.
        click(a, R.id.tv_comment);
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        LoginScreensTest.logIn();
        // Opens a fresh article screen after logIn, so the login state is read anew.
        ArticleActivity shown = article("103");
        StandIn.until(() -> !text(shown, R.id.tv_comment_num).equals("0"));
        String before = text(shown, R.id.tv_comment_num);
        click(shown, R.id.tv_comment);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Uses nanoTime to make the text unique, so finding it in the list proves this post
        // arrived and not earlier data.
        String mine = "评论" + System.nanoTime();
        findEdit(dialog.getWindow().getDecorView()).setText(mine);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.until(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        StandIn.until(() -> !text(shown, R.id.tv_comment_num).equals(before));
        // Requires the count to rise by exactly one from the value read before posting.
        assertEquals(Integer.parseInt(before) + 1, Integer.parseInt(text(shown, R.id.tv_comment_num)));

        click(shown, R.id.comment_list);
        // Uses next to launch the CommentListActivity that the comment_list click started.
        CommentListActivity list = StandIn.next(shown);
        View root = list.getWindow().getDecorView();
        StandIn.until(() -> StandIn.texts(root).contains(mine));
        assertTrue(StandIn.texts(root).contains("评论列表"));
    }

    @Test
    public void praisesFavouritesAndSharesTheArticle() {
        LoginScreensTest.logIn();
        ArticleActivity a = article("223");
        // The praise count comes with the answer. It is read before the click so that a changed
        // value after selection can be shown.
        StandIn.until(() -> !text(a, R.id.tv_praise_num).equals("0"));
        int praise = Integer.parseInt(text(a, R.id.tv_praise_num));
        click(a, R.id.iv_main_praise);
        StandIn.until(() -> a.findViewById(R.id.iv_main_praise).isSelected());
        assertNotEquals(String.valueOf(praise), text(a, R.id.tv_praise_num));

        // Checks that the collect button toggles: the first tap selects it with one toast, and the
        // second deselects it with another.
        click(a, R.id.iv_main_collect);
        StandIn.until(() -> a.findViewById(R.id.iv_main_collect).isSelected());
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        click(a, R.id.iv_main_collect);
        StandIn.until(() -> !a.findViewById(R.id.iv_main_collect).isSelected());
        assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());

        click(a, R.id.iv_main_share);
        // Checks that sharing opens a dialog whose texts include "分享到".
        assertTrue(StandIn.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("分享到"));
    }

    @Test
    public void commentFloorCopiesAFloor() {
        // Launches CommentFloorActivity directly; the floors it shows come from that activity.
        CommentFloorActivity a = StandIn.launch(new Intent(RuntimeEnvironment.getApplication(), CommentFloorActivity.class));
        View root = a.getWindow().getDecorView();
        assertTrue(StandIn.texts(root).contains("3楼  3333333"));
        // Tapping the floor-1 text opens the ComPopWindow, whose content view is its single copy
        // label.
        MyListsTest.find(root, "1楼  111111").performClick();
        TextView copy = (TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("复制", copy.getText().toString());
        copy.performClick();
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // Checks that the clip holds the bare comment, without the "1楼  " prefix shown on screen.
        assertEquals("111111", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
