/*
 * Exercises the log-in paths of SplashActivity's fragments against the Backend rule's server:
 * phone and password, WeChat, and the SMS password reset. Before each test, openLogin seeds user
 * u7 with an MD5-hashed password, grants the permissions the splash screen checks, and moves to
 * the log-in fragment. Afterwards, close drives the same activity through pause, stop and destroy.
 * Taps go through click, which idles the main looper for a second after each one, and text goes in
 * through type. Outcomes are read from started intents, toasts, SportApplication's account and the
 * server's rows.
 */
package com.dy.sport.brand.register;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.dy.sport.brand.Backend;
import com.dy.sport.brand.R;
import com.dy.sport.brand.SportApplication;
import com.dy.sport.brand.activity.MainActivity;
import com.dy.sport.brand.activity.SplashActivity;
import com.dy.sport.brand.fragment.SplashFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.xutils.common.util.MD5;

import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.friends.Wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {

    /**
     * A new Backend for every test method, so a server row seeded in one test never reaches
     * another.
     */
    @Rule
    public Backend backend = new Backend();

    /**
     * Kept so that close can drive the very activity that setup built; splash is that instance,
     * used for view lookups.
     */
    private ActivityController<SplashActivity> controller;
    private SplashActivity splash;

    @Before
    public void openLogin() {
        // Granted before the activity is built, so any permission checks it makes while starting
        // already see them.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_PHONE_STATE", "android.permission.CAMERA",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION");
        JSONObject user = new JSONObject();
        user.put("userId", "u7");
        user.put("phone", "13800138000");
        // Stored as its MD5 hash, the form in which the reset test also compares the new password.
        user.put("password", MD5.md5("abc123"));
        user.put("nickName", "小明");
        user.put("roleId", "1");
        user.put("sexCode", "1");
        backend.server.list("users").add(user);
        controller = Robolectric.buildActivity(SplashActivity.class).setup();
        splash = controller.get();
        // Every test begins on the log-in fragment.
        click(R.id.splash_btn_login);
    }

    @After
    public void close() {
        // its fragments leave the SMS stand-in with the activity
        controller.pause().stop().destroy();
    }

    private void click(int id) {
        splash.findViewById(id).performClick();
        // lets the fragments' slide animations end
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private void type(int id, String text) {
        ((EditText) splash.findViewById(id)).setText(text);
    }

    // log in with phone and password; the push id and settings follow; a restart stays logged in
    @Test
    public void loginOpensHome() throws Exception {
        // A settings row with privacy 2 lets the test see that, once logged in, the app's settings
        // come from the server.
        backend.server.list("settings").add(JSONObject.parseObject("{\"userId\":\"u7\",\"privacy\":2}"));
        type(R.id.login_edit_phone, "13800138000");
        type(R.id.login_edit_pwd, "abc123");
        click(R.id.login_btn_submit);
        backend.await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals("小明", SportApplication.getAccountInfo().getNickName());
        backend.await(() -> SportApplication.getSettingInfo().getPrivacy() == 2);
        // The push registration id the app holds must end up on u7's server row.
        assertEquals(JPushInterface.getRegistrationID(splash), backend.server.find("users", "userId", "u7").getString("pushId"));

        // Clearing only the in-memory account and starting a new splash shows the log-in is kept
        // beyond memory: the new instance goes straight to MainActivity and loads u7 back.
        SportApplication.setAcccountInfo(null);
        SplashActivity again = Robolectric.setupActivity(SplashActivity.class);
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("u7", SportApplication.getAccountInfo().getUserId());
    }

    // rules: an empty field keeps the button off; a wrong password, and a phone (of a newer prefix) not registered,
    // show the server's message
    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        type(R.id.login_edit_phone, "13800138000");
        // With the password field still empty, the submit button stays disabled.
        assertFalse(splash.findViewById(R.id.login_btn_submit).isEnabled());
        type(R.id.login_edit_pwd, "wrong1");
        click(R.id.login_btn_submit);
        backend.await(() -> ShadowToast.showedToast("密码错误"));
        // A refused log-in starts no screen and leaves the account without a user id.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertNull(SportApplication.getAccountInfo().getUserId());
        // Only the phone changes; the wrong password stays in its field, and this time the
        // server's not-registered message is expected.
        type(R.id.login_edit_phone, "17700177000");
        click(R.id.login_btn_submit);
        backend.await(() -> ShadowToast.showedToast("该手机号未注册"));
    }

    // a WeChat account already registered logs straight in
    @Test
    public void registeredWechatAccountLogsIn() throws Exception {
        // Giving u7 the register id wx-42 is what makes the WeChat identity set next count as
        // already registered.
        backend.server.find("users", "userId", "u7").put("registerId", "wx-42");
        Platform.setAccount(Wechat.NAME, "wx-42", "微信用户", "");
        click(R.id.login_btn_wx);
        backend.await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals("u7", SportApplication.getAccountInfo().getUserId());
        // The platform account is set through a static call, so it is cleared so that later tests
        // do not see it.
        Platform.setAccount(Wechat.NAME, null, null, null);
    }

    // when the account can't be fetched after the WeChat check, the log-in ends with its message
    @Test
    public void wechatLogInEndsWhenAccountFetchFails() throws Exception {
        backend.server.find("users", "userId", "u7").put("registerId", "wx-42");
        // Every call to user/fetchUserInfo now throws on the server side, so the account fetch
        // that follows the WeChat check fails.
        backend.server.on("user/fetchUserInfo", "", call -> {
            throw new IllegalStateException("down");
        });
        Platform.setAccount(Wechat.NAME, "wx-42", "微信用户", "");
        click(R.id.login_btn_wx);
        backend.await(() -> ShadowToast.showedToast("身份认证失败"));
        assertNull(shadowOf(splash).getNextStartedActivity());
        Platform.setAccount(Wechat.NAME, null, null, null);
    }

    // reset a forgotten password with the SMS code, then back to the splash page
    @Test
    public void resetPasswordWithSmsCode() throws Exception {
        click(R.id.login_text_reset);
        type(R.id.reset_edit_phone, "13800138000");
        click(R.id.reset_btn_code);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SMSSDK");
        // The code is the last four characters of the newest SMSSDK log message; taking the newest
        // matters when earlier steps have also logged messages.
        String sms = logs.get(logs.size() - 1).msg;
        type(R.id.reset_edit_code, sms.substring(sms.length() - 4));
        // The first ok checks the code and opens the new-password step; the second, below, submits
        // the new password.
        click(R.id.reset_btn_ok);
        type(R.id.reset_edit_new_pwd, "new456");
        type(R.id.reset_edit_pwd_confirm, "new456");
        click(R.id.reset_btn_ok);
        backend.await(() -> ShadowToast.showedToast("密码重置成功"));
        // The new password is saved on the row as its MD5 hash, and the log-in fragment gives way
        // to the splash fragment.
        assertEquals(MD5.md5("new456"), backend.server.find("users", "userId", "u7").getString("password"));
        assertTrue(splash.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof SplashFragment);
    }
}
