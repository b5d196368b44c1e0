/*
 * Runs a workout through its four stages, warm-up, training, cool-down and stretch, showing the
 * play and rest fragments one at a time in the same container. mCurrentStep and mCurrentPosition
 * hold the shared progress that the fragments read and set through the public getters and setters.
 * switchRest decides whether the current stage is finished and which stage comes next.
 * completeTrain passes the actions, total time and step to TrainCompleteActivity.
 */
package com.dy.sport.brand.train.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import cc.sdkutil.model.inject.CCInjectRes;
import cc.sdkutil.view.MaterialDialog;

import com.dy.sport.brand.R;
import com.dy.sport.brand.activity.SportBaseActivity;
import com.dy.sport.brand.train.bean.ActionBean;
import com.dy.sport.brand.train.bean.ActionItemBean;
import com.dy.sport.brand.train.bean.CourseDetailBean;
import com.dy.sport.brand.train.fragment.TrainPlayFragment;
import com.dy.sport.brand.train.fragment.TrainRestFragment;

import java.util.List;

public class TrainPlayActivity extends SportBaseActivity {

	/**
	 * Stage index, STEP_1 to STEP_4, in the order of the action lists: warm-up, training,
	 * cool-down, stretch.
	 */
	private int mCurrentStep = STEP_1;
	/**
	 * Index of the current action within the current stage's list; set through setCurrentPosition.
	 */
	private int mCurrentPosition;

	private ActionBean mActionSource;
	private CourseDetailBean mStepBean;

	@CCInjectRes(value = R.id.fragment_container)
	private LinearLayout mFragmentContainer;

	private TrainPlayFragment mPlayFragment;
	private TrainRestFragment mRestFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActionSource = (ActionBean) getIntent().getExtras().get("action");
		mStepBean = (CourseDetailBean) getIntent().getExtras().get("step");
		setContentView(R.layout.train_play_layout);

		mRestFragment = new TrainRestFragment();
		mPlayFragment = new TrainPlayFragment();

		mCurrentStep = STEP_1;
		mCurrentPosition = 0;

		// 热身是否存在
		if (mActionSource.getWarmUp().size() > 0) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_container, mPlayFragment)
					.add(R.id.fragment_container, mRestFragment)
					.hide(mRestFragment).show(mPlayFragment).commit();
		} else {
			mCurrentStep++;
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_container, mPlayFragment)
					.add(R.id.fragment_container, mRestFragment)
					.hide(mPlayFragment).show(mRestFragment).commit();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public ActionBean getActionSource() {
		return mActionSource;
	}

	public int getCurrentStep() {
		return mCurrentStep;
	}

	public void setCurrentStep(int currentStep) {
		this.mCurrentStep = currentStep;
	}

	public int getCurrentPosition() {
		return mCurrentPosition;
	}

	/**
	 * Setting a position also restarts playback in the play fragment and brings it to the front,
	 * so this is how the rest screen hands control back to playing.
	 */
	public void setCurrentPosition(int position) {
		this.mCurrentPosition = position;
		mPlayFragment.showTrainPlay();
		getSupportFragmentManager().beginTransaction().hide(mRestFragment)
				.show(mPlayFragment).commit();
	}

	public static final int STEP_1 = 0;
	public static final int STEP_2 = 1;
	public static final int STEP_3 = 2;
	public static final int STEP_4 = 3;

	/**
	 * 当前阶段完成时进入下一个有动作的阶段, 没有后续阶段时结束训练; 否则显示休息界面
	 * 
	 * @param isSkip
	 *            是否跳过热身
	 */
	public void switchRest(boolean isSkip) {
		boolean toNext = false;
		// 前进的阶段数, 为0表示没有后续阶段
		int step = 1;

		// step is how many stages to move forward. Training skips cool-down when that list is
		// empty (step 2), and ends the workout when cool-down and stretch are both empty (step 0).
		// Cool-down ends the workout when there is no stretch stage, and stretch always ends it.
		switch (mCurrentStep) {
		case STEP_1:// 热身
			if (isSkip) {
				toNext = true;
				break;
			}
			toNext = checkComplete(mActionSource.getWarmUp());
			break;
		case STEP_2:// 训练
			toNext = checkComplete(mActionSource.getTrain());
			if (toNext && mActionSource.getFixing().size() <= 0) {
				step++;
			}
			if (toNext && mActionSource.getFixing().size() <= 0
					&& mActionSource.getStretch().size() <= 0) {
				step = 0;
			}
			break;
		case STEP_3:// 整理
			toNext = checkComplete(mActionSource.getFixing());
			if (toNext && mActionSource.getStretch().size() <= 0) {
				step = 0;
			}
			break;
		case STEP_4:// 拉伸
			toNext = checkComplete(mActionSource.getStretch());
			step = 0;
			break;
		}

		// The workout ends only when the current stage is complete and no later stage has actions.
		// Otherwise the stage moves forward only if it is complete, and the rest list is refreshed
		// before it is shown.
		if (toNext && step == 0) {
			completeTrain();
		} else {
			if (toNext) {
				mCurrentStep += step;
			}
			mRestFragment.updateList();
			getSupportFragmentManager().beginTransaction().hide(mPlayFragment)
					.show(mRestFragment).commit();
		}
	}

	/**
	 * An empty list counts as complete.
	 */
	private boolean checkComplete(List<ActionItemBean> list) {
		boolean completed = true;
		for (int i = 0; i < list.size(); i++) {
			if (!list.get(i).isFinish()) {
				completed = false;
				break;
			}
		}
		return completed;
	}

	private void showExitAction() {
		final MaterialDialog mDialog = new MaterialDialog(this);
		mDialog.setTitle("温馨提示");
		mDialog.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				finish();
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key opens the exit dialog instead of closing the screen. Because super is not
		// called and false is returned for every key, the base key handling is skipped, and only
		// the dialog's confirm button finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExitAction();
		}
		return false;
	}

	public void completeTrain() {
		// The total time is read from the play fragment before this activity finishes. The extra
		// keys match what TrainCompleteActivity.init reads.
		String totalTime = mPlayFragment.getTotalTime();
		Intent intent = new Intent();
		intent.setClass(TrainPlayActivity.this, TrainCompleteActivity.class);
		intent.putExtra("actions", mActionSource);
		intent.putExtra("totaltime", totalTime);
		intent.putExtra("step", mStepBean);
		startActivity(intent);
		finish();
	}
}
