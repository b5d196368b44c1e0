/*
 * Tests what MainActivity does on start and on back presses against the Backend rule. The logIn
 * helper sets only the app's in-memory account, with one nickname. serverKnows gives the server a
 * user with a different nickname and roleId 1, so a changed nickname shows that the account was
 * refreshed. Each test waits with await for the app's network round-trips before checking results
 * through shadows, the account DAO and static app state.
 */
package com.dy.sport.brand.activity;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.alibaba.fastjson.JSONObject;
import com.dy.sport.brand.Backend;
import com.dy.sport.brand.SportApplication;
import com.dy.sport.brand.bean.AccountInfo;
import com.dy.sport.brand.data.AccountInfoDao;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public Backend backend = new Backend();

    /**
     * The account is set only in memory, and the server is not told. The old nickname lets a test
     * see when the server's copy replaces it.
     */
    private static void logIn(String userId) {
        AccountInfo account = new AccountInfo();
        account.setUserId(userId);
        account.setNickName("旧昵称");
        SportApplication.setAcccountInfo(account);
    }

    private void serverKnows(String userId) {
        JSONObject user = new JSONObject();
        user.put("userId", userId);
        user.put("nickName", "新昵称");
        user.put("roleId", "1");
        backend.server.list("users").add(user);
    }

    // the home start refreshes the saved account from the server
    @Test
    public void homeStartRefreshesAccount() throws Exception {
        serverKnows("u5");
        logIn("u5");
        Robolectric.setupActivity(MainActivity.class);
        // Waits on the in-memory account, then checks that the refreshed account was also written
        // to the database.
        backend.await(() -> "新昵称".equals(SportApplication.getAccountInfo().getNickName()));
        assertEquals("新昵称", new AccountInfoDao(RuntimeEnvironment.getApplication()).getAccount().getNickName());
    }

    // an account the server refuses is logged out, and the splash opens
    @Test
    public void refusedAccountIsLoggedOut() throws Exception {
        // The server has no user gone, so the app's account check fails.
        logIn("gone");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        backend.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(SplashActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        // After logout the DAO still returns an account object, only with a null userId.
        assertNull(new AccountInfoDao(RuntimeEnvironment.getApplication()).getAccount().getUserId());
    }

    // a first back press warns; a second within two seconds closes every screen and exits
    @Test
    public void doubleBackExits() {
        serverKnows("u5");
        logIn("u5");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Only a key-down is sent. Both presses reuse this same event.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.dispatchKeyEvent(back);
        assertEquals("再按一次后退键退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        try {
            // Makes System.exit throw, so the exit shows up as an exception instead of ending the
            // test run. The empty checkPermission allows everything else, including removing this
            // manager later.
            System.setSecurityManager(new SecurityManager() {
                @Override
                public void checkPermission(Permission permission) {
                }

                @Override
                public void checkExit(int status) {
                    throw new SecurityException("exit " + status);
                }
            });
        } catch (UnsupportedOperationException e) {
            // Newer JDKs refuse to install a SecurityManager, and the test is then skipped rather
            // than failed.
            Assume.assumeNoException("this JDK cannot stop System.exit", e);
        }
        try {
            main.dispatchKeyEvent(back);
            fail("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Removed in finally so that later tests can exit normally.
            System.setSecurityManager(null);
        }
        // The screens were finished before the exit call.
        assertTrue(main.isFinishing());
    }

    // the silent update check offers the newer version and hands its download to the DownloadManager
    @Test
    public void updateCheckOffersDownload() throws Exception {
        // This account is not on the server; only the version check is under test here.
        AccountInfo account = new AccountInfo();
        account.setUserId("u1");
        SportApplication.setAcccountInfo(account);
        // The version object on the server reports versionNum 9.9. The test expects that to bring
        // up the update dialog.
        backend.server.object("version").put("versionNum", "9.9");
        Robolectric.setupActivity(MainActivity.class);
        backend.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        DownloadManager manager = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(
                android.content.Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager downloads = shadowOf(manager);
        // Exactly one download was handed to the DownloadManager, and a DownloadReceiver was
        // registered at runtime to hear when it ends.
        assertEquals(1, downloads.getRequestCount());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .anyMatch(r -> r.getBroadcastReceiver() instanceof com.dy.sport.brand.receiver.DownloadReceiver));
    }
}
