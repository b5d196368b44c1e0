/*
 * Robolectric tests of another user's profile screen. The user helper stores a user with a shared
 * nickname, score and sign but a chosen role and privacy, and open waits for the nickname before
 * any check. The tests cover dynamics paging, the physical score and its archive link, follow and
 * unfollow, the following list, and which viewers see the score under each privacy value.
 */
package com.dy.sport.brand.user;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dy.sport.brand.Backend;
import com.dy.sport.brand.R;
import com.dy.sport.brand.SportApplication;
import com.dy.sport.brand.bean.AccountInfo;
import com.dy.sport.brand.mine.activity.MineAttentionActivity;
import com.dy.sport.brand.user.activity.UserArchivesActivity;
import com.dy.sport.brand.user.activity.UserInfoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    @Rule
    public Backend backend = new Backend();

    /**
     * Every user gets the same nickname, sex, testScore 85 and sign; only the ID, role and privacy
     * vary, and the record is stored before it is returned.
     */
    private JSONObject user(String userId, String role, String privacy) {
        JSONObject user = JSON.parseObject("{\"nickName\":\"小红\",\"sexCode\":\"2\",\"testScore\":\"85\",\"sign\":\"每天跑五公里\"}");
        user.put("userId", userId);
        user.put("roleId", role);
        user.put("privacy", privacy);
        backend.server.list("users").add(user);
        return user;
    }

    private UserInfoActivity open(String userId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("userId", userId);
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
        TextView nick = activity.findViewById(R.id.user_text_nick);
        backend.await(() -> nick.length() > 0);
        return activity;
    }

    private static String text(UserInfoActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // A user's profile shows them, their counts and their dynamics newest first (scrolling to the end loads
    // older ones), their physical score opening the archive; follow, unfollow, and their following list
    @Test
    public void userProfile() throws Exception {
        // The viewer u1 is stored like any other user, then converted to the current account.
        SportApplication.setAcccountInfo(JSON.toJavaObject(user("u1", "1", "1"), AccountInfo.class));
        user("u2", "1", "1");
        // Twelve dynamics, d0 to d11, each with a minute equal to its index, so d11 is the newest
        // and d0 the oldest.
        for (int i = 0; i < 12; i++) {
            backend.server.list("dynamics").add(JSON.parseObject(String.format("{\"dynamicId\":\"d%d\",\"userId\":\"u2\","
                    + "\"createTime\":\"2024-05-01 08:%02d:00\",\"thumbnail\":\"https://api.sportapp.example:9981/media/venue1.png\"}", i, i)));
        }
        UserInfoActivity activity = open("u2");
        assertEquals("每天跑五公里", text(activity, R.id.user_text_sign));
        RecyclerView grid = activity.findViewById(R.id.recyclerview);
        // The first page holds nine.
        backend.await(() -> grid.getAdapter().getItemCount() == 9);
        // Scrolling far past the end reaches the last row, which brings in the remaining three.
        grid.scrollBy(0, 100000);
        backend.await(() -> grid.getAdapter().getItemCount() == 12);
        // A second scroll brings position 11 into view so that it gets a view holder.
        grid.scrollBy(0, 100000);
        backend.await(() -> grid.findViewHolderForAdapterPosition(11) != null);
        grid.findViewHolderForAdapterPosition(11).itemView.findViewById(R.id.gird_item_image).performClick();
        // Position 11 is d0, the oldest, because the list runs newest first.
        assertEquals("d0", shadowOf(activity).getNextStartedActivity().getStringExtra("id"));

        // The label is built around testScore 85 from u2's record.
        assertEquals("体质评测85分", text(activity, R.id.user_physical_score));
        activity.findViewById(R.id.user_physical_layout).performClick();
        Intent archive = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserArchivesActivity.class.getName(), archive.getComponent().getClassName());
        assertEquals("u2", archive.getStringExtra("id"));

        activity.findViewById(R.id.btn_attention_user).performClick();
        backend.await(() -> text(activity, R.id.btn_attention_user).equals("取消关注"));
        // Following writes an attention whose attentionId is the profile's user.
        assertEquals("u2", backend.server.list("attentions").getJSONObject(0).getString("attentionId"));
        activity.findViewById(R.id.btn_attention_user).performClick();
        // Unfollowing removes that record and leaves the list empty.
        backend.await(() -> backend.server.list("attentions").isEmpty());

        activity.findViewById(R.id.user_linear_attention).performClick();
        Intent following = shadowOf(activity).getNextStartedActivity();
        assertEquals(MineAttentionActivity.class.getName(), following.getComponent().getClassName());
        // The default is true, so the extra has to be present and false.
        assertFalse(following.getBooleanExtra("Mine", true));
    }

    // The physical score shows for privacy "1" to all, for "2" to coaches only, for "0" to no one
    @Test
    public void physicalScoreFollowsPrivacy() throws Exception {
        // Three targets, all role 1, with privacy 1, 2 and 0.
        user("p1", "1", "1");
        user("p2", "1", "2");
        user("p0", "1", "0");
        SportApplication.setAcccountInfo(JSON.toJavaObject(user("u1", "1", "1"), AccountInfo.class));
        // Each open builds a fresh screen; a role-1 viewer sees p1's score but not p2's.
        assertEquals(View.VISIBLE, open("p1").findViewById(R.id.user_physical_layout).getVisibility());
        assertEquals(View.GONE, open("p2").findViewById(R.id.user_physical_layout).getVisibility());
        // The viewer switches to the stored c1 account, which then sees p2's score but still not
        // p0's.
        SportApplication.setAcccountInfo(JSON.toJavaObject(backend.server.find("users", "userId", "c1"), AccountInfo.class));
        assertEquals(View.VISIBLE, open("p2").findViewById(R.id.user_physical_layout).getVisibility());
        assertEquals(View.GONE, open("p0").findViewById(R.id.user_physical_layout).getVisibility());
    }
}
