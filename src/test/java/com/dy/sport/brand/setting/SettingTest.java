/*
 * Robolectric tests of the settings area, each starting from an account logged into the fake
 * backend before the test. Tests click real views, then check the next started activity, the
 * server's records, the app-wide setting info in SportApplication, toasts, or files on disk. The
 * user object handed to backend.logIn is kept and read back later, because the logout and privacy
 * tests expect the server's changes to show on that same object. Server-side effects come after a
 * reply, so they are waited for with backend.await, while purely local effects are asserted at
 * once.
 */
package com.dy.sport.brand.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dy.sport.brand.Backend;
import com.dy.sport.brand.R;
import com.dy.sport.brand.SportApplication;
import com.dy.sport.brand.activity.MainActivity;
import com.dy.sport.brand.activity.SplashActivity;
import com.dy.sport.brand.activity.WebViewActivity;
import com.dy.sport.brand.api.SportApi;

import com.dy.sport.brand.data.AccountInfoDao;
import com.dy.sport.brand.mine.activity.MineCollectActivity;
import com.dy.sport.brand.mine.activity.MineCommentActivity;
import com.dy.sport.brand.mine.activity.MinePraiseActivity;
import com.dy.sport.brand.setting.activity.FeedBackActivity;
import com.dy.sport.brand.setting.activity.SettingAboutActivity;
import com.dy.sport.brand.setting.activity.SettingAccountActivity;
import com.dy.sport.brand.setting.activity.SettingActivity;
import com.dy.sport.brand.setting.activity.SettingCleanCacheActivity;
import com.dy.sport.brand.setting.activity.SettingNoticeActivity;
import com.dy.sport.brand.setting.activity.SettingPrivacyActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    /**
     * A JUnit rule, so it wraps every test in this class; tests reach its stored data through
     * backend.server.
     */
    @Rule
    public Backend backend = new Backend();

    /**
     * The account logged in for the current test; logsOut and setsPrivacy read its pushId and
     * privacy fields back after the app has acted.
     */
    private JSONObject user;

    @Before
    public void logIn() {
        // fastjson accepts this lenient form, with unquoted keys and single-quoted values; every
        // value, privacy included, is a string here.
        user = JSON.parseObject("{userId:'u7',phone:'13800138007',roleId:'1',sexCode:'1',privacy:'1',pushId:'p1'}");
        backend.logIn(user);
    }

    private JSONObject settings() {
        // Looked up anew on each call, so lambdas passed to backend.await see the latest stored
        // values rather than a snapshot.
        return backend.server.find("settings", "userId", "u7");
    }

    // the mine tab's settings button opens the settings
    @Test
    public void mineTabOpensSettings() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.btn_mine_layout).performClick();
        // Runs the tasks the tab switch posted to the main looper, so the mine page exists before
        // its settings button is looked up.
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.mine_btn_settings).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    // each row of the settings hub opens its screen
    @Test
    public void hubOpensEachScreen() {
        SettingActivity hub = Robolectric.setupActivity(SettingActivity.class);
        // Pairs each row's view id with the activity its click must start; the ids are boxed as
        // Integer by the Object array and unboxed in the loop.
        Object[][] rows = {{R.id.account_layout, SettingAccountActivity.class}, {R.id.privacy_layout, SettingPrivacyActivity.class},
                {R.id.notice_layout, SettingNoticeActivity.class}, {R.id.mine_comment_layout, MineCommentActivity.class},
                {R.id.mine_praise_layout, MinePraiseActivity.class}, {R.id.mine_collect_layout, MineCollectActivity.class},
                {R.id.about_layout, SettingAboutActivity.class}, {R.id.cache_layout, SettingCleanCacheActivity.class},
                {R.id.mine_feedback_layout, FeedBackActivity.class}};
        for (Object[] row : rows) {
            hub.findViewById((Integer) row[0]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // start caused by its own click, not an earlier row's.
            assertEquals(((Class<?>) row[1]).getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        }
    }

    // logging out forgets the account and the push id and goes back to the splash
    @Test
    public void logsOut() throws Exception {
        SettingActivity hub = Robolectric.setupActivity(SettingActivity.class);
        hub.findViewById(R.id.logout_btn).performClick();
        assertEquals(SplashActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        // The hub must both start the splash and finish itself, so back does not return to
        // settings.
        assertTrue(hub.isFinishing());
        // The stored account is read back through a fresh AccountInfoDao on the hub's context; a
        // null userId means the saved login was cleared.
        assertEquals(null, new AccountInfoDao(hub).getAccount().getUserId());
        // Clearing the push id is a server call, so it is waited for; the backend is expected to
        // blank the field on the same user object.
        backend.await(() -> "".equals(user.getString("pushId")));
    }

    // the privacy level chosen is kept on the server and in the app
    @Test
    public void setsPrivacy() throws Exception {
        SettingPrivacyActivity privacy = Robolectric.setupActivity(SettingPrivacyActivity.class);
        // Choosing the coach row sets privacy level 2, checked in three places: the app's setting
        // info as an int, the server record as an int, and the user record as the string "2".
        privacy.findViewById(R.id.coach_check_layout).performClick();
        backend.await(() -> SportApplication.getSettingInfo().getPrivacy() == 2);
        assertEquals(2, settings().getIntValue("privacy"));
        assertEquals("2", user.getString("privacy"));
        // isShown also checks parent visibility, so only the chosen row's check image must appear.
        assertTrue(privacy.findViewById(R.id.coach_check_img).isShown());
        assertFalse(privacy.findViewById(R.id.open_check_img).isShown());
    }

    // the switches start from the stored settings, which the home loads for a kept account; a change is kept;
    // turning messages off turns all off, and on again brings back what each was
    @Test
    public void notificationSwitches() throws Exception {
        // Settings are seeded before MainActivity starts so the home screen loads them; fansNotify
        // is the only switch stored off.
        backend.server.list("settings").add(JSON.parseObject("{userId:'u7',privacy:1,receiveNewMsg:true,fansNotify:false,"
                + "commentNotify:true,praiseNotify:true,venueNotify:true,platformNotify:true}"));
        Robolectric.setupActivity(MainActivity.class);
        // Waiting until receiveNewMsg is true proves the home's load reached SportApplication
        // before the notice screen reads it.
        backend.await(() -> SportApplication.getSettingInfo().isReceiveNewMsg());
        SettingNoticeActivity notice = Robolectric.setupActivity(SettingNoticeActivity.class);
        CompoundButton fans = notice.findViewById(R.id.notice_fans_switch);
        // The fans switch starts unchecked because the stored fansNotify is false.
        assertFalse(fans.isChecked());
        fans.performClick();
        backend.await(() -> settings().getBooleanValue("fansNotify"));
        // Turning the master switch off must uncheck and disable every other switch, fans
        // included.
        notice.findViewById(R.id.notice_receive_switch).performClick();
        backend.await(() -> !settings().getBooleanValue("receiveNewMsg"));
        assertFalse(fans.isChecked());
        assertFalse(fans.isEnabled());
        // Turning it back on must restore fans to checked, the value it was changed to above, and
        // leave platformNotify true on the server.
        notice.findViewById(R.id.notice_receive_switch).performClick();
        backend.await(() -> settings().getBooleanValue("receiveNewMsg"));
        assertTrue(fans.isChecked());
        assertTrue(settings().getBooleanValue("platformNotify"));
    }

    // the about screen checks for updates (an older version is none), recommends the app and shows the user agreement
    @Test
    public void about() throws Exception {
        // The server's version is set below the app's, so the update check must report that no
        // update exists.
        backend.server.object("version").put("versionNum", "0.9");
        SettingAboutActivity about = Robolectric.setupActivity(SettingAboutActivity.class);
        about.findViewById(R.id.update_layout).performClick();
        backend.await(() -> "暂无版本更新!".equals(ShadowToast.getTextOfLatestToast()));
        about.findViewById(R.id.recommend_layout).performClick();
        // The recommend row opens the share dialog, which is the most recent dialog shown.
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        share.findViewById(R.id.share_dialog_btn_wechat).performClick();
        backend.await(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        about.findViewById(R.id.setting_text_agreement).performClick();
        Intent next = shadowOf(about).getNextStartedActivity();
        assertEquals("用户协议", next.getStringExtra("title"));
        // The captured intent is fed to a real WebViewActivity to learn which URL it actually
        // loads.
        Activity page = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
        String url = shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertEquals(SportApi.API_SERVER + "page/agreement.html", url);
        // The \A delimiter makes Scanner return the whole stream as one token, so the page title
        // is searched in the full body.
        try (Scanner body = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A")) {
            assertTrue(body.next().contains("用户协议"));
        }
    }

    // feedback is sent only with a text, and is kept
    @Test
    public void sendsFeedback() throws Exception {
        FeedBackActivity feedback = Robolectric.setupActivity(FeedBackActivity.class);
        // Submit stays disabled until there is text to send.
        assertFalse(feedback.findViewById(R.id.feedback_submit).isEnabled());
        ((EditText) feedback.findViewById(R.id.feedback_edit_content)).setText("希望增加游泳课程");
        feedback.findViewById(R.id.feedback_submit).performClick();
        backend.await(() -> "感谢你的反馈".equals(ShadowToast.getTextOfLatestToast()));
        // The feedback must be the first stored entry, with the exact text typed.
        assertEquals("希望增加游泳课程", backend.server.list("feedbacks").getJSONObject(0).getString("content"));
    }

    // cleaning the cache empties the app's cache folders, the one it writes its own files to too
    @Test
    public void cleansCache() throws Exception {
        // One file sits under the Android cache dir and one under SportApplication.getCachePath,
        // so cleaning must cover both folders.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img/a.jpg");
        File video = new File(SportApplication.getCachePath(), "video/a.mp4");
        for (File file : new File[]{cached, video}) {
            // mkdirs creates the img and video subfolders, which do not exist in a fresh test
            // environment.
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                // 2048 zero bytes per file give the screen a non-zero size to show before
                // cleaning.
                out.write(new byte[2048]);
            }
        }
        SettingCleanCacheActivity clean = Robolectric.setupActivity(SettingCleanCacheActivity.class);
        TextView size = clean.findViewById(R.id.clean_cache_size);
        // The size text is captured before the click, and after cleaning it must have changed.
        String before = size.getText().toString();
        clean.findViewById(R.id.clean_cache_btn).performClick();
        // Asserted without waiting, so the clean and its toast must finish during the click
        // itself.
        assertFalse(cached.exists());
        assertFalse(video.exists());
        assertFalse(before.equals(size.getText().toString()));
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
    }
}
