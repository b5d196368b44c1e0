/*
 * Shows the actions of one course step, fetched from the server, as a grid of up to three cells
 * per row under section headings. Tapping a cell opens a preview of that action's demo video. The
 * download button queues each action video and name audio that is not yet local and downloads them
 * one at a time, showing a percentage. onCreate reads the step and requests the actions, and the
 * response callback stores mActionBean and builds the views. The click path runs download, then
 * downloadAll, then downloadByOrder, then updateProgress, all sharing mActionBean, the
 * mProgress/mTotalCount pair and the cancel/pause flags.
 */
package com.dy.sport.brand.train.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.sdkutil.control.core.CCObservable;
import cc.sdkutil.control.core.CCObserver;
import cc.sdkutil.control.inject.CCInjectUtil;
import cc.sdkutil.control.util.CCNetUtil;
import cc.sdkutil.control.util.CCToastUtil;
import cc.sdkutil.model.inject.CCInjectEvent;
import cc.sdkutil.model.inject.CCInjectRes;
import cc.sdkutil.view.CCViewUtil;
import cc.sdkutil.view.MaterialDialog;

import com.alibaba.fastjson.JSON;
import com.dy.sport.brand.R;
import com.dy.sport.brand.SportApplication;
import com.dy.sport.brand.activity.SportSwipBackActivity;
import com.dy.sport.brand.api.SportApiRequstCallback;
import com.dy.sport.brand.bean.MsgBean;
import com.dy.sport.brand.sinterface.FileDownloadListener;
import com.dy.sport.brand.train.bean.ActionBean;
import com.dy.sport.brand.train.bean.ActionItemBean;
import com.dy.sport.brand.train.bean.CourseDetailBean;
import com.dy.sport.brand.train.bean.FileBean;
import com.dy.sport.brand.util.ImageLoaderOption;
import com.dy.sport.brand.view.CircleImageView;
import com.dy.sport.brand.view.RoundProgressBar;
import com.dy.sport.brand.view.SportScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.xutils.common.util.DensityUtil;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Scroll events tint the title bar, and the observer side closes the screen when the course-step
 * update event is posted.
 */
public class TrainActionsActivity extends SportSwipBackActivity implements SportScrollView.OnScrollListener,CCObserver{
	
	@CCInjectRes(R.id.title_layout)
	private RelativeLayout mTitleLayout;
	@CCInjectRes(R.id.scroll_layout)
	private SportScrollView mScrollLayout;
	@CCInjectRes(R.id.train_actions_linear_state)
	private LinearLayout mLinearState;
	@CCInjectRes(R.id.train_actions_text_down)
	private TextView mTextDownload;
	@CCInjectRes(R.id.train_actions_image_bg)
	private ImageView mImageHeader;
	@CCInjectRes(R.id.course_details_linear_container)
	private LinearLayout mLinearContainer;
	@CCInjectRes(R.id.train_actions_text_step)
	private TextView mTextStep;
	@CCInjectRes(R.id.train_actions_text_progress)
	private TextView mTextProgress;
	@CCInjectRes(R.id.train_actions_text_state)
	private TextView mTextState;
	@CCInjectRes(R.id.train_actions_progress_total)
	private ProgressBar mProgressBar;
	
