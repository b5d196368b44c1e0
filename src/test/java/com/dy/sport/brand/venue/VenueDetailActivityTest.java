/*
 * Drives VenueDetailActivity under Robolectric against the fake server held by the Backend rule.
 * Each test logs a user in with a role, edits the server's lists or installs a handler for one
 * endpoint, and then opens the screen for a venue id. It then clicks views and checks the texts,
 * started intents, toasts, dialogs and bus events that follow. Server edits must come before
 * open() when they should shape what the screen loads. open() returns only after the venue name is
 * filled, while the course list, which comes from its own request, is awaited separately.
 */
package com.dy.sport.brand.venue;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dy.sport.brand.Backend;
import com.dy.sport.brand.R;
import com.dy.sport.brand.SportApplication;

import com.dy.sport.brand.user.activity.CoachInfoActivity;
import com.dy.sport.brand.venue.activity.VenueDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import cc.sdkutil.control.core.CCObservable;
import cc.sdkutil.control.core.CCObserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VenueDetailActivityTest {

    /**
     * JUnit builds a new test instance, and so a new Backend, for every test method; the rule
     * supplies logIn, await and the server whose lists the assertions read and change.
     */
    @Rule
    public Backend backend = new Backend();

    /**
     * Logs in user u1 with the given role; most tests use "1", for which the join or leave button
     * is shown, while the last test switches to "2" and expects the button to be gone.
     */
    private void login(String role) {
        JSONObject user = JSON.parseObject("{\"userId\":\"u1\",\"nickName\":\"小明\",\"sexCode\":\"1\"}");
        user.put("roleId", role);
        backend.logIn(user);
    }

    /**
     * Passes the venue id as the "venueId" extra and runs the activity through setup(), that is
     * create, start, resume and visible. It then waits until venueName has text, which marks the
     * detail reply as bound, so callers can check detail views at once.
     */
    private VenueDetailActivity open(String venueId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VenueDetailActivity.class).putExtra("venueId", venueId);
        VenueDetailActivity activity = Robolectric.buildActivity(VenueDetailActivity.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.venueName);
        backend.await(() -> name.length() > 0);
        return activity;
    }

    /**
     * Collects the text of every TextView under view, depth first and in child order; other leaf
     * views add nothing. A Button is a TextView, so labels are collected too, and only views
     * currently attached as children are seen.
     */
    private static void texts(View view, List<String> into) {
        if (view instanceof TextView) {
            into.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    // the detail shows the photos, members, hours, phone, devices, coaches and the courses by day;
    // a coach's picture opens the coach's profile
    @Test
    public void showsGymDetail() throws Exception {
        login("1");
        backend.server.list("members").add(JSON.parseObject("{\"venueId\":\"v1\",\"userId\":\"c1\"}"));
        VenueDetailActivity activity = open("v1");
        // The count of 1 comes from the single membership added just above, for coach c1 on v1.
        assertEquals("1", ((TextView) activity.findViewById(R.id.venue_person_count)).getText().toString());
        assertEquals("09:00-22:00", ((TextView) activity.findViewById(R.id.business_time)).getText().toString());
        assertEquals("028-86661234", ((TextView) activity.findViewById(R.id.phone_number)).getText().toString());
        // The join label shows because u1 is not among v1's members; joinAndLeave shows it turns
        // into the leave label once they are.
        assertEquals("马上加入", ((Button) activity.findViewById(R.id.join_venue_btn)).getText().toString());
        // Expects two photo pages for venue v1 as the server holds it.
        assertEquals(2, ((android.support.v4.view.ViewPager) activity.findViewById(R.id.splashViewPager)).getAdapter().getCount());
        // The device grid's first child is a row of slot views; a visible second slot and an
        // INVISIBLE third slot mean the row is partly filled, and INVISIBLE keeps the empty slot's
        // space, unlike GONE.
        ViewGroup devices = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.venue_device)).getChildAt(0);
        assertEquals(View.VISIBLE, devices.findViewById(R.id.item_two).getVisibility());
        assertEquals(View.INVISIBLE, devices.findViewById(R.id.item_three).getVisibility());

        List<String> courses = new ArrayList<>();
        // Courses arrive after the detail, so the texts are gathered again on each pass, clearing
        // first so an earlier pass leaves no stale entries, until a course title appears.
        backend.await(() -> {
            courses.clear();
            texts(activity.findViewById(R.id.cource_viepager), courses);
            return courses.contains("减脂训练");
        });
        // Day names, a course title, a coach name and a time slot must all be found somewhere in
        // the course pager.
        assertTrue(courses.containsAll(java.util.Arrays.asList("周一", "周三", "搏击操", "李教练", "20:00-21:00")));

        // The coach row is laid out like the device row; its second slot must belong to coach c2
        // in the server data.
        ViewGroup coaches = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.venue_coach)).getChildAt(0);
        coaches.findViewById(R.id.item_two).performClick();
        // getNextStartedActivity hands out and consumes the next recorded intent, so each later
        // call sees only newer starts.
        Intent coach = shadowOf(activity).getNextStartedActivity();
        assertEquals(CoachInfoActivity.class.getName(), coach.getComponent().getClassName());
        assertEquals("c2", coach.getStringExtra("userId"));
    }

    // calling needs the phone permission; the route goes to the AMap app when installed, else to its web page
    @Test
    public void callAndRoute() throws Exception {
        login("1");
        VenueDetailActivity activity = open("v1");
        // Without CALL_PHONE granted, the click must start nothing.
        activity.findViewById(R.id.phone_layout).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Granting through the application's shadow makes the next permission check pass, so the
        // same click now starts the call.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        activity.findViewById(R.id.phone_layout).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        // ACTION_CALL places the call directly, not through the dialer.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:028-86661234", call.getDataString());

        // With no map package installed, the click falls back to a web URL marking the venue's
        // latitude, longitude and name.
        activity.findViewById(R.id.map_layout).performClick();
        assertEquals("http://m.amap.com/?mk=30.6571,104.0806,动感健身中心(春熙路店)",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // Installing a package under the map app's package name through the package manager shadow
        // makes the installed check succeed, so the next click targets that package with its own
        // URI scheme.
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(amap);
        activity.findViewById(R.id.map_layout).performClick();
        Intent route = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", route.getPackage());
        assertTrue(route.getDataString().startsWith("androidamap://viewMap?"));
    }

    // a gym without a position shows its detail, and the route says there is no position
    @Test
    public void gymWithoutPosition() throws Exception {
        login("1");
        // Removing only latitude from v2 before opening is enough for the position to count as
        // missing; longitude stays.
        backend.server.find("venues", "venueId", "v2").remove("latitude");
        VenueDetailActivity activity = open("v2");
        // No toast on opening: a missing position is reported only once a route is asked for.
        assertNull(ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.map_layout).performClick();
        assertEquals("暂无场馆位置信息！", ShadowToast.getTextOfLatestToast());
    }

    // leaving the gym before its courses arrive ends quietly
    @Test
    public void leaveBeforeCoursesArrive() throws Exception {
        login("1");
        // left holds back the course reply until the screen is destroyed; asked tells the test
        // that the course request has reached the server.
        CountDownLatch left = new CountDownLatch(1);
        AtomicBoolean asked = new AtomicBoolean();
        // The handler blocks until left is counted down, or ten seconds pass, so the course reply
        // cannot arrive before the activity is torn down.
        backend.server.on("venue/fetchCourceInfo", "查询成功", call -> {
            asked.set(true);
            try {
                left.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            // One empty day is enough; only the lateness of the reply matters here.
            return JSON.parseArray("[{\"dayName\":\"周一\",\"daycourceData\":[]}]");
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VenueDetailActivity.class).putExtra("venueId", "v1");
        // The controller is kept so that the lifecycle can be driven by hand afterwards.
        ActivityController<VenueDetailActivity> screen = Robolectric.buildActivity(VenueDetailActivity.class, intent).setup();
        // Runs posted main-thread work and sleeps in 10 ms steps, at most 500 times, about five
        // seconds, until the handler reports the request.
        for (int i = 0; i < 500 && !asked.get(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // Goes through pause, stop and destroy in lifecycle order before releasing the reply, so
        // that the reply lands on a destroyed activity.
        screen.pause().stop().destroy();
        left.countDown();
        // An always-true condition, giving the released reply a pass through await before the
        // toast check.
        backend.await(() -> true);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    // joining adds the user to the gym and tells addVenue; leaving asks first, then removes them and
    // tells removeVenue; both close the screen
    @Test
    public void joinAndLeave() throws Exception {
        login("1");
        List<String> events = new ArrayList<>();
        // Records only category names, in arrival order, so that the final check compares the
        // sequence of bus events.
        CCObserver observer = (category, objs) -> events.add(category);
        CCObservable.newInstance().registerObserver(observer, "addVenue", "removeVenue");
        try {
            VenueDetailActivity activity = open("v1");
            activity.findViewById(R.id.join_venue_btn).performClick();
            // Joining ends by finishing the screen; the toast and member checks hold only after
            // that.
            backend.await(activity::isFinishing);
            assertEquals("加入场馆成功", ShadowToast.getTextOfLatestToast());
            // One membership now exists, since the members list started empty in this test.
            assertEquals(1, backend.server.list("members").size());

            // A second screen for the same venue loads the new membership, so its button now
            // offers leaving.
            VenueDetailActivity again = open("v1");
            assertEquals("退出", ((Button) again.findViewById(R.id.join_venue_btn)).getText().toString());
            again.findViewById(R.id.join_venue_btn).performClick();
            // Leaving asks for confirmation first; in this dialog the NEGATIVE button is the one
            // that confirms, so clicking it sends the leave request.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            backend.await(again::isFinishing);
            assertEquals("已退出场馆", ShadowToast.getTextOfLatestToast());
            assertEquals(0, backend.server.list("members").size());
            // Exactly one event per action, in order; an extra or repeated notification fails
            // this.
            assertEquals(java.util.Arrays.asList("addVenue", "removeVenue"), events);
        } finally {
            // Runs even when an assertion fails, so the observer cannot collect events in later
            // tests.
            CCObservable.newInstance().unRegisterObserver(observer);
        }
    }

    // a refusal (the user already left elsewhere) shows its message and keeps the screen; coaches get no button
    @Test
    public void leaveRefusedAndCoachesCannotJoin() throws Exception {
        login("1");
        // u1 is a member while the screen loads, so it shows the leave label.
        backend.server.list("members").add(JSON.parseObject("{\"venueId\":\"v1\",\"userId\":\"u1\"}"));
        VenueDetailActivity activity = open("v1");
        // The membership then disappears on the server, so the leave request that follows is
        // refused.
        backend.server.list("members").clear();
        activity.findViewById(R.id.join_venue_btn).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Waits for the server's refusal message to appear as a toast.
        backend.await(() -> "您还没有加入该场馆".equals(ShadowToast.getTextOfLatestToast()));
        // A refused leave keeps the screen open, unlike a successful one.
        assertFalse(activity.isFinishing());

        // The role is changed both in the last stored user and in the app's cached account, so
        // either source says role 2.
        backend.server.list("users").getJSONObject(backend.server.list("users").size() - 1).put("roleId", "2");
        SportApplication.getAccountInfo().setRoleId("2");
        // For role 2 the join button is GONE, not merely disabled.
        assertEquals(View.GONE, open("v2").findViewById(R.id.join_venue_btn).getVisibility());
    }
}
