/*
 * Covers the lists of dynamics the settings screen opens: those the user collected, liked and
 * commented on. It also covers the collection's more-dialog, empty further pages, and paging
 * through the user's own dynamics in MineDynamicFragment. setUp uses the Social helpers and the
 * fake server to seed two users, two dynamics by dy1, and a collect, a like and a comment by dy2.
 * list() follows a settings row to the activity it starts, builds that activity from the intent
 * and waits for its row. item() idles the main looper before reading the first row, so pending
 * redraws are applied.
 */
package com.dy.sport.brand.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dy.sport.brand.Backend;
import com.dy.sport.brand.R;
import com.dy.sport.brand.dynamic.Social;
import com.dy.sport.brand.dynamic.activity.DynamicDetailActivity;
import com.dy.sport.brand.mine.activity.MineCollectActivity;
import com.dy.sport.brand.mine.fragment.MineDynamicFragment;
import com.dy.sport.brand.setting.activity.SettingActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineDynamicListsTest {

    @Rule
    public Backend backend = new Backend();

    /** dy2 (logged in) collected dy1's d1, liked dy1's d2 and commented on d1. */
    @Before
    public void setUp() throws Exception {
        Social.user(backend, "dy1", "小明", "1");
        // dy2 is the logged-in user; Social.login takes the row that Social.user returns.
        Social.login(Social.user(backend, "dy2", "小红", "1"));
        Social.join(backend, "dy1");
        Social.dynamic(backend, "d1", "dy1", "今天练腿");
        Social.dynamic(backend, "d2", "dy1", "晨跑五公里");
        backend.server.list("collects").add(Social.row("dynamicId", "d1", "userId", "dy2"));
        backend.server.list("praises").add(Social.row("dynamicId", "d2", "userId", "dy2"));
        Social.comment(backend, "c1", "d1", "dy2", "好棒");
    }

    /**
     * The list screens use either of two ids for their RecyclerView; recycler is tried first, then
     * recyclerview.
     */
    private static RecyclerView recycler(Activity list) {
        View recycler = list.findViewById(R.id.recycler);
        return (RecyclerView) (recycler != null ? recycler : list.findViewById(R.id.recyclerview));
    }

    /** Clicks the settings' row ROW and opens the list it starts, once its first page is in. */
    private Activity list(int row) throws Exception {
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        settings.findViewById(row).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        // The activity class is taken from the recorded intent's component, so the one helper
        // works for every settings row.
        Activity list = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
                intent).setup().get();
        // Exactly one row is expected, because setUp gives each list a single entry.
        backend.await(() -> recycler(list).getChildCount() == 1);
        return list;
    }

    private static View item(Activity activity) {
        ShadowLooper.idleMainLooper();
        return recycler(activity).getChildAt(0);
    }

    private static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    // the settings open my collected, liked and commented dynamics
    @Test
    public void settingsListWhatIDid() throws Exception {
        assertEquals("今天练腿", text(item(list(R.id.mine_collect_layout)), R.id.recycler_dynamic_venue_text_content));
        assertEquals("晨跑五公里", text(item(list(R.id.mine_praise_layout)), R.id.recycler_dynamic_venue_text_content));
        Activity comments = list(R.id.mine_comment_layout);
        assertEquals("好棒", text(item(comments), R.id.mine_comment));
        item(comments).findViewById(R.id.mine_comment_linear_dynamic).performClick();
        Intent detail = shadowOf(comments).getNextStartedActivity();
        assertEquals(DynamicDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Tapping the commented dynamic opens its detail with the id d1.
        assertEquals("d1", detail.getStringExtra("id"));
    }

    // a report leaves the collection as it is; taking the collection back shows in the list at once
    @Test
    public void reportAndUncollectInList() throws Exception {
        MineCollectActivity collected = (MineCollectActivity) list(R.id.mine_collect_layout);
        item(collected).findViewById(R.id.recycler_dynamic_venue_btn_more).performClick();
        // The test keeps this one Dialog and reads it after later taps, so the screen must show
        // the same dialog each time.
        Dialog more = ShadowDialog.getLatestDialog();
        more.findViewById(R.id.ability_dialog_btn_report).performClick();
        // The report adds one accusation row and leaves the collect in place, as the button text
        // read next confirms.
        backend.await(() -> backend.server.list("accusations").size() == 1);
        item(collected).findViewById(R.id.recycler_dynamic_venue_btn_more).performClick();
        assertEquals("取消收藏", ((TextView) more.findViewById(R.id.ability_dialog_btn_collect)).getText().toString());
        more.findViewById(R.id.ability_dialog_btn_collect).performClick();
        // Waits for both the collect row to go and the dialog to close.
        backend.await(() -> backend.server.list("collects").isEmpty() && !more.isShowing());
        item(collected).findViewById(R.id.recycler_dynamic_venue_btn_more).performClick();
        // Reopened, the button offers to collect again.
        assertEquals("收藏", ((TextView) more.findViewById(R.id.ability_dialog_btn_collect)).getText().toString());
    }

    // a further page of the collection answered with empty data (the rest was taken back meanwhile) keeps the list
    @Test
    public void emptyFurtherPageOfCollection() throws Exception {
        // Ten more collects make eleven, so the first page of ten leaves more to load.
        for (int i = 3; i <= 12; i++) {
            Social.dynamic(backend, "d" + i, "dy1", "动态" + i);
            backend.server.list("collects").add(Social.row("dynamicId", "d" + i, "userId", "dy2"));
        }
        MineCollectActivity collected = Robolectric.setupActivity(MineCollectActivity.class);
        backend.await(() -> recycler(collected).getAdapter().getItemCount() == 10);
        // From here the endpoint answers further pages with an empty message and empty data.
        backend.server.on("user/fetchCollectedDynamics", "", call -> "");
        BGARefreshLayout refresh = collected.findViewById(R.id.refresh);
        refresh.beginLoadingMore();
        backend.await(() -> !refresh.isLoadingMore());
        // After the empty answer the list keeps its ten items, and no toast is shown.
        assertEquals(10, recycler(collected).getAdapter().getItemCount());
        assertNull(ShadowToast.getLatestToast());
    }

    /** Shows my own dynamics, as the mine tab does. */
    private RecyclerView ownDynamics() {
        // A bare FragmentActivity hosts the fragment; commitNow adds it at once, so its view
        // exists when it is read below.
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        MineDynamicFragment own = new MineDynamicFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, own).commitNow();
        return own.getView().findViewById(R.id.mine_dynamic_recycler);
    }

    // my own dynamics: dragging to the end of the first nine adds the next page as inserted items
    @Test
    public void ownDynamicsPageOn() throws Exception {
        for (int i = 10; i < 20; i++) {
            // Ten own dynamics whose create times differ by the minute.
            Social.dynamic(backend, "o" + i, "dy2", "动态" + i).put("createTime", "2016-01-02 10:" + i + ":00");
        }
        RecyclerView grid = ownDynamics();
        // The first page holds nine of them.
        backend.await(() -> grid.getAdapter().getItemCount() == 9);
        // A one-element array, so the anonymous observer can add to a count the test then reads.
        int[] inserted = {0};
        grid.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted[0] += count;
            }
        });
        drag(grid);
        backend.await(() -> grid.getAdapter().getItemCount() == 10);
        // The tenth item arrives as one insertion, not as a full data change.
        assertEquals(1, inserted[0]);
        // past the end the server answers with empty data: no network error is shown
        backend.server.on("mine/fetchUserDynamics", "查询成功", call -> "");
        drag(grid);
        backend.await(() -> true);
        assertNull(ShadowToast.getLatestToast());
    }

    /** Drags LIST's content up slowly, so that it comes to rest without a fling. */
    private static void drag(View list) {
        // Pressing at y 300 and moving to y 100 ten seconds later, then lifting after twenty,
        // keeps the speed low. No fling follows, and the list comes to rest at its end.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10000, MotionEvent.ACTION_MOVE, 100, 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20000, MotionEvent.ACTION_UP, 100, 100, 0));
    }
}
