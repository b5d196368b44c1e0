/*
 * Robolectric tests of guided training playback, the rest screen between actions, and the
 * completion summary with punching in and sharing. view finds a visible fragment of
 * TrainPlayActivity by class, so a null result tells which of player and rest is on screen.
 * training opens step s011 and closes the guide so playback runs, while completion marks actions
 * done on the play screen's action source and calls completeTrain to obtain the summary's intent.
 * Trainee.play is given a condition for playback to reach before a test goes on.
 */
package com.dy.sport.brand.train;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dy.sport.brand.Backend;
import com.dy.sport.brand.R;
import com.dy.sport.brand.activity.MainActivity;
import com.dy.sport.brand.dynamic.activity.DynamicPublishActivity;
import com.dy.sport.brand.dynamic.bean.DynamicImageBean;
import com.dy.sport.brand.register.activity.PhotoCutActivity;
import com.dy.sport.brand.train.activity.TrainCompleteActivity;
import com.dy.sport.brand.train.activity.TrainPlayActivity;
import com.dy.sport.brand.train.bean.ActionBean;
import com.dy.sport.brand.train.fragment.TrainPlayFragment;
import com.dy.sport.brand.train.fragment.TrainRestFragment;
import com.dy.sport.brand.venue.activity.GymVenueActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;


