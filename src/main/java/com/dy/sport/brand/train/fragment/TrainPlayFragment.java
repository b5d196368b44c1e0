/*
 * Runs one exercise of a training session: it loops the action's video, speaks an introduction,
 * counts off each group by seconds or repetitions, inserts rests between groups, and finally calls
 * the activity's switchRest(false). Two audio queues drive it. mStepAudioList holds the spoken
 * introduction and, for each group, a group-number clip followed by a start marker.
 * mGroupAudioDataSource holds one list per group of timed tick or count steps. AudioHander
 * messages and MediaPlayer completion callbacks take turns walking these queues, sharing
 * nowStepAudioIndex, nowGroupStepIndex and mCurrentShowGroup as cursors, and a null mAudioHandler
 * stops the chain. Two Chronometers time the current group and the whole session, with offsets
 * saved across pauses.
 */
package com.dy.sport.brand.train.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import cc.sdkutil.control.inject.CCInjectUtil;
import cc.sdkutil.control.util.CCPreferenceUtil;
import cc.sdkutil.control.util.CCToastUtil;
import cc.sdkutil.model.inject.CCInjectEvent;
import cc.sdkutil.model.inject.CCInjectRes;
import cc.sdkutil.view.MaterialDialog;
import cc.sdkutil.view.v4.CCBaseFragment;

import com.dy.sport.brand.R;
import com.dy.sport.brand.train.activity.TrainPlayActivity;
import com.dy.sport.brand.train.activity.TrainPreviewActivity;
import com.dy.sport.brand.train.bean.ActionBean;
import com.dy.sport.brand.train.bean.ActionItemBean;
import com.dy.sport.brand.train.bean.StepAudioBean;
import com.dy.sport.brand.util.SportSharePreference;
import com.dy.sport.brand.util.TrainUtils;
import com.dy.sport.brand.view.Anticlockwise;
import com.dy.sport.brand.view.BottomProgressBar;
import com.dy.sport.brand.view.RoundProgressBar;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;

public class TrainPlayFragment extends CCBaseFragment{
	@CCInjectRes(R.id.practice_total_time)
	private Chronometer mPracticeTotalTime;//总的训练时间

	@CCInjectRes(R.id.practice_progress)
	private RoundProgressBar mPracticeRoundProgress;//当前动作组的训练进度

	@CCInjectRes(R.id.videoview)
	private VideoView mVideoView;//动作视频

	@CCInjectRes(R.id.action_type)
	private TextView mActionType;//动作类型（热身、训练、整理、拉伸）

	@CCInjectRes(R.id.action_name)
	private TextView mActionName;//动作名称

	@CCInjectRes(R.id.action_group)
	private TextView mGroupView;//动作组数描述（第一组、第二组等等）

	@CCInjectRes(R.id.action_group_value)
	private TextView mGroupValueView;//动作时长/次数

	@CCInjectRes(R.id.action_digital)
	private TextView mGroupDigital;//动作单位（次/分钟/秒）

	@CCInjectRes(R.id.bottom_progressbar)
	private BottomProgressBar mBottomProgressBar;//底部动作进度选择条

	/**
	 * Its leftMargin is moved in pixels so the total-time label travels along the bottom bar with
	 * overall progress.
	 */
	@CCInjectRes(R.id.practice_total_time_layout)
	private LinearLayout mTotalTimeViewLayout;

	@CCInjectRes(R.id.time_chronometer)
	private Chronometer mTimeChronometer;//用于本次训练的时间计时器

	@CCInjectRes(R.id.total_play_progress)
	private ProgressBar mTotalProgressbar;//总的训练进度

	/**
	 * Resized to a 16:9 box across the full screen width in onCreateView; the guide cover reuses
	 * the same params.
	 */
	@CCInjectRes(R.id.video_operate_layout)
	private FrameLayout mVideoOperateLayout;

	@CCInjectRes(R.id.setting_panel_layout)
	private FrameLayout mSettingPanelLayout;//声音设置面板

	@CCInjectRes(R.id.start_count_chronometer)
	private Anticlockwise mStartCountCrhonometer;//倒计时

	@CCInjectRes(R.id.skip_action)
	private TextView mSkipActionView;//跳过动作

	@CCInjectRes(R.id.sleep_panel_layout)
	private FrameLayout mSleepPanelLayout;//休眠界面

	@CCInjectRes(R.id.sleep_progress)
	private RoundProgressBar mSleepRoundProgress;//休眠时，休息的时间进度

	@CCInjectRes(R.id.guid_cover_layout)
	private RelativeLayout mGuidCoverLayout;//用于引导用户热身训练

	@CCInjectRes(R.id.guid_play_layout)
	private FrameLayout mGuidLayout;//用于引导用户热身训练

	@CCInjectRes(R.id.guid_operate_layout)
	private LinearLayout mGuidOperateLayout;//用于引导用户热身训练

	/**
	 * Positioned 40dp below the bottom of the video in onCreateView.
	 */
	@CCInjectRes(R.id.sleep_operate_layout)
	private FrameLayout mSleepOperateLayout;

    @CCInjectRes(R.id.sleep_chronometer)
	private Anticlockwise mSleepChronometer;//休眠倒计时

	@CCInjectRes(R.id.bg_volum_seekbar)
	private SeekBar mBgMusicSeekbar;//背景音乐音量控制

	@CCInjectRes(R.id.count_volum_seekbar)
	private SeekBar mCountVolumSeekbar;//音频指导音量控制
	
	private TrainPlayActivity mActivity;
	/**
	 * Whole session plan from the activity; initViews picks the warm-up, train, fixing or stretch
	 * list from it.
	 */
	private ActionBean mActionSource;
	/**
	 * The action being played, taken from mCurrentAction at the activity's current position.
	 */
	private ActionItemBean mActionBean;
	private float mActionSkipWidth;
	private float mActionWidth;
	/**
	 * Duration of the whole action in seconds, i.e. caculateTime's milliseconds divided by 1000.
	 */
	private float mCurrentActionTotalTime;
	/**
	 * Seconds per group; 3 groups of a 30-second hold give 90 total and 30 here. Used as the
	 * ring's max and as the tick cap.
	 */
	private float mCurrentActionGroupTime;
	/**
	 * Saved as base minus elapsedRealtime when a clock stops, which is minus the elapsed
	 * milliseconds. Setting the base to elapsedRealtime plus this value continues the count, and 0
	 * restarts it from zero.
	 */
	private long currentTimeStop = 0;
	/**
	 * Same convention as currentTimeStop but for the session clock mPracticeTotalTime.
	 */
	private long totalTimeStop = 0;
	/**
	 * The step's list of actions chosen by initViews; indexed by the activity's current position.
	 */
	private List<ActionItemBean> mCurrentAction = new ArrayList<ActionItemBean>();
	private List<StepAudioBean> mStepAudioList = new ArrayList<StepAudioBean>();//动作每一步的指导音频集合（含动作看点、名称等）
	private List<List<StepAudioBean>> mGroupAudioDataSource = new ArrayList<List<StepAudioBean>>();//每一组的详细指导集合（1组集合对应1组动作）
	/**
	 * Points at the current group's entry of mGroupAudioDataSource and is reselected whenever
	 * mCurrentShowGroup moves.
	 */
	private List<StepAudioBean> mGroupAudioList = new ArrayList<StepAudioBean>();
	private float mBottomStepProgressValue = 0;//底部进度条每1s所占的百分比
	private float mBottomActionProgressValue = 0;//底部每一个大动作所占的百分比
	/**
	 * Actions completed or skipped in this fragment. Each one adds 100 to the total progress value
	 * and one mActionWidth to the label offset.
	 */
	private int finishActionCount = 0;

