package com.ralrelin.studyah.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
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

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    @Before
    public void setUp() {
        StandIn.server();
    }

    static MainActivity mePage() {
        MainActivity main = StandIn.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.main_bar_user).performClick();
        StandIn.until(() -> main.findViewById(R.id.user_home_layout) != null);
        return main;
    }

    /** Hands the result of the finished activity to the one that started it, as the system does. */
    static void back(Activity from, Activity to) {
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String toastAfter(Runnable action) {
        ShadowToast.reset();
        action.run();
        StandIn.until(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void logInShowsTheUserInTheHeader() {
        MainActivity main = mePage();
        TextView name = main.findViewById(R.id.user_name_text);
        assertEquals("登录", name.getText().toString());
        main.findViewById(R.id.user_home_layout).performClick();
        UserLoginActivity login = StandIn.next(main);

        type(login, R.id.et_user_sign_in_name, "13800000000");
        assertFalse(login.findViewById(R.id.btn_user_login).isEnabled());
        type(login, R.id.et_user_sign_in_password, "654321");
        assertEquals("密码错误", toastAfter(() -> login.findViewById(R.id.btn_user_login).performClick()));

        type(login, R.id.et_user_sign_in_password, "123456");
        login.findViewById(R.id.btn_user_login).performClick();
        StandIn.until(login::isFinishing);
        back(login, main);
        assertEquals("江淮读者", name.getText().toString());
    }
}