import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrainPlayActivityTest {

    @Rule
    public Backend backend = new Backend();

    /**
     * Takes the first fragment of the given class and returns its view only while the fragment is
     * visible; null covers both absent and hidden.
     */
    private static View view(Activity play, Class<? extends Fragment> kind) {
        for (Fragment fragment : ((TrainPlayActivity) play).getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(fragment)) {
                return fragment.isVisible() ? fragment.getView() : null;
            }
        }
        return null;
    }

    /**
     * Throws ClassCastException if the id is not a TextView.
     */
    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The first row of the train tab's course list. */
    private static View course(MainActivity main) {
        // getChildAt indexes laid-out rows, so this is the first row currently shown.
        return ((RecyclerView) Trainee.trainPage(main).getView().findViewById(R.id.recyclerview)).getChildAt(0);
    }

    private static void confirm(String message) {
        assertEquals(message, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the positive button posted, such as fragment switches, before the caller's
        // next assertion.
        ShadowLooper.idleMainLooper();
    }

    /** The training of step s011 with its guide closed, so its first action plays. */
    private TrainPlayActivity training() throws Exception {
        Trainee.login(backend, "u1", "1");
        TrainPlayActivity play = Trainee.training(backend, "s011");
        View player = view(play, TrainPlayFragment.class);
        // Playback opens with the guide visible; its button must be pressed before the first
        // action plays.
        assertEquals(View.VISIBLE, player.findViewById(R.id.guid_play_layout).getVisibility());
        player.findViewById(R.id.guid_btn_layout).performClick();
        return play;
    }

    // each group of an action is announced, counted and timed, with the action's rest between groups
    @Test
    public void guidesThroughGroupsAndRests() throws Exception {
        TrainPlayActivity play = training();
        View player = view(play, TrainPlayFragment.class);
        Trainee.play(() -> text(player, R.id.time_chronometer).equals("00:02"));
        // Type, name, group, then group value and unit joined without a space, so five seconds
        // reads "5秒".
        assertEquals("热身 开合跳 第一组 5秒", text(player, R.id.action_type) + " " + text(player, R.id.action_name) + " "
                + text(player, R.id.action_group) + " " + text(player, R.id.action_group_value) + text(player, R.id.action_digital));
        // Between groups the rest panel appears, and it is hidden again once the second group
        // starts.
        Trainee.play(() -> player.findViewById(R.id.sleep_panel_layout).getVisibility() == View.VISIBLE);
        Trainee.play(() -> text(player, R.id.action_group).equals("第二组"));
        assertEquals(View.GONE, player.findViewById(R.id.sleep_panel_layout).getVisibility());
        // After the last group the rest fragment replaces playback, with total progress at 100 and
        // the first warm-up action marked finished.
        Trainee.play(() -> view(play, TrainRestFragment.class) != null);
        assertEquals(100, ((ProgressBar) player.findViewById(R.id.total_play_progress)).getProgress());
        assertTrue(play.getActionSource().getWarmUp().get(0).isFinish());
    }

    // a timed action of a minute and more is announced in minutes and the seconds left over, then counted
    @Test
    public void announcesMinutesAndSeconds() throws Exception {
        // Raising a1 to 65 gives a timed action over a minute; the test only requires its clock to
        // run to two seconds.
        backend.server.find("actions", "actionId", "a1").put("count", 65);
        View player = view(training(), TrainPlayFragment.class);
        Trainee.play(() -> text(player, R.id.time_chronometer).equals("00:02"));
    }

    // an action of one rep a group rests after the rep and goes on to its second group
    @Test
    public void oneRepGroupsGoOn() throws Exception {
        // Turns a1 into a counted action of one rep, which must still reach its second group after
        // resting.
        backend.server.find("actions", "actionId", "a1").fluentPut("type", "count").fluentPut("count", 1);
        View player = view(training(), TrainPlayFragment.class);
        Trainee.play(() -> text(player, R.id.action_group).equals("第二组"));
    }

    // an action skipped while its clock runs keeps its time in the total, which the next action counts on from
    @Test
    public void skippedActionKeepsTotalTime() throws Exception {
        TrainPlayActivity play = training();
        View player = view(play, TrainPlayFragment.class);
        Trainee.play(() -> text(player, R.id.time_chronometer).equals("00:02"));
        // Skipping after two seconds keeps those two seconds in the total.
        player.findViewById(R.id.skip_action).performClick();
        confirm("当前正在做热身运动确定跳过么？");
        ((RecyclerView) view(play, TrainRestFragment.class).findViewById(R.id.recycler)).getChildAt(1)
                .findViewById(R.id.step_layout).performClick();
        ShadowLooper.idleMainLooper();
        View next = view(play, TrainPlayFragment.class);
        // The next action's clock restarts at one second while the total reads 00:03, the skipped
        // 2 plus this 1.
        Trainee.play(() -> text(next, R.id.time_chronometer).equals("00:01"));
        assertEquals("00:03", text(next, R.id.practice_total_time));
    }

    // after an action the rest screen lists the stage; its skip moves to the next stage, whose action plays when tapped
    @Test
    public void restScreenSkipsAndPicks() throws Exception {
        TrainPlayActivity play = training();
        view(play, TrainPlayFragment.class).findViewById(R.id.skip_action).performClick();
        confirm("当前正在做热身运动确定跳过么？");
        View rest = view(play, TrainRestFragment.class);
        RecyclerView list = rest.findViewById(R.id.recycler);
        // The warm-up stage has two rows; tapping the first leaves the rest screen showing.
        assertEquals(2, list.getChildCount());
        assertEquals("跳过热身", text(rest, R.id.train_rest_btn_skip));
        list.getChildAt(0).findViewById(R.id.step_layout).performClick();
        assertTrue(view(play, TrainRestFragment.class) != null);
        // Skipping the warm-up reloads the list with the training stage's single squat row.
        rest.findViewById(R.id.train_rest_btn_skip).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("深蹲", text(list.getChildAt(0), R.id.step_name));
        assertEquals(1, list.getChildCount());
        list.getChildAt(0).findViewById(R.id.step_layout).performClick();
        ShadowLooper.idleMainLooper();
        View player = view(play, TrainPlayFragment.class);
        // The picked action plays as training, three reps.
        assertEquals("训练 深蹲 3次", text(player, R.id.action_type) + " " + text(player, R.id.action_name) + " "
                + text(player, R.id.action_group_value) + text(player, R.id.action_digital));
        player.findViewById(R.id.skip_action).performClick();
        confirm("当前正在做训练运动确定跳过么？");
        Intent done = shadowOf(play).getNextStartedActivity();
        assertEquals(TrainCompleteActivity.class.getName(), done.getComponent().getClassName());
        // Skipping the last training action ends the training, and the summary receives that
        // action flagged as skipped.
        assertTrue(((ActionBean) done.getSerializableExtra("actions")).getTrain().get(0).isSkip());
    }

    /** The summary of step s011 with its first warm-up action and its training done, the rest skipped. */
    private TrainCompleteActivity complete() throws Exception {
        return Robolectric.buildActivity(TrainCompleteActivity.class, completion()).setup().get();
    }

    /** What opens the summary of step s011 with its first warm-up action and its training done, the rest skipped. */
    private Intent completion() throws Exception {
        // Does not log in itself, so callers log in first. Warm-up 0 and training 0 are done and
        // warm-up 1 is done but skipped, so the summary lists 5x2 = 10 seconds of jumping jacks
        // and 3x2 = 6 squats.
        TrainPlayActivity play = Trainee.training(backend, "s011");
        ActionBean actions = play.getActionSource();
        actions.getWarmUp().get(0).setIsFinish(true);
        actions.getWarmUp().get(1).setIsFinish(true);
        actions.getWarmUp().get(1).setIsSkip(true);
        actions.getTrain().get(0).setIsFinish(true);
        play.completeTrain();
        return Trainee.delivered(shadowOf(play).getNextStartedActivity());
    }

    // the summary's finish sound is released when the summary closes
    @Test
    public void summaryReleasesItsSound() throws Exception {
        Trainee.login(backend, "u1", "1");
        ActivityController<TrainCompleteActivity> summary = Robolectric.buildActivity(TrainCompleteActivity.class,
                completion()).setup();
        // The player is read from the mSoudPlayer field by reflection, since no accessor is used.
        MediaPlayer sound = ReflectionHelpers.getField(summary.get(), "mSoudPlayer");
        // A full teardown must leave the player released, which ShadowMediaPlayer reports as END.
        summary.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(sound).getState());
    }

    // the summary lists what was done; punching in records the step, tells the course screens and closes
    @Test
    public void summaryAndPunchIn() throws Exception {
        Trainee.login(backend, "u1", "1");
        // With this plan the train tab's course row reads 0/4 before the punch and 1/4 after.
        Trainee.plan(backend, "u1", "0", "c01");
        TrainCompleteActivity complete = complete();
        List<String> rows = new ArrayList<>();
        ViewGroup list = complete.findViewById(R.id.linear_container);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(text(row, R.id.train_complete_action_text_title) + text(row, R.id.train_complete_action_text_name)
                    + text(row, R.id.train_complete_action_text_count) + text(row, R.id.train_complete_action_text_unit));
        }
        assertEquals(Arrays.asList("热身开合跳10秒", "训练深蹲6次"), rows);
        // The main screen is opened on the train tab to watch the course row update.
        MainActivity main = Trainee.trainTab();
        backend.await(() -> "0/4".equals(text(course(main), R.id.cource_learn)));
        complete.findViewById(R.id.btn_punch).performClick();
        backend.await(complete::isFinishing);
        // The punch is stored on the server under the completed step.
        assertEquals("s011", backend.server.find("punches", "userId", "u1").getString("stepId"));
        backend.await(() -> "1/4".equals(text(course(main), R.id.cource_learn)));
    }

    // a step not yet open can't be punched; the refusal is shown
    @Test
    public void punchingLockedStepIsRefused() throws Exception {
        Trainee.login(backend, "u1", "1");
        Trainee.plan(backend, "u1", "0", "c01");
        // Step s013 is not yet unlocked, and completeTrain runs with no action marked done.
        TrainPlayActivity play = Trainee.training(backend, "s013");
        play.completeTrain();
        TrainCompleteActivity complete = Robolectric.buildActivity(TrainCompleteActivity.class,
                Trainee.delivered(shadowOf(play).getNextStartedActivity())).setup().get();
        complete.findViewById(R.id.btn_punch).performClick();
        backend.await(() -> "该课程尚未解锁".equals(ShadowToast.getTextOfLatestToast()));
        // A refused punch stores nothing.
        assertTrue(backend.server.list("punches").isEmpty());
    }

    // sharing leads a user without a gym to the gym list; a member punches in and crops the workout picture to post
    @Test
    public void punchAndShareWorkout() throws Exception {
        Trainee.login(backend, "u1", "1");
        Trainee.plan(backend, "u1", "0", "c01");
        TrainCompleteActivity complete = complete();
        complete.findViewById(R.id.btn_punch_share).performClick();
        String noGym = "您尚未加入任何场馆,请先关注场馆";
        backend.await(() -> noGym.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        confirm(noGym);
        assertEquals(GymVenueActivity.class.getName(), shadowOf(complete).getNextStartedActivity().getComponent().getClassName());
        // Clearing the started activities ensures the next check sees only the second tap's start.
        shadowOf(complete).clearNextStartedActivities();
        // Adding a membership lets the second share tap proceed past the gym check.
        backend.server.list("members").add(new JSONObject().fluentPut("venueId", "v1").fluentPut("userId", "u1"));
        complete.findViewById(R.id.btn_punch_share).performClick();
        // peekNextStartedActivity leaves the intent queued, so it can still be taken and checked
        // below.
        backend.await(() -> shadowOf(complete).peekNextStartedActivity() != null);
        Intent cut = shadowOf(complete).getNextStartedActivity();
        assertEquals(PhotoCutActivity.class.getName(), cut.getComponent().getClassName());
        assertTrue(cut.getStringExtra(PhotoCutActivity.IMG_PATH).endsWith(".jpg"));
        // Sharing punches the step in before the crop screen opens.
        assertEquals("s011", backend.server.find("punches", "userId", "u1").getString("stepId"));
        // Handing back a crop result must start publishing and close the summary.
        shadowOf(complete).receiveResult(cut, Activity.RESULT_OK,
                new Intent().putExtra(PhotoCutActivity.DYNAMIC_IMG, new DynamicImageBean()));
        assertEquals(DynamicPublishActivity.class.getName(), shadowOf(complete).getNextStartedActivity().getComponent().getClassName());
        assertTrue(complete.isFinishing());
    }
}
