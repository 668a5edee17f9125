/*
 * Tests logging in, registering, resetting a password and signing out from the me page, and holds
 * helpers the other user tests share. mePage launches MainActivity on its me tab. back passes a
 * finished activity's result to its starter. toastAfter runs an action and returns the toast text
 * it produced. newMobile and getCode create fresh numbers and request SMS codes.
 */
package com.ralrelin.studyah.user;

import static com.ralrelin.studyah.StandIn.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrelin.studyah.MainActivity;
import com.ralrelin.studyah.R;
import com.ralrelin.studyah.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    @Before
    public void setUp() {
        StandIn.server();
    }

    static MainActivity mePage() {
        MainActivity main = StandIn.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.main_bar_user).performClick();
        // The me page content appears after the tab click, so this waits for its header layout
        // before returning.
        StandIn.until(() -> main.findViewById(R.id.user_home_layout) != null);
        return main;
    }

    /** Hands the result of the finished activity to the one that started it, as the system does. */
    static void back(Activity from, Activity to) {
        // Fails unless the source has finished. Its own intent is passed as the request, together
        // with its result code and result intent.
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    static String toastAfter(Runnable action) {
        // Clearing toasts first means the wait below ends only on a toast shown during action.
        ShadowToast.reset();
        action.run();
        StandIn.until(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void logInShowsTheUserInTheHeader() {
        String mobile = newMobile();
        StandIn.register(mobile, "abc123");
        MainActivity main = mePage();
        TextView name = main.findViewById(R.id.user_name_text);
        assertEquals("登录", name.getText().toString());
        main.findViewById(R.id.user_home_layout).performClick();
        UserLoginActivity login = StandIn.next(main);
        // The WeChat button is expected to fail with a request-failed toast in this test setup.
        assertEquals("请求数据失败，请重试", toastAfter(() -> login.findViewById(R.id.btn_sign_in_wechat).performClick()));
        type(login, R.id.et_user_sign_in_name, mobile);
        // With only the name filled in, the login button stays disabled.
        assertFalse(login.findViewById(R.id.btn_user_login).isEnabled());
        type(login, R.id.et_user_sign_in_password, "654321");
        assertEquals("密码错误", toastAfter(() -> login.findViewById(R.id.btn_user_login).performClick()));

        type(login, R.id.et_user_sign_in_password, "abc123");
        login.findViewById(R.id.btn_user_login).performClick();
        StandIn.until(login::isFinishing);
        back(login, main);
        // The same header view now shows the mobile number as the user name.
        assertEquals(mobile, name.getText().toString());
    }

    static String newMobile() {
        // "139" plus the microsecond count mod 10^8, zero-padded to eight digits, so 1234567
        // becomes "01234567". Calls in different microseconds give different numbers, but values
        // can repeat.
        return "139" + String.format("%08d", System.nanoTime() / 1000 % 100000000);
    }

    static void getCode(UserRegisterActivity screen, String mobile, String toast) {
        type(screen, R.id.et_user_sign_up_phone, mobile);
        assertEquals(toast, toastAfter(() -> screen.findViewById(R.id.btn_user_sign_up_get_code).performClick()));
        TextView button = screen.findViewById(R.id.btn_user_sign_up_get_code);
        // After a request the button counts down from "120" and stays disabled.
        StandIn.until(() -> button.getText().toString().equals("120"));
        assertFalse(button.isEnabled());
    }

    @Test
    public void registerThenResetThePasswordAndLogIn() {
        MainActivity main = mePage();
        main.findViewById(R.id.user_home_layout).performClick();
        UserLoginActivity login = StandIn.next(main);
        login.findViewById(R.id.btn_user_sign_up).performClick();
        UserRegisterActivity register = StandIn.next(login);
        assertEquals("注册", ((TextView) register.findViewById(R.id.tv_top_title_bar_title)).getText().toString());
        String mobile = newMobile();
        getCode(register, mobile, "验证码发送成功");
        type(register, R.id.et_user_sign_up_password, "abc123");
        // A code that cannot match: "000000" unless that is the real code, otherwise "111111".
        type(register, R.id.et_user_sign_up_verify_code, "000000".equals(StandInServer.smsCode(mobile)) ? "111111" : "000000");
        assertEquals("验证码错误，请重新输入", toastAfter(() -> register.findViewById(R.id.btn_user_sign_up).performClick()));
        type(register, R.id.et_user_sign_up_verify_code, StandInServer.smsCode(mobile));
        register.findViewById(R.id.btn_user_sign_up).performClick();
        StandIn.until(register::isFinishing);
        // Results are handed back in order: register to login, then login to main.
        back(register, login);
        back(login, main);
        assertEquals(mobile, ((TextView) main.findViewById(R.id.user_name_text)).getText().toString());

        UserLoginActivity again = StandIn.launch(new Intent(main, UserLoginActivity.class));
        again.findViewById(R.id.btn_user_forget_password).performClick();
        UserRegisterActivity reset = StandIn.next(again);
        assertEquals("重置密码", ((TextView) reset.findViewById(R.id.tv_top_title_bar_title)).getText().toString());
        // Asking for a reset code for an unregistered number is rejected.
        assertEquals("该手机号未注册", toastAfter(() -> {
            type(reset, R.id.et_user_sign_up_phone, newMobile());
            reset.findViewById(R.id.btn_user_sign_up_get_code).performClick();
        }));
        getCode(reset, mobile, "验证码发送成功");
        type(reset, R.id.et_user_sign_up_verify_code, StandInServer.smsCode(mobile));
        type(reset, R.id.et_user_sign_up_password, "xyz_789");
        assertEquals("修改密码成功", toastAfter(() -> reset.findViewById(R.id.btn_user_sign_up).performClick()));
        // The reset screen finishes itself, and login continues on the same login screen.
        assertTrue(reset.isFinishing());

        type(again, R.id.et_user_sign_in_name, mobile);
        type(again, R.id.et_user_sign_in_password, "xyz_789");
        again.findViewById(R.id.btn_user_login).performClick();
        StandIn.until(again::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
    }

    @Test
    public void signOutTurnsTheHeaderBackToLogIn() {
        MainActivity main = ProfileTest.loggedIn(newMobile());
        UserInfoActivity info = ProfileTest.profile(main);
        ListView list = info.findViewById(R.id.lv_normal);
        // The sign-out button sits in the last row of the profile list.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)
                .findViewById(R.id.btn_user_sign_out).performClick();
        back(info, main);
        assertEquals("登录", ((TextView) main.findViewById(R.id.user_name_text)).getText().toString());
        main.findViewById(R.id.user_home_layout).performClick();
        // After sign-out, tapping the header opens the login screen again.
        assertEquals(UserLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