	/**
	 * Step passed in under the "data" extra; it supplies the header picture, name and stepId, and
	 * is forwarded to the play screen.
	 */
	private CourseDetailBean mDetailsBean;
	/**
	 * Number of files queued by the latest downloadAll; it is the denominator in updateProgress
	 * and is never zero there, because an empty queue skips downloading.
	 */
	private int             mTotalCount;
	/**
	 * Count of files finished in the current run; reset to 0 when a file fails.
	 */
	private AtomicInteger   mProgress;
	private MaterialDialog  mDialog;
	/**
	 * Message and title used for the download confirmation dialog built in downloadAll.
	 */
	private String          mMsg="确定下载课程视频?";
	private String          mTitle="温馨提示";
	/**
	 * Starts as an empty instance from onCreate and is replaced by the parsed server response in
	 * mCallback.loaded.
	 */
	private ActionBean      mActionBean;
	/**
	 * Set in onDestroy so the download chain starts no further files and goToRest launches
	 * nothing.
	 */
	private boolean         cancel = false;
	/**
	 * True while the activity is paused; goToRest skips the launch in that state.
	 */
	private boolean         pause = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_train_actions);
		downloadShowAnimation();
		mActionBean = new ActionBean();
		// Must be present in the intent, since the lines below dereference it at once.
		mDetailsBean = (CourseDetailBean) getIntent().getSerializableExtra("data");
		mScrollLayout.setOnScrollListener(this);
		ImageLoader.getInstance().displayImage(mDetailsBean.getPicture(), mImageHeader, ImageLoaderOption.getNoDefaultOptions());
		mTextStep.setText(mDetailsBean.getName());
		mProgress = new AtomicInteger();
		getActions();
		// Paired with unRegisterObserver in onDestroy; the event name must match the one checked
		// in update.
		CCObservable.newInstance().registerObserver(this,"observer_update_course_step");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		CCObservable.newInstance().unRegisterObserver(this);
		// Any download already in flight still completes, but its done callback will not start the
		// next file.
		cancel=true;
	}

	@Override
	protected void onResume() {
		pause=false;
		super.onResume();
	}

	@Override
	protected void onPause() {
		pause=true;
		super.onPause();
	}

	/**
	 * Fades the download button in over 1000 ms and keeps it disabled from start to end, so taps
	 * during the fade are ignored; with fillAfter false the view returns to its normal state
	 * afterwards.
	 */
	private void downloadShowAnimation() {
		AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
		alphaAnimation.setDuration(1000);
		alphaAnimation.setFillAfter(false);
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				mTextDownload.setEnabled(false);			
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				mTextDownload.setEnabled(true);
			}
		});
		mTextDownload.startAnimation(alphaAnimation);
	}
	
	/**
	 * Posts the step id and current user id; the reply arrives asynchronously in mCallback.
	 */
	private void getActions() {
		RequestParams params = new RequestParams("https://api.fitness.example:9981/app/train/fetchActions");
		params.addBodyParameter("stepId", mDetailsBean.getStepId());
		params.addBodyParameter("userId", SportApplication.getAccountInfo().getUserId());
		x.http().request(HttpMethod.POST, params, mCallback);
	}
	
	private SportApiRequstCallback mCallback = new SportApiRequstCallback(this, false) {
		@Override
		public void loaded(String data) {
			// The reply is an envelope whose data field is itself the JSON of an ActionBean, so it
			// is parsed twice.
			MsgBean msgBean = JSON.parseObject(data, MsgBean.class);
			mActionBean = JSON.parseObject(msgBean.getData(), ActionBean.class);
			addActions();
		}

		@Override
		public void failed(String data) {

		}
		
		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
			super.onError(ex, isOnCallback);
		}
	};

	/**
	 * Sections are added in a fixed order: warm-up, train, fixing, stretch. A null or empty
	 * section gets neither a heading nor rows.
	 */
	private void addActions() {
		if (mActionBean.getWarmUp() != null && mActionBean.getWarmUp().size() > 0) {
			addTitle("热身");
			addAction(mActionBean.getWarmUp());
		}
		if (mActionBean.getTrain() != null && mActionBean.getTrain().size() > 0) {
			addTitle("训练");
			addAction(mActionBean.getTrain());
		}
		if (mActionBean.getFixing() != null && mActionBean.getFixing().size() > 0) {
			addTitle("整理");
			addAction(mActionBean.getFixing());
		}
		if (mActionBean.getStretch() != null && mActionBean.getStretch().size() > 0) {
			addTitle("拉伸");
			addAction(mActionBean.getStretch());
		}
	}

	/**
	 * Heading margins are given in dp (40 top, 10 bottom) and converted to pixels for this device.
	 */
	private void addTitle(String name) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.bottomMargin = CCViewUtil.dip2px(this, 10);
		params.topMargin = CCViewUtil.dip2px(this, 40);
		TextView textView = (TextView) View.inflate(this, R.layout.text_layout, null);
		textView.setText(name);
		textView.setLayoutParams(params);
		mLinearContainer.addView(textView);
	}

	/**
	 * Full rows of three come first, then one leftover row. For example, 7 items give count = 2
	 * rows covering indices 0–5, and the remainder 1 uses the one-cell layout for index 6; 8 items
	 * give two leftover cells for indices 6 and 7.
	 */
	private void addAction(List<ActionItemBean> data) {
		// One holder is re-injected for each cell, so its fields always point at the cell injected
		// last, and bindHolder must run right after each inject.
		ViewHolder holder = new ViewHolder();		
		int count = data.size() / 3;
		for (int w = 0; w < count; w++) {
			View view = View.inflate(this, R.layout.course_details_item_three, null);
			LinearLayout linearLayout = null;
			for (int i = 0; i < 3; i++) {
				ActionItemBean bean = data.get(w * 3 + i);
				switch (i) {
				case 0:
					linearLayout = view.findViewById(R.id.course_action_linear_left);
					break;
				case 1:
					linearLayout = view.findViewById(R.id.course_action_linear_center);
					break;
				case 2:
					linearLayout = view.findViewById(R.id.course_action_linear_right);
					break;
				}
				CCInjectUtil.inject(holder, linearLayout);
				// The listener looks up its own views from the cell, so it is not affected when
				// the shared holder is re-pointed at the next cell.
				holder.mImageView.setOnClickListener(new ClickDownloadListener(linearLayout, bean));
				bindHolder(holder, bean);
			}
			mLinearContainer.addView(view);
		}
		
		if (data.size() % 3 != 0) {		
			View otherView = null;
			switch (data.size() % 3) {
			case 1:
				otherView = View.inflate(this, R.layout.course_details_item_one, null);
				// Index 3 * count is the first item not placed in a full row.
				ActionItemBean bean = data.get(3 * count);
				CCInjectUtil.inject(holder, otherView);
				holder.mImageView.setOnClickListener(new ClickDownloadListener(otherView, bean));
				bindHolder(holder, bean);
				break;
			case 2:
				LinearLayout linearLayout = null;
				otherView = View.inflate(this, R.layout.course_details_item_two, null);
				for (int i = 0; i < 2; i++) {
					switch (i) {
					case 0:
						linearLayout = otherView.findViewById(R.id.course_action_linear_left);
						break;
					case 1:
						linearLayout = otherView.findViewById(R.id.course_action_linear_right);
						break;
					}
					ActionItemBean bean1 = data.get(3 * count + (i));
					CCInjectUtil.inject(holder, linearLayout);
					holder.mImageView.setOnClickListener(new ClickDownloadListener(linearLayout, bean1));
					bindHolder(holder, bean1);
				}
				break;
			}
			mLinearContainer.addView(otherView);
		}
	}

	/**
	 * Fields are filled by CCInjectUtil from the view ids on the annotations, relative to the view
	 * passed to inject.
	 */
	private class ViewHolder {
		@CCInjectRes(R.id.course_action_image_bg)
		public CircleImageView mImageView;
		@CCInjectRes(R.id.course_action_image_type)
		private ImageView mImageType;
		@CCInjectRes(R.id.course_action_text_name)
		private TextView mTextName;
		@CCInjectRes(R.id.course_action_progress)
		private RoundProgressBar mProgressBar;
		@CCInjectRes(R.id.course_action_text_percent)
		private TextView mTextPercent;
		@CCInjectRes(R.id.course_action_text_count)
		private TextView mTextCount;
		@CCInjectRes(R.id.course_action_frame_not_local)
		private FrameLayout mFrameLayoutLocal;
	}

	/**
	 * Captures one cell's views and its item; a tap opens the preview screen with the item's demo
	 * video under the "file" extra.
	 */
	private class ClickDownloadListener implements View.OnClickListener {

		private View mView;
		private FrameLayout mFrameLocal;
		private RoundProgressBar mProgressBar;
		private TextView mTextView;
		private ActionItemBean mBean; 
		private ImageView mImageView;

		public ClickDownloadListener(View view, ActionItemBean bean) {
			this.mView = view;
			this.mBean = bean;
			mFrameLocal = mView.findViewById(R.id.course_action_frame_not_local);
			mProgressBar = mView.findViewById(R.id.course_action_progress);
			mTextView = mView.findViewById(R.id.course_action_text_percent);
			mImageView = mView.findViewById(R.id.course_action_image_bg);
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(TrainActionsActivity.this, TrainPreviewActivity.class);
			intent.putExtra("file", mBean.getDemoVideo());
			startActivity(intent);
		}
	}
	
	/**
	 * Duration text depends on the count. For "time" items, a count of 150 gives 150 / 60 = 2,
	 * shown in minutes times groups. A count of 45 gives 45 / 60 = 0, so the raw seconds are shown
	 * instead. Other types show count times groups.
	 */
	private void bindHolder(ViewHolder holder, ActionItemBean bean) {
		ImageLoader.getInstance().displayImage(bean.getPicture(), holder.mImageView);
		holder.mTextName.setText(bean.getName());
		if (TextUtils.equals(bean.getType(), "time")) {
			int count = bean.getCount();
			if (count / 60 > 0) {
				holder.mTextCount.setText(count / 60 + "分钟x" + bean.getGroup() + "组");
			} else {
				holder.mTextCount.setText(count + "x" + bean.getGroup() + "秒");
			}
			holder.mImageType.setImageResource(R.drawable.icon_time_train);
		} else {
			holder.mTextCount.setText(bean.getCount() + "次x" + bean.getGroup() + "组");
			holder.mImageType.setImageResource(R.drawable.icon_number_train);
		}
		// The not-local overlay is hidden for every item, whatever its file state.
		holder.mFrameLayoutLocal.setVisibility(View.GONE);
	}
	
	/**
	 * The title bar gets its solid background once the scroll offset passes 250 dp, converted to
	 * pixels, and turns transparent again below that.
	 */
	@Override
	public void onScroll(int y) {
	
		if (y > DensityUtil.dip2px(250)) {
			mTitleLayout.setBackgroundResource(R.drawable.sport_commn_bg);
		} else {
			mTitleLayout.setBackgroundResource(R.color.transparent);
		}
	}

	/**
	 * Both the back layout and the download text are routed here by the injection annotation.
	 */
	@CCInjectEvent(clazz = View.OnClickListener.class, value = { R.id.btn_back_layout,R.id.train_actions_text_down })
	private void onClick(View view) {
		switch (view.getId()) {
		case R.id.train_actions_text_down:
			if(CCNetUtil.isConnectToNet(this)){		
				// 1048579: wifi 网络类型
				if(CCNetUtil.netType(this)!=1048579){
					// Off wifi, downloading only starts after the user confirms; cancel just
					// closes the dialog.
					final MaterialDialog dialog = new MaterialDialog(TrainActionsActivity.this);
					dialog.setMessage("您当前不是wifi连接状态,是否下载视频").setTitle("温馨提示").setPositiveButton("确定", new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									download();
									dialog.dismiss();
								}
							}).setNegativeButton("取消", new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							});
					dialog.show();
				}else{
					download();	
				}
				
			}else{
				// Without any connection nothing is queued; only a toast is shown.
				CCToastUtil.showShort(this, R.string.network_error);
			}
			break;
		case R.id.btn_back_layout:
			finish();
			break;
		}
	}
	
	/**
	 * A course with all four sections null or empty is rejected with an info dialog instead of
	 * downloading.
	 */
	private void download(){
		boolean isLegal = true;
		if((mActionBean.getFixing()==null||mActionBean.getFixing().size()==0)
				&&(mActionBean.getStretch()==null||mActionBean.getStretch().size()==0)
				&&(mActionBean.getWarmUp()==null||mActionBean.getWarmUp().size()==0)
				&&(mActionBean.getTrain()==null||mActionBean.getTrain().size()==0)){
			isLegal=false;
		}
		if(!isLegal){
			final MaterialDialog dialog = new MaterialDialog(TrainActionsActivity.this);
			dialog.setMessage("当前训练课程信息有误,请联系管理员,或重新体测获取课程").setTitle("温馨提示")
			.setPositiveButton("知道了", new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
			dialog.show();
		}else{
			downloadAll();
		}
	}
	
	/**
	 * Merges the sections in the same order as the display, then keeps only the files not yet
	 * local. If none remain, it goes straight to the play screen without a dialog.
	 */
	private void downloadAll() {
		List<ActionItemBean> list = new ArrayList<ActionItemBean>();
		if (mActionBean.getWarmUp() != null && mActionBean.getWarmUp().size() > 0) {
			list.addAll(mActionBean.getWarmUp());
		}
		if (mActionBean.getTrain() != null && mActionBean.getTrain().size() > 0) {
			list.addAll(mActionBean.getTrain());
		}
		if (mActionBean.getFixing() != null && mActionBean.getFixing().size() > 0) {
			list.addAll(mActionBean.getFixing());
		}
		if (mActionBean.getStretch() != null && mActionBean.getStretch().size() > 0) {
			list.addAll(mActionBean.getStretch());
		}
		final List<FileBean>files = checkCount(list);
		mTotalCount = files.size();
		if (files.size()==0) {
			goToRest();
		} else {
			// The dialog is built on the first call and reused afterwards; later calls only show
			// it.
			if (mDialog == null) {
				mDialog = new MaterialDialog(this);
				mDialog.setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mDialog.dismiss();
					}
				}).setPositiveButton("确定", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Starts the chain, swaps the button for the progress area, and resets the
						// text colours that updateProgress may have turned white in an earlier
						// run.
						downloadByOrder(files);
						mTextDownload.setVisibility(View.GONE);
						mLinearState.setVisibility(View.VISIBLE);
						mTextState.setTextColor(getResources().getColor(R.color.black));
						mTextProgress.setBackgroundColor(getResources().getColor(R.color.transparent));
						mDialog.dismiss();
					}				
				}).setTitle(mTitle).setMessage(mMsg);
			}
			mDialog.show();
		}
	}
	
	/**
	 * Downloads the head of the list and waits for done before moving on, so files arrive strictly
	 * one after another. The list passed in is consumed in place. When it is empty, or the
	 * activity is destroyed, the button comes back.
	 */
	private void downloadByOrder(final List<FileBean>list){
		if(list.size()>0&&!cancel){
			FileBean bean = list.get(0);
			bean.download(TrainActionsActivity.this, new FileDownloadListener() {
				
				@Override
				public void onStart() {
					
				}
				
				@Override
				public void onProgress(int progress) {
					
				}
				
				// The chain stops here, because no further call is made; the counter resets so a
				// retry starts from 0%.
				@Override
				public void onError(Throwable ex) {
					CCToastUtil.showShort(TrainActionsActivity.this, "文件下载出错,请重试");
					mTextDownload.setVisibility(View.VISIBLE);
					mLinearState.setVisibility(View.GONE);
					mProgress.set(0);
				}
				
				@Override
				public void onCancel() {
					
				}
				
				@Override
				public void done() {
					// The head must be removed before recursing, otherwise the same file would be
					// downloaded again.
					list.remove(0);
					updateProgress();
					try {
						downloadByOrder(list);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}else{
			mTextDownload.setVisibility(View.VISIBLE);
			mLinearState.setVisibility(View.GONE);
		}
	}
	
	/**
	 * With 4 files, the first done gives (1 / 4) * 100 = 25%. The fourth gives 100%, and the
	 * button is shown again.
	 */
	private void updateProgress(){
		mProgress.getAndAdd(1);
		mProgressBar.setProgress((int)((float)mProgress.get() / (float)mTotalCount * 100));
		mTextProgress.setText((int)((float)mProgress.get() / (float)mTotalCount * 100)+"%");
		// Uses integer halving. With 5 files, 5 / 2 = 2, so the text turns white after 2 files
		// (40%).
		if (mProgress.get() >= mTotalCount / 2) {
			mTextProgress.setTextColor(getResources().getColor(R.color.white));
			mTextState.setTextColor(getResources().getColor(R.color.white));
		}
		if (mProgress.get() == mTotalCount) {	
			mTextDownload.setVisibility(View.VISIBLE);
			mLinearState.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 检查动作有多少未下载的文件,计数
	 */
	private List<FileBean> checkCount(List<ActionItemBean>list) {
		// Each item can add up to two files, video before audio, in the list's order; that order
		// becomes the download order.
		List<FileBean>fileList = new ArrayList<FileBean>();
		for (int i = 0; i < list.size(); i++) {
			ActionItemBean bean = list.get(i);
			if (!bean.getActionVideo().isLocal()) {
				fileList.add(bean.getActionVideo());
			}
			if (!bean.getNameAudio().isLocal()) {
				fileList.add(bean.getNameAudio());
			}
		}
		return fileList;
	}
	
	/**
	 * 跳转到训练播放页
	 */
	private void goToRest() {	
		// Launches only while the activity is neither destroyed nor paused. The step and actions
		// are passed along, and the activity finishes even if the launch throws.
		if(!cancel&&!pause){
			Intent intent = new Intent();
			intent.setClass(this, TrainPlayActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
			intent.putExtra("action", mActionBean);
			intent.putExtra("step", mDetailsBean);
			try {
				startActivity(intent);		
			} catch (Exception e) {
				e.printStackTrace();
			}
			finish();
		}
	}

	/**
	 * Any other event name is ignored.
	 */
	@Override
	public void update(String event, Object... agrs) {
		if (TextUtils.equals(event, "observer_update_course_step")) {
			finish();
		}
	}

}
