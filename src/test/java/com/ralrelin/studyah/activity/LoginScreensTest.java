/*
 * Tests the login, registration, password-reset and expired-token paths by driving the real
 * activities under Robolectric, with StandIn.server() called before each test. logIn and register
 * fill in and submit LoginActivity's forms, and other test classes reuse them through their
 * package-level static access. fill is shared by registration and reset: it types a mobile, asks
 * for an SMS code, reads that code back from StandInServer.smsCode and submits. Each test judges
 * the outcome by the latest toast, UserManager's login state or the next started activity.
 */
package com.ralrelin.studyah.activity;

import static com.ralrelin.studyah.StandIn.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ralrelin.studyah.R;
import com.ralrelin.studyah.StandIn;
import com.ralrelin.studyah.UserManager;
import com.ralrelin.studyah.uitl.MySharedPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {

    @Before
    public void setUp() {
        StandIn.server();
    }

    private static LoginActivity login() {
        return StandIn.launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
    }

    /** Logs the seed user in through LoginActivity. */
    static void logIn() {
        // The seed account; logsInWithNameAndPassword expects it to come back as user id "1".
        logIn("13800000000", "123456");
    }

    static void logIn(String name, String pw) {
        LoginActivity a = login();
        type(a, R.id.ed_name, name);
        type(a, R.id.ed_pw, pw);
        a.findViewById(R.id.btn_login).performClick();
        // Returns only once the login screen is finishing, so callers read the toast and
        // UserManager state after the screen has closed.
        StandIn.until(a::isFinishing);
    }

    /** Registers a new mobile through LoginActivity's link to RegisterActivity; gives the mobile. */
    static String register(String pw) {
        // A fresh eleven-digit mobile for each call, so repeated runs do not register the same
        // number twice. For example, a remainder of 12,345,678 becomes 22,345,678 and the mobile
        // is "13922345678". Any remainder from 0 to 89,999,999 yields eight digits.
        String phone = "139" + (10000000 + System.nanoTime() % 90000000);
        LoginActivity a = login();
        a.findViewById(R.id.tv_register).performClick();
        // The register link starts RegisterActivity from the login screen, and StandIn.next hands
        // back that started screen typed as the caller needs.
        RegisterActivity r = StandIn.next(a);
        fill(r, phone, pw);
        StandIn.until(r::isFinishing);
        return phone;
    }

    @Test
    public void logsInWithNameAndPassword() {
        logIn();
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(UserManager.getInstance().isLogin());
        assertEquals("1", UserManager.getInstance().userId());
    }

    @Test
    public void emptyOrWrongLoginStaysOnTheForm() {
        LoginActivity a = login();
        type(a, R.id.ed_name, "13800000000");
        a.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
        // Idling the main looper lets the first toast's work finish before the second click. The
        // wrong-password toast is then polled for rather than read at once.
        shadowOf(Looper.getMainLooper()).idle();
        type(a, R.id.ed_pw, "wrong1");
        a.findViewById(R.id.btn_login).performClick();
        StandIn.until(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
    }

    @Test
    public void registersThenResetsThePassword() {
        String phone = register("abc123");
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());

        LoginActivity a = login();
        a.findViewById(R.id.tv_get_pw).performClick();
        GetPwActivity g = StandIn.next(a);
        // GetPwActivity uses the same view ids as RegisterActivity, so fill serves for both; here
        // its password is the new one.
        fill(g, phone, "xyz789");
        StandIn.until(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));

        logIn(phone, "xyz789");
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }

    private static void fill(android.app.Activity f, String phone, String pw) {
        type(f, R.id.phone, phone);
        f.findViewById(R.id.btn_code).performClick();
        // The code is read from StandInServer rather than from the screen, once the server holds
        // one for this mobile.
        StandIn.until(() -> StandInServer.smsCode(phone) != null);
        type(f, R.id.ed_code, StandInServer.smsCode(phone));
        type(f, R.id.ed_pw, pw);
        f.findViewById(R.id.btn_next).performClick();
    }

    @Test
    public void smsCodeRequestFailureIsShown() {
        LoginActivity a = login();
        a.findViewById(R.id.tv_get_pw).performClick();
        GetPwActivity g = StandIn.next(a);
        type(g, R.id.phone, "13912345678");
        // Only the code request runs offline; launching the screen and typing happen while the
        // server is reachable.
        StandIn.offline(() -> {
            g.findViewById(R.id.btn_code).performClick();
            StandIn.until(() -> g.getString(R.string.intnet_error).equals(ShadowToast.getTextOfLatestToast()));
        });
    }

    @Test
    public void expiredTokenOpensLogin() {
        // Writes a token and user id under the preference keys the app reads, so CollectActivity
        // starts as if logged in. The test expects this token to be refused, the login state
        // cleared and LoginActivity started.
        MySharedPreference.getInstance().put("key_token", "expired");
        MySharedPreference.getInstance().put("key_user_id", "1");
        CollectActivity c = StandIn.launch(new Intent(RuntimeEnvironment.getApplication(), CollectActivity.class));
        StandIn.until(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserManager.getInstance().isLogin());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
