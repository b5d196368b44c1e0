package com.dy.sport.brand.activity;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.DialogInterface;

import com.dy.sport.brand.Backend;
import com.dy.sport.brand.SportApplication;
import com.dy.sport.brand.bean.AccountInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public Backend backend = new Backend();

    // J06: the silent update check offers the newer version and hands its download to the DownloadManager
    @Test
    public void updateCheckOffersDownload() throws Exception {
        AccountInfo account = new AccountInfo();
        account.setUserId("u1");
        SportApplication.setAcccountInfo(account);
        backend.server.object("version").put("versionNum", "9.9");
        Robolectric.setupActivity(MainActivity.class);
        backend.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        DownloadManager manager = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(
                android.content.Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager downloads = shadowOf(manager);
        assertEquals(1, downloads.getRequestCount());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .anyMatch(r -> r.getBroadcastReceiver() instanceof com.dy.sport.brand.receiver.DownloadReceiver));
    }
}
