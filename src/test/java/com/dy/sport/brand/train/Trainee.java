/*
 * Static helpers that set up a user and backend records, then drive the training and physical-test
 * screens under Robolectric. login, tested and plan fill the backend's lists before any screen
 * opens. trainTab, trainPage and scan move through the home screen. actions and training open a
 * step's action list, download its media and start the play screen, applying network, media,
 * delivered and shown in that order. play advances simulated time, and measure, page and
 * measureAll fill the physical-test pages one item at a time.
 */
package com.dy.sport.brand.train;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewRootImpl;

import com.Zxing.client.BarCodeCreater;
import com.Zxing.client.CaptureActivity;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dy.sport.brand.Backend;
import com.dy.sport.brand.R;

import com.dy.sport.brand.activity.MainActivity;

import com.dy.sport.brand.fragment.TrainFragment;
import com.dy.sport.brand.physical.activity.PhysicalInfoActivity;
import com.dy.sport.brand.physical.fragment.PhysicalBaseFragment;
import com.dy.sport.brand.train.activity.TrainActionsActivity;
import com.dy.sport.brand.train.activity.TrainPlayActivity;
import com.dy.sport.brand.train.bean.CourseDetailBean;
import com.dy.sport.brand.view.wheelview.WheelView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** A trainee on the server stand-in, and the steps the training and physical tests take through the app. */
public final class Trainee {

    /**
     * Private, so the class is only used through its static methods.
     */
    private Trainee() {
    }

    /** Adds the user ID (sexCode SEX, 170 cm, 65 kg) and logs in as it. */
    public static JSONObject login(Backend backend, String id, String sex) {
        // Holds the fixed profile fields every test user shares; the three put calls below add the
        // ones that vary, so a caller chooses only the ID and sex.
        JSONObject user = JSON.parseObject("{roleId:'1',height:'170',weight:'65',birthday:'1990-05-03',phone:'13800138000'}");
        user.put("userId", id);
        user.put("nickName", "小" + id);
        user.put("sexCode", sex);
        // The same JSONObject is handed to logIn and returned, so a caller reading fields back
        // sees what was logged in.
        backend.logIn(user);
        return user;
    }

    /** Gives USERID a finished physical test. */
    public static void tested(Backend backend, String userId) {
        // The report carries an empty items array and is tagged with the user through fluentPut,
        // which returns the same object, so the whole record is built in one expression.
        backend.server.list("reports").add(JSON.parseObject("{pId:'r1',testResultId:'r1',testTime:'2016-05-03 10:00',items:[]}")
                .fluentPut("userId", userId));
    }

    /** Puts USERID on COURSEID (of AIM) with the steps STEPIDS punched. */
    public static void plan(Backend backend, String userId, String aim, String courseId, String... stepIds) {
        // A finished test is recorded first, so every planned user also has a report.
        tested(backend, userId);
        backend.server.list("plans").add(new JSONObject().fluentPut("userId", userId).fluentPut("aim", aim)
                .fluentPut("courseId", courseId));
        // Each step ID becomes one punch record for this user and course; with no step IDs nothing
        // is punched.
        for (String stepId : stepIds) {
            backend.server.list("punches").add(new JSONObject().fluentPut("userId", userId).fluentPut("courseId", courseId)
                    .fluentPut("stepId", stepId));
        }
    }

