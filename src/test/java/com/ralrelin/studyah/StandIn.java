package com.ralrelin.studyah;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrelin.studyah.home.HomeMainFragment;
import com.ralrelin.studyah.home.NewsMainFragment;
import com.ralrelin.studyah.net.Network;
import com.ralrelin.studyah.utils.HttpRequest;
import com.ralrelin.studyah.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

import butterknife.internal.DebouncingOnClickListener;

import standin.StandInServer;

/**
 * Test support: starts the stand-in server (the app's one server setting then points at it) and
 * runs the main looper until the app's answers have arrived.
 */
public final class StandIn {

    /** The activities the running test created (server() keeps them). */
    private static final List<Activity> created = new ArrayList<>();

    /**
     * Robolectric destroys no activity between tests: a home page goes on paging its banner from a
     * real-time Timer that nothing cancels, and answers of an earlier test still arriving after its
     * tear-down queue layouts of its windows, which would run while Robolectric sets up the next
     * test, before that test has an ActivityThread (text layout then fails). Robolectric runs this
     * plugin (META-INF/services) first in each test's set-up: it cancels the earlier test's timers
     * and drops what arrives on the main looper since the tear-down, as that tear-down does.
     */
    public static final class Setup implements TestEnvironmentLifecyclePlugin {
        @Override
        public void onSetupApplicationState() {
            try {
                Field timer = HomeMainFragment.class.getDeclaredField("timer");
                timer.setAccessible(true);
                for (Activity activity : created) {
                    if (activity instanceof FragmentActivity) {
                        for (Fragment page : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                            if (page instanceof HomeMainFragment && timer.get(page) != null) {
                                ((Timer) timer.get(page)).cancel();
                            }
                        }
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            created.clear();
            // Answers still on their way keep arriving: they are dropped until none has come for
            // 150 ms (at most 3 s), so that none lands while Robolectric goes on setting up. The
            // first test has no main looper yet.
            long end = System.currentTimeMillis() + 3000;
            for (int quiet = 0; quiet < 3 && Looper.getMainLooper() != null && System.currentTimeMillis() < end; ) {
                quiet = shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
                ShadowPausedLooper.resetLoopers();
                ShadowChoreographer.reset();
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
    }

    private StandIn() {
    }

    /**
     * Starts the stand-in server once per JVM; call it before the app makes its first request.
     * Robolectric runs no service on bindService: the test hands over MyServices' binder, as the
     * system would. ButterKnife's click debounce is a static flag that a looper reset leaves off
     * when a test ends right after a click: it is switched back on here.
     */
    public static String server() {
        // Robolectric destroys no activity between tests; on a device the news page's single
        // instance leaves with the window that showed it.
        NewsMainFragment.newsMainFragment = null;
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        Application app = RuntimeEnvironment.getApplication();
        // Tracks the activities this test creates, for Setup.
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle state) {
                created.add(activity);
            }

            public void onActivityStarted(Activity activity) {
            }

            public void onActivityResumed(Activity activity) {
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }

            public void onActivityDestroyed(Activity activity) {
            }
        });
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MyServices.class),
                Robolectric.setupService(MyServices.class).onBind(null));
        return StandInServer.start();
    }

    /** Runs the main looper until done holds, for at most ten seconds. */
    public static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Runs during with the server unreachable: the setting points at a closed port. Network builds
     * its Retrofit stack once, from the setting of that moment, so it is built anew on each side.
     */
    public static void offline(Runnable during) {
        String server = System.getProperty("studyah.server");
        System.setProperty("studyah.server", "http://127.0.0.1:1");
        newNetwork();
        try {
            during.run();
        } finally {
            System.setProperty("studyah.server", server);
            newNetwork();
        }
    }

    private static void newNetwork() {
        try {
            Field api = Network.class.getDeclaredField("serviceApi");
            api.setAccessible(true);
            api.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Registers mobile on the stand-in server with the password pw, as setup; gives the user_info it answers. */
    public static String register(String mobile, String pw) {
        TreeMap<String, String> form = new TreeMap<>();
        form.put("user_name", mobile);
        form.put("user_pwd", Util.md5(pw));
        String body = String.valueOf(new HttpRequest().postSync("http://api.example/v1/user/register.html", form));
        try {
            return new JSONObject(body).getJSONObject("user_info").toString();
        } catch (JSONException e) {
            throw new AssertionError(body, e);
        }
    }

    /** Types text into the EditText id of the activity. */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The first WebView under view. */
    public static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Creates, starts and resumes the activity the intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Launches the activity that from started last, as the system would. */
    public static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
        }
        return launch(intent);
    }

    /** The texts of the shown TextViews under root, one a line. */
    public static String texts(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
