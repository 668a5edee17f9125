/*
 * Tests the about and feedback screens under Robolectric. It checks the about screen's text and
 * share dialog, and the download page its website row opens in WebViewActivity. It also checks
 * that a sent feedback message appears again when the screen is launched a second time. setUp
 * keeps the address from StandIn.server() so the expected page URL can be built from it.
 */
package com.ralrelin.studyah.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.webkit.WebView;

import com.ralrelin.studyah.R;
import com.ralrelin.studyah.StandIn;
import com.ralrelin.studyah.home.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Set before each test; the download page is expected at this value plus "/down/".
     */
    private String server;

    @Before
    public void setUp() {
        server = StandIn.server();
    }

    /**
     * Launches the given activity class through StandIn.launch with an explicit intent on the test
     * application.
     */
    private static <T extends Activity> T start(Class<T> screen) {
        return StandIn.launch(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    @Test
    public void aboutShowsVersionSharesAndOpensTheDownloadPage() {
        AboutActivity about = start(AboutActivity.class);
        String shown = StandIn.texts(about.getWindow().getDecorView());
        assertTrue(shown, shown.contains("关于我们") && shown.contains("v1.3.2"));

        about.findViewById(R.id.rl_about_me_share).performClick();
        // The share row opens a dialog, which is read back through ShadowDialog as the latest
        // dialog shown.
        assertTrue(StandIn.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("分享到"));

        about.findViewById(R.id.rl_about_me_website).performClick();
        WebViewActivity web = StandIn.next(about);
        WebView view = web.findViewById(R.id.wv_webview);
        assertEquals(server + "/down/", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void feedbackIsKeptInTheConversation() {
        FeedbackActivity feedback = start(FeedbackActivity.class);
        // The feedback layout fills in after launch. Until it has children, find below would
        // return null.
        StandIn.until(() -> feedback.findViewById(R.id.feedback_layout) instanceof ViewGroup
                && ((ViewGroup) feedback.findViewById(R.id.feedback_layout)).getChildCount() > 0);
        ViewGroup page = feedback.findViewById(R.id.feedback_layout);
        EditText input = find(page, EditText.class);
        input.setText("夜间模式字太小");
        find(page, Button.class).performClick();
        assertTrue(StandIn.texts(page).contains("夜间模式字太小"));

        // A new activity instance must still show the message, so the conversation outlives the
        // first screen.
        FeedbackActivity again = start(FeedbackActivity.class);
        StandIn.until(() -> StandIn.texts(again.findViewById(R.id.feedback_layout)).contains("夜间模式字太小"));
    }

    /**
     * Depth-first search that returns the first match in child index order, counting view itself
     * first, or null when nothing matches.
     */
    private static <V> V find(android.view.View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
