/*
 * Robolectric tests of the screen listing a training step's actions, previewing an action's demo,
 * and downloading a step's media before training starts. Trainee helpers log the user in, set the
 * network state and open the screen for a step id against the fake backend. texts flattens what a
 * view tree shows into a list of strings. confirm checks and accepts the latest alert, so the
 * chained prompts of the download flow can be answered one by one.
 */
package com.dy.sport.brand.train;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.dy.sport.brand.Backend;
import com.dy.sport.brand.R;
import com.dy.sport.brand.train.activity.TrainActionsActivity;
import com.dy.sport.brand.train.activity.TrainPlayActivity;
import com.dy.sport.brand.train.activity.TrainPreviewActivity;
import com.dy.sport.brand.train.bean.ActionBean;
import com.dy.sport.brand.train.bean.CourseDetailBean;
import com.dy.sport.brand.train.bean.FileBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrainActionsActivityTest {

    @Rule
    public Backend backend = new Backend();

    /**
     * Walks the tree depth first and skips hidden subtrees entirely. A TextView with text is taken
     * as a leaf, and since buttons are TextViews their labels count too; an empty TextView adds
     * nothing.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * Fails unless the latest alert shows exactly this message, then presses its positive button;
     * unlike the play tests' version it does not run the looper afterwards.
     */
    private static void confirm(String message) {
        assertEquals(message, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    // a step's actions are listed by stage, timed ones in seconds and counted ones in reps times groups
    @Test
    public void listsStepActionsByStage() throws Exception {
        Trainee.login(backend, "u1", "1");
        TrainActionsActivity actions = Trainee.actions(backend, "s012");
        // The step title is formed from the step id.
        assertEquals("第s012节", ((TextView) actions.findViewById(R.id.train_actions_text_step)).getText().toString());
        // Each stage header is followed by its actions' names and amounts: timed ones read seconds
        // times groups, for example 5x2秒, and counted ones read reps times groups, for example
        // 3次x2组.
        assertEquals(Arrays.asList("热身", "开合跳", "5x2秒", "训练", "深蹲", "3次x2组", "俯卧撑", "3次x2组",
                "拉伸", "弓步压腿", "5x2秒"), texts(actions.findViewById(R.id.course_details_linear_container)));
    }

    // an action's demo is downloaded on first view and played from the local copy, then played at once
    @Test
    public void previewDownloadsDemoOnce() throws Exception {
        Trainee.login(backend, "u1", "1");
        TrainActionsActivity actions = Trainee.actions(backend, "s011");
        // Tapping the action's image starts the preview, passing the demo as a FileBean under the
        // "file" extra.
        actions.findViewById(R.id.course_action_image_bg).performClick();
        Intent open = shadowOf(actions).getNextStartedActivity();
        FileBean demo = (FileBean) open.getSerializableExtra("file");
        assertTrue(demo.getFileUrl().endsWith("/media/kaihetiao_demo.mp4"));
        // resumed only, so nothing the download posts back has run yet
        TrainPreviewActivity preview = Robolectric.buildActivity(TrainPreviewActivity.class, Trainee.delivered(open))
                .create().start().resume().get();
        // Resumed but not yet idled, so the download's posted callbacks have not run and the
        // download layout must still show.
        VideoView video = preview.findViewById(R.id.videoview);
        assertEquals(View.VISIBLE, preview.findViewById(R.id.download_layout).getVisibility());
        // The video path is set only once the download has finished.
        backend.await(() -> shadowOf(video).getVideoPath() != null);
        File local = new File(shadowOf(video).getVideoPath().substring("file://".length()));
        assertEquals(24, local.length());
        // A second preview of the same action finds the local copy, so it hides the download
        // layout and plays the same file at once.
        preview = Robolectric.buildActivity(TrainPreviewActivity.class, Trainee.delivered(open)).create().start().resume().get();
        assertEquals(View.GONE, preview.findViewById(R.id.download_layout).getVisibility());
        assertEquals("file://" + local, shadowOf((VideoView) preview.findViewById(R.id.videoview)).getVideoPath());
    }

    // off wifi the user confirms, the media come down one by one, and a second tap starts the training
    @Test
    public void downloadsMediaThenStartsTraining() throws Exception {
        Trainee.login(backend, "u1", "1");
        // A connected mobile network is set so the app raises the not-wifi prompt before its own
        // download confirmation.
        Trainee.network(ConnectivityManager.TYPE_MOBILE, true);
        TrainActionsActivity actions = Trainee.actions(backend, "s011");
        View download = actions.findViewById(R.id.train_actions_text_down);
        download.performClick();
        confirm("您当前不是wifi连接状态,是否下载视频");
        confirm("确定下载课程视频?");
        TextView progress = actions.findViewById(R.id.train_actions_text_progress);
        // Progress text reaches 100% only after every medium has come down.
        backend.await(() -> "100%".equals(progress.getText().toString()));
        // The download button stays visible; with the media present, its second tap asks only the
        // not-wifi question and then starts training.
        assertEquals(View.VISIBLE, download.getVisibility());
        download.performClick();
        confirm("您当前不是wifi连接状态,是否下载视频");
        Intent play = shadowOf(actions).getNextStartedActivity();
        assertEquals(TrainPlayActivity.class.getName(), play.getComponent().getClassName());
        // The started play screen receives the step's actions, with squat as the first training
        // action.
        assertEquals("深蹲", ((ActionBean) play.getSerializableExtra("action")).getTrain().get(0).getName());
        // The actions screen finishes itself once training starts.
        assertTrue(actions.isFinishing());
    }

    // no connection only says so; a step the server refuses has no actions, and nothing to download
    @Test
    public void refusesDownloadWithoutNetworkOrActions() throws Exception {
        Trainee.login(backend, "u1", "1");
        // Wifi type but not connected must give only the network error toast, without any dialog.
        Trainee.network(ConnectivityManager.TYPE_WIFI, false);
        TrainActionsActivity actions = Trainee.actions(backend, "s011");
        actions.findViewById(R.id.train_actions_text_down).performClick();
        assertEquals("网络异常，请检查网络", ShadowToast.getTextOfLatestToast());
        Trainee.network(ConnectivityManager.TYPE_WIFI, true);
        // A CourseDetailBean carrying only an unknown step id makes the server refuse the step;
        // the refusal is seen only in the log under tag "test".
        CourseDetailBean gone = new CourseDetailBean();
        gone.setStepId("s999");
        TrainActionsActivity unknown = Robolectric.buildActivity(TrainActionsActivity.class,
                new Intent().putExtra("data", gone)).setup().get();
        backend.await(() -> ShadowLog.getLogsForTag("test").stream().anyMatch(log -> log.msg.contains("课程不存在")));
        unknown.findViewById(R.id.train_actions_text_down).performClick();
        // With no actions loaded, the download tap shows the course-info error instead of
        // downloading.
        confirm("当前训练课程信息有误,请联系管理员,或重新体测获取课程");
    }
}