    private MediaPlayer mSoudPlayer = new MediaPlayer();//用于播放动作名称、动作看点、当前是第几组、组名等
    private MediaPlayer mGroupSoundPlayer = new MediaPlayer();//用于播放每一组动作的详细指导
	private MediaPlayer mSleepFilePlayer = new MediaPlayer();//用于播放休眠时提示音
	private MediaPlayer mBgMusicPlayer = new MediaPlayer();//用于播放背景音乐

	/**
	 * Zero-based index of the group being shown; incremented when a later group's start marker
	 * finishes.
	 */
	private int mCurrentShowGroup = 0;
	private int nowStepAudioIndex = 0;//动作指导到达第几步
	private int nowGroupStepIndex = 0;//动作详细指导到达第几组指导

	//音频指导消息处理
	private AudioHander mAudioHandler = new AudioHander();

	//handler 事件相关
	private final int STEP_AUDIO_PLAY = 1;//动作指导步骤
	private final int STEP_CONTENT_AUDIO_PLAY = 2;//动作详细指导播放
	private final int STEP_NEXT_GROUP_PLAY = 3;//动作指导到下一组

	//设置背景音乐
	private static final String bgMusicFileUrl = "audios/train_bg.mp3";//背景音乐

    /**
     * Volumes in 0..1, loaded from preferences in handleInitSetVolum, mirrored by the seek bars as
     * 0..100, and saved in onDestroy.
     */
    private float mBgMusicVolum = 1.0f;
	private float mPlayVolum = 1.0f;

	/**
	 * Step label (warm-up, train, fixing or stretch), also inserted into the skip dialog message.
	 */
	private String stepType = "";

	private boolean skipToDetail = false;//是否跳转到演示视频页面
	/**
	 * Read from the "guid_train_play" preference; while true, music and guidance wait for the
	 * guide button.
	 */
	private boolean mShowPlayGuid = true;


	/**
	 * Inflates and binds the layout, sizes the video area and the overlays from the screen width,
	 * and reads the action source from the hosting activity, which this cast requires to be a
	 * TrainPlayActivity.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.train_play_fragment_layout, container,	false);
		CCInjectUtil.inject(this,view);

		int screenWidth = DensityUtil.getScreenWidth();
		// 16:9 height; a 1080-pixel-wide screen gives 1080 * 9 / 16 = 607 pixels after integer
		// division.
		int videoHeight = screenWidth * 9/16;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, videoHeight);
		mVideoOperateLayout.setLayoutParams(params);

		//底部蒙层设置
		int operateMargin = DensityUtil.dip2px(10);
		FrameLayout.LayoutParams guidOperateParams = (FrameLayout.LayoutParams) mGuidOperateLayout.getLayoutParams();
		// Lifts the guide buttons 10dp up so they overlap the bottom edge of the video.
		guidOperateParams.topMargin = videoHeight - operateMargin;
		mGuidOperateLayout.setLayoutParams(guidOperateParams);

		mGuidCoverLayout.setLayoutParams(params);

		//休眠操作区位置设置
		FrameLayout.LayoutParams sleepParams = (FrameLayout.LayoutParams) mSleepOperateLayout.getLayoutParams();
		int margin = DensityUtil.dip2px(40);
		sleepParams.topMargin = videoHeight + margin;
		mSleepOperateLayout.setLayoutParams(sleepParams);

		// Gray placeholder until the video is prepared; onPrepared clears it to transparent.
		mVideoView.setBackgroundColor(getResources().getColor(R.color.gray_color));

		//获取动作集合
		mActivity = (TrainPlayActivity)getActivity();
		mActionSource = mActivity.getActionSource();

		return view;
	}

	/**
	 * Wires all listeners, receivers and volume state once the activity exists; the receivers are
	 * registered here and unregistered in onDestroy.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		//首先检测是否弹出引导提示页面
		mShowPlayGuid = SportSharePreference.getPrefBoolean(getActivity(), "guid_train_play", true);
		if (mShowPlayGuid){
			mGuidLayout.setVisibility(View.VISIBLE);
		}else {
			mGuidLayout.setVisibility(View.GONE);
		}

		mBottomProgressBar.initProgressHint(mActionSource);
		mScreenReceiver = new ScreenStatusReceiver();
		mPhoneStatusReceiver = new PhoneStatusReceiver();
		startScreenBroadcastReceiver();
		startPhoneStatusBroadcastReceiver();
		handleInitSetVolum();
		// On each tick the elapsed seconds are parsed from the displayed text and turned into
		// ring, bar and label positions.
		mTimeChronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
			@Override
			public void onChronometerTick(Chronometer chronometer) {
				int timeSeconds = getPracticeChromeTime(mTimeChronometer);
				// Once the group time is reached, everything is pinned to the end of the current
				// group instead of growing further.
				if (timeSeconds >= mCurrentActionGroupTime){
					mPracticeRoundProgress.setProgress((int) mCurrentActionTotalTime);
					int nextShowGroup = mCurrentShowGroup + 1;
					// With 3 groups, mBottomActionProgressValue is 33.33; ending group index 1
					// with one action already finished gives 33.33 * 2 + 100 = 166.
					mTotalProgressbar.setProgress((int)(mBottomActionProgressValue*nextShowGroup + finishActionCount*100));
					float currentWidth = finishActionCount*mActionWidth + (mBottomActionProgressValue*nextShowGroup/100)*mActionWidth;
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTotalTimeViewLayout.getLayoutParams();
					params.leftMargin = (int) currentWidth;
					mTotalTimeViewLayout.setLayoutParams(params);
				}else{
					mPracticeRoundProgress.setProgress(timeSeconds);
					// For 3 groups of 30 seconds, 15 seconds into group index 1 gives 33.33 * 1 +
					// (100 / 90) * 15 = 50, plus 100 for each finished action.
					int totalprogress = (int) (mBottomActionProgressValue*mCurrentShowGroup + mBottomStepProgressValue*timeSeconds + finishActionCount*100);
					mTotalProgressbar.setProgress(totalprogress);
					float currentWidth = finishActionCount*mActionWidth + ((mBottomActionProgressValue*mCurrentShowGroup + mBottomStepProgressValue*timeSeconds)/100)*mActionWidth;
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTotalTimeViewLayout.getLayoutParams();
					params.leftMargin = (int) currentWidth;
					mTotalTimeViewLayout.setLayoutParams(params);
				}
			}
		});

		// While the rest panel shows, the ring follows the seconds still on the rest countdown.
		mSleepChronometer.setOnTickerLisener(new Anticlockwise.OnTimeTickerListerner() {
			@Override
			public void onTimeTicker() {
				if (mSleepPanelLayout.getVisibility() == View.VISIBLE){
					int time = getPracticeChromeTime(mSleepChronometer);
					mSleepRoundProgress.setProgress(time);
				}
			}
		});
		// At the end of a rest the session clock is frozen again and its offset saved;
		// startNextGroup restarts it.
		mSleepChronometer.setOnTimeCompleteListener(new Anticlockwise.OnTimeCompleteListener() {
			@Override
			public void onTimeComplete() {
				if (mSleepPanelLayout.getVisibility() == View.VISIBLE){
					mPracticeTotalTime.stop();
					totalTimeStop = mPracticeTotalTime.getBase() - SystemClock.elapsedRealtime();
					mSleepRoundProgress.setProgress(0);
					mSleepPanelLayout.setVisibility(View.GONE);
					// Moves on only when the group's steps are exhausted, i.e. the cursor sits at
					// the list size.
					if (nowGroupStepIndex == mGroupAudioList.size() && null != mAudioHandler){
						mAudioHandler.sendEmptyMessage(STEP_NEXT_GROUP_PLAY);
					}
				}
			}
		});

		mStartCountCrhonometer.setOnTimeToZero(new Anticlockwise.onTimeToZeroListener() {
			@Override
			public void onTimeToZero() {
				mStartCountCrhonometer.setText("开始");
			}
		});

		// Hides the start countdown when it runs out, but only if it is still showing.
		mStartCountCrhonometer.setOnTimeCompleteListener(new Anticlockwise.OnTimeCompleteListener() {
			@Override
			public void onTimeComplete() {
				if (mStartCountCrhonometer.getVisibility() == View.VISIBLE){
					endPlayCountDown();
				}
			}
		});
		//判断是否处于热身阶段
		if (mActivity.getCurrentStep() == TrainPlayActivity.STEP_1){
			// Only the warm-up step starts playback from here; for any other step the public
			// showTrainPlay must be invoked separately.
			showTrainPlay();
		}
	}

	/**
	 * 获取时钟时间对应的秒数
	 * @param mChronometer
	 */
	private int getPracticeChromeTime(Chronometer mChronometer){
		// Turns the chronometer text into seconds: "01:05" gives 65 and "1:02:03" gives 3723. Any
		// other shape gives 0, and non-digit parts make Integer.parseInt throw.
		String[] timeArry = mChronometer.getText().toString().split(":");
		int seconds = 0;
		if (timeArry.length == 2){
			seconds = Integer.parseInt(timeArry[0])*60+ Integer.parseInt(timeArry[1]);
		}else if (timeArry.length == 3){
			seconds = Integer.parseInt(timeArry[0])*60*60 + Integer.parseInt(timeArry[1])*60 + Integer.parseInt(timeArry[2]);
		}
		return seconds;
	}

