package com.dy.sport.brand.venue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dy.sport.brand.Backend;
import com.dy.sport.brand.R;

import com.dy.sport.brand.mine.activity.MineAttentionActivity;
import com.dy.sport.brand.mine.activity.MineFansActivity;
import com.dy.sport.brand.user.activity.CoachInfoActivity;
import com.dy.sport.brand.venue.activity.GymVenueActivity;
import com.dy.sport.brand.venue.activity.VenueDetailActivity;
import com.dy.sport.brand.venue.activity.VenueSearchActivity;
import com.dy.sport.brand.view.dynamic.IconCenterEditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewUserGymTourTest {

    @Rule
    public Backend backend = new Backend();

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // J82, J83, J84, J71, J60, J61 as a new user goes through them: find a gym by keyword, join it, open its
    // coach, follow the coach, see the coach among those followed and oneself among the coach's fans,
    // unfollow, leave the gym
    @Test
    public void findJoinFollowUnfollowLeave() throws Exception {
        JSONObject me = JSON.parseObject("{\"userId\":\"u1\",\"nickName\":\"新用户\",\"roleId\":\"1\",\"sexCode\":\"1\"}");
        backend.logIn(me);

        GymVenueActivity gyms = Robolectric.setupActivity(GymVenueActivity.class);
        IconCenterEditText search = gyms.findViewById(R.id.venue_edit_search);
        search.setText("动感");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        VenueSearchActivity found = start(VenueSearchActivity.class, shadowOf(gyms).getNextStartedActivity());
        RecyclerView results = found.findViewById(R.id.recycler);
        backend.await(() -> results.getChildCount() == 1);
        results.getChildAt(0).findViewById(R.id.venue_layout).performClick();
        Intent gymIntent = shadowOf(found).getNextStartedActivity();
        VenueDetailActivity gym = start(VenueDetailActivity.class, gymIntent);
        backend.await(() -> text(gym, R.id.join_venue_btn).equals("马上加入"));
        gym.findViewById(R.id.join_venue_btn).performClick();
        backend.await(gym::isFinishing);

        VenueDetailActivity joined = start(VenueDetailActivity.class, gymIntent);
        backend.await(() -> text(joined, R.id.join_venue_btn).equals("退出"));
        ViewGroup coaches = (ViewGroup) ((ViewGroup) joined.findViewById(R.id.venue_coach)).getChildAt(0);
        coaches.findViewById(R.id.item_one).performClick();
        CoachInfoActivity coach = start(CoachInfoActivity.class, shadowOf(joined).getNextStartedActivity());
        backend.await(() -> text(coach, R.id.coach_text_nick).equals("李教练") && text(coach, R.id.btn_attention_coach).equals("关注"));
        coach.findViewById(R.id.btn_attention_coach).performClick();
        backend.await(() -> text(coach, R.id.btn_attention_coach).equals("取消关注"));

        coach.findViewById(R.id.coach_linear_fans).performClick();
        MineFansActivity fans = start(MineFansActivity.class, shadowOf(coach).getNextStartedActivity());
        RecyclerView fanList = fans.findViewById(R.id.recyclerview);
        backend.await(() -> fanList.getChildCount() == 1);
        assertEquals("新用户", ((TextView) fanList.getChildAt(0).findViewById(R.id.text_name)).getText().toString());
        assertFalse(fanList.getChildAt(0).findViewById(R.id.mine_fans_item_image_head).isEnabled());

        MineAttentionActivity following = Robolectric.setupActivity(MineAttentionActivity.class);
        RecyclerView followList = following.findViewById(R.id.recyclerview);
        backend.await(() -> followList.getChildCount() == 1);
        assertEquals("李教练", ((TextView) followList.getChildAt(0).findViewById(R.id.text_name)).getText().toString());
        followList.getChildAt(0).findViewById(R.id.btn_attention_view).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_attention).performClick();
        backend.await(() -> backend.server.list("attentions").isEmpty());

        joined.findViewById(R.id.join_venue_btn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        backend.await(joined::isFinishing);
        assertTrue(backend.server.list("members").isEmpty());
    }
}
