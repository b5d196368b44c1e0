/*
 * Robolectric tests of the coach profile screen, run against the Backend rule's server lists. Each
 * test seeds users, attentions or dynamics and sets the current account through login. It then
 * opens the screen with open, which waits until the nickname is filled before anything is
 * asserted. Later checks poll through backend.await, because parts of the screen fill in only
 * after the backend answers. The tests cover what a visitor sees and does, how older dynamics page
 * in, and how a coach's own profile passes a picked photo through cropping to publishing.
 */
package com.dy.sport.brand.user;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dy.sport.brand.Backend;
import com.dy.sport.brand.R;
import com.dy.sport.brand.SportApplication;
import com.dy.sport.brand.bean.AccountInfo;
import com.dy.sport.brand.dynamic.activity.DynamicPublishActivity;
import com.dy.sport.brand.dynamic.bean.DynamicImageBean;
import com.dy.sport.brand.mine.activity.MineFansActivity;
import com.dy.sport.brand.register.activity.PhotoCutActivity;
import com.dy.sport.brand.user.activity.CoachInfoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CoachInfoActivityTest {

    /**
     * JUnit makes a new test instance for each test, so each test gets its own Backend and its own
     * seeded lists.
     */
    @Rule
    public Backend backend = new Backend();

    /**
     * Reuses a user already stored under userId, such as c1 in the last test. A plain role-1 user
     * is added only when none exists, so the account keeps any stored fields.
     */
    private void login(String userId) {
        JSONObject user = backend.server.find("users", "userId", userId);
        if (user == null) {
            user = JSON.parseObject("{\"userId\":\"" + userId + "\",\"nickName\":\"小明\",\"roleId\":\"1\",\"sexCode\":\"1\"}");
            backend.server.list("users").add(user);
        }
        // The stored JSON is converted to AccountInfo and becomes the app's current account before
        // any screen opens.
        SportApplication.setAcccountInfo(JSON.toJavaObject(user, AccountInfo.class));
    }

    /**
     * Every dynamic gets the same thumbnail; only the ID, owner and creation time differ.
     */
    private void dynamic(String id, String userId, String time) {
        backend.server.list("dynamics").add(JSON.parseObject("{\"dynamicId\":\"" + id + "\",\"userId\":\"" + userId
                + "\",\"createTime\":\"" + time + "\",\"thumbnail\":\"https://api.sportapp.example:9981/media/venue1.png\"}"));
    }

    private CoachInfoActivity open(String coachId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoachInfoActivity.class).putExtra("userId", coachId);
        CoachInfoActivity activity = Robolectric.buildActivity(CoachInfoActivity.class, intent).setup().get();
        TextView nick = activity.findViewById(R.id.coach_text_nick);
        // A non-empty nickname marks the first answer as shown; tests that need counts or lists
        // wait for those separately.
        backend.await(() -> nick.length() > 0);
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // A coach's profile shows the coach, the counts and the dynamics, the data tab their data; the user
    // follows and unfollows, and the fans list opens for the coach
    @Test
    public void coachProfile() throws Exception {
        login("u1");
        // c2 already follows c1, so the fans count starts at 1, and the follow and unfollow below
        // take the attentions list from 1 to 2 and back to 1.
        backend.server.list("attentions").add(JSON.parseObject("{\"userId\":\"c2\",\"attentionId\":\"c1\"}"));
        dynamic("d1", "c1", "2024-05-01 08:00:00");
        dynamic("d2", "c1", "2024-05-02 08:00:00");
        // d3 belongs to c2, so a list of exactly two shows that the screen keeps only c1's
        // dynamics.
        dynamic("d3", "c2", "2024-05-03 08:00:00");
        CoachInfoActivity activity = open("c1");
        // The nickname comes from the c1 record the backend already holds, not from anything
        // seeded here.
        assertEquals("李教练", text(activity, R.id.coach_text_nick));
        backend.await(() -> text(activity, R.id.coach_text_fans).equals("1"));
        RecyclerView dynamics = activity.findViewById(R.id.coach_dynamic_recycler);
        backend.await(() -> dynamics.getAdapter().getItemCount() == 2);
        // The viewer is u1, not c1, so the publish button stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.dynamic_btn_publish).getVisibility());

        activity.findViewById(R.id.coach_radio_data).performClick();
        // Ten simulated seconds let the tab switch and the marker's layout finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // the marker sits under the second tab
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        // The marker's left margin is half the screen width plus 50 pixels: on a 480-pixel-wide
        // screen that is 240 + 50 = 290, and odd widths round down through integer division.
        assertEquals(width / 2 + 50, ((LinearLayout.LayoutParams) activity.findViewById(R.id.view_marker).getLayoutParams()).leftMargin);
        assertEquals("180", text(activity, R.id.coach_eval_text_height));
        backend.await(() -> text(activity, R.id.coach_qualification).startsWith("国家职业健身教练（中级）"));

        activity.findViewById(R.id.btn_attention_coach).performClick();
        backend.await(() -> text(activity, R.id.btn_attention_coach).equals("取消关注"));
        // Following adds one record next to c2's, and unfollowing removes it again.
        assertEquals(2, backend.server.list("attentions").size());
        activity.findViewById(R.id.btn_attention_coach).performClick();
        backend.await(() -> text(activity, R.id.btn_attention_coach).equals("关注"));
        assertEquals(1, backend.server.list("attentions").size());

        activity.findViewById(R.id.coach_linear_fans).performClick();
        Intent fans = shadowOf(activity).getNextStartedActivity();
        assertEquals(MineFansActivity.class.getName(), fans.getComponent().getClassName());
        assertEquals("c1", fans.getStringExtra("userId"));
        // The default is true, so a missing extra fails the check; the extra must be present and
        // false.
        assertFalse(fans.getBooleanExtra("Mine", true));
    }

    // Scrolling stops at the end twice before the older dynamics come: they are loaded once
    @Test
    public void loadsOlderDynamicsOnce() throws Exception {
        login("u1");
        // Twelve dynamics, d0 to d11 with minutes 00 to 11, are more than the nine the first page
        // shows.
        for (int i = 0; i < 12; i++) {
            dynamic("d" + i, "c1", String.format("2024-05-01 08:%02d:00", i));
        }
        CoachInfoActivity activity = open("c1");
        RecyclerView dynamics = activity.findViewById(R.id.coach_dynamic_recycler);
        backend.await(() -> dynamics.getAdapter().getItemCount() == 9);
        // Brings the last loaded row into place before the scroll stops.
        dynamics.scrollToPosition(8);
        // setScrollState is not public, so it is called by reflection to make the drag-then-idle
        // changes that a real scroll would make.
        Method state = RecyclerView.class.getDeclaredMethod("setScrollState", int.class);
        state.setAccessible(true);
        // Two drag-to-idle cycles stand for two stops at the end of the list.
        for (int i = 0; i < 2; i++) {
            state.invoke(dynamics, RecyclerView.SCROLL_STATE_DRAGGING);
            state.invoke(dynamics, RecyclerView.SCROLL_STATE_IDLE);
        }
        backend.await(() -> dynamics.getAdapter().getItemCount() >= 12);
        // Waiting for at least 12 and then requiring exactly 12 catches a second page appended by
        // the second stop.
        assertEquals(12, dynamics.getAdapter().getItemCount());
    }

    // On the coach's own profile a picked photo goes to the crop screen, and the cropped
    // picture on to publishing
    @Test
    public void ownProfilePublishesPickedPhoto() throws Exception {
        // c1 is taken from the backend's stored users, so the viewer is the coach whose profile
        // opens.
        login("c1");
        CoachInfoActivity activity = open("c1");
        View publish = activity.findViewById(R.id.dynamic_btn_publish);
        assertEquals(View.VISIBLE, publish.getVisibility());
        publish.performClick();
        // Picks the album entry in the dialog that the publish button opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.pop_select_album).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The pick answers with a content URI, and the next asserts check that the same URI string
        // reaches the crop screen.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));

        ShadowActivity.IntentForResult cut = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PhotoCutActivity.class.getName(), cut.intent.getComponent().getClassName());
        assertEquals("content://media/external/images/media/7", cut.intent.getStringExtra(PhotoCutActivity.IMG_PATH));
        DynamicImageBean image = new DynamicImageBean();
        image.setPicture("/sdcard/picture_1.jpg");
        // The crop screen's answer carries a DynamicImageBean under DYNAMIC_IMG.
        shadowOf(activity).receiveResult(cut.intent, Activity.RESULT_OK, new Intent().putExtra(PhotoCutActivity.DYNAMIC_IMG, image));

        // Publishing is started with a plain startActivity, not for a result, and its bean carries
        // the same picture path.
        Intent publishing = shadowOf(activity).getNextStartedActivity();
        assertEquals(DynamicPublishActivity.class.getName(), publishing.getComponent().getClassName());
        assertEquals("/sdcard/picture_1.jpg", ((DynamicImageBean) publishing.getSerializableExtra(PhotoCutActivity.DYNAMIC_IMG)).getPicture());
    }
}
