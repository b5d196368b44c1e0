/*
 * Robolectric tests of publishing a dynamic. open runs a generated photo through PhotoCutActivity,
 * hands the crop's result to DynamicPublishActivity and waits for the tag boxes. complete presses
 * the publish button and waits until the gym dialog lists the expected number of gyms. The tests
 * check the text, tags, gym and picture size sent to the server and the share that follows. They
 * also check the two-tag limit, how ticking and unticking edits the text, and the refusals when no
 * gym is joined or picked.
 */
package com.dy.sport.brand.dynamic;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSONObject;
import com.dy.sport.brand.Backend;
import com.dy.sport.brand.R;
import com.dy.sport.brand.dynamic.activity.DynamicPublishActivity;
import com.dy.sport.brand.register.activity.PhotoCutActivity;
import com.dy.sport.brand.view.dynamic.WordWrapView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DynamicPublishActivityTest {

    @Rule
    public Backend backend = new Backend();

    /** Crops a 120x80 photo through PhotoCutActivity and hands it on to the publish screen, as training's share does. */
    private DynamicPublishActivity open() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        PhotoCutActivity cut = Robolectric.buildActivity(PhotoCutActivity.class,
                new Intent().putExtra(PhotoCutActivity.IMG_PATH, "file://" + photo.getPath())).setup().get();
        cut.findViewById(R.id.photo_cut_btn_ok).performClick();
        // Only the crop's DYNAMIC_IMG extra is passed on, just as the publish screen receives it.
        Intent publish = new Intent().putExtra(PhotoCutActivity.DYNAMIC_IMG,
                shadowOf(cut).getResultIntent().getSerializableExtra(PhotoCutActivity.DYNAMIC_IMG));
        DynamicPublishActivity activity = Robolectric.buildActivity(DynamicPublishActivity.class, publish).setup().get();
        // The five tag boxes load from the server; the tests index into them by position, so they
        // must be in first.
        backend.await(() -> ((WordWrapView) activity.findViewById(R.id.dynamic_wrap_tag_container)).getChildCount() == 5);
        return activity;
    }

    /** Clicks "complete" and answers the gym dialog once its gyms are in. */
    private static Dialog complete(DynamicPublishActivity activity, Backend backend, int venues) throws Exception {
        activity.findViewById(R.id.dynamic_publish_btn_complete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The gym list fills asynchronously; VENUES is how many gyms the logged-in user may
        // publish at.
        backend.await(() -> ((RadioGroup) dialog.findViewById(R.id.share_venue_dialog_group_venues)).getChildCount() == venues);
        return dialog;
    }

    // A cropped picture, text, up to two tags and a gym; shared on to WeChat
    @Test
    public void publishesAndShares() throws Exception {
        Social.login(Social.user(backend, "dy1", "小明", "1"));
        Social.join(backend, "dy1");
        Social.Events events = new Social.Events("newDynamic");
        DynamicPublishActivity activity = open();
        ((EditText) activity.findViewById(R.id.dynamic_publish_edit_content)).append("今天练腿 ");
        WordWrapView tags = activity.findViewById(R.id.dynamic_wrap_tag_container);
        // The third tick is refused, so only the first two tags, ids "1" and "2", end up in the
        // dynamic.
        for (int i = 0; i < 3; i++) {
            tags.getChildAt(i).performClick();
        }
        activity.findViewById(R.id.dynamic_publish_share_check_wx).performClick();
        // dy1 has joined only gym t9v, so exactly one gym is listed.
        Dialog venues = complete(activity, backend, 1);
        ((RadioGroup) venues.findViewById(R.id.share_venue_dialog_group_venues)).getChildAt(0).performClick();
        venues.findViewById(R.id.share_venue_dialog_btn_confirm).performClick();

        backend.await(() -> backend.server.list("shares").size() == 1);
        JSONObject dynamic = backend.server.list("dynamics").getJSONObject(0);
        // Each accepted tag is appended to the typed text as "#name# ".
        assertEquals("今天练腿 #晒腹肌# #燃脂打卡# ", dynamic.getString("content"));
        assertEquals(Arrays.asList("1", "2"), dynamic.getJSONArray("tags"));
        assertEquals("t9v", dynamic.getString("venueId"));
        // The 120x80 source size must come through as the dynamic's width and height.
        assertEquals(Arrays.asList(120, 80), Arrays.asList(dynamic.get("pictureWidth"), dynamic.get("pictureHeight")));
        assertEquals("Wechat", backend.server.list("shares").getJSONObject(0).getString("platform"));
        assertEquals(Arrays.asList("newDynamic:" + dynamic.getString("dynamicId")), events.seen);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    // A third tag is refused and its box unticked, unticking a box takes its tag out of the text;
    // typing inside the text leaves the caret there
    @Test
    public void tagBoxesAndEditing() throws Exception {
        Social.login(Social.user(backend, "dy1", "小明", "1"));
        DynamicPublishActivity activity = open();
        EditText edit = activity.findViewById(R.id.dynamic_publish_edit_content);
        WordWrapView tags = activity.findViewById(R.id.dynamic_wrap_tag_container);
        for (int i = 0; i < 3; i++) {
            tags.getChildAt(i).performClick();
        }
        // The refused third tick leaves its box unticked.
        assertFalse(((CheckBox) tags.getChildAt(2)).isChecked());
        tags.getChildAt(0).performClick();
        // Unticking the first tag takes only its own text out; the second tag's text stays.
        assertEquals(" #燃脂打卡# ", edit.getText().toString());
        tags.getChildAt(2).performClick();
        // With two tags ticked again, the tick at index 3 is refused like the earlier third one.
        tags.getChildAt(3).performClick();
        assertEquals(" #燃脂打卡# #跑步# ", edit.getText().toString());
        assertFalse(((CheckBox) tags.getChildAt(3)).isChecked());

        // Caret at 1, then a character inserted there: the caret must move on to 2, not be reset
        // by the screen's text handling.
        edit.setSelection(1);
        edit.getText().insert(1, "练");
        assertEquals(2, edit.getSelectionStart());
    }

    // No gym picked, or none joined, stops the publishing; a coach publishes at the gyms that list him
    @Test
    public void needsAGym() throws Exception {
        Social.login(Social.user(backend, "dy1", "小明", "1"));
        // Without a join the user has no gym: the dialog lists none and confirming refuses with a
        // toast.
        Dialog venues = complete(open(), backend, 0);
        venues.findViewById(R.id.share_venue_dialog_btn_confirm).performClick();
        assertEquals("您尚未加入场馆,不能发布动态", ShadowToast.getTextOfLatestToast());

        Social.join(backend, "dy1");
        // Each open builds a fresh publish screen. Now one gym is listed but none is picked, so
        // confirming refuses again and nothing is stored.
        venues = complete(open(), backend, 1);
        venues.findViewById(R.id.share_venue_dialog_btn_confirm).performClick();
        assertEquals("请选择,您要发表动态的场馆", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.server.list("dynamics").isEmpty());

        // Logged in as coach c2, the dialog must list the two gyms that list him.
        Social.login(backend.server.find("users", "userId", "c2"));
        complete(open(), backend, 2);
    }
}
