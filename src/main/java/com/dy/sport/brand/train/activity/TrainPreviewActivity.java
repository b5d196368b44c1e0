/*
 * Plays a training video full screen with the navigation bar hidden. If the file is already local
 * it plays from disk; otherwise it downloads it behind a round progress indicator and plays the
 * file afterwards, or streams the URL if the download is cancelled or leaves no local file. A
 * Chronometer restarted in onPrepared drives the progress bar by comparing elapsed time with the
 * video duration. The play button pauses and resumes the video and the chronometer together,
 * carrying the elapsed offset in currentTimeStop. Playback is started in onResume and onRestart,
 * stopped in onPause, and paused on screen-off by a receiver that lives from onCreate to
 * onDestroy.
 */
package com.dy.sport.brand.train.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import cc.sdkutil.model.inject.CCInjectEvent;
import cc.sdkutil.model.inject.CCInjectRes;

import com.dy.sport.brand.R;
import com.dy.sport.brand.activity.SportBaseActivity;
import com.dy.sport.brand.sinterface.FileDownloadListener;
import com.dy.sport.brand.train.bean.FileBean;
import com.dy.sport.brand.view.RoundProgressBar;

public class TrainPreviewActivity extends SportBaseActivity {

    @CCInjectRes(R.id.videoview)
    private VideoView mVideoView;
    @CCInjectRes(R.id.touch_panel_layout)
    private FrameLayout mTouchPanelLayout;
    @CCInjectRes(R.id.operate_view_layout)
    private FrameLayout mOperateViewLayout;
    @CCInjectRes(R.id.play_time_chronometer)
    private Chronometer mPlayChromometer;
    @CCInjectRes(R.id.play_progress)
    private ProgressBar mPlayProgress;
    @CCInjectRes(R.id.btn_play)
    private ImageView mPlayView;
    @CCInjectRes(R.id.total_time_view)
    private TextView mTotalTimeView;
    @CCInjectRes(R.id.download_layout)
    private FrameLayout mDownloadLayout;
    @CCInjectRes(R.id.download_progress)
    private RoundProgressBar mDownloadProgress;

    private ScreenStatusReceiver mScreenReceiver;
    /**
     * Video duration in milliseconds, -1 until onPrepared sets it; the tick listener skips
     * progress updates while it is -1.
     */
    private int videoDiration = -1;
    /**
     * On pause this holds base minus now, the negative elapsed time; on resume it is added to now
     * to form the new base. Example: base 10000, paused at 25000 gives -15000; resumed at 40000
     * the base becomes 25000, so the chronometer continues from 15 s.
     */
    private long currentTimeStop = 0;

