/*
 * Tests the account and security settings: binding a phone to a user who signed up through QQ,
 * changing the password, and binding QQ and Weibo accounts. Each is checked both on screen and in
 * the Backend rule's server rows. logIn hands the row to backend.logIn and returns the same
 * JSONObject, which the assertions read later changes from. bindPhoneScreen and loginScreen bring
 * the screens to their starting state, and click idles the main looper after every tap. The
 * password and QQ tests end by logging out and back in, to show that the change holds.
 */
package com.dy.sport.brand.setting;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dy.sport.brand.Backend;
import com.dy.sport.brand.R;
import com.dy.sport.brand.SportApplication;
import com.dy.sport.brand.activity.MainActivity;
import com.dy.sport.brand.activity.SplashActivity;

import com.dy.sport.brand.data.AccountInfoDao;
import com.dy.sport.brand.data.SportDbOpenHelper;
import com.dy.sport.brand.setting.activity.ModifyPwdActivity;
import com.dy.sport.brand.setting.activity.SettingAccountActivity;
import com.dy.sport.brand.setting.activity.SettingBindPhoneActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.xutils.common.util.MD5;

import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountSecurityTest {

    @Rule
    public Backend backend = new Backend();

    /**
     * The row is written in fastjson's lenient syntax, with unquoted keys and single-quoted
     * values.
     */
    private JSONObject logIn(String row) {
        JSONObject user = JSON.parseObject(row);
        backend.logIn(user);
        return user;
    }

    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Unlike the sign-up tests' click, this runs only the tasks due now and does not move the
     * clock on by a second.
     */
    private static void click(android.app.Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Compares only with the latest toast, so another toast shown in between would hide the one
     * awaited.
     */
    private void awaitToast(String text) throws Exception {
        backend.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Opens the bind-phone screen from the account screen and asks a code for PHONE; answers the code sent. */
    private SettingBindPhoneActivity bindPhoneScreen(String phone) {
        SettingAccountActivity account = Robolectric.setupActivity(SettingAccountActivity.class);
        // A user without a phone sees the add-phone hint, and no reset-password row.
        assertEquals(View.VISIBLE, account.findViewById(R.id.text_add_phone).getVisibility());
        assertEquals(View.GONE, account.findViewById(R.id.reset_password_layout).getVisibility());
        click(account, R.id.phone_number_layout);
        Intent next = shadowOf(account).getNextStartedActivity();
        SettingBindPhoneActivity bind = Robolectric.buildActivity(SettingBindPhoneActivity.class, next).setup().get();
        type(bind, R.id.setting_bind_edit_phone, phone);
        click(bind, R.id.setting_bind_btn_code);
        // The sent message is read at once, without awaiting.
        assertEquals("验证码已经发送", ShadowToast.getTextOfLatestToast());
        // The password is typed only after the code is requested; the bind sets both phone and
        // password.
        type(bind, R.id.setting_bind_edit_pwd, "abc123");
        return bind;
    }

    private static String smsCode() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SMSSDK");
        String message = logs.get(logs.size() - 1).msg;
        // The code is the last four characters of the newest SMSSDK log message.
        return message.substring(message.length() - 4);
    }

    // a user signed up through QQ binds a phone with an SMS code and a password
    @Test
    public void bindsPhone() throws Exception {
        // The row has a QQ register id but no phone and no password.
        JSONObject user = logIn("{userId:'u8',registerId:'qq-8',platform:'qq',roleId:'1',sexCode:'2'}");
        SettingBindPhoneActivity bind = bindPhoneScreen("13900139000");
        type(bind, R.id.setting_bind_edit_code, smsCode());
        click(bind, R.id.setting_bind_btn_ok);
        awaitToast("绑定成功");
        assertTrue(bind.isFinishing());
        // Binding writes both the phone and the MD5 of the password onto the user's row.
        assertEquals("13900139000", user.getString("phone"));
        assertEquals(MD5.md5("abc123"), user.getString("password"));
    }

    // a wrong code is refused; a phone another account uses is refused with the server's message
    @Test
    public void bindPhoneRefusals() throws Exception {
        // u9 already holds the phone that u8 will try to bind.
        backend.server.list("users").add(JSON.parseObject("{userId:'u9',phone:'13900139000',roleId:'1'}"));
        JSONObject user = logIn("{userId:'u8',registerId:'qq-8',platform:'qq',roleId:'1'}");
        SettingBindPhoneActivity bind = bindPhoneScreen("13900139000");
        String code = smsCode();
        // Any four digits other than the sent code: 0000, or 1111 when the sent code is 0000.
        type(bind, R.id.setting_bind_edit_code, code.equals("0000") ? "1111" : "0000");
        click(bind, R.id.setting_bind_btn_ok);
        // The wrong code's toast is read right after the click, with no wait.
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.setting_bind_edit_code, code);
        click(bind, R.id.setting_bind_btn_ok);
        awaitToast("该手机号已被注册");
        // After the refusal, u8's row still has no phone.
        assertEquals(null, user.getString("phone"));
    }

    // the password changes only with the right old one, and the new one logs in
    @Test
    public void changesPasswordAndLogsInWithIt() throws Exception {
        JSONObject user = logIn("{userId:'u7',phone:'13800138007',password:'" + MD5.md5("old123") + "',roleId:'1',sexCode:'1'}");
        SettingAccountActivity account = Robolectric.setupActivity(SettingAccountActivity.class);
        click(account, R.id.reset_password_layout);
        ModifyPwdActivity modify = Robolectric.buildActivity(ModifyPwdActivity.class,
                shadowOf(account).getNextStartedActivity()).setup().get();
        type(modify, R.id.old_pwd, "old123");
        type(modify, R.id.new_pwd, "new456");
        // Mismatched new and confirm fields are refused on the screen itself, so the toast is read
        // without waiting.
        type(modify, R.id.new_ok_pwd, "new457");
        click(modify, R.id.btn_modify_pwd);
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        // With matching new fields but a wrong old password, the refusal comes back from the
        // server, so it is awaited.
        type(modify, R.id.old_pwd, "bad123");
        type(modify, R.id.new_ok_pwd, "new456");
        click(modify, R.id.btn_modify_pwd);
        awaitToast("原密码错误");
        type(modify, R.id.old_pwd, "old123");
        click(modify, R.id.btn_modify_pwd);
        awaitToast("密码修改成功");
        // The row now holds the hash of the new password.
        assertEquals(MD5.md5("new456"), user.getString("password"));

        SplashActivity splash = loginScreen();
        type(splash, R.id.login_edit_phone, "13800138007");
        type(splash, R.id.login_edit_pwd, "new456");
        click(splash, R.id.login_btn_submit);
        backend.await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    /** Logs the app out and opens the log-in screen. */
    private static SplashActivity loginScreen() {
        // Both the account table and the in-memory account are cleared; otherwise the splash
        // screen would restore the saved account, as in loginOpensHome, and go straight home.
        SportDbOpenHelper.getInstance(RuntimeEnvironment.getApplication()).deleteTableData(AccountInfoDao.TABLE_NAME);
        SportApplication.setAcccountInfo(null);
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_PHONE_STATE", "android.permission.CAMERA",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION");
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        click(splash, R.id.splash_btn_login);
        // A further second of idling lets the log-in fragment's slide end before anything is
        // typed.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return splash;
    }

    // a QQ account binds to one user only, and the account screen shows it bound; a Weibo one binds beside it,
    // and the QQ account still logs in
    @Test
    public void bindsThirdPartyAccount() throws Exception {
        // u9 already holds qq-1, so u7's first QQ bind has to be refused.
        backend.server.list("users").add(JSON.parseObject("{userId:'u9',registerId:'qq-1',platform:'qq',roleId:'1'}"));
        JSONObject user = logIn("{userId:'u7',phone:'13800138007',roleId:'1'}");
        Platform.setAccount(QQ.NAME, "qq-1", "小红", "");
        SettingAccountActivity account = Robolectric.setupActivity(SettingAccountActivity.class);
        // Before any bind, the account screen shows QQ as unbound.
        assertEquals("未绑定", ((TextView) account.findViewById(R.id.qq_bind_view)).getText().toString());
        click(account, R.id.qq_layout);
        awaitToast("该账号已绑定其他用户");
        // A QQ identity that no one holds binds to u7.
        Platform.setAccount(QQ.NAME, "qq-7", "小明", "");
        click(account, R.id.qq_layout);
        awaitToast("绑定成功");
        Platform.setAccount(SinaWeibo.NAME, "wb-7", "小明", "");
        click(account, R.id.wb_layout);
        // The Weibo bind is awaited on the server's settings row for u7.
        backend.await(() -> backend.server.find("settings", "userId", "u7").getBooleanValue("bindWeibo"));
        // Settings are reloaded, so the account screen built next reads the bound state from the
        // server rather than the copy loaded at log-in.
        SportApplication.getInstance().loadSettingInfo();
        backend.await(() -> SportApplication.getSettingInfo().isBindQQ());
        account = Robolectric.setupActivity(SettingAccountActivity.class);
        assertEquals("已绑定", ((TextView) account.findViewById(R.id.qq_bind_view)).getText().toString());
        SplashActivity splash = loginScreen();
        // The platform's QQ identity is still qq-7, now bound to u7, so the QQ button logs u7 in.
        click(splash, R.id.login_btn_qq);
        backend.await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals("u7", SportApplication.getAccountInfo().getUserId());
    }
}