	/**
	 * Resets cursors and views for the action at the activity's current position, rebuilds both
	 * audio queues, starts the video, and begins sound at once unless the guide overlay is still
	 * up.
	 */
	public void showTrainPlay(){
		//初始化这次训练的相关数据
		mCurrentShowGroup = 0;

        // A fresh handler is needed because completing, skipping or pausing sets the previous one
        // to null.
        mAudioHandler = new AudioHander();

		skipToDetail = false;
		endPlayCountDown();
		initViews();

		//初始化视频
		handleInitVideo();

		handleInitAudio();

		// Both queues are replaced because initAudioSource only appends to them.
		mStepAudioList = new ArrayList<StepAudioBean>();
		mGroupAudioDataSource = new ArrayList<List<StepAudioBean>>();
		initAudioSource();

		nowStepAudioIndex = 0;
		mGroupAudioList = mGroupAudioDataSource.get(mCurrentShowGroup);
		nowGroupStepIndex = 0;
		startPlayVideo();

		// With the guide showing, the guide button's click starts music and guidance instead.
		if (!mShowPlayGuid){
			//未展示引导页面时直接开始播放背景音乐
			bgMusicPlay();
			//播放声音
			audioPlay();
		}
	}

	/**
	 * Called after a later group's start marker has played and mCurrentShowGroup has been
	 * incremented. It restarts the group clock from zero, resumes the session clock, updates the
	 * labels and schedules the group's steps.
	 */
	private void startNextGroup(){
		// With 3 groups, indexes 0 to 2 are played; reaching 3 ends the action.
		if (mCurrentShowGroup < mActionBean.getGroup()){
			mPracticeRoundProgress.setProgress(0);
			currentTimeStop = 0;
			// The group clock starts from zero rather than from a saved offset, which is why
			// currentTimeStop is cleared.
			mTimeChronometer.setBase(SystemClock.elapsedRealtime());
			mTimeChronometer.start();
			long totaltimeValue = SystemClock.elapsedRealtime() + totalTimeStop;
			totalTimeStop = 0;
			mPracticeTotalTime.setBase(totaltimeValue);
			mPracticeTotalTime.start();

			//切换至下一组动作
			String currentGroupText = TrainUtils.getCurrentGroupText(mCurrentShowGroup);
			int groupTime = getGroupTime(mActionBean);
			String groupDigital = getGroupDigital(mActionBean);
			mGroupView.setText(currentGroupText);
			mGroupValueView.setText(""+groupTime);
			mGroupDigital.setText(groupDigital);

			nowGroupStepIndex = 0;
			mGroupAudioList = mGroupAudioDataSource.get(mCurrentShowGroup);
			if (null != mAudioHandler){
				//播放音频
				judgePlayContent();
			}
		}else{
			completeAction();
		}
	}
	
