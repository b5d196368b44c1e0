/*
 * Tests MineAttentionActivity, the screen listing whom a user follows, against the fake server.
 * Rows come from the "users" and "attentions" lists, and each row's follow icon shows the
 * relationship. The tests also cover unfollowing with a confirm, following again, a coach's
 * profile, paging and empty or refused answers. Before the activity starts, the logged-in account
 * is set on SportApplication from the server's user row, so the screen's first fetch belongs to
 * that user.
 */
package com.dy.sport.brand.mine;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dy.sport.brand.Backend;
import com.dy.sport.brand.R;
import com.dy.sport.brand.SportApplication;
import com.dy.sport.brand.bean.AccountInfo;
import com.dy.sport.brand.mine.activity.MineAttentionActivity;
import com.dy.sport.brand.user.activity.CoachInfoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineAttentionActivityTest {

    @Rule
    public Backend backend = new Backend();

    /**
     * Adds a user with role 1 and sex 1, nicknamed from the id; the id is pasted unescaped into
     * the JSON text, so it must not contain quotes.
     */
    private void user(String userId) {
        backend.server.list("users").add(JSON.parseObject("{\"userId\":\"" + userId + "\",\"nickName\":\"用户" + userId
                + "\",\"roleId\":\"1\",\"sexCode\":\"1\"}"));
    }

    /**
     * Adds a follow row: userId follows attentionId.
     */
    private void follow(String userId, String attentionId) {
        backend.server.list("attentions").add(JSON.parseObject("{\"userId\":\"" + userId + "\",\"attentionId\":\"" + attentionId + "\"}"));
    }

    /**
     * Identifies the icon by the drawable resource it was created from, read through Robolectric's
     * shadow.
     */
    private static int icon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.btn_attention_view)).getDrawable()).getCreatedFromResId();
    }

    // my following list shows whom I follow, newest first, mutual ones marked; unfollowing asks first,
    // following again works, and a coach's picture opens the coach's profile
    @Test
    public void myFollowingList() throws Exception {
        user("u1");
        SportApplication.setAcccountInfo(JSON.toJavaObject(backend.server.find("users", "userId", "u1"), AccountInfo.class));
        // c1 and c2 are not added through user() here; the assertions read their rows from the
        // fake server's own data.
        follow("u1", "c1");
        follow("u1", "c2");
        // c2 follows u1 back, which makes that pair mutual.
        follow("c2", "u1");
        MineAttentionActivity activity = Robolectric.setupActivity(MineAttentionActivity.class);
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        backend.await(() -> list.getChildCount() == 2);
        assertEquals("王教练", ((TextView) list.getChildAt(0).findViewById(R.id.text_name)).getText().toString());
        // Newest first: c2, followed last, is row 0 and shows the mutual icon; c1 is row 1 with
        // the one-way icon.
        assertEquals(R.drawable.btn_each_attention, icon(list.getChildAt(0)));
        View row = list.getChildAt(1);
        assertEquals(R.drawable.btn_attentioned, icon(row));
        assertEquals(View.VISIBLE, row.findViewById(R.id.mine_attention_item_frame_coach).getVisibility());

        row.findViewById(R.id.btn_attention_view).performClick();
        // Unfollowing opens a dialog; only its cancel_attention button sends the request.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_attention).performClick();
        backend.await(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        // The same row view now shows the plain follow icon, so the row is updated in place.
        assertEquals(R.drawable.btn_attention, icon(row));
        assertNull(backend.server.find("attentions", "attentionId", "c1"));
        // A second tap follows again at once, with no dialog.
        row.findViewById(R.id.btn_attention_view).performClick();
        backend.await(() -> "重新关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(backend.server.find("attentions", "attentionId", "c1"));

        row.findViewById(R.id.mine_attention_item_image_head).performClick();
        Intent coach = shadowOf(activity).getNextStartedActivity();
        assertEquals(CoachInfoActivity.class.getName(), coach.getComponent().getClassName());
        assertEquals("c1", coach.getStringExtra("userId"));
    }

    // the list of one who follows nobody, answered with empty data, stays empty and has nothing more to load
    @Test
    public void followsNobody() throws Exception {
        user("u1");
        SportApplication.setAcccountInfo(JSON.toJavaObject(backend.server.find("users", "userId", "u1"), AccountInfo.class));
        // From here the endpoint answers with a success message and empty data.
        backend.server.on("user/fetchAttentionPersonEntitys", "查询成功", call -> "");
        MineAttentionActivity activity = Robolectric.setupActivity(MineAttentionActivity.class);
        BGARefreshLayout refresh = activity.findViewById(R.id.refresh);
        // Waits for the first refresh to settle to IDLE; a load-more after it finds nothing, and
        // the adapter stays at zero items.
        backend.await(() -> refresh.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.IDLE);
        refresh.beginLoadingMore();
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
    }

    // another's following list marks people as I see them and pages on past the first page; an unknown
    // user's list shows the refusal
    @Test
    public void othersFollowingListPagesOn() throws Exception {
        user("u1");
        user("u2");
        SportApplication.setAcccountInfo(JSON.toJavaObject(backend.server.find("users", "userId", "u1"), AccountInfo.class));
        // Twelve users followed by u2: a first page of ten and a second of two, as the counts
        // awaited below show.
        for (int i = 0; i < 12; i++) {
            user("x" + i);
            follow("u2", "x" + i);
        }
        // u1 also follows x11, the newest of u2's follows, so row 0 shows the followed icon as u1
        // sees it and row 1 the plain one.
        follow("u1", "x11");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MineAttentionActivity.class)
                .putExtra("userId", "u2").putExtra("Mine", false);
        MineAttentionActivity activity = Robolectric.buildActivity(MineAttentionActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // A child count above zero ensures rows are laid out before their icons are read.
        backend.await(() -> list.getChildCount() > 0 && list.getAdapter().getItemCount() == 10);
        assertEquals(R.drawable.btn_attentioned, icon(list.getChildAt(0)));
        assertEquals(R.drawable.btn_attention, icon(list.getChildAt(1)));
        ((BGARefreshLayout) activity.findViewById(R.id.refresh)).beginLoadingMore();
        backend.await(() -> list.getAdapter().getItemCount() == 12);

        // The same intent, now for the id "gone", which has no user row; the server's refusal is
        // shown as a toast.
        Robolectric.buildActivity(MineAttentionActivity.class, intent.putExtra("userId", "gone")).setup();
        backend.await(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
    }
}
