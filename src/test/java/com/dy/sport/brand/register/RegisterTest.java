/*
 * Covers sign-up in four ways: the phone and SMS-code step on SplashActivity's register fragment,
 * and the five-step RegisterInfoActivity profile with a picked and cropped head picture. It also
 * covers the dialog after sign-up, which offers a code scan, and sign-up through a QQ account.
 * Before each test, openRegister grants permissions, builds the splash activity and opens the
 * register fragment; close destroys it afterwards. submitCode and stepsTwoToFive chain the taps of
 * their stages. Results are checked on started intents, toasts, the new user's row in the Backend
 * rule's server and SportApplication's account.
 */
package com.dy.sport.brand.register;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.EditText;

import com.Zxing.client.BarCodeCreater;
import com.Zxing.client.CaptureActivity;
import com.alibaba.fastjson.JSONObject;
import com.dy.sport.brand.Backend;
import com.dy.sport.brand.R;
import com.dy.sport.brand.SportApplication;
import com.dy.sport.brand.activity.MainActivity;
import com.dy.sport.brand.activity.SplashActivity;
import com.dy.sport.brand.register.activity.PhotoCutActivity;
import com.dy.sport.brand.register.activity.RegisterInfoActivity;
import com.dy.sport.brand.register.bean.ThirdPartyRegBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.xutils.common.util.MD5;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.tencent.qq.QQ;
import server.SportServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Rule
    public Backend backend = new Backend();

    /**
     * Kept so that close destroys the same activity that setup built.
     */
    private ActivityController<SplashActivity> controller;
    private SplashActivity splash;

    @Before
    public void openRegister() {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_PHONE_STATE", "android.permission.CAMERA",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION");
        controller = Robolectric.buildActivity(SplashActivity.class).setup();
        splash = controller.get();
        click(splash, R.id.splash_btn_register);
    }

    @After
    public void close() {
        // its fragments leave the SMS stand-in with the activity
        controller.pause().stop().destroy();
    }

    /**
     * Static and taking the activity, because the tests tap on several screens: splash, profile,
     * crop and scan.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // lets the fragments' slide animations end
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Asks for a code for PHONE and submits the code the SMS stand-in logged, or a wrong one. */
    private void submitCode(String phone, boolean right) {
        type(splash, R.id.register_edit_phone, phone);
        type(splash, R.id.register_edit_pwd, "abc123");
        click(splash, R.id.register_btn_code);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SMSSDK");
        // The code is whatever follows the last ": " in the newest SMSSDK log message; the greedy
        // .* removes everything up to it.
        String code = logs.get(logs.size() - 1).msg.replaceAll(".*: ", "");
        // A wrong code changes only the first digit, 1 to 2 and anything else to 1, so it keeps
        // its length but never matches: 4821 becomes 1821, and 1821 becomes 2821.
        type(splash, R.id.register_edit_code, right ? code : (code.charAt(0) == '1' ? "2" : "1") + code.substring(1));
        click(splash, R.id.register_btn_ok);
    }

    /** Steps two to five as they come, then the dialog after the sign-up. */
    private AlertDialog stepsTwoToFive(RegisterInfoActivity info) throws Exception {
        // Steps: next on step one, the birthday picker confirmed at its preset date, next on steps
        // two and three, then complete on steps four and five. Each click idles a second, so a
        // page change ends before the next tap.
        click(info, R.id.register_next_step);
        click(info, R.id.birthday_view);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        click(info, R.id.register_next_step);
        click(info, R.id.register_next_step);
        click(info, R.id.register_step_four_btn_complete);
        click(info, R.id.register_step_five__btn_complete);
        // A ProgressDialog is also an AlertDialog, so the wait passes over the progress one and
        // returns only when the sign-up's own dialog is the latest.
        backend.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    // sign up a new phone with the SMS code from the log; the profile screen opens with phone and hashed password
    @Test
    public void smsCodeOpensProfile() throws Exception {
        submitCode("13700137000", true);
        backend.await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(RegisterInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13700137000", next.getStringExtra("phone"));
        // The password is handed on already hashed, never as typed.
        assertEquals(MD5.md5("abc123"), next.getStringExtra("pwd"));
    }

    // rules: a wrong SMS code, and a phone already registered, stop with their message
    @Test
    public void wrongCodeAndRegisteredPhoneStop() throws Exception {
        submitCode("13700137000", false);
        backend.await(() -> ShadowToast.showedToast("验证码错误"));
        // This phone is expected to be registered already in the server's data, so even the right
        // code must be refused.
        submitCode("13900000001", true);
        backend.await(() -> ShadowToast.showedToast("该手机号已注册"));
        // Neither refusal starts the profile screen.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    // the five steps (no skip on step one), the head picture cropped and sent as a multipart part to user/register, then the dialog,
    // which refuses a foreign code; in a language that writes decimals with a comma
    @Test
    @Config(qualifiers = "de")
    public void fiveStepsRegisterAndOpenHome() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterInfoActivity.class)
                .putExtra("phone", "13700137000").putExtra("pwd", MD5.md5("abc123"));
        RegisterInfoActivity info = Robolectric.buildActivity(RegisterInfoActivity.class, intent).setup().get();
        // Step one offers no skip.
        assertFalse(info.findViewById(R.id.register_btn_skip).isShown());
        click(info, R.id.user_photo);
        ShadowDialog.getLatestDialog().findViewById(R.id.pop_select_album).performClick();
        // Choosing the album starts a pick for result. The test writes an 80×60 PNG to the cache
        // directory and returns its file uri as the picked data.
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Receiving the picked image makes the screen start the crop for result. PhotoCutActivity
        // is built from that intent, and its result intent is fed back the same way.
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        PhotoCutActivity cut = Robolectric.buildActivity(PhotoCutActivity.class, crop).setup().get();
        cut.findViewById(R.id.photo_cut_btn_ok).performClick();
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, shadowOf(cut).getResultIntent());
        // The next step is enabled only once a nickname has been typed.
        assertFalse(info.findViewById(R.id.register_next_step).isEnabled());
        type(info, R.id.nick_name, "跑步达人");
        assertTrue(info.findViewById(R.id.register_next_step).isEnabled());

        AlertDialog dialog = stepsTwoToFive(info);
        JSONObject user = backend.server.find("users", "phone", "13700137000");
        assertEquals("跑步达人", user.getString("nickName"));
        assertEquals(MD5.md5("abc123"), user.getString("password"));
        // Height 170 and fatRatio 20.0 are what the untouched steps send, and the birthday is the
        // picker's date in yyyy-MM-dd form.
        assertEquals("170", user.getString("height"));
        assertEquals("20.0", user.getString("fatRatio"));
        assertTrue(user.getString("birthday").matches("\\d{4}-\\d{2}-\\d{2}"));
        // The head picture went up as a multipart part, so its url points under the server's
        // upload media path rather than at the local file.
        assertTrue(user.getString("headUrl").startsWith(SportServer.MEDIA_URL + "upload"));
        backend.await(() -> user.getString("userId").equals(SportApplication.getAccountInfo().getUserId()));

        // a scanned code too short to be the platform's is refused, and the dialog comes back
        CaptureActivity.sFrame = BarCodeCreater.createQRCodeBitmap("dy", 300, 300, Color.BLACK, Color.WHITE);
        // The positive button starts the scanner for result; the capture screen reads its code
        // from the bitmap placed in CaptureActivity.sFrame.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent scan = shadowOf(info).getNextStartedActivityForResult().intent;
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).create().get();
        shadowOf(info).receiveResult(scan, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
        assertEquals("你扫描的非健达平台二维码", ShadowToast.getTextOfLatestToast());
        // After the refusal, the latest dialog must be showing again, so the user can still scan
        // again or go on.
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The negative button opens home and finishes the profile screen.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        assertTrue(info.isFinishing());
    }

    // a new QQ account signs up with the platform's nickname and head picture
    @Test
    public void newQqAccountSignsUp() throws Exception {
        // A QQ identity whose head image lies on the server's media url; it is undone in finally
        // even when the wait fails.
        Platform.setAccount(QQ.NAME, "qq-9", "QQ跑友", SportServer.MEDIA_URL + "coach_head.png");
        try {
            click(splash, R.id.register_btn_qq);
            backend.await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        } finally {
            Platform.setAccount(QQ.NAME, null, null, null);
        }
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The third-party data travels in the intent: the platform name, and a ThirdPartyRegBean
        // carrying the register id.
        assertEquals("qq", next.getStringExtra("platform"));
        assertEquals("qq-9", ((ThirdPartyRegBean) next.getSerializableExtra("register")).getRegisterId());
        RegisterInfoActivity info = Robolectric.buildActivity(RegisterInfoActivity.class, next).setup().get();
        assertEquals("QQ跑友", ((EditText) info.findViewById(R.id.nick_name)).getText().toString());
        // The platform picture arrives asynchronously, so the account's head url is awaited until
        // it ends with head.jpg.
        backend.await(() -> info.getAccountInfo().getHeadUrl().endsWith("head.jpg"));

        stepsTwoToFive(info);
        JSONObject user = backend.server.find("users", "registerId", "qq-9");
        assertEquals("qq", user.getString("platform"));
        assertEquals("QQ跑友", user.getString("nickName"));
        // The QQ picture is uploaded like a picked one, so the saved url is under the upload path
        // too.
        assertTrue(user.getString("headUrl").startsWith(SportServer.MEDIA_URL + "upload"));
    }
}