    private FileBean mFileBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏虚拟按键  
        if (Build.VERSION.SDK_INT >= 14) {
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        setContentView(R.layout.train_action_preview_layout);
        // Gray covers the view until onPrepared switches it to transparent so the video frames
        // show through.
        mVideoView.setBackgroundColor(getResources().getColor(R.color.gray_color));
        // updateVideoPlay dereferences this bean without a null check, so the launching intent
        // must carry the "file" extra.
        mFileBean = (FileBean) getIntent().getSerializableExtra("file");
        mScreenReceiver = new ScreenStatusReceiver();
        startScreenBroadcastReceiver();
        mTouchPanelLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the download overlay is up, the controls are forced hidden; otherwise each
                // touch flips them between VISIBLE and GONE, and INVISIBLE is left as is.
                if (mDownloadLayout.getVisibility() == View.VISIBLE) {
                    mOperateViewLayout.setVisibility(View.GONE);
                } else {
                    if (mOperateViewLayout.getVisibility() == View.VISIBLE) {
                        mOperateViewLayout.setVisibility(View.GONE);
                    } else if (mOperateViewLayout.getVisibility() == View.GONE) {
                        mOperateViewLayout.setVisibility(View.VISIBLE);
                    }
                }
                return false;
            }
        });

        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                mVideoView.setBackgroundColor(Color.TRANSPARENT);
                // Duration is in milliseconds; it is divided to seconds for the label, e.g. 125000
                // ms becomes "02:05".
                videoDiration = mVideoView.getDuration();
                String time = formatetime(videoDiration / 1000);
                mTotalTimeView.setText(time);
                // Resetting the base to now makes the elapsed time start at zero together with
                // playback.
                mPlayChromometer.setBase(SystemClock.elapsedRealtime());
                mPlayChromometer.start();
                mDownloadLayout.setVisibility(View.GONE);
                mOperateViewLayout.setVisibility(View.GONE);
            }
        });
        //监听视频播放完的代码  
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // The play icon shown here pairs with the progress bar, which the tick listener
                // has pinned at 100, so the next click restarts from the beginning.
                mOperateViewLayout.setVisibility(View.VISIBLE);
                mPlayView.setImageResource(R.drawable.btn_train_play);
            }
        });
        //监听视频播放出错的代码  
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer player, int what, int extra) {
                // Returning true marks the error as handled, so VideoView shows no error dialog
                // and the completion listener is not called.
                return true;
            }

        });

        mPlayChromometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {

            @Override
            public void onChronometerTick(Chronometer chronometer) {
                if (videoDiration > -1) {
                    // Elapsed milliseconds since the base, e.g. 15000 of a 60000 ms video gives 25
                    // percent.
                    float currentTime = SystemClock.elapsedRealtime() - chronometer.getBase();
                    // Once elapsed time reaches the duration the chronometer stops and the bar
                    // stays at 100, which click() reads as "finished".
                    if (currentTime >= videoDiration) {
                        mPlayChromometer.stop();
                        mPlayProgress.setProgress(100);
                    } else {
                        int per = (int) (100 * currentTime / videoDiration);
                        mPlayProgress.setProgress(per);
                    }
                }
            }
        });
    }

    private void updateVideoPlay() {
        if (mFileBean.checkLocal()) {
            mDownloadLayout.setVisibility(View.GONE);
            mVideoView.setVideoPath("file://" + mFileBean.getLocalPath());
            mVideoView.start();
            mPlayView.setImageResource(R.drawable.btn_train_pause);
        } else {
            mDownloadLayout.setVisibility(View.VISIBLE);
            mOperateViewLayout.setVisibility(View.GONE);
            // Download callbacks: onStart hides the video, onProgress feeds the round bar, done
            // plays the local file or streams the URL, and onCancel streams the URL.
            mFileBean.download(this, new FileDownloadListener() {

                @Override
                public void onStart() {
                    mVideoView.setVisibility(View.GONE);
                    mDownloadProgress.setProgress(0);
                }

                @Override
                public void onProgress(int per) {
                    mDownloadProgress.setProgress(per);
                }

                @Override
                public void onError(Throwable th) {
                }

                @Override
                public void done() {
                    mDownloadLayout.setVisibility(View.GONE);
                    if (mFileBean.checkLocal()) {
                        mVideoView.setVisibility(View.VISIBLE);
                        mVideoView.setVideoPath("file://" + mFileBean.getLocalPath());
                        mVideoView.start();
                        mPlayView.setImageResource(R.drawable.btn_train_pause);
                    } else {
                        mVideoView.setVisibility(View.VISIBLE);
                        mVideoView.setVideoURI(Uri.parse(mFileBean.getFileUrl()));
                        mVideoView.start();
                    }
                }

                @Override
                public void onCancel() {
                    mVideoView.setVisibility(View.VISIBLE);
                    mDownloadLayout.setVisibility(View.GONE);
                    mVideoView.setVideoURI(Uri.parse(mFileBean.getFileUrl()));
                    mVideoView.start();
                }
            });
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        updateVideoPlay();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Android calls this on first show and on every return to the foreground; since onPause
        // released the player, playback reopens from the start of the source.
        updateVideoPlay();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // stopPlayback releases the media player, so pausing here cannot be resumed in place;
        // onResume opens the source again.
        mVideoView.stopPlayback();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; the field is nulled afterwards so a second call
        // does nothing.
        stopScreenBroadcastReceiver();
        if (mVideoView != null) {
            mVideoView.stopPlayback();
            mVideoView = null;
        }
    }

    /** 
     * 根据秒获得分秒 
     */
    private static String formatetime(int seconds) {
        String mm = null;
        // seconds % 3600 / 60 gives the minutes within the hour, so whole hours are not shown:
        // 3725 s gives 125 s, then "02:05". Values under 10 get a leading zero.
        if (seconds % 3600 / 60 > 9) {
            mm = seconds % 3600 / 60 + "";
        } else {
            mm = "0" + seconds % 3600 / 60;
        }
        String ss = seconds % 3600 % 60 > 9 ? seconds % 3600 % 60 + "" : "0" + seconds % 3600 % 60;
        return  mm + ":" + ss;
    }

    private void startScreenBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // Screen on and off broadcasts reach only receivers registered at runtime, which is why
        // this is done in code rather than in the manifest.
        registerReceiver(mScreenReceiver, filter);
    }

    private void stopScreenBroadcastReceiver() {
        if (mScreenReceiver != null) {
            unregisterReceiver(mScreenReceiver);
            mScreenReceiver = null;
        }
    }

    class ScreenStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), Intent.ACTION_SCREEN_ON)) {
            } else if(TextUtils.equals(intent.getAction(), Intent.ACTION_SCREEN_OFF)) {
                if (mVideoView.isPlaying()) {  
                    mVideoView.pause();  
                }  
            }
        }
    }

    @CCInjectEvent(clazz = View.OnClickListener.class, value = {R.id.preview_cancel, R.id.btn_play})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.preview_cancel:
                finish();
                break;
                
            case R.id.btn_play:
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                    mPlayChromometer.stop();
                    mPlayView.setImageResource(R.drawable.btn_train_play);
                    // Stores the negative elapsed time so the resume branch can rebuild the base
                    // from it.
                    currentTimeStop = mPlayChromometer.getBase() - SystemClock.elapsedRealtime();
                } else {
                    mPlayView.setImageResource(R.drawable.btn_train_pause);
                    // A progress of 100 means the tick listener saw the end, so the video is
                    // rewound and the chronometer and bar restart from zero.
                    if (mPlayProgress.getProgress() == 100) {
                        currentTimeStop = 0;
                        mVideoView.seekTo(0);
                        mVideoView.start();
                        mPlayChromometer.setBase(SystemClock.elapsedRealtime());
                        mPlayChromometer.start();
                        mPlayProgress.setProgress(0);
                    } else {
                        mVideoView.start();
                        // Adding the stored negative offset places the base in the past by the
                        // elapsed time, so the display carries on from where it paused.
                        long currentTime = SystemClock.elapsedRealtime() + currentTimeStop;
                        currentTimeStop = 0;
                        mPlayChromometer.setBase(currentTime);
                        mPlayChromometer.start();
                    }
                }
                break;

            default:
                break;
        }
    }
}