	/**
	 * Installs the video callbacks.
	 */
	private void handleInitVideo(){
        // 播放视频失败
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Returning true reports the error as handled, so VideoView shows no error dialog
				// of its own.
				return true;
			}
		});

        // 播放准备（异步准备）
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
			public void onPrepared(MediaPlayer mp) {
				mVideoView.setBackgroundColor(0);
			}
		});

        // 播放完成
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
            }});


	}

	/**
	 * Installs the completion chain for the three guidance players and looping for the background
	 * music.
	 */
	private void handleInitAudio(){
		//不同音频设置监听
        mSoudPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

                // Runs after the clip at nowStepAudioIndex finishes, so the cursor still points at
                // the clip just played.
                if (nowStepAudioIndex < mStepAudioList.size()) {
                    StepAudioBean mStepBean = mStepAudioList
							.get(nowStepAudioIndex);

                    // A start marker ends the introduction for its group. Group 1 starts counting
                    // directly, while later groups first advance mCurrentShowGroup.
                    if (mStepBean.isStartGroup()) {
                        if (mStepBean.getGroupNumber() == 1) {
                            //第一组开始播放动作
                            startPlayAction();
                        } else {
                            mCurrentShowGroup++;
                            startNextGroup();
                        }
                    } else {
                        if (null != mAudioHandler) {
                            // Ordinary introduction clips advance the cursor and queue the next
                            // clip, unless playback has been halted.
                            nowStepAudioIndex++;
                            judgePlayAudio();
                        }
                    }

                }
            }
        });

		// STEP_CONTENT_AUDIO_PLAY increments nowGroupStepIndex right after starting a clip, so the
		// clip that just finished sits at nowGroupStepIndex - 1.
		mGroupSoundPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mGroupAudioList.size() > 1 && (nowGroupStepIndex - 1) < mGroupAudioList.size()){
                    if (nowGroupStepIndex - 1 >= 0){
                        StepAudioBean bean = mGroupAudioList.get(nowGroupStepIndex - 1);
                        if (bean.isGroupCountFinish()){
                            //判断是否存在睡眠，存在则播放，反之则播放下一组
                            if (mActionBean.getRestTime() > 0 && mCurrentShowGroup < (mActionBean.getGroup() - 1)){
                                playSleepFile();
                            }else{
                                if (null != mAudioHandler){
                                    mAudioHandler.sendEmptyMessage(STEP_NEXT_GROUP_PLAY);
                                }
                            }
                        }
                    }
                }else if (mGroupAudioList.size() == 1){
                    // For a one-step group the cursor equals 1 once its only clip has started.
                    if (nowGroupStepIndex == 1){
                        StepAudioBean bean = mGroupAudioList.get(0);
                        if (bean.isGroupCountFinish()){
                            //判断是否存在睡眠，存在则播放，反之则播放下一组
                            if (mActionBean.getRestTime() > 0 && mCurrentShowGroup < (mActionBean.getGroup() - 1)){
                                playSleepFile();
                            }else{
                                if (null != mAudioHandler){
                                    mAudioHandler.sendEmptyMessage(STEP_NEXT_GROUP_PLAY);
                                }
                            }
                        }
                    }
                }else if ((nowGroupStepIndex - 1) == mGroupAudioList.size()){
                    //已经超过本组动作，直接播放下一组
                    mAudioHandler.sendEmptyMessage(STEP_NEXT_GROUP_PLAY);
                }
            }
        });

        // The rest prompt finishing opens the rest panel and starts a countdown of getRestTime
        // seconds. The session clock keeps running through the rest.
        mSleepFilePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mSettingPanelLayout.getVisibility() == View.VISIBLE){
                    mSettingPanelLayout.setVisibility(View.GONE);
                }
                long totaltimeValue = SystemClock.elapsedRealtime() + totalTimeStop;
                totalTimeStop = 0;
                mPracticeTotalTime.setBase(totaltimeValue);
                mPracticeTotalTime.start();
                mSleepPanelLayout.setVisibility(View.VISIBLE);
                // Max and progress both start at the rest length, and the tick listener lowers the
                // progress as the countdown runs.
                mSleepRoundProgress.setMax(mActionBean.getRestTime());
                mSleepRoundProgress.setProgress(mActionBean.getRestTime());
                mSleepChronometer.initTime(0,mActionBean.getRestTime());
                mSleepChronometer.reStart();
            }
        });

        mBgMusicPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mBgMusicPlayer.setLooping(true);
            }
        });


	}

	/**
	 * Marks the end of a group's counting. Both clocks stop, the session offset is saved, and the
	 * ring and bars are set to the group's end using the same formula as the tick listener's
	 * capped branch.
	 */
	private void finishGroupAction(){

		mTimeChronometer.stop();
		currentTimeStop = 0;
		mPracticeTotalTime.stop();
		totalTimeStop = mPracticeTotalTime.getBase() - SystemClock.elapsedRealtime();

		mPracticeRoundProgress.setProgress(mPracticeRoundProgress.getMax());
		int nextShowGroup = mCurrentShowGroup + 1;
		mTotalProgressbar.setProgress((int)((mBottomActionProgressValue*nextShowGroup) + finishActionCount*100));
		float currentWidth = finishActionCount*mActionWidth + (mBottomActionProgressValue*nextShowGroup/100)*mActionWidth;
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTotalTimeViewLayout.getLayoutParams();
		params.leftMargin = (int) currentWidth;
		mTotalTimeViewLayout.setLayoutParams(params);
	}

	//判断动作指导完成步骤后，后续的进行方式
	private void judgePlayContent(){
		// Schedules the current group step after its audioTime delay in milliseconds, or right
		// away when it is 0; time-type ticks are 1000 apart. Once the cursor passes the end, the
		// group is finished instead.
		if (nowGroupStepIndex < mGroupAudioList.size()){
			StepAudioBean mAudioBean = mGroupAudioList.get(nowGroupStepIndex);
			if (null != mAudioHandler){
				//判断是否有音频时间的存在，如果有则延后播放，反之则直接播放
				if (mAudioBean.getAudioTime() > 0){
					mAudioHandler.sendEmptyMessageDelayed(STEP_CONTENT_AUDIO_PLAY, mAudioBean.getAudioTime());
				}else{
					mAudioHandler.sendEmptyMessage(STEP_CONTENT_AUDIO_PLAY);
				}
			}
		}else{
			//完成本组动作，设置底部进度
			finishGroupAction();
		}
	}

	/**
	 * Schedules the current introduction clip, delayed by its audioTime if positive. Running past
	 * the last clip, after the final group, completes the action.
	 */
	private void judgePlayAudio(){
		if (nowStepAudioIndex < mStepAudioList.size()){
			if (null != mAudioHandler){
				StepAudioBean mAudioBean = mStepAudioList.get(nowStepAudioIndex);
				//判断是否有音频时间的存在，如果有则延后播放，反之则直接播放
				if (mAudioBean.getAudioTime() > 0){
					mAudioHandler.sendEmptyMessageDelayed(STEP_AUDIO_PLAY, mAudioBean.getAudioTime());
				}else{
					mAudioHandler.sendEmptyMessage(STEP_AUDIO_PLAY);
				}
			}
		}else{
			//完成本个动作
			completeAction();
		}
	}

	/**
	 * Shows the start countdown in seconds with zero hidden, played while the "go" clip sounds;
	 * onTimeToZero shows the start text and completion hides it.
	 */
	private void startPlayCountDown(){
		mStartCountCrhonometer.setVisibility(View.VISIBLE);
		mStartCountCrhonometer.setTimeFormat("s");
		mStartCountCrhonometer.setShowZero(false);
		mStartCountCrhonometer.initTime(0,6);
		mStartCountCrhonometer.reStart();
	}

	private void endPlayCountDown(){
		mStartCountCrhonometer.setVisibility(View.GONE);
		mStartCountCrhonometer.stop();
	}

	/**
	 * Plays the group step at the cursor, from a file path for sd-card entries or from an asset
	 * descriptor otherwise. Any exception is printed and the step stays silent, while the handler
	 * chain carries on.
	 */
	private void groupAudioPlay(){
		try{
            mGroupSoundPlayer.reset();
			if (nowGroupStepIndex < mGroupAudioList.size()){
				StepAudioBean audioBean = mGroupAudioList.get(nowGroupStepIndex);
				if (audioBean.isFileSdcard()){
                    mGroupSoundPlayer.setDataSource(audioBean.getFileurl());
				}else{
					AssetFileDescriptor df = getActivity().getAssets().openFd(audioBean.getFileurl());
                    mGroupSoundPlayer.setDataSource(df.getFileDescriptor(), df.getStartOffset(), df.getLength());
				}
                mGroupSoundPlayer.prepare();
                mGroupSoundPlayer.setVolume(mPlayVolum, mPlayVolum);
                mGroupSoundPlayer.start();

			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Restarts the background track from assets at the saved volume; looping is switched on in its
	 * prepared listener.
	 */
	private void bgMusicPlay(){
		try {
            mBgMusicPlayer.reset();
			AssetFileDescriptor df = getActivity().getAssets().openFd(bgMusicFileUrl);
            mBgMusicPlayer.setDataSource(df.getFileDescriptor(), df.getStartOffset(), df.getLength());
            mBgMusicPlayer.prepare();
            mBgMusicPlayer.setVolume(mBgMusicVolum,mBgMusicVolum);
            mBgMusicPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Plays the introduction clip at the cursor; a failure is printed, and the chain stalls
	 * because no completion callback follows.
	 */
	private void audioPlay(){
		try {
            mSoudPlayer.reset();
			if (nowStepAudioIndex < mStepAudioList.size()){
				StepAudioBean audioBean = mStepAudioList.get(nowStepAudioIndex);
				if (audioBean.isFileSdcard()){
                    mSoudPlayer.setDataSource(audioBean.getFileurl());
				}else{
					AssetFileDescriptor df = getActivity().getAssets().openFd(audioBean.getFileurl());
                    mSoudPlayer.setDataSource(df.getFileDescriptor(), df.getStartOffset(), df.getLength());
				}

                mSoudPlayer.prepare();
                mSoudPlayer.setVolume(mPlayVolum, mPlayVolum);
				// Start markers show the visual countdown together with the "go" clip.
				if (audioBean.isStartGroup()){
					startPlayCountDown();
				}
                mSoudPlayer.start();

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Plays the rest prompt, whose completion listener opens the rest panel.
	 */
	private void playSleepFile(){
		try {
            mSleepFilePlayer.reset();
			AssetFileDescriptor df = getActivity().getAssets().openFd("audios/g_10_take_a_rest.mp3");
            mSleepFilePlayer.setDataSource(df.getFileDescriptor(), df.getStartOffset(), df.getLength());
            mSleepFilePlayer.prepare();
            mSleepFilePlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Binds the labels and the per-action timing values for the current step and position. It must
	 * run before the audio queues are built, since those read mActionBean.
	 */
	private void initViews(){
		int step = mActivity.getCurrentStep();
		switch (step){
		case TrainPlayActivity.STEP_1:
			stepType = "热身";
			mCurrentAction = mActionSource.getWarmUp();
			mSkipActionView.setText("跳过热身");
			mSkipActionView.setVisibility(View.VISIBLE);
			break;
		case TrainPlayActivity.STEP_2:
			stepType = "训练";
			mCurrentAction = mActionSource.getTrain();
			mSkipActionView.setText("跳过训练");
			mSkipActionView.setVisibility(View.VISIBLE);
			break;
		case TrainPlayActivity.STEP_3:
			stepType = "整理";
			mCurrentAction = mActionSource.getFixing();
			mSkipActionView.setText("跳过整理");
			mSkipActionView.setVisibility(View.VISIBLE);
			break;
		case TrainPlayActivity.STEP_4:
			stepType = "拉伸";
			mCurrentAction = mActionSource.getStretch();
			mSkipActionView.setText("跳过拉伸");
			mSkipActionView.setVisibility(View.VISIBLE);
			break;
		}
		mActionType.setText(stepType);
		int position = mActivity.getCurrentPosition();
		mActionBean = mCurrentAction.get(position);
		String currentGroupText = TrainUtils.getCurrentGroupText(mCurrentShowGroup);
		int groupTime = getGroupTime(mActionBean);
		String groupDigital = getGroupDigital(mActionBean);
		mGroupView.setText(currentGroupText);
		mGroupValueView.setText(""+groupTime);
		mGroupDigital.setText(groupDigital);
		mActionName.setText(mActionBean.getName());
		// A time-type action of 3 groups × 30 seconds gives 90000 ms, so 90 here and 30 per group.
		mCurrentActionTotalTime = (caculateTime(mActionBean))/1000.0f;
		mCurrentActionGroupTime = mCurrentActionTotalTime/mActionBean.getGroup();
		mActionWidth = mBottomProgressBar.getStepWidth();
		mActionSkipWidth = mBottomProgressBar.getStepWidth()/mCurrentActionTotalTime;
		// The cast truncates, so a fractional group time loses its fraction on the ring.
		mPracticeRoundProgress.setMax((int) mCurrentActionGroupTime);
		mPracticeRoundProgress.setProgress(0);
		mTimeChronometer.setText("00:00");
		// Percent of one action per second and per group; with 90 seconds and 3 groups these are
		// 1.11 and 33.33.
		mBottomStepProgressValue = (100/mCurrentActionTotalTime);
		mBottomActionProgressValue = (100.0f/mActionBean.getGroup());
		mTotalProgressbar.setProgress(finishActionCount*100);
	}
	
	/**
	 * Value shown beside the group label. Time types of 60 seconds or more show whole minutes, so
	 * 90 gives 1 and 45 gives 45; count types show the count, and other types show 0.
	 */
	private int getGroupTime(ActionItemBean actionBean){
		int value = 0;
		if (TextUtils.equals("time", actionBean.getType())){
			int seconds = actionBean.getCount();
			if ((seconds/60) > 0){
				value = seconds/60;
			}else{
				value = seconds;
			}
		}else if (TextUtils.equals("count",  actionBean.getType())){
			value = actionBean.getCount();
		}
		return value;
	}
	
	/**
	 * Unit text matching getGroupTime's choice: minutes, seconds or repetitions, and an empty
	 * string for other types.
	 */
	private String getGroupDigital(ActionItemBean actionBean){
		String text = "";
		if (TextUtils.equals("time", actionBean.getType())){
			int seconds = actionBean.getCount();
			if ((seconds/60) > 0){
				text = "分钟";
			}else{
				text = "秒";
			}
		}else if (TextUtils.equals("count",  actionBean.getType())){
			text = "次";
		}
		return text;
	}
	
	/**
	 * Returns the action's length in milliseconds. Time types give groups × seconds × 1000; count
	 * types give groups × reps × the video length, the value also used as the per-rep delay.
	 */
	private long caculateTime(ActionItemBean actionBean){
		long time = 0;
		if (TextUtils.equals("time", actionBean.getType())){
			time = (time + actionBean.getGroup()*actionBean.getCount())*1000L;
		}else if (TextUtils.equals("count",  actionBean.getType())){
			time+= actionBean.getGroup()*actionBean.getCount()*actionBean.getActionVideo().getLength();
		}
		return time;
	}

	/**
	 * Reloads the local video from the start; it is called on resume and when the video area is
	 * tapped.
	 */
	private void startPlayVideo(){
		mVideoView.setVideoPath("file://"+mActionBean.getActionVideo().getLocalPath());
		mVideoView.start();
	}
	
	/**
	 * Begins counting the first group. Both clocks continue from their saved offsets, and the
	 * group steps restart at 0 after any pending content message is dropped.
	 */
	private void startPlayAction(){		
		long currenttimeValue = SystemClock.elapsedRealtime() + currentTimeStop;
		currentTimeStop = 0;
		mTimeChronometer.setBase(currenttimeValue);
		mTimeChronometer.start();
		long totaltimeValue = SystemClock.elapsedRealtime() + totalTimeStop;
		totalTimeStop = 0;
		mPracticeTotalTime.setBase(totaltimeValue);
		mPracticeTotalTime.start();
		if (null != mAudioHandler){
			//播放音频
			nowGroupStepIndex = 0;
			mAudioHandler.removeMessages(STEP_CONTENT_AUDIO_PLAY);
			judgePlayContent();
		}
	}

	/**
	 * Ends the action normally. The count goes up, both clocks stop with the session offset saved,
	 * the label moves to the action boundary, and the handler chain and all players stop before
	 * the activity is told.
	 */
	private void completeAction(){
        finishActionCount++;
        mTimeChronometer.stop();
        currentTimeStop = 0;
		mPracticeTotalTime.stop();
		totalTimeStop = mPracticeTotalTime.getBase() - SystemClock.elapsedRealtime();
		checkActionWidth();

        if (null != mAudioHandler){
            // Nulling the handler makes every callback that checks it stop chaining.
            mAudioHandler.removeCallbacksAndMessages(null);
            mAudioHandler = null;
        }

		if (null != mSoudPlayer) {
			mSoudPlayer.stop();
		}

		if (null != mGroupSoundPlayer){
			mGroupSoundPlayer.stop();
		}

		if (null != mBgMusicPlayer){
			mBgMusicPlayer.stop();
		}

		mActionBean.setIsFinish(true);
		mActivity.switchRest(false);
	}

	/**
	 * Places the total-time label at the start of the next action, e.g. 2 finished actions of 200
	 * px give a 400 px margin.
	 */
	private void checkActionWidth(){
		float currentWidth = (mActionWidth)*finishActionCount;
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTotalTimeViewLayout.getLayoutParams();
		params.leftMargin = (int) currentWidth;
		mTotalTimeViewLayout.setLayoutParams(params);
	}

	/**
	 * Text of the session clock, for callers that show the total practice time.
	 */
	public String getTotalTime(){
		return mPracticeTotalTime.getText().toString();
	}
	
	/**
	 * Builds the introduction queue in playback order: the action name from storage, then asset
	 * clips for "this motion will", the group count and "group". After those come the hold
	 * duration or repetition phrase, and finally each group's entries from addGroupSource.
	 */
	private void initAudioSource(){
		StepAudioBean nameAudioBean = new StepAudioBean();
		nameAudioBean.setFileurl(mActionBean.getNameAudio().getLocalPath());
		nameAudioBean.setFileSdcard(true);
		mStepAudioList.add(nameAudioBean);
		
		StepAudioBean MotionWillBean = new StepAudioBean();
		MotionWillBean.setFileurl("audios/g_3_this_motion_will.mp3");
		MotionWillBean.setFileSdcard(false);
		mStepAudioList.add(MotionWillBean);
		
		StepAudioBean NumberGroupBean = new StepAudioBean();
		// Numbers are spoken through clips named "no" plus the number, so each value used needs a
		// matching asset.
		NumberGroupBean.setFileurl("audios/no"+mActionBean.getGroup()+".mp3");
		NumberGroupBean.setFileSdcard(false);
		mStepAudioList.add(NumberGroupBean);
		
		StepAudioBean GroupBean = new StepAudioBean();
		GroupBean.setFileurl("audios/g_4_group.mp3");
		GroupBean.setFileSdcard(false);
		mStepAudioList.add(GroupBean);
		
		if (TextUtils.equals(mActionBean.getType(),"time")){
			StepAudioBean GroupStill = new StepAudioBean();
			GroupStill.setFileurl("audios/every_group_keep.mp3");
			GroupStill.setFileSdcard(false);
			mStepAudioList.add(GroupStill);
			
			// A 90-second hold is announced as 1 minute plus 30 seconds; either part is left out
			// when it is zero.
			int minutes = mActionBean.getCount()/60;
			int seconds = mActionBean.getCount()%60;
			if (minutes > 0){
				StepAudioBean RepeatMinutesDuration = new StepAudioBean();
				RepeatMinutesDuration.setFileurl("audios/no"+minutes+".mp3");
				RepeatMinutesDuration.setFileSdcard(false);
				mStepAudioList.add(RepeatMinutesDuration);
				
				StepAudioBean minuteGroup = new StepAudioBean();
				minuteGroup.setFileurl("audios/minute.mp3");
				minuteGroup.setFileSdcard(false);
				mStepAudioList.add(minuteGroup);
			}
			if (seconds > 0){
				StepAudioBean RepeatDuration = new StepAudioBean();
				RepeatDuration.setFileurl("audios/no"+seconds+".mp3");
				RepeatDuration.setFileSdcard(false);
				mStepAudioList.add(RepeatDuration);
				
				StepAudioBean secondGroup = new StepAudioBean();
				secondGroup.setFileurl("audios/seconds.mp3");
				secondGroup.setFileSdcard(false);
				mStepAudioList.add(secondGroup);
			}
		}else{
			StepAudioBean GroupRepeat = new StepAudioBean();
			GroupRepeat.setFileurl("audios/g_5_every_group_repeat.mp3");
			GroupRepeat.setFileSdcard(false);
			mStepAudioList.add(GroupRepeat);
			
			StepAudioBean GroupRepeatNumber = new StepAudioBean();
			GroupRepeatNumber.setFileurl("audios/no"+mActionBean.getCount()+".mp3");
			GroupRepeatNumber.setFileSdcard(false);
			mStepAudioList.add(GroupRepeatNumber);
			
			StepAudioBean timeGroup = new StepAudioBean();
			timeGroup.setFileurl("audios/g_6_time.mp3");
			timeGroup.setFileSdcard(false);
			mStepAudioList.add(timeGroup);
		}
		//分组数据
		addGroupSource();
	}
	
	/**
	 * 指导开始每一组数据的起始指导
	 */
	private void addGroupSource(){
		// For each group it appends the group-number clip and a start marker carrying the 1-based
		// group number to the introduction queue. It also adds that group's step list, whose last
		// entry is flagged as the group's finish.
		int groupSize = mActionBean.getGroup();
		for (int i=1;i<=groupSize;i++){
			StepAudioBean countDownBean = new StepAudioBean();
			countDownBean.setFileurl("audios/g"+i+"_group.mp3");
			countDownBean.setFileSdcard(false);
			mStepAudioList.add(countDownBean);
			
			StepAudioBean mStartGroupBean = new StepAudioBean();
			mStartGroupBean.setFileSdcard(false);
			mStartGroupBean.setFileurl("audios/go.mp3");
			mStartGroupBean.setStartGroup(true);
			mStartGroupBean.setGroupNumber(i);
			mStepAudioList.add(mStartGroupBean);
			
			List<StepAudioBean> mGroupAudio = new ArrayList<StepAudioBean>();
			if (TextUtils.equals(mActionBean.getType(), "time")){
				// Time types get one silent step per second (empty url, 1000 ms delay), so a
				// 30-second hold makes 30 steps.
				for (int k=1;k<=mActionBean.getCount();k++){
					StepAudioBean timerBean = new StepAudioBean();
					timerBean.setFileurl("");
					timerBean.setFileSdcard(false);
					timerBean.setAudioTime(1000);
                    //是否是当前组动作的最后一个步骤
					if ( k== mActionBean.getCount()){
						timerBean.setGroupCountFinish(true);
					}
					mGroupAudio.add(timerBean);
				}
			}else{
				// Count types get one numbered clip per repetition, each delayed by the video
				// length.
				for (int z=1;z<=mActionBean.getCount();z++){
					StepAudioBean actionCount = new StepAudioBean();
					actionCount.setFileurl("audios/no"+z+".mp3");
					actionCount.setFileSdcard(false);
					actionCount.setAudioTime(mActionBean.getActionVideo().getLength());
					if (z == mActionBean.getCount()){
						actionCount.setGroupCountFinish(true);
					}
					mGroupAudio.add(actionCount);
				}
			}
			mGroupAudioDataSource.add(mGroupAudio);
		}
	}
	
	/**
	 * Back is always consumed here, but the exit dialog opens only when no rest, settings or guide
	 * overlay is showing.
	 */
	@Override
	public boolean onKeyDown(int keyCode) {
		boolean isFinish = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (mSleepPanelLayout.getVisibility() != View.VISIBLE && mSettingPanelLayout.getVisibility() != View.VISIBLE && mGuidLayout.getVisibility() != View.VISIBLE){
				showExitAction();
			}
			isFinish = true;
			break;
		default:
			isFinish = super.onKeyDown(keyCode);
			break;
		}
		return isFinish;
	}
	
	/**
	 * Most actions are ignored while an overlay (rest, settings or guide) is visible. Volume
	 * buttons apply at once to the matching players and seek bars.
	 */
	@CCInjectEvent(clazz=View.OnClickListener.class,value={R.id.btn_back,R.id.video_layout,R.id.video_detail_layout,R.id.setting_music,R.id.skip_action,R.id.skip_sleep
			,R.id.count_volum_max,R.id.count_volum_min,R.id.bg_volum_min,R.id.bg_volum_max,R.id.btn_setting_back,R.id.guid_btn_layout})
	private void onClick(View v){
		switch (v.getId()) {
		case R.id.btn_back:
			if (mSleepPanelLayout.getVisibility() != View.VISIBLE && mSettingPanelLayout.getVisibility() != View.VISIBLE && mGuidLayout.getVisibility() != View.VISIBLE){
				showExitAction();
			}
			break;
		case R.id.video_layout:
			if (mSleepPanelLayout.getVisibility() != View.VISIBLE && mSettingPanelLayout.getVisibility() != View.VISIBLE && mGuidLayout.getVisibility() != View.VISIBLE){
				startPlayVideo();
			}
			break;
		case R.id.video_detail_layout:
			if (mSleepPanelLayout.getVisibility() != View.VISIBLE && mSettingPanelLayout.getVisibility() != View.VISIBLE && mGuidLayout.getVisibility() != View.VISIBLE){
				if (mActionBean.getDemoVideo() != null){
                    // Marks the detail trip so that onPause pauses training and onResume resumes
                    // it.
                    skipToDetail = true;
					Intent mIntent = new Intent(getActivity(),TrainPreviewActivity.class);
					mIntent.putExtra("file", mActionBean.getDemoVideo());
					startActivity(mIntent);
				}else{
					CCToastUtil.showShort(getActivity(), "暂无演示视频");
				}
			}
			break;
		case R.id.setting_music:
			if (mSettingPanelLayout.getVisibility() != View.VISIBLE  && mGuidLayout.getVisibility() != View.VISIBLE){
				mSettingPanelLayout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.skip_action:
			if (mSleepPanelLayout.getVisibility() != View.VISIBLE && mSettingPanelLayout.getVisibility() != View.VISIBLE && mGuidLayout.getVisibility() != View.VISIBLE){
				showSkipActionDialog();
			}
			break;
		case R.id.skip_sleep:
			skipSleep();
			break;
		case R.id.count_volum_min:
			mPlayVolum = 0f;
            mGroupSoundPlayer.setVolume(mPlayVolum, mPlayVolum);
            mSoudPlayer.setVolume(mPlayVolum, mPlayVolum);
			// Moving the seek bar also fires its change listener, which applies the same volume
			// again.
			mCountVolumSeekbar.setProgress((int) (mPlayVolum * 100));
			break;
		case R.id.count_volum_max:
			mPlayVolum = 1.0f;
            mGroupSoundPlayer.setVolume(mPlayVolum, mPlayVolum);
            mSoudPlayer.setVolume(mPlayVolum, mPlayVolum);
            mCountVolumSeekbar.setProgress((int) (mPlayVolum * 100));
			break;
		case R.id.bg_volum_min:
			mBgMusicVolum = 0;
            mBgMusicPlayer.setVolume(mBgMusicVolum, mBgMusicVolum);
			mBgMusicSeekbar.setProgress((int)(mBgMusicVolum*100));
			break;
		case R.id.bg_volum_max:
			mBgMusicVolum = 1.0f;
            mBgMusicPlayer.setVolume(mBgMusicVolum, mBgMusicVolum);
			mBgMusicSeekbar.setProgress((int)(mBgMusicVolum*100));
			break;
		case R.id.btn_setting_back:
			mSettingPanelLayout.setVisibility(View.GONE);
			break;
		case R.id.guid_btn_layout:
			//关闭引导，开始播放背景音乐及指导音频
			if (mGuidLayout.getVisibility() == View.VISIBLE){
				mGuidLayout.setVisibility(View.GONE);
				mShowPlayGuid = false;
				SportSharePreference.setPrefBoolean(getActivity(), "guid_train_play", false);
				bgMusicPlay();
				audioPlay();
			}
			break;
		}
	}

	/**
	 * Confirmation before leaving; confirming finishes the hosting activity.
	 */
	private void showExitAction(){
		final MaterialDialog mDialog = new MaterialDialog(getActivity());
		mDialog.setTitle("温馨提示");
		mDialog.setPositiveButton("确定",new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDialog.dismiss();		
				getActivity().finish();
			}
		});
		mDialog.setNegativeButton("取消", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDialog.dismiss();		
			}
		});
		mDialog.setMessage("您要结束当前训练？");
		mDialog.show();
	}
	
	/**
	 * Confirmation before skipping; the message names the current step type.
	 */
	private void showSkipActionDialog(){
		final MaterialDialog mDialog = new MaterialDialog(getActivity());
		mDialog.setTitle("温馨提示");
		mDialog.setPositiveButton("确定",new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDialog.dismiss();		
				skipAction();
			}
		});
		mDialog.setNegativeButton("取消", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDialog.dismiss();		
			}
		});
		mDialog.setMessage("当前正在做"+stepType+"运动确定跳过么？");
		mDialog.show();
	}
	
	/**
	 * Ends a rest early. The session clock is frozen with its offset saved, the panel and
	 * countdown are reset, and the handler moves on to the next group's introduction.
	 */
	private void skipSleep(){
		mPracticeTotalTime.stop();
		totalTimeStop = mPracticeTotalTime.getBase() - SystemClock.elapsedRealtime();
		mSleepPanelLayout.setVisibility(View.GONE);
		mSleepRoundProgress.setProgress(0);
		mSleepChronometer.stop();
		mSleepChronometer.initTime(0);
		if (null != mAudioHandler){
			//继续下一步指导
			mAudioHandler.sendEmptyMessage(STEP_NEXT_GROUP_PLAY);
		}
	}
	
	/**
	 * Like completeAction, but it also flags the action as skipped and resets the group display to
	 * zero.
	 */
	private void skipAction(){
		finishActionCount++;

        mTimeChronometer.stop();
        currentTimeStop = 0;

		mPracticeTotalTime.stop();
		// The session offset is saved only if the group clock had started; otherwise the earlier
		// saved offset is kept.
		if (getPracticeChromeTime(mTimeChronometer) > 0){
			totalTimeStop = mPracticeTotalTime.getBase() - SystemClock.elapsedRealtime();
		}
		mTimeChronometer.setText("00:00");
        mPracticeRoundProgress.setProgress(0);
		checkActionWidth();
		if (null != mSoudPlayer) {
			mSoudPlayer.stop();
		}

		if (null != mGroupSoundPlayer){
			mGroupSoundPlayer.stop();
		}

		if (null != mBgMusicPlayer){
			mBgMusicPlayer.stop();
		}

		if (null != mAudioHandler){
			mAudioHandler.removeCallbacksAndMessages(null);
            mAudioHandler = null;
		}

		mActionBean.setIsFinish(true);
		mActionBean.setIsSkip(true);
		mActivity.switchRest(false);
	}

	/**
	 * Undoes pauseTrainPlay. Music always restarts, but the rest runs only while the handler is
	 * null, i.e. after a pause, so a second resume does nothing more.
	 */
	private void resumeTrainPlay(){
		if (null != mBgMusicPlayer){
			bgMusicPlay();
		}

        if (mAudioHandler == null){
            mAudioHandler = new AudioHander();
            if (mVideoView != null){
                mVideoView.setBackgroundColor(getResources().getColor(R.color.gray_color));
                startPlayVideo();
            }

            if (mSleepPanelLayout.getVisibility() == View.VISIBLE){
                mSleepChronometer.onResume();
            }

            // Before counting starts, the introduction resumes by replaying the clip at its
            // cursor. Mid-group, both clocks continue from their offsets and the next group step
            // is scheduled.
            if (nowGroupStepIndex == 0 || getPracticeChromeTime(mTimeChronometer) == 0){
                judgePlayAudio();
            }else{
                long currenttimeValue = SystemClock.elapsedRealtime() + currentTimeStop;
                currentTimeStop = 0;
                mTimeChronometer.setBase(currenttimeValue);
                mTimeChronometer.start();
                long totaltimeValue = SystemClock.elapsedRealtime() + totalTimeStop;
                totalTimeStop = 0;
                mPracticeTotalTime.setBase(totaltimeValue);
                mPracticeTotalTime.start();
                judgePlayContent();
            }
        }
	}
	
	/**
	 * Halts everything for a call or a detail trip. Clock offsets are saved only if the group
	 * clock has run, the handler is dropped, and the players stop.
	 */
	private void pauseTrainPlay(){
        if (mVideoView != null){
            mVideoView.pause();
        }

        if (getPracticeChromeTime(mTimeChronometer) > 0){
            mPracticeTotalTime.stop();
            totalTimeStop = mPracticeTotalTime.getBase() - SystemClock.elapsedRealtime();

            mTimeChronometer.stop();
            currentTimeStop = mTimeChronometer.getBase() - SystemClock.elapsedRealtime();
        }

		if (null != mAudioHandler){
			mAudioHandler.removeCallbacksAndMessages(null);
            mAudioHandler = null;
		}

		if (null != mSoudPlayer) {
			mSoudPlayer.stop();
		}

		if (null != mGroupSoundPlayer){
			mGroupSoundPlayer.stop();
		}

		if (null != mBgMusicPlayer){
			mBgMusicPlayer.stop();
		}

		if (mSleepPanelLayout.getVisibility() == View.VISIBLE){
			mSleepChronometer.onPause();
		}
	}


	/**
	 * Runs the guidance steps on the main thread; fields are read at delivery time, so cursor
	 * changes made after sending take effect.
	 */
	class AudioHander extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case STEP_AUDIO_PLAY:
                // Before playing a start marker for a later group, the labels already show the
                // group that is about to begin.
                StepAudioBean mStepBean = mStepAudioList.get(nowStepAudioIndex);
                if (mStepBean.isStartGroup()){
                    mPracticeRoundProgress.setProgress(0);
                    //获取向下一组
                    if (mStepBean.getGroupNumber() != 1){
                        String currentGroupText = TrainUtils.getCurrentGroupText(mCurrentShowGroup +1);
                        int groupTime = getGroupTime(mActionBean);
                        String groupDigital = getGroupDigital(mActionBean);
                        mGroupView.setText(currentGroupText);
                        mGroupValueView.setText(""+groupTime);
                        mGroupDigital.setText(groupDigital);
                        mTimeChronometer.setText("00:00");
                    }
                }
				audioPlay();
				break;
			case STEP_CONTENT_AUDIO_PLAY:
				StepAudioBean bean = mGroupAudioList.get(nowGroupStepIndex);
                // An empty url marks a one-second timer tick rather than a clip; the last tick
                // triggers rest or the next group here, since no player completion will follow.
                if (TextUtils.isEmpty(bean.getFileurl())){
                    //表明这是计时器，需要对动作时间进行跟踪
                    if (bean.isGroupCountFinish()){
                        //判断是否存在睡眠，存在则播放，反之则播放下一组
                        if (mActionBean.getRestTime() > 0 && mCurrentShowGroup < (mActionBean.getGroup() - 1)){
                            playSleepFile();
                        }else{
                            if (null != mAudioHandler){
                                mAudioHandler.sendEmptyMessage(STEP_NEXT_GROUP_PLAY);
                            }
                        }
                    }
                }else{
                    groupAudioPlay();
                }

				// Advances past the step just started and schedules the following one, which
				// chains ticks one second apart.
				if (null != mAudioHandler){
					nowGroupStepIndex++;
					judgePlayContent();
				}
				break;
			case STEP_NEXT_GROUP_PLAY:
				// Moves the introduction cursor past the start marker to the next group's clip, or
				// past the end to complete the action.
				if (null != mAudioHandler){
					nowStepAudioIndex++;
					judgePlayAudio();
				}
				break;

			}
		}
	}
	
	/**
	 * Restores both volumes from preferences and keeps them tied to the seek bars, whose 0..100
	 * progress maps to 0..1.
	 */
	private void handleInitSetVolum(){		
		mPlayVolum = CCPreferenceUtil.getPrefFloat(getActivity(), "key_play_countdown_volum_value", 1.0f);
		mBgMusicVolum = CCPreferenceUtil.getPrefFloat(getActivity(), "key_play_bgmusic_volum_value", 1.0f);
		mCountVolumSeekbar.setProgress((int) (mPlayVolum*100));
		mBgMusicSeekbar.setProgress((int) (mBgMusicVolum*100));
		
		mCountVolumSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
                
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
										  boolean fromUser) {
				//记录当前播放的音量值
				mPlayVolum = progress/100f;
                mGroupSoundPlayer.setVolume(mPlayVolum,mPlayVolum);
                mSoudPlayer.setVolume(mPlayVolum, mPlayVolum);
			}
		});
		
		mBgMusicSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
                
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
										  boolean fromUser) {
				//设置背景音量大小
				mBgMusicVolum = progress/100f;
                mBgMusicPlayer.setVolume(mBgMusicVolum,mBgMusicVolum);
			}
		});
	}

	/**
	 * Restarts the video whenever the fragment is visible. Training resumes only when coming back
	 * from the demo video.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (getUserVisibleHint()){
			if (null != mVideoView){
				mVideoView.setBackgroundColor(getResources().getColor(R.color.gray_color));
                if (mActionBean != null){
                    startPlayVideo();
                }
			}
            if (skipToDetail){
                resumeTrainPlay();
				skipToDetail = false;
            }
		}
	}

	/**
	 * Keeps getUserVisibleHint in step with hide and show, which onResume checks.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		setUserVisibleHint(!hidden);
	}

	/**
	 * Pauses only for the demo video trip; calls are handled by PhoneStatusReceiver, which skips
	 * its own pause in that case.
	 */
	@Override
	public void onPause() {
		super.onPause();
        if (skipToDetail){
            pauseTrainPlay();
        }
	}

	/**
	 * Saves both volumes, unregisters the receivers, and stops and drops the handler, players and
	 * video.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		CCPreferenceUtil.setPrefFloat(getActivity(), "key_play_bgmusic_volum_value", mBgMusicVolum);
		CCPreferenceUtil.setPrefFloat(getActivity(), "key_play_countdown_volum_value", mPlayVolum);
		stopScreenBroadcastReceiver();
		stopPhoneStatusBroadcastReceiver();
		if (null != mAudioHandler){
			mAudioHandler.removeCallbacksAndMessages(null);
            mAudioHandler = null;
		}
        if (null != mBgMusicPlayer){
            mBgMusicPlayer.stop();
            mBgMusicPlayer = null;
        }
		if (null != mSoudPlayer) {
            mSoudPlayer.stop();
            mSoudPlayer = null;
		}

        if (null != mGroupSoundPlayer){
            mGroupSoundPlayer.stop();
            mGroupSoundPlayer = null;
        }

		if (mVideoView != null) {
			mVideoView.stopPlayback();
			mVideoView = null;
		}
	}

	//监听来电及屏幕状态
	private PhoneStatusReceiver mPhoneStatusReceiver;
	private ScreenStatusReceiver mScreenReceiver;

	/**
	 * Listens for outgoing calls and phone state changes so training can pause and resume around
	 * calls.
	 */
	private void startPhoneStatusBroadcastReceiver(){
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
		filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		getActivity().registerReceiver(mPhoneStatusReceiver, filter);
	}

	private void startScreenBroadcastReceiver(){
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		getActivity().registerReceiver(mScreenReceiver, filter);
	}

	private void stopScreenBroadcastReceiver(){
		if (null != mScreenReceiver){
			getActivity().unregisterReceiver(mScreenReceiver);
		}

	}

	private void stopPhoneStatusBroadcastReceiver(){
		if (null != mPhoneStatusReceiver){
			getActivity().unregisterReceiver(mPhoneStatusReceiver);
		}
	}

	/**
	 * Outgoing calls and ringing pause training; returning to idle resumes it. All three are
	 * skipped during a demo video trip, which onPause and onResume already handle.
	 */
	class PhoneStatusReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if (TextUtils.equals(intent.getAction(), Intent.ACTION_NEW_OUTGOING_CALL)){
				//拨打电话状态
				if (!skipToDetail){
					pauseTrainPlay();
				}
			}else{
				TelephonyManager telephony = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
				int state = telephony.getCallState();
				switch (state) {
					case TelephonyManager.CALL_STATE_IDLE:
						if (!skipToDetail){
							resumeTrainPlay();
						}
						break;
					// Off-hook leaves the state unchanged, so training stays paused until the call
					// goes idle.
					case TelephonyManager.CALL_STATE_OFFHOOK:
						break;

					case TelephonyManager.CALL_STATE_RINGING:
						if (!skipToDetail){
							pauseTrainPlay();
						}
						break;
				}
			}
		}
	}

	class ScreenStatusReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if (TextUtils.equals(intent.getAction(), Intent.ACTION_SCREEN_ON)){
			}else if (TextUtils.equals(intent.getAction(), Intent.ACTION_SCREEN_OFF)){
			}
		}
	}
}
