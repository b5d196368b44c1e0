/*
 * Tests the home tabs, recreation of the home and mine screens, and the handling of scanned codes.
 * start and logIn log in one user, u7, whose roleId decides which tabs exist. tap clicks a tab and
 * returns the first visible fragment. news reads the size of the news list. scan runs the real
 * CaptureActivity on a generated QR bitmap and feeds its result back to MainActivity, then returns
 * whatever MainActivity started in answer. Together they exercise fragment switching, the saved
 * state across recreation, and the role-dependent layout.
 */
package com.dy.sport.brand.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.Zxing.client.BarCodeCreater;
import com.Zxing.client.CaptureActivity;
import com.alibaba.fastjson.JSONObject;
import com.dy.sport.brand.Backend;
import com.dy.sport.brand.R;

import com.dy.sport.brand.fragment.MineFragment;
import com.dy.sport.brand.fragment.TrainFragment;
import com.dy.sport.brand.mine.fragment.MineDynamicFragment;
import com.dy.sport.brand.mine.fragment.MineVenueFragment;
import com.dy.sport.brand.physical.activity.PhysicalInfoActivity;
import com.dy.sport.brand.versiontwo.fragment.DataFragment;
import com.dy.sport.brand.versiontwo.fragment.InformationFragment;
import com.dy.sport.brand.versiontwo.fragment.MineNewFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    @Rule
    public Backend backend = new Backend();

    private MainActivity start(String roleId) {
        logIn(roleId);
        return Robolectric.setupActivity(MainActivity.class);
    }

    private void logIn(String roleId) {
        JSONObject user = new JSONObject();
        user.put("userId", "u7");
        user.put("phone", "13800138007");
        user.put("roleId", roleId);
        user.put("sexCode", "1");
        backend.logIn(user);
    }

    /**
     * Assumes at most one fragment is visible. It returns null when none is.
     */
    private static Fragment tap(MainActivity main, int tab) {
        main.findViewById(tab).performClick();
        ShadowLooper.idleMainLooper();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }

    private static int news(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof InformationFragment) {
                // A fragment without a view yet makes this throw. await treats that as not yet and
                // retries.
                return ((RecyclerView) fragment.getView().findViewById(R.id.recyclerview)).getAdapter().getItemCount();
            }
        }
        // Gives -1 while the news fragment does not exist.
        return -1;
    }

    // the four tabs switch their pages
    @Test
    public void switchesTabs() throws Exception {
        MainActivity main = start("1");
        // Waits until the news list holds four items before switching, so loading does not race
        // the taps.
        backend.await(() -> news(main) == 4);
        assertTrue(tap(main, R.id.btn_train_layout) instanceof TrainFragment);
        assertTrue(tap(main, R.id.btn_data_layout) instanceof DataFragment);
        assertTrue(tap(main, R.id.btn_mine_layout) instanceof MineNewFragment);
        assertTrue(main.findViewById(R.id.btn_mine_layout).isSelected());
        assertTrue(tap(main, R.id.btn_zx_layout) instanceof InformationFragment);
    }

    // a recreated home keeps the tab it showed, and one page for each tab
    @Test
    public void homeRecreated() {
        logIn("1");
        // setup runs create, start and resume; recreate then saves state, destroys the activity
        // and builds a new one.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        tap(home.get(), R.id.btn_data_layout);
        home.recreate();
        ShadowLooper.idleMainLooper();
        // After recreate, the controller returns the new activity instance.
        MainActivity main = home.get();
        assertTrue(main.findViewById(R.id.btn_data_layout).isSelected());
        assertTrue(tap(main, R.id.btn_mine_layout) instanceof MineNewFragment);
        int shown = 0;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            shown += fragment.isVisible() ? 1 : 0;
        }
        // Restoring must not add a second page for a tab; exactly one page may be visible.
        assertEquals(1, shown);
    }

    // a coach has no train and data tabs
    @Test
    public void coachHasNoTrainOrDataTab() {
        MainActivity main = start("2");
        // The coach's missing tabs are expected to be INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.btn_train_layout).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.btn_data_layout).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_mine_layout).getVisibility());
    }

    // the mine tab keeps one list of each kind when its activity is recreated, and its tabs switch them
    @Test
    public void mineTabRecreated() {
        logIn("1");
        // A bare FragmentActivity hosts MineFragment alone, so recreation is tested without the
        // home screen around it.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MineFragment()).commitNow();
        host.recreate();
        ShadowLooper.idleMainLooper();
        host.get().findViewById(R.id.mine_radio_02).performClick();
        ShadowLooper.idleMainLooper();
        int lists = 0;
        for (Fragment fragment : host.get().getSupportFragmentManager().getFragments()) {
            lists += fragment instanceof MineDynamicFragment ? 1 : 0;
            // After the second radio button is pressed, only the venue list and its parent
            // MineFragment are visible.
            assertEquals(fragment instanceof MineVenueFragment || fragment instanceof MineFragment, fragment.isVisible());
        }
        // Recreation must not duplicate the dynamic list.
        assertEquals(1, lists);
    }

    /** Shows the scanner a QR picture of CODE and hands its answer back to MAIN; answers what MAIN started. */
    private static Intent scan(MainActivity main, String code) {
        // The capture screen reads its frame from this static bitmap. Backend empties
        // CaptureActivity's static fields before each test.
        CaptureActivity.sFrame = BarCodeCreater.createQRCodeBitmap(code, 300, 300, Color.BLACK, Color.WHITE);
        main.startActivityForResult(new Intent(main, CaptureActivity.class).putExtra("onlyPhysical", true)
                .putExtra("needUpdateCourse", true), MainActivity.REQUEST_SCAN);
        ShadowActivity shadow = shadowOf(main);
        Intent request = shadow.getNextStartedActivityForResult().intent;
        // Cleared so that the intent returned at the end is only what MainActivity started in
        // response to the result.
        shadow.clearNextStartedActivities();
        // The activity is only created. The test expects it to decode the frame and set its result
        // in that step.
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, request).create().get();
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        // Delivers the scanner's result to MainActivity's onActivityResult as the system would.
        shadow.receiveResult(request, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
        // Gives null when MainActivity started nothing, which is how a refused code shows.
        return shadow.getNextStartedActivity();
    }

    // a coach's code starts the physical test with that coach
    @Test
    public void coachCodeOpensPhysicalTest() {
        MainActivity main = start("1");
        Intent next = scan(main, "dy2c42");
        assertEquals(PhysicalInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("c42", next.getStringExtra("coachId"));
        assertTrue(next.getBooleanExtra("needUpdateCourse", false));
    }

    // a web address opens a viewer; a member's code and a foreign or too short code are refused with their messages
    @Test
    public void otherCodes() {
        MainActivity main = start("1");
        Intent web = scan(main, "https://www.example.com/a");
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://www.example.com/a", web.getDataString());
        // A member's code is refused with a toast and opens nothing.
        assertEquals(null, scan(main, "dy1u8"));
        assertEquals("请扫描场馆教练二维码体测", ShadowToast.getTextOfLatestToast());
        assertEquals(null, scan(main, "ABC-123"));
        assertEquals("你扫描的非健行平台二维码", ShadowToast.getTextOfLatestToast());
        // Resets the toasts so the next check cannot pass on the earlier toast with the same text.
        ShadowToast.reset();
        assertEquals(null, scan(main, "dy"));
        assertEquals("你扫描的非健行平台二维码", ShadowToast.getTextOfLatestToast());
        // Refused codes leave the home screen open.
        assertFalse(main.isFinishing());
    }
}
