/*
 * Tests the profile screen reached from the me page. It edits the nickname, sex and avatar,
 * changes the password, and binds a phone number to an account that logged in through a
 * third-party login. loggedIn registers a user, logs in through UserLoginActivity and passes the
 * login result back to MainActivity. row, shown and click find profile rows by UserInfoListItem
 * title rather than by position. setUp also makes one device photo available to the avatar picker.
 */
package com.ralrelin.studyah.user;

import static com.ralrelin.studyah.user.UserCenterTest.back;
import static com.ralrelin.studyah.user.UserCenterTest.toastAfter;
import static com.ralrelin.studyah.StandIn.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrelin.studyah.MainActivity;
import com.ralrelin.studyah.R;
import com.ralrelin.studyah.StandIn;
import com.ralrelin.studyah.bean.UserInfoListItem;
import com.ralrelin.studyah.pickphoto.AlbumActivity;
import com.ralrelin.studyah.utils.HttpRequest;
import com.ralrelin.studyah.utils.Util;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.TreeMap;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Before
    public void setUp() {
        StandIn.server();
        // One photo is enough because the avatar pick takes position 0.
        PhotosTest.deviceImages(1);
    }

    /** A registered user, logged in from the me page. */
    static MainActivity loggedIn(String mobile) {
        // Every user made here has this password, which changeThePasswordOnlyWithTheOldOne relies
        // on as the old one.
        StandIn.register(mobile, "abc123");
        MainActivity main = UserCenterTest.mePage();
        main.findViewById(R.id.user_home_layout).performClick();
        UserLoginActivity login = StandIn.next(main);
        type(login, R.id.et_user_sign_in_name, mobile);
        type(login, R.id.et_user_sign_in_password, "abc123");
        login.findViewById(R.id.btn_user_login).performClick();
        // Login is expected to finish its activity on success. back then delivers the result so
        // the main header updates.
        StandIn.until(login::isFinishing);
        back(login, main);
        return main;
    }

    /**
     * Returns the first position whose item is a UserInfoListItem with exactly this title, or
     * fails with the title when no row matches.
     */
    static int row(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof UserInfoListItem && title.equals(((UserInfoListItem) item).getTitle())) {
                return i;
            }
        }
        throw new AssertionError(title);
    }

    static String shown(ListView list, String title) {
        int position = row(list, title);
        // Newlines between texts become spaces, so a row reads as title, space, value, as in "性别
        // 男".
        return StandIn.texts(list.getAdapter().getView(position, null, list)).replace('\n', ' ').trim();
    }

    static void click(ListView list, int position) {
        // Passes the position as both position and id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    static UserInfoActivity profile(MainActivity main) {
        main.findViewById(R.id.user_home_layout).performClick();
        return StandIn.next(main);
    }

    @Test
    public void editNicknameSexAndAvatar() {
        String mobile = UserCenterTest.newMobile();
        MainActivity main = loggedIn(mobile);
        UserInfoActivity info = profile(main);
        ListView list = info.findViewById(R.id.lv_normal);
        assertEquals("昵称 " + mobile, shown(list, "昵称"));
        assertEquals("性别 男", shown(list, "性别"));
        assertEquals("手机号 已绑定", shown(list, "手机号"));
        click(list, row(list, "手机号"));
        UserBindInfoActivity card = StandIn.next(info);
        // The number is masked as its first three digits, four asterisks, then the digits from
        // index 7 on. An 11-digit number keeps its first three and last four.
        assertEquals(mobile.substring(0, 3) + "****" + mobile.substring(7),
                ((TextView) card.findViewById(R.id.tv_name)).getText().toString());

        click(list, row(list, "昵称"));
        ModifyUserInfoActivity modify = StandIn.next(info);
        assertEquals(mobile, ((TextView) modify.findViewById(R.id.et_modify_text)).getText().toString());
        type(modify, R.id.et_modify_text, "皖北读者");
        // The right title-bar button saves. Success shows a toast and the screen is expected to
        // finish.
        assertEquals("修改成功", toastAfter(() -> modify.findViewById(R.id.btn_top_title_bar_right).performClick()));
        back(modify, info);
        assertEquals("昵称 皖北读者", shown(list, "昵称"));

        click(list, row(list, "性别"));
        Dialog sex = ShadowDialog.getLatestDialog();
        // Choosing female in the sex dialog saves at once, and the list updates without an
        // activity result.
        assertEquals("修改成功", toastAfter(() -> sex.findViewById(R.id.btn_sex_female).performClick()));
        assertEquals("性别 女", shown(list, "性别"));

        // Row 0 is the avatar row; it opens the photo source sheet.
        click(list, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_open_ablum).performClick();
        AlbumActivity album = StandIn.next(info);
        PhotosTest.pick(album, 0);
        back(album, info);
        // After the photo returns, the screen is expected to start the crop action. The test
        // answers it with a green 320x320 bitmap in the "data" extra.
        Intent crop = shadowOf(info).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Bitmap cropped = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(Color.GREEN);
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        ImageView icon = list.getAdapter().getView(0, null, list).findViewById(R.id.civ_user_icon);
        StandIn.until(() -> PhotosTest.isGreen(icon));
        info.findViewById(R.id.btn_top_title_bar_left).performClick();
        back(info, main);
        assertEquals("皖北读者", ((TextView) main.findViewById(R.id.user_name_text)).getText().toString());
        // The new nickname and avatar also reach the main page header once the profile screen
        // closes.
        StandIn.until(() -> PhotosTest.isGreen(main.findViewById(R.id.user_head_img)));
        UserInfoActivity again = profile(main);
        assertEquals("性别 女", shown(again.findViewById(R.id.lv_normal), "性别"));
    }

    @Test
    public void changeThePasswordOnlyWithTheOldOne() {
        String mobile = UserCenterTest.newMobile();
        MainActivity main = loggedIn(mobile);
        UserInfoActivity info = profile(main);
        ListView list = info.findViewById(R.id.lv_normal);
        click(list, row(list, "修改密码"));
        ModifyUserInfoActivity modify = StandIn.next(info);
        assertEquals("修改密码", ((TextView) modify.findViewById(R.id.tv_top_title_bar_title)).getText().toString());
        type(modify, R.id.et_modify_text, "abc124");
        type(modify, R.id.et_user_password, "new456");
        assertEquals("原密码错误", toastAfter(() -> modify.findViewById(R.id.btn_top_title_bar_right).performClick()));
        type(modify, R.id.et_modify_text, "abc123");
        assertEquals("修改成功", toastAfter(() -> modify.findViewById(R.id.btn_top_title_bar_right).performClick()));

        UserLoginActivity login = StandIn.launch(new Intent(main, UserLoginActivity.class));
        type(login, R.id.et_user_sign_in_name, mobile);
        type(login, R.id.et_user_sign_in_password, "new456");
        login.findViewById(R.id.btn_user_login).performClick();
        StandIn.until(login::isFinishing);
    }

    @Test
    public void bindAPhoneToAWeChatAccount() throws Exception {
        // Logs in a third-party account by posting straight to the login endpoint. nanoTime keeps
        // the third-party id different between runs.
        TreeMap<String, String> form = new TreeMap<>();
        form.put("user_type", "4");
        form.put("user_third_id", "wx" + System.nanoTime());
        form.put("user_nick_name", "微信读者");
        String answer = (String) new HttpRequest().postSync("http://api.example/v1/user/login.html", form);
        Context app = RuntimeEnvironment.getApplication();
        // The "login" flag and the "userInfo" JSON are written before the me page launches, which
        // is expected to show the stored nickname.
        Util.writePreferences(app, "login", true);
        Util.writePreferences(app, "userInfo", new JSONObject(answer).getString("user_info"));
        MainActivity main = UserCenterTest.mePage();
        assertEquals("微信读者", ((TextView) main.findViewById(R.id.user_name_text)).getText().toString());

        UserInfoActivity info = profile(main);
        ListView list = info.findViewById(R.id.lv_normal);
        assertEquals("微信 已绑定", shown(list, "微信"));
        click(list, row(list, "微信"));
        UserBindInfoActivity card = StandIn.next(info);
        assertEquals("微信读者", ((TextView) card.findViewById(R.id.tv_name)).getText().toString());

        // This account starts with no phone, so the phone row opens UserRegisterActivity in bind
        // mode instead of the masked-number card.
        assertEquals("手机号 未绑定", shown(list, "手机号"));
        click(list, row(list, "手机号"));
        UserRegisterActivity bind = StandIn.next(info);
        assertEquals("绑定", ((TextView) bind.findViewById(R.id.tv_top_title_bar_title)).getText().toString());
        String mobile = UserCenterTest.newMobile();
        UserCenterTest.getCode(bind, mobile, "验证码发送成功");
        // The code the server recorded for this number comes from StandInServer, so the correct
        // code is typed.
        type(bind, R.id.et_user_sign_up_verify_code, StandInServer.smsCode(mobile));
        bind.findViewById(R.id.btn_top_title_bar_right).performClick();
        StandIn.until(bind::isFinishing);
        back(bind, info);
        assertEquals("手机号 已绑定", shown(list, "手机号"));
    }
}
