/*
 * Robolectric tests of the nearby-gyms screen and the keyword search it opens. Each test starts
 * logged in as u1 through the @Before method, lets the screen fetch from the backend, and waits
 * through backend.await on the list's child views or adapter count. The tests cover ordering by
 * distance, measuring from a device fix, paging while more gyms remain, and screens whose answers
 * carry no data.
 */
package com.dy.sport.brand.venue;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dy.sport.brand.Backend;
import com.dy.sport.brand.R;
import com.dy.sport.brand.SportApplication;

import com.dy.sport.brand.venue.activity.GymVenueActivity;
import com.dy.sport.brand.venue.activity.VenueDetailActivity;
import com.dy.sport.brand.venue.activity.VenueSearchActivity;
import com.dy.sport.brand.view.dynamic.IconCenterEditText;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GymVenueActivityTest {

    @Rule
    public Backend backend = new Backend();

    /**
     * Runs before every test, so each screen opens with u1 logged in.
     */
    @Before
    public void login() {
        JSONObject user = JSON.parseObject("{\"userId\":\"u1\",\"nickName\":\"小明\",\"roleId\":\"1\",\"sexCode\":\"1\"}");
        backend.logIn(user);
    }

    // nearby gyms come nearest first; a keyword opens the search, whose result opens the gym
    @Test
    public void findGymByKeyword() throws Exception {
        GymVenueActivity activity = Robolectric.setupActivity(GymVenueActivity.class);
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // Three gyms are stored at the start, and the list shows all three.
        backend.await(() -> list.getChildCount() == 3);
        assertEquals("天府体育馆健身房", ((TextView) list.getChildAt(0).findViewById(R.id.venue_name)).getText().toString());
        // The second gym's distance is shown in kilometres with one decimal.
        assertEquals("1.4km", ((TextView) list.getChildAt(1).findViewById(R.id.venue_distance)).getText().toString());

        // a fix on the device (a few metres from 高新区力量健身工作室 once the client takes it to the map's grid) is
        // kept, and the next list measures from it
        LocationManager device = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        // The fix is simulated again on every poll, with 100 ms of looper time after each one,
        // until the app's current city latitude starts with 30.570. That differs from the fix's
        // 30.5727 because the client converts the fix.
        backend.await(() -> {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(30.5727);
            fix.setLongitude(104.0627);
            fix.setAccuracy(5);
            fix.setTime(System.currentTimeMillis());
            shadowOf(device).simulateLocation(fix);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return SportApplication.getCurrentCity().getLatis().startsWith("30.570");
        });
        // A new screen is opened instead of refreshing the first one, and it measures from the
        // kept fix.
        RecyclerView near = Robolectric.setupActivity(GymVenueActivity.class).findViewById(R.id.recyclerview);
        backend.await(() -> near.getChildCount() == 3);
        assertEquals("高新区力量健身工作室", ((TextView) near.getChildAt(0).findViewById(R.id.venue_name)).getText().toString());
        // So close to the fix, the distance is in whole metres, unlike the kilometre form above.
        assertTrue(((TextView) near.getChildAt(0).findViewById(R.id.venue_distance)).getText().toString().matches("\\d+m"));

        // The search runs on the first screen, which is still open.
        IconCenterEditText search = activity.findViewById(R.id.venue_edit_search);
        // An empty keyword shows a toast and starts nothing.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入查找的关键字", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        search.setText("春熙路");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VenueSearchActivity.class.getName(), started.getComponent().getClassName());

        // The search screen is built from the exact intent the gym screen started, so it receives
        // the keyword as it was sent.
        VenueSearchActivity found = Robolectric.buildActivity(VenueSearchActivity.class, started).setup().get();
        RecyclerView results = found.findViewById(R.id.recycler);
        backend.await(() -> results.getChildCount() == 1);
        results.getChildAt(0).findViewById(R.id.venue_layout).performClick();
        Intent detail = shadowOf(found).getNextStartedActivity();
        assertEquals(VenueDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The single result for the keyword is gym v1.
        assertEquals("v1", detail.getStringExtra("venueId"));
    }

    // the list pages through the stored gyms while the total says more are left
    @Test
    public void loadsMoreGymsWhileTotalExceedsList() throws Exception {
        // Ten copies of v3, with IDs x0 to x9, bring the stored gyms to 13; cloning leaves v3
        // itself unchanged.
        for (int i = 0; i < 10; i++) {
            JSONObject copy = (JSONObject) backend.server.find("venues", "venueId", "v3").clone();
            copy.put("venueId", "x" + i);
            backend.server.list("venues").add(copy);
        }
        GymVenueActivity activity = Robolectric.setupActivity(GymVenueActivity.class);
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // The first page holds 10.
        backend.await(() -> list.getAdapter().getItemCount() == 10);
        BGARefreshLayout refresh = activity.findViewById(R.id.refresh);
        refresh.beginLoadingMore();
        // Loading more adds the remaining 3.
        backend.await(() -> list.getAdapter().getItemCount() == 13);
        refresh.endLoadingMore();
        refresh.beginLoadingMore();
        // With all 13 shown, a further load-more request does not start loading.
        assertEquals(false, refresh.isLoadingMore());
    }

    // the nearby list and a search answered with no data show no gyms; a recreated screen keeps one list
    @Test
    public void emptyAnswersAndRecreation() throws Exception {
        AtomicInteger asked = new AtomicInteger();
        // Every call to the nearby endpoint is counted and answered with the success message and
        // null data.
        backend.server.on("venue/fetchNearVenues", "查询成功", call -> {
            asked.incrementAndGet();
            return null;
        });
        ActivityController<GymVenueActivity> screen = Robolectric.buildActivity(GymVenueActivity.class).setup();
        // The gym screen asks once on opening and shows nothing for the null answer.
        backend.await(() -> asked.get() == 1);
        assertEquals(0, ((RecyclerView) screen.get().findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        Intent search = new Intent(RuntimeEnvironment.getApplication(), VenueSearchActivity.class).putExtra("KEY", "春熙路");
        VenueSearchActivity found = Robolectric.buildActivity(VenueSearchActivity.class, search).setup().get();
        // The search screen calls the same endpoint, which makes this the second call.
        backend.await(() -> asked.get() == 2);
        assertEquals(0, ((RecyclerView) found.findViewById(R.id.recycler)).getAdapter().getItemCount());

        screen.recreate();
        // Recreation asks again at least once, hence at least 3 calls.
        backend.await(() -> asked.get() >= 3);
        // After recreation the fragment manager holds a single fragment, not one for each
        // creation.
        assertEquals(1, screen.get().getSupportFragmentManager().getFragments().size());
    }
}
