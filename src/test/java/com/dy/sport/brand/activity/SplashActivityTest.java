/*
 * Robolectric tests of the splash screen's start-up routing. With SplashActivity.PERMISSIONS
 * granted, it shows the splash fragment when no account is held and hands over to MainActivity
 * when one is. A missing permission sends it first through PermissionsActivity, and a refusal
 * there finishes both screens. The last two tests check the video's resource URI and that the
 * video view gives up and regains its height. Every test starts from the emptied account table,
 * and all but the permission test call grantAll before building the activity.
 */
package com.dy.sport.brand.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.VideoView;

import com.dy.sport.brand.R;
import com.dy.sport.brand.SportApplication;
import com.dy.sport.brand.bean.AccountInfo;
import com.dy.sport.brand.data.AccountInfoDao;
import com.dy.sport.brand.data.SportDbOpenHelper;
import com.dy.sport.brand.fragment.SplashFragment;
import com.dy.sport.brand.view.SplashVideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void freshInstall() {
        // the database helper outlives each test's application: start from no saved account
        SportDbOpenHelper.getInstance(RuntimeEnvironment.getApplication()).deleteTableData(AccountInfoDao.TABLE_NAME);
    }

    /**
     * Grants every permission the activity asks for on the shadow application, so start-up skips
     * the permission gate; without it the splash opens PermissionsActivity, as the third test
     * relies on.
     */
    private void grantAll() {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(SplashActivity.PERMISSIONS);
    }

    // with no saved account the splash page shows over the video
    @Test
    public void noAccountShowsSplashFragment() {
        grantAll();
        SplashActivity activity = Robolectric.setupActivity(SplashActivity.class);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof SplashFragment);
        assertNotNull(activity.findViewById(R.id.splash_btn_login));
    }

    // a saved account goes straight to the home screen
    @Test
    public void savedAccountOpensMain() {
        grantAll();
        AccountInfo account = new AccountInfo();
        account.setUserId("u1");
        // Only a user id is needed; the account is held in SportApplication, not in the cleared
        // table.
        SportApplication.setAcccountInfo(account);
        SplashActivity activity = Robolectric.setupActivity(SplashActivity.class);
        // getNextStartedActivity gives null when nothing was started, so a failed hand-over shows
        // as a NullPointerException on the next line.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    // a missing permission opens the gate; a refusal there closes the app
    @Test
    public void missingPermissionOpensGateAndDenialFinishes() {
        // No grantAll here, so setup finds a permission missing and opens the gate with
        // startActivityForResult.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity activity = controller.get();
        Intent gate = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PermissionsActivity.class.getName(), gate.getComponent().getClassName());
        String[] asked = gate.getStringArrayExtra("com.example.permission.extra_permission");
        assertTrue(java.util.Arrays.asList(asked).contains(Manifest.permission.CAMERA));

        PermissionsActivity permissions = Robolectric.buildActivity(PermissionsActivity.class, gate).setup().get();
        // Simulates a refusal with request code 0 and one DENIED entry; the gate must answer
        // result code 1 and close.
        permissions.onRequestPermissionsResult(0, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(1, shadowOf(permissions).getResultCode());
        assertTrue(permissions.isFinishing());

        // Feeds that result code 1 back into the splash, which must then finish as well.
        shadowOf(activity).receiveResult(gate, 1, null);
        assertTrue(activity.isFinishing());
    }

    // the splash plays its own video, a raw resource that keeps its numeric id
    @Test
    public void playsSplashVideo() throws Exception {
        grantAll();
        SplashActivity activity = Robolectric.setupActivity(SplashActivity.class);
        VideoView video = activity.findViewById(R.id.videoview);
        assertEquals("android.resource://com.dy.sport.brand/2131165188", shadowOf(video).getVideoURIString());
        // read() returns -1 on an empty stream, so this proves the raw resource holds at least one
        // byte.
        assertTrue(activity.getResources().openRawResource(2131165188).read() >= 0);
        // Ties the literal in the URI check to R.raw.splash_video, so a changed resource id fails
        // here too.
        assertEquals(2131165188, R.raw.splash_video);
    }

    // hiding the video (behind the log-in page) takes its room at once; showing it gives the room back
    @Test
    public void videoHidesAndShows() {
        grantAll();
        SplashActivity activity = Robolectric.setupActivity(SplashActivity.class);
        SplashVideoView video = activity.findViewById(R.id.videoview);
        // Read after setup has laid the view out; that it is positive is asserted only at the end.
        int height = video.getHeight();
        video.setVisible(false);
        // Idling the main looper for a second lets anything the view posts or animates finish
        // before the height is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, video.getHeight());
        video.setVisible(true);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(height > 0);
        assertEquals(height, video.getHeight());
    }
}
