/*
 * Shows the summary screen after a workout and handles punching in the finished course step,
 * optionally followed by sharing it. onCreate plays a cheer sound, then init reads the actions,
 * step and total-time extras and lists every finished, non-skipped action under its stage. The
 * punch button posts punchStep directly. Punch-and-share first asks for the user's venues: with
 * none it offers a dialog leading to GymVenueActivity, otherwise it punches, snapshots the share
 * area and sends it through PhotoCutActivity and then DynamicPublishActivity.
 */
package com.dy.sport.brand.train.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.sdkutil.control.core.CCObservable;
import cc.sdkutil.control.util.CCToastUtil;
import cc.sdkutil.model.inject.CCInjectEvent;
import cc.sdkutil.model.inject.CCInjectRes;
import cc.sdkutil.view.MaterialDialog;

import com.alibaba.fastjson.JSON;
import com.dy.sport.brand.R;
import com.dy.sport.brand.SportApplication;
import com.dy.sport.brand.activity.SportBaseActivity;
import com.dy.sport.brand.api.SportApiRequstCallback;
import com.dy.sport.brand.bean.MsgBean;
import com.dy.sport.brand.dynamic.activity.DynamicPublishActivity;
import com.dy.sport.brand.dynamic.bean.DynamicImageBean;
import com.dy.sport.brand.mine.bean.VenueBean;
import com.dy.sport.brand.register.activity.PhotoCutActivity;
import com.dy.sport.brand.train.bean.ActionBean;
import com.dy.sport.brand.train.bean.ActionItemBean;
import com.dy.sport.brand.train.bean.CourseDetailBean;
import com.dy.sport.brand.util.SportCommonUtil;
import com.dy.sport.brand.venue.activity.GymVenueActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 训练结束界面
 */
