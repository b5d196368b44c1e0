/*
 * Drives the physical-test flow under Robolectric against the Backend rule's server. A logged-in
 * trainee pages through PhysicalInfoActivity's seven items, and the intent it starts carries the
 * PhysicalScoreBean list to PhysicalCompletActivity. That screen reports to the server, shows the
 * total, advice and sharing, and then hands control back to training or home. Each test logs in
 * through Trainee first, because the screens read the account. The result tests build
 * PhysicalCompletActivity straight from the scores helper instead of measuring every item. Server
 * effects are waited on with backend.await, and changes that unfold on the views with
 * Trainee.play.
 */
package com.dy.sport.brand.physical;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dy.sport.brand.Backend;
import com.dy.sport.brand.R;
import com.dy.sport.brand.activity.MainActivity;
import com.dy.sport.brand.physical.activity.PhysicalCompletActivity;
import com.dy.sport.brand.physical.activity.PhysicalInfoActivity;
import com.dy.sport.brand.physical.bean.PhysicalScoreBean;
import com.dy.sport.brand.physical.fragment.PhyscalCompletScoreFragment;
import com.dy.sport.brand.physical.fragment.PhysicalBaseFragment;
import com.dy.sport.brand.train.Trainee;
import com.dy.sport.brand.train.fragment.TrainCreatePlanFragment;
import com.dy.sport.brand.train.fragment.TrainPurposeFragment;
import com.dy.sport.brand.view.PysicalScrollViewPager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhysicalTest {

    /**
     * A JUnit rule on an instance field, so every test method gets a new Backend whose server rows
     * (reports, users) the assertions read.
     */
    @Rule
    public Backend backend = new Backend();

    /**
     * Casts whatever sits under id to TextView, so an id of another view type throws
     * ClassCastException and an id missing from screen throws NullPointerException.
     */
    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The result screen of one measured item, lung capacity 3000 ml scored 3. */
    private static PhysicalCompletActivity result(boolean fromRegister) {
        // setup() takes the activity through create, start and resume, so its views exist by the
        // time it is returned.
        return Robolectric.buildActivity(PhysicalCompletActivity.class, scores(fromRegister)).setup().get();
    }

    /** What opens the result screen of one measured item, lung capacity 3000 ml scored 3. */
    private static Intent scores(boolean fromRegister) {
        PhysicalScoreBean capacity = new PhysicalScoreBean();
        capacity.setPhysicalName("肺活量");
        capacity.setPhysicalValue("3000");
        capacity.setPhysicalScore(3);
        ArrayList<PhysicalScoreBean> scores = new ArrayList<>();
        scores.add(capacity);
        // These are the extras the result screen is started with: the beans as a Serializable
        // ArrayList, the coach id and fromRegister, which decides where the done button leads (see
        // afterSignUpGoesHome).
        return new Intent().putExtra("scores", scores).putExtra("coachId", "c1").putExtra("fromRegister", fromRegister);
    }

    // each value is scored by the server by the bands for the user's sex; a woman times her sit-ups first
    @Test
    public void recordsItemsWithScores() throws Exception {
        // The last argument, "2", is the sex code that the test's comment speaks of; the other
        // tests log in with "1".
        Trainee.login(backend, "u1", "2");
        PhysicalInfoActivity test = Trainee.shown(Robolectric.buildActivity(PhysicalInfoActivity.class,
                new Intent().putExtra("coachId", "c1")).setup().get());
        View next = test.findViewById(R.id.physical_next_step);
        // The next-step button starts disabled, before any item has been measured.
        assertFalse(next.isEnabled());
        PhysicalBaseFragment capacity = Trainee.measure(backend, test, "CAPACITY", 2, 3, 0, 0);
        // The score is awaited before next is pressed, so the capacity item already has its score
        // when its page is left.
        Trainee.play(() -> "3".equals(text(capacity.getView(), R.id.score_view)));
        next.performClick();
        // The four middle items are measured with Trainee.measure's default input, and each is
        // confirmed with next.
        for (String item : new String[]{"STRENGTH", "POWER", "BALANCE", "FLEXILE"}) {
            Trainee.measure(backend, test, item);
            next.performClick();
        }
        // On the endurance page the next button stays hidden until the count status is tapped and
        // the count layout has gone. Only after that can the value be measured and confirmed.
        View endurance = Trainee.page(test, "ENDURANCE").getView();
        assertEquals(View.GONE, next.getVisibility());
        endurance.findViewById(R.id.physical_count_status).performClick();
        Trainee.play(() -> endurance.findViewById(R.id.physical_count_layout).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, next.getVisibility());
        Trainee.measure(backend, test, "ENDURANCE");
        next.performClick();
        Trainee.measure(backend, test, "HEART");
        next.performClick();
        // Leaving the last page starts the result screen instead of paging on. Its scores extra is
        // the list built page by page: seven items in page order, capacity first at index 0 and
        // power at index 2.
        Intent result = shadowOf(test).getNextStartedActivity();
        assertEquals(PhysicalCompletActivity.class.getName(), result.getComponent().getClassName());
        ArrayList<?> scores = (ArrayList<?>) result.getSerializableExtra("scores");
        assertEquals(7, scores.size());
        assertEquals("2300", ((PhysicalScoreBean) scores.get(0)).getPhysicalValue());
        assertEquals(3, ((PhysicalScoreBean) scores.get(0)).getPhysicalScore());
        assertEquals(5, ((PhysicalScoreBean) scores.get(2)).getPhysicalScore()); // power 55.0 cm, as its wheel starts
    }

    // a test screen recreated (turned, or brought back after the app was killed) goes on with its pages and scores
    @Test
    public void recreatedTestKeepsScores() throws Exception {
        Trainee.login(backend, "u1", "1");
        ActivityController<PhysicalInfoActivity> screen = Robolectric.buildActivity(PhysicalInfoActivity.class,
                new Intent().putExtra("coachId", "c1")).setup();
        // Only capacity is measured and confirmed before the recreate, so its value checked at the
        // end has to survive the activity being rebuilt.
        Trainee.measure(backend, screen.get(), "CAPACITY", 2, 3, 0, 0);
        screen.get().findViewById(R.id.physical_next_step).performClick();
        // recreate() destroys the activity and builds a new instance. From here on every lookup
        // goes through test, because the old instance's views are gone.
        PhysicalInfoActivity test = screen.recreate().get();
        for (String item : new String[]{"STRENGTH", "POWER", "BALANCE", "FLEXILE", "ENDURANCE", "HEART"}) {
            Trainee.measure(backend, test, item);
            test.findViewById(R.id.physical_next_step).performClick();
        }
        ArrayList<?> scores = (ArrayList<?>) shadowOf(test).getNextStartedActivity().getSerializableExtra("scores");
        assertEquals("2300", ((PhysicalScoreBean) scores.get(0)).getPhysicalValue());
        assertEquals(5, ((PhysicalScoreBean) scores.get(2)).getPhysicalScore());
    }

    // a coach's test gives a total with the BMI, the server's report and advice; done, the train tab offers purposes
    @Test
    public void resultReportsAndMovesTrainingOn() throws Exception {
        Trainee.login(backend, "u1", "1");
        // The flow starts from the train tab once it shows the create-plan page, whose start
        // button leads to the physical test.
        MainActivity main = Trainee.trainTab();
        backend.await(() -> Trainee.trainPage(main) instanceof TrainCreatePlanFragment);
        Trainee.trainPage(main).getView().findViewById(R.id.start_physical).performClick();
        // The test screen is opened with the intent Trainee.scan gives for a scanned coach code,
        // and the report later has to carry coachId c1.
        PhysicalInfoActivity test = Trainee.shown(Robolectric.buildActivity(PhysicalInfoActivity.class,
                Trainee.scan(main, "dy2c1")).setup().get());
        Trainee.measureAll(backend, test);
        // The result screen is built from the very intent the test screen started, passed through
        // Trainee.delivered.
        PhysicalCompletActivity result = Robolectric.buildActivity(PhysicalCompletActivity.class,
                Trainee.delivered(shadowOf(test).getNextStartedActivity())).setup().get();
        // The introduce text starting with its total label shows that the report round trip has
        // finished, so the server's report row can then be looked up.
        backend.await(() -> text(result.getWindow().getDecorView(), R.id.compre_score_introduce).startsWith("综合得分"));
        JSONObject report = backend.server.find("reports", "userId", "u1");
        assertEquals("c1", report.getString("coachId"));
        // resultWithCommaDecimals checks this same 22.5 under a locale that writes a decimal
        // comma.
        assertEquals("22.5", report.getString("bmi"));
        // The total is awaited rather than read at once, until it equals the report's totalScore.
        Trainee.play(() -> text(result.getWindow().getDecorView(), R.id.compre_score).equals(report.getString("totalScore")));
        result.findViewById(R.id.physical_info_btn).performClick();
        // The info button moves the pager to page 1, where the advice text has to match the
        // report's exerciseAdvice.
        assertEquals(1, ((PysicalScrollViewPager) result.findViewById(R.id.fragment_container)).getCurrentItem());
        assertEquals(report.getString("exerciseAdvice"), text(result.getWindow().getDecorView(), R.id.sport_advice_content));
        result.findViewById(R.id.physical_complete).performClick();
        // Idling the looper lets the finish and the main activity's switch of its train page from
        // create-plan to purposes take place before the checks.
        ShadowLooper.idleMainLooper();
        assertTrue(result.isFinishing());
        assertTrue(Trainee.trainPage(main) instanceof TrainPurposeFragment);
    }

    // the total is counted up again when the score page's view is built anew, and when the screen is recreated
    @Test
    public void resultTotalShownAgain() throws Exception {
        Trainee.login(backend, "u1", "1");
        ActivityController<PhysicalCompletActivity> screen = Robolectric.buildActivity(PhysicalCompletActivity.class,
                scores(false)).setup();
        Fragment page = screen.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PhyscalCompletScoreFragment).findFirst().get();
        // For the single capacity item built by scores, the total shown comes to 8.
        Trainee.play(() -> text(page.getView(), R.id.compre_score).equals("8"));
        // Detaching and re-attaching with commitNow tears down the fragment's view and builds it
        // again in place. The total must therefore be shown again by the new view, not kept from
        // the old one.
        screen.get().getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        screen.get().getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        Trainee.play(() -> text(page.getView(), R.id.compre_score).equals("8"));
        // The decor view read here is the new instance's. Its report is awaited again before the
        // total is checked.
        View result = screen.recreate().get().getWindow().getDecorView();
        backend.await(() -> text(result, R.id.compre_score_introduce).startsWith("综合得分"));
        Trainee.play(() -> text(result, R.id.compre_score).equals("8"));
    }

    // a device that writes decimals with a comma opens the result with its BMI
    @Test
    public void resultWithCommaDecimals() throws Exception {
        // The default locale is global to the JVM, so it is saved first and restored in finally;
        // otherwise later tests would run with German number formatting.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            Trainee.login(backend, "u1", "1");
            result(false);
            backend.await(() -> backend.server.find("reports", "userId", "u1") != null);
            // The BMI sent must keep its dot, 22.5 and not 22,5, even though the device formats
            // decimals with a comma.
            assertEquals("22.5", backend.server.find("reports", "userId", "u1").getString("bmi"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    // a test taken right after sign-up ends on the home screen
    @Test
    public void afterSignUpGoesHome() throws Exception {
        Trainee.login(backend, "u1", "1");
        // With fromRegister true, done starts MainActivity and finishes the result screen instead
        // of returning to the train tab.
        PhysicalCompletActivity result = result(true);
        result.findViewById(R.id.physical_complete).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
        assertTrue(result.isFinishing());
    }

    // the result's chart is shared with its link through the share sheet
    @Test
    public void sharesResult() throws Exception {
        Trainee.login(backend, "u1", "1");
        PhysicalCompletActivity result = result(false);
        backend.await(() -> backend.server.find("reports", "userId", "u1") != null);
        // Share opens a dialog. Tapping its WeChat button and idling the looper lets the share
        // callback post its success toast.
        result.findViewById(R.id.btn_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_dialog_btn_wechat).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }
}
