/*
 * Tests MineFansActivity, the screen listing who follows the logged-in user, here c1 with a single
 * fan, u1. The @Before method opens the screen and keeps its one row in the row field, which
 * icon() and every test read. Later tests reach the refresh layout and list through
 * row.getRootView(). The tests cover following back and unfollowing, a refresh and a further page
 * answered with empty data, and a refused follow.
 */
package com.dy.sport.brand.mine;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dy.sport.brand.Backend;
import com.dy.sport.brand.R;
import com.dy.sport.brand.SportApplication;
import com.dy.sport.brand.bean.AccountInfo;
import com.dy.sport.brand.mine.activity.MineFansActivity;

import java.util.concurrent.TimeUnit;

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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineFansActivityTest {

    @Rule
    public Backend backend = new Backend();

    /**
     * The single fan's row, set anew before each test.
     */
    private View row;

    // a coach with one fan, u1, whom the coach does not follow back
    @Before
    public void coachWithAFan() throws Exception {
        backend.server.list("users").add(JSON.parseObject("{\"userId\":\"u1\",\"nickName\":\"小明\",\"roleId\":\"1\",\"sexCode\":\"1\"}"));
        backend.server.list("attentions").add(JSON.parseObject("{\"userId\":\"u1\",\"attentionId\":\"c1\"}"));
        // c1 is not added here; its account row comes from the fake server's own data.
        SportApplication.setAcccountInfo(JSON.toJavaObject(backend.server.find("users", "userId", "c1"), AccountInfo.class));
        MineFansActivity activity = Robolectric.setupActivity(MineFansActivity.class);
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        backend.await(() -> list.getChildCount() == 1);
        row = list.getChildAt(0);
    }

    /**
     * Compares icons by the drawable resource they were created from.
     */
    private int icon() {
        return shadowOf(((ImageView) row.findViewById(R.id.btn_attention)).getDrawable()).getCreatedFromResId();
    }

    // my fans list shows who follows me; following back makes it mutual, and unfollowing asks first
    @Test
    public void followBack() throws Exception {
        assertEquals("小明", ((TextView) row.findViewById(R.id.text_name)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.mine_fans_item_frame_coach).getVisibility());
        assertEquals(R.drawable.btn_attention, icon());
        // Following back needs no dialog; success is shown by a toast and the mutual icon.
        row.findViewById(R.id.btn_attention).performClick();
        backend.await(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.btn_each_attention, icon());
        // The server now holds c1's follow of u1.
        assertNotNull(backend.server.find("attentions", "attentionId", "u1"));

        row.findViewById(R.id.btn_attention).performClick();
        // Unfollowing goes through the confirm dialog, after which the icon and the server row are
        // back as before.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_attention).performClick();
        backend.await(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.btn_attention, icon());
        assertNull(backend.server.find("attentions", "attentionId", "u1"));
    }

    // once the last fan has gone, a refresh answered with empty data empties the list, with nothing more to load
    @Test
    public void lastFanGone() throws Exception {
        // From here the endpoint answers with success and empty data, so the refresh below empties
        // the list.
        backend.server.on("user/fetchAttentionPersonEntitys", "查询成功", call -> "");
        View screen = row.getRootView();
        BGARefreshLayout refresh = screen.findViewById(R.id.refresh);
        refresh.beginRefreshing();
        backend.await(() -> refresh.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.IDLE);
        refresh.beginLoadingMore();
        // Load-more after the empty refresh finds nothing, and the adapter stays at zero items.
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
    }

    // a further page answered with empty data (those fans left meanwhile) ends the loading with its note
    @Test
    public void emptyFurtherPage() throws Exception {
        // Ten more rows of u1 following c1 fill the refreshed first page to ten items.
        for (int i = 0; i < 10; i++) {
            backend.server.list("attentions").add(JSON.parseObject("{\"userId\":\"u1\",\"attentionId\":\"c1\"}"));
        }
        View screen = row.getRootView();
        BGARefreshLayout refresh = screen.findViewById(R.id.refresh);
        refresh.beginRefreshing();
        backend.await(() -> ((RecyclerView) screen.findViewById(R.id.recyclerview)).getAdapter().getItemCount() == 10);
        // The endpoint is overridden only after the first page is in, so only the further page
        // comes back empty.
        backend.server.on("user/fetchAttentionPersonEntitys", "查询成功", call -> "");
        refresh.beginLoadingMore();
        backend.await(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        // The note is shown as a toast; 300 ms more of main looper time then lets the loading
        // state end.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertFalse(refresh.isLoadingMore());
    }

    // a refused follow (already followed from elsewhere) shows the refusal and keeps the icon
    @Test
    public void refusedFollowShowsMessage() throws Exception {
        // c1 already follows u1 on the server, but the row still shows the plain icon. The tap is
        // refused with the server's message, and the icon stays.
        backend.server.list("attentions").add(JSON.parseObject("{\"userId\":\"c1\",\"attentionId\":\"u1\"}"));
        row.findViewById(R.id.btn_attention).performClick();
        backend.await(() -> "您已经关注了TA".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.btn_attention, icon());
    }
}