public class TrainCompleteActivity extends SportBaseActivity {
	private ActionBean mAction;
	private CourseDetailBean mStepBean;
	private MaterialDialog mAlertDialog;
	@CCInjectRes(R.id.linear_container)
	private LinearLayout mLinearLayout;
	@CCInjectRes(R.id.train_complete_time)
	private TextView mTextTime;
	@CCInjectRes(R.id.train_complete_frame)
	private FrameLayout mFrameLayout;
	@CCInjectRes(R.id.share_view_area_layout)
	private LinearLayout mShareAreaLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_train_complete);
		// The sound starts before init reads the extras, so it still plays if the extras cannot be
		// read.
		playTrainFinish();
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mSoudPlayer != null) {
			mSoudPlayer.release();
			mSoudPlayer = null;
		}
	}

	/**
	 * Created when the activity is constructed, so it already exists when onCreate calls
	 * playTrainFinish; onDestroy releases it and sets it to null.
	 */
	private MediaPlayer mSoudPlayer = new MediaPlayer();

	private void playTrainFinish() {
		try {
			// reset returns the player to its idle state so a data source can be set on it.
			mSoudPlayer.reset();
			AssetFileDescriptor fd = getAssets().openFd(
					"audios/g_16_well_done.mp3");
			mSoudPlayer
					.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(),
							fd.getLength());
			mSoudPlayer.prepare();
			mSoudPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// Request code 3 is the one shareTrain uses to start PhotoCutActivity; only a
			// RESULT_OK reply gets here.
			case 3:
				Intent mIntent = new Intent(this, DynamicPublishActivity.class);
				DynamicImageBean bean = (DynamicImageBean) data.getSerializableExtra(PhotoCutActivity.DYNAMIC_IMG);
				mIntent.putExtra(PhotoCutActivity.DYNAMIC_IMG, bean);
				startActivity(mIntent);
				
				//发送更新通知
				CCObservable.newInstance().notifyObserver("observer_update_course_step", mStepBean);
				finish();
				break;
			default:
				break;
			}
		}
	}

	private void init() {
		// The keys "actions", "step" and "totaltime" match the extras that
		// TrainPlayActivity.completeTrain puts in.
		mAction = (ActionBean) getIntent().getExtras().get("actions");
		mStepBean = (CourseDetailBean) getIntent().getSerializableExtra("step");
		String totalTime = getIntent().getStringExtra("totaltime");
		mTextTime.setText(totalTime);

		// The second argument is the stage index, 0 to 3, that bindView turns into the stage
		// title; the calls run in stage order because each row is appended to the same container.
		addView(mAction.getWarmUp(), 0);
		addView(mAction.getTrain(), 1);
		addView(mAction.getFixing(), 2);
		addView(mAction.getStretch(), 3);

		// Built once and only shown from getVenues when the user has no venues; the positive
		// button opens GymVenueActivity and the negative one just closes the dialog.
		mAlertDialog = new MaterialDialog(this)
				.setPositiveButton("好的", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mAlertDialog.dismiss();
						Intent intent = new Intent();
						intent.setClass(TrainCompleteActivity.this,
								GymVenueActivity.class);
						startActivity(intent);
					}
				}).setNegativeButton("不用了", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mAlertDialog.dismiss();
					}
				}).setTitle("温馨提示").setMessage("您尚未加入任何场馆,请先关注场馆");
	}

	@CCInjectEvent(value = { R.id.btn_punch, R.id.btn_punch_share }, clazz = View.OnClickListener.class)
	private void onClick(View v) {
		switch (v.getId()) {
		// 打卡
		case R.id.btn_punch:
			punchCourse(false);
			break;
		// 打卡分享
		case R.id.btn_punch_share:
			// Sharing does not punch straight away; getVenues checks for venues first and calls
			// punchCourse(true) only when the user has at least one.
			getVenues();
			break;
		default:
			break;
		}
	}

	private void getVenues() {
		RequestParams mParams = new RequestParams("https://api.sportapp.example:9981/app/dynamic/fetchUserVenues");
        mParams.addBodyParameter("userId", SportApplication.getAccountInfo().getUserId());
        mParams.addBodyParameter("longitude", SportApplication.getCurrentCity().getLng());
        mParams.addBodyParameter("latitude",  SportApplication.getCurrentCity().getLatis());
        
        x.http().request(HttpMethod.POST, mParams, new SportApiRequstCallback(this, false) {
			@Override
			public void loaded(String result) throws JSONException {
				MsgBean mMsgBean = JSON.parseObject(result, MsgBean.class);
                
                // The data field is parsed as a JSON array of venues, and only its size is used: a
                // non-empty list leads to punch and share, an empty one to the dialog.
                ArrayList<VenueBean> mVenueBeans = (ArrayList<VenueBean>) JSON.parseArray(mMsgBean.getData(), VenueBean.class);
                if(mVenueBeans.size()>0){
                	punchCourse(true);
                }else{
                	mAlertDialog.show();
                }
			}
			
			@Override
			public void failed(String result) {
				MsgBean mMsgBean = JSON.parseObject(result, MsgBean.class);
				CCToastUtil.showShort(TrainCompleteActivity.this,
						mMsgBean.getMsg());
			}
			
			@Override
			public void onError(Throwable throwable, boolean b) {
				super.onError(throwable, b);
				CCToastUtil.showShort(TrainCompleteActivity.this, R.string.network_error);
			}
		});
	}

	private void punchCourse(final boolean toShare) {
		RequestParams mParams = new RequestParams("https://api.sportapp.example:9981/app/train/punchStep");
		// The step id comes from the "step" extra read in init, so init must have run before
		// either button can send a request.
		mParams.addBodyParameter("stepId", mStepBean.getStepId());
		mParams.addBodyParameter("userId", SportApplication.getAccountInfo()
				.getUserId());

		SportApiRequstCallback mCallback = new SportApiRequstCallback(this,
				true, false) {
			@Override
			public void loaded(String result) {
				 MsgBean mMsgBean = JSON.parseObject(result, MsgBean.class);
				 // toShare is true only when the call comes from getVenues. Sharing leaves the
				 // screen open, because onActivityResult sends the update and finishes later; a
				 // plain punch sends the update and finishes here.
				 if(toShare){
					 shareTrain();
				 }else{
					//打卡成功后要刷新列表
					 CCObservable.newInstance().notifyObserver("observer_update_course_step", mStepBean);
					 finish();
				 }
			}

			@Override
			public void failed(String result) {
				MsgBean mMsgBean = JSON.parseObject(result, MsgBean.class);
				CCToastUtil.showShort(TrainCompleteActivity.this,
						mMsgBean.getMsg());
			}
		};

		x.http().post(mParams, mCallback);
	}

	/**
	 * 分享健身结果
	 */
	private void shareTrain() {
		// Renders the share area to an image file and passes its path with a file scheme, so the
		// snapshot shows the summary rows that init already added.
		String fileUrl = SportCommonUtil.convertViewImage(mShareAreaLayout, this);
		Intent mPhotoCutIntent = new Intent(this, PhotoCutActivity.class);
		mPhotoCutIntent.putExtra(PhotoCutActivity.IMG_PATH, "file://" + fileUrl);
		startActivityForResult(mPhotoCutIntent, 3);
	}

	/**
	 * The counter only advances for actions that are finished and not skipped, so only the first
	 * such action shows the stage title. A stage whose actions were all skipped or left unfinished
	 * adds no rows and no title.
	 */
	private void addView(List<ActionItemBean> list, int step) {
		if (list.size() > 0) {
			int count = 0;
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).isFinish() && !list.get(i).isSkip()) {
					count++;
					View view = View
							.inflate(this, R.layout.train_complete_action_item,
									null);
					if (count == 1)
						bindView(list.get(i), view, true, step);
					else
						bindView(list.get(i), view, false, step);
				}
			}
		}
	}

	private void bindView(ActionItemBean bean, View view, boolean titleVisiable,
			int step) {
		TextView title = view.findViewById(R.id.train_complete_action_text_title);
		TextView name = view.findViewById(R.id.train_complete_action_text_name);
		TextView count = view.findViewById(R.id.train_complete_action_text_count);
		TextView unit = view.findViewById(R.id.train_complete_action_text_unit);

		// The title is made visible only here; the other rows keep whatever visibility the item
		// layout gives them.
		if (titleVisiable) {
			title.setVisibility(View.VISIBLE);
			switch (step) {
			case 0:
				title.setText("热身");
				break;
			case 1:
				title.setText("训练");
				break;
			case 2:
				title.setText("整理");
				break;
			case 3:
				title.setText("拉伸");
				break;
			}
		}

		name.setText(bean.getName());
		// For timed actions the text goes into unit and count is left as inflated. Example: group
		// 3 and count 50 give 150000 ms, so 150 s, 2 minutes and 30 seconds, shown as 2分30秒.
		// Exactly 120 s shows only 2分, and 45 s shows 45秒.
		if (bean.getType().equals("time")) {
			int seconds = (int) (caculateTime(bean) / 1000);
			int minute = seconds / 60;
			int second = seconds % 60;
			if (minute > 0) {
				unit.setText(minute + "分");
				if (second > 0) {
					unit.append(second + "秒");
				}
			} else {
				unit.setText(second + "秒");
			}
		} else {
			// Counted actions show total repetitions, count times group, for example 12 × 3 = 36
			// with the 次 unit.
			count.setText(String.valueOf(bean.getCount() * bean.getGroup()));
			unit.setText("次");
		}

		mLinearLayout.addView(view);
	}

	private long caculateTime(ActionItemBean mActionBean) {
		long time = 0;
		if (TextUtils.equals("time", mActionBean.getType())) {
			// For timed items, count times group is taken as seconds and scaled to milliseconds.
			time = mActionBean.getGroup() * mActionBean.getCount();
			time = time * 1000;
		} else if (TextUtils.equals("count", mActionBean.getType())) {
			// For counted items, the duration is the number of repetitions times the action
			// video's length.
			time = time
					+ mActionBean.getGroup()
					* mActionBean.getCount()
					* mActionBean.getActionVideo()
							.getLength();
		}
		return time;
	}
}
