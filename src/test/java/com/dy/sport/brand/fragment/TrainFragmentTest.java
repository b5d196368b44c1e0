/*
 * Drives the training tab of MainActivity under Robolectric against the fake server held by the
 * Backend rule. It checks which page the tab shows at each training stage, and how the course
 * list, its stages and its steps answer taps, scans and punches. Each test seeds server lists such
 * as "users", "plans", "punches" and "reports", through Trainee helpers or backend.server
 * directly. It then opens the tab and polls with backend.await until the asynchronous fetches have
 * drawn the views it expects. The helpers look the train page up again on every call, because the
 * tab swaps fragments as the stage changes and an earlier view may belong to a page that is gone.
 */
package com.dy.sport.brand.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.Zxing.client.CaptureActivity;
import com.alibaba.fastjson.JSONObject;
import com.dy.sport.brand.Backend;
import com.dy.sport.brand.R;
import com.dy.sport.brand.activity.MainActivity;
import com.dy.sport.brand.physical.activity.PhysicalCompletActivity;
import com.dy.sport.brand.physical.activity.PhysicalInfoActivity;
import com.dy.sport.brand.train.Trainee;
import com.dy.sport.brand.train.activity.TrainActionsActivity;
import com.dy.sport.brand.train.activity.TrainCourseDetailActivity;
import com.dy.sport.brand.train.bean.CourseDetailBean;
import com.dy.sport.brand.train.bean.TrainCourseBean;
import com.dy.sport.brand.train.fragment.TrainCourseFragment;
import com.dy.sport.brand.train.fragment.TrainCreatePlanFragment;
import com.dy.sport.brand.train.fragment.TrainPurposeFragment;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import cc.sdkutil.control.core.CCObservable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrainFragmentTest {

    /**
     * JUnit builds a new test instance for each test method, so each test gets its own Backend;
     * the tests reach its fake server through backend.server and wait on it with backend.await.
     */
    @Rule
    public Backend backend = new Backend();

    /**
     * Opens the train tab and blocks until its current page is an instance of kind. The caller
     * must log in and seed the stage first, or the condition never turns true. It returns the
     * activity, not the page, because a later stage change replaces the page.
     */
    private MainActivity page(Class<?> kind) throws Exception {
        MainActivity main = Trainee.trainTab();
        backend.await(() -> kind.isInstance(Trainee.trainPage(main)));
        return main;
    }

    /**
     * Goes through Trainee.trainPage on each call so that a fragment swapped in later is found; it
     * assumes the current page already has its view.
     */
    private static RecyclerView courses(MainActivity main) {
        return Trainee.trainPage(main).getView().findViewById(R.id.recyclerview);
    }

    /**
     * Reads a row's text by view id; the id must name a TextView or the cast fails.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The course list once it shows FIRST as its unlocked course. */
    private RecyclerView courseList(MainActivity main, String first) throws Exception {
        // Polls until at least one row is laid out and row 0's name equals first. This shows the
        // list for the expected plan has landed, not an earlier one. The list is then looked up
        // afresh for the caller.
        backend.await(() -> {
            RecyclerView list = courses(main);
            return list.getChildCount() > 0 && first.equals(text(list.getChildAt(0), R.id.cource_name));
        });
        return courses(main);
    }

    // the train tab shows the create-plan page before a test, the purpose page after it, the courses with a plan
    @Test
    public void routesByTrainingStage() throws Exception {
        Trainee.login(backend, "u1", "1");
        page(TrainCreatePlanFragment.class);
        // Once u1 is marked tested on the server, reopening the tab through page routes to the
        // purpose page instead.
        Trainee.tested(backend, "u1");
        page(TrainPurposeFragment.class);
        // A plan row added by hand, with aim "1" and course c11, is enough for the tab to show
        // courses, whose first unlocked name is checked.
        backend.server.list("plans").add(new JSONObject().fluentPut("userId", "u1").fluentPut("aim", "1").fluentPut("courseId", "c11"));
        courseList(page(TrainCourseFragment.class), "减脂入门");
    }

    // a stage fetch refused at first is retried on reconnect; the create-plan page it shows again takes the first one's place
    @Test
    public void retriedStageShowsOnePage() throws Exception {
        // login returns the server's own user row, so that exact object can be removed and later
        // put back.
        JSONObject user = Trainee.login(backend, "u1", "1");
        // With the user row gone, the first stage fetch is refused and the tab shows the
        // create-plan page.
        backend.server.list("users").remove(user);
        MainActivity main = page(TrainCreatePlanFragment.class);
        backend.server.list("users").add(user);
        // Posts a network-reconnected event through CCObservable; the stage fetch runs again and
        // now finds the user.
        CCObservable.newInstance().notifyObserver("observer_net_status_change", true);
        // The condition is always true: the call is made for the pending work it lets run before
        // the count is read.
        backend.await(() -> true);
        // One fragment in the manager means the re-shown create-plan page took the first one's
        // place rather than being added beside it.
        assertEquals(1, Trainee.trainPage(main).getFragmentManager().getFragments().size());
    }

    // the stage arriving after the home screen was put away, or closed, is taken in without a crash
    @Test
    public void stageArrivingLateIsTakenQuietly() throws Exception {
        Trainee.login(backend, "u1", "1");
        // It starts with zero permits, so the stage handler below blocks until the test releases
        // one and the answer is held back until the activity is in the state under test.
        Semaphore answer = new Semaphore(0);
        // Overrides the stage endpoint with an empty message and data "0". The await further down
        // shows this stage leads to the create-plan page.
        backend.server.on("user/fetchUserTrainStage", "", call -> {
            answer.acquireUninterruptibly();
            return "0";
        });
        ActivityController<MainActivity> away = Robolectric.buildActivity(MainActivity.class).setup();
        // The activity is paused, saves its state and stops while its stage request is still held.
        away.pause().saveInstanceState(new Bundle()).stop();
        answer.release();
        // Even stopped, the activity takes the late answer and shows the create-plan page.
        backend.await(() -> Trainee.trainPage(away.get()) instanceof TrainCreatePlanFragment);
        // A second activity runs its whole lifecycle through destroy while its own stage request
        // waits for the next permit.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        // This permit lets the held answer reach a destroyed activity; the test passes if nothing
        // is thrown while it is handled.
        answer.release();
        backend.await(() -> true);
    }

    // starting a physical test opens the scanner for a coach's code, which leads to the test with that coach
    @Test
    public void scanningCoachStartsPhysicalTest() throws Exception {
        Trainee.login(backend, "u1", "1");
        MainActivity main = page(TrainCreatePlanFragment.class);
        Trainee.trainPage(main).getView().findViewById(R.id.start_physical).performClick();
        // peek leaves the started intent queued, so Trainee.scan can still act on it below.
        Intent scanner = shadowOf(main).peekNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scanner.getComponent().getClassName());
        // The scanner is opened with role 1; the default 0 would show the extra was absent.
        assertEquals(1, scanner.getIntExtra("role", 0));
        // Trainee.scan feeds the text dy2c1 back as the scanner's result and returns the next
        // started intent; the coach id c1 must be taken from that text.
        Intent test = Trainee.scan(main, "dy2c1");
        assertEquals(PhysicalInfoActivity.class.getName(), test.getComponent().getClassName());
        assertEquals("c1", test.getStringExtra("coachId"));
    }

    // the purpose carousel wraps around; the purpose chosen becomes the plan and lists its courses
    @Test
    public void choosingPurposeListsItsCourses() throws Exception {
        Trainee.login(backend, "u1", "2");
        Trainee.tested(backend, "u1");
        MainActivity main = page(TrainPurposeFragment.class);
        View purpose = Trainee.trainPage(main).getView();
        ViewPager pager = purpose.findViewById(R.id.view_pager);
        // Choosing position 0 and idling the main looper leaves the pager at position 3: the
        // wrap-around of the carousel.
        pager.setCurrentItem(0);
        ShadowLooper.idleMainLooper();
        assertEquals(3, pager.getCurrentItem());
        purpose.findViewById(R.id.choose_purpose).performClick();
        courseList(main, "健康入门");
        // The choice is stored on the server as aim "2" in u1's plan row.
        assertEquals("2", backend.server.find("plans", "userId", "u1").getString("aim"));
    }

    // only the current course is open; tapping it shows its steps in stages of three, the next step unlocked
    @Test
    public void currentCourseExpandsIntoStages() throws Exception {
        Trainee.login(backend, "u1", "1");
        // The plan for c01 has step s011 already punched, so row 0 shows 1/4 and the next course
        // is locked.
        Trainee.plan(backend, "u1", "0", "c01", "s011");
        MainActivity main = page(TrainCourseFragment.class);
        RecyclerView list = courseList(main, "塑形入门");
        assertEquals("1/4", text(list.getChildAt(0), R.id.cource_learn));
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.cource_lock).getVisibility());
        // the stages arrive after the course list: until then a tap only says they aren't ready
        backend.await(() -> {
            // Each round moves the clock 301 ms, taps the current course and idles. The loop ends
            // once that row holds a cource_header list, which appears only after the stages have
            // arrived.
            ShadowLooper.idleMainLooper(301, TimeUnit.MILLISECONDS);
            list.getChildAt(0).findViewById(R.id.cource_layout).performClick();
            ShadowLooper.idleMainLooper();
            return courses(main).getChildAt(0).findViewById(R.id.cource_header) != null;
        });
        // The row is read again through courses because expanding it redraws the list.
        RecyclerView stages = courses(main).getChildAt(0).findViewById(R.id.cource_header);
        // Six children: a stage header at 0, three steps at 1 to 3, a second header at 4 and a
        // fourth step at 5, matching the 4 in "1/4".
        backend.await(() -> stages.getChildCount() == 6);
        assertEquals("第一阶段", text(stages.getChildAt(0), R.id.stage_name));
        assertEquals("第二阶段", text(stages.getChildAt(4), R.id.stage_name));
        // Index 1, the punched step, shows as chosen; index 2, the next step, is unlocked; index 3
        // is still locked.
        assertEquals(View.VISIBLE, stages.getChildAt(1).findViewById(R.id.step_choice_view).getVisibility());
        assertEquals(View.GONE, stages.getChildAt(2).findViewById(R.id.step_lock_view).getVisibility());
        assertEquals(View.VISIBLE, stages.getChildAt(3).findViewById(R.id.step_lock_view).getVisibility());
        stages.getChildAt(3).findViewById(R.id.step_layout).performClick();
        // A tap on a locked step starts no activity.
        assertNull(shadowOf(main).peekNextStartedActivity());
        stages.getChildAt(2).findViewById(R.id.step_layout).performClick();
        Intent actions = shadowOf(main).getNextStartedActivity();
        assertEquals(TrainActionsActivity.class.getName(), actions.getComponent().getClassName());
        // The unlocked step opens TrainActionsActivity with its CourseDetailBean, s012, under
        // "data".
        assertEquals("s012", ((CourseDetailBean) actions.getSerializableExtra("data")).getStepId());
        // once that step is punched, the open course unlocks the next one at once
        punch("s012");
        // Looks the header list up again after the punch event; row 3, the step after s012, must
        // lose its lock without a new tap.
        backend.await(() -> ((RecyclerView) courses(main).getChildAt(0).findViewById(R.id.cource_header)).getChildAt(3)
                .findViewById(R.id.step_lock_view).getVisibility() == View.GONE);
    }

    /** Punches STEPID of c01 on the server and tells the screens, as the training's end does. */
    private void punch(String stepId) {
        // The punch row is written first, so a fetch the event causes already finds it. The event
        // carries a bean that holds only the step id.
        backend.server.list("punches").add(new JSONObject().fluentPut("userId", "u1").fluentPut("courseId", "c01")
                .fluentPut("stepId", stepId));
        CourseDetailBean step = new CourseDetailBean();
        step.setStepId(stepId);
        CCObservable.newInstance().notifyObserver("observer_update_course_step", step);
    }

    // changing the purpose, once confirmed, goes back to the purposes and starts the new one from its first step
    @Test
    public void changingPurposeStartsOver() throws Exception {
        Trainee.login(backend, "u1", "1");
        Trainee.plan(backend, "u1", "0", "c01", "s011");
        MainActivity main = page(TrainCourseFragment.class);
        courseList(main, "塑形入门");
        Trainee.trainPage(main).getView().findViewById(R.id.btn_more).performClick();
        // Confirms the change of purpose in the alert dialog; idling then lets the fragment swap
        // to the purpose page happen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        View purpose = Trainee.trainPage(main).getView();
        assertTrue(Trainee.trainPage(main) instanceof TrainPurposeFragment);
        ((ViewPager) purpose.findViewById(R.id.view_pager)).setCurrentItem(2);
        purpose.findViewById(R.id.choose_purpose).performClick();
        // The new course starts at 0/4, and the server holds no punches, so the earlier punch of
        // s011 was removed.
        assertEquals("0/4", text(courseList(main, "减脂入门").getChildAt(0), R.id.cource_learn));
        assertTrue(backend.server.list("punches").isEmpty());
    }

    // a finished course offers a re-test; its result opens the next course
    @Test
    public void retestAfterCourseOpensNextCourse() throws Exception {
        Trainee.login(backend, "u1", "1");
        // All four steps of c01 are punched, so the course is finished: its progress text is
        // hidden and the re-test button is used instead.
        Trainee.plan(backend, "u1", "0", "c01", "s011", "s012", "s013", "s014");
        MainActivity main = page(TrainCourseFragment.class);
        View row = courseList(main, "塑形入门").getChildAt(0);
        assertEquals(View.GONE, row.findViewById(R.id.cource_learn).getVisibility());
        row.findViewById(R.id.physical_button).performClick();
        Intent test = Trainee.scan(main, "dy2c1");
        // The re-test scan carries needUpdateCourse true; false is only the default when the extra
        // is missing.
        assertTrue(test.getBooleanExtra("needUpdateCourse", false));
        // Robolectric records started activities but doesn't launch them, so each screen of the
        // test is built by hand from the intent the one before started.
        PhysicalInfoActivity info = Robolectric.buildActivity(PhysicalInfoActivity.class, test).setup().get();
        Trainee.measureAll(backend, info);
        PhysicalCompletActivity result = Robolectric.buildActivity(PhysicalCompletActivity.class,
                shadowOf(info).getNextStartedActivity()).setup().get();
        // Waits for the server to hold two reports before the result screen is confirmed.
        backend.await(() -> backend.server.list("reports").size() == 2);
        result.findViewById(R.id.physical_complete).performClick();
        // After the re-test the list leads with the next course, at 0/3.
        assertEquals("0/3", text(courseList(main, "塑形进阶").getChildAt(0), R.id.cource_learn));
    }

    // a long press on the current course opens its detail; a step punched there moves the course on
    @Test
    public void courseDetailFollowsPunchedStep() throws Exception {
        Trainee.login(backend, "u1", "1");
        Trainee.plan(backend, "u1", "0", "c01");
        MainActivity main = page(TrainCourseFragment.class);
        courseList(main, "塑形入门").getChildAt(0).findViewById(R.id.cource_layout).performLongClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        // The long press opens the course detail with the current course, c01, under "course".
        assertEquals("c01", ((TrainCourseBean) open.getSerializableExtra("course")).getCourseId());
        TrainCourseDetailActivity detail = Robolectric.buildActivity(TrainCourseDetailActivity.class, Trainee.delivered(open)).setup().get();
        RecyclerView steps = detail.findViewById(R.id.cource_detial_recycler);
        // Waits for the detail's six items before the punch is sent.
        backend.await(() -> steps.getAdapter().getItemCount() == 6);
        punch("s011");
        // The main tab is still alive and hears the punch event too: its first row moves from 0/4
        // to 1/4.
        backend.await(() -> "1/4".equals(text(courses(main).getChildAt(0), R.id.cource_learn)));
    }
}