    /** Opens the home screen on the train tab. */
    public static MainActivity trainTab() {
        // setupActivity runs create, start and resume, so the tab bar exists before the click.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.btn_train_layout).performClick();
        // Runs what the tab click posted to the main looper, such as the fragment change, before
        // the caller looks for the page.
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** The page the train tab shows. */
    public static Fragment trainPage(MainActivity main) {
        // Only the first TrainFragment found is searched, and its child in fragment_container is
        // returned; null comes back when no TrainFragment is attached.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TrainFragment) {
                return fragment.getChildFragmentManager().findFragmentById(R.id.fragment_container);
            }
        }
        return null;
    }

    /** Shows the scanner MAIN started a QR picture of CODE and hands its answer back; answers what MAIN starts then. */
    public static Intent scan(MainActivity main, String code) {
        // The static frame is set to a 300 by 300 black-on-white QR bitmap of CODE before the
        // scanner activity is created, so it is in place when that activity starts.
        CaptureActivity.sFrame = BarCodeCreater.createQRCodeBitmap(code, 300, 300, Color.BLACK, Color.WHITE);
        ShadowActivity shadow = shadowOf(main);
        // Takes the request MAIN started for a result; if MAIN started none, reading .intent
        // throws a NullPointerException.
        Intent request = shadow.getNextStartedActivityForResult().intent;
        // Only create is run, and the scanner's result code and intent are read straight after it.
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, request).create().get();
        // Hands the scanner's result back to MAIN as if the scanner had finished, which lets MAIN
        // react and start its next screen.
        shadow.receiveResult(request, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        // Null when MAIN started nothing after the result.
        return shadow.getNextStartedActivity();
    }

    /** INTENT as the started activity gets it: through a Parcel, so its beans are copies. */
    public static Intent delivered(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Rewinds the parcel to its start; without this, reading would begin after the written
        // data.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        // The parcel is recycled only after the copy has been read out of it.
        parcel.recycle();
        return copy;
    }

    /** Puts the device on a network of TYPE, connected or not. */
    public static void network(int type, boolean connected) {
        // The detailed state and the plain state both follow CONNECTED, so the two never disagree;
        // subtype 0 and available true are fixed.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                        type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    /** The action list of step STEPID (of the course the user follows), loaded. */
    public static TrainActionsActivity actions(Backend backend, String stepId) throws Exception {
        CourseDetailBean step = new CourseDetailBean();
        step.setStepId(stepId);
        step.setName("第" + stepId + "节");
        // The bean goes in as the "data" extra, and setup runs the lifecycle through resume.
        TrainActionsActivity actions = Robolectric.buildActivity(TrainActionsActivity.class,
                new Intent().putExtra("data", step)).setup().get();
        ViewGroup list = actions.findViewById(R.id.course_details_linear_container);
        // The list counts as loaded once it has a first child view.
        backend.await(() -> list.getChildCount() > 0);
        // One more simulated second lets delayed posts settle after the first row appears.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return actions;
    }

    /** Over wifi, downloads the media of step STEPID and starts training; answers the training screen. */
    public static TrainPlayActivity training(Backend backend, String stepId) throws Exception {
        // Wifi is set before the screen opens, so the screen sees it as soon as it asks.
        network(ConnectivityManager.TYPE_WIFI, true);
        TrainActionsActivity actions = actions(backend, stepId);
        View download = actions.findViewById(R.id.train_actions_text_down);
        // The first click on download is followed by pressing the positive button of the latest
        // alert dialog.
        download.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        View state = actions.findViewById(R.id.train_actions_linear_state);
        // The state row going GONE is taken to mean the download has finished.
        backend.await(() -> state.getVisibility() == View.GONE);
        // The second click on the same view starts training once the media is there.
        download.performClick();
        // Durations are set before the play screen is built, so its players pick them up.
        media();
        // The play screen gets the started intent through delivered, so its beans are parcel
        // copies, and shown makes its window visible.
        return shown(Robolectric.buildActivity(TrainPlayActivity.class, delivered(shadowOf(actions).getNextStartedActivity()))
                .setup().get());
    }

    /**
     * ACTIVITY with its window shown, as the window manager tells an app (Robolectric leaves windows hidden, and a hidden
     * Chronometer doesn't tick).
     */
    public static <T extends Activity> T shown(T activity) {
        ((ViewRootImpl) activity.getWindow().getDecorView().getParent()).dispatchAppVisibility(true);
        // Runs the work that the visibility change posted.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Robolectric's MediaPlayer plays every clip and video the app sets for 50 ms, but the looping background music for
     * an hour (the shadow schedules each replay twice). Asset clips are told apart by their offset in the package.
     */
    public static void media() throws IOException {
        // left open as the app leaves its own: closing one fails under Robolectric on Java 17
        long music = RuntimeEnvironment.getApplication().getAssets().openFd("audios/train_bg.mp3").getStartOffset();
        // Every file descriptor becomes "asset@" plus its offset, so two descriptors for the same
        // asset map to the same data source.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
        // Only the background music's offset gets 3600000 ms and everything else gets 50 ms, so a
        // step's clips end quickly while the music outlasts any run of play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(
                source.equals(DataSource.toDataSource("asset@" + music)) ? 3600000 : 50, 0));
    }

    /** Lets the main looper's clock run in steps of 100 ms until CONDITION holds (at most a simulated 5 minutes). */
    public static void play(Callable<Boolean> condition) throws Exception {
        // The condition is checked before each 100 ms step, so at most 3000 steps run, which is
        // 300 simulated seconds; a condition that is already true advances nothing.
        for (int i = 0; i < 3000 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // Checked once more after the loop, so a condition that turns true on step 3000 still
        // passes.
        if (!condition.call()) {
            throw new AssertionError("the app never got there");
        }
    }

    /** Enters DIGITS on the page of ITEM (a BuildConstant.PHYSICAL name) and waits for its score; answers the page. */
    public static PhysicalBaseFragment measure(Backend backend, PhysicalInfoActivity test, String item, int... digits)
            throws Exception {
        // page returns null for an item with no page, which makes the next line throw.
        PhysicalBaseFragment page = page(test, item);
        // Clicking the value view opens the wheel dialog, which is read next as the latest dialog.
        page.getView().findViewById(R.id.physcal_view).performClick();
        Dialog wheels = ShadowDialog.getLatestDialog();
        ViewGroup container = wheels.findViewById(R.id.linear_wheel_container);
        // Digit i goes to wheel i from the left. With no digits the wheels keep their starting
        // positions, and more digits than wheels fails on a missing child.
        for (int i = 0; i < digits.length; i++) {
            ((WheelView) container.getChildAt(i)).setCurrentItem(digits[i]);
        }
        wheels.findViewById(R.id.btn_confirm).performClick();
        View next = test.findViewById(R.id.physical_next_step);
        // The next-step button becoming enabled is taken to mean the score has arrived.
        backend.await(next::isEnabled);
        return page;
    }

    /** The page of ITEM (a BuildConstant.PHYSICAL name). */
    public static PhysicalBaseFragment page(PhysicalInfoActivity test, String item) {
        // Every fragment is cast, so a fragment of another type in this manager throws
        // ClassCastException; null comes back when no type matches.
        for (Fragment fragment : test.getSupportFragmentManager().getFragments()) {
            if (item.equals(((PhysicalBaseFragment) fragment).getType())) {
                return (PhysicalBaseFragment) fragment;
            }
        }
        return null;
    }

    /** Measures every item of the test with its wheels as they start and moves on after each. */
    public static void measureAll(Backend backend, PhysicalInfoActivity test) throws Exception {
        // The seven items are measured in this fixed order, with a press of next step after each
        // one.
        for (String item : new String[]{"CAPACITY", "STRENGTH", "POWER", "BALANCE", "FLEXILE", "ENDURANCE", "HEART"}) {
            measure(backend, test, item);
            test.findViewById(R.id.physical_next_step).performClick();
        }
    }
}
