/*
 * Lists the steps of one training course, grouped into stages of three, and keeps the list in step
 * with punch-ins made elsewhere. onCreate reads the course extra, builds the adapter around it,
 * registers for "observer_update_course_step" and then fetches the step list. update marks the
 * matching step finished, raises the course's current-step count and passes the course on through
 * "observer_update_course". The observer is unregistered in onDestroy.
 */
package com.dy.sport.brand.train.activity;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import cc.sdkutil.control.core.CCObservable;
import cc.sdkutil.control.core.CCObserver;
import cc.sdkutil.model.inject.CCInjectEvent;
import cc.sdkutil.model.inject.CCInjectRes;

import com.alibaba.fastjson.JSON;
import com.dy.sport.brand.R;
import com.dy.sport.brand.SportApplication;
import com.dy.sport.brand.activity.SportSwipBackActivity;
import com.dy.sport.brand.api.SportApiRequstCallback;
import com.dy.sport.brand.bean.MsgBean;
import com.dy.sport.brand.train.adapter.TrainCourseDetailAdapter;
import com.dy.sport.brand.train.bean.CourseDetailBean;
import com.dy.sport.brand.train.bean.TrainCourseBean;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 教程详情控制器
 */
public class TrainCourseDetailActivity extends SportSwipBackActivity implements CCObserver{

	@CCInjectRes(value=R.id.cource_detial_recycler)
	private RecyclerView mRecyclerview;
	@CCInjectRes(value=R.id.title_layout)
	private RelativeLayout mTitleLayout;
	
	private TrainCourseDetailAdapter mAdapter;
	private LinearLayoutManager mLayoutManager;
	/**
	 * Replaced as a whole by the parsed server list when the fetch succeeds; update changes its
	 * items in place.
	 */
	private List<CourseDetailBean> mDataSource = new ArrayList<>();
	/**
	 * Holds one label per stage; handleDataSource only appends to it.
	 */
	private List<String> mStegeDataSource = new ArrayList<>();
	private TrainCourseBean mTrainCourceBean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.train_course_detail_layout);
		mTrainCourceBean = (TrainCourseBean) getIntent().getSerializableExtra("course");
		setupRecycleview();
		
		//注册通知
		CCObservable.newInstance().registerObserver(this, "observer_update_course_step");
		
		//获取详情数据
		fetchCourseDetailData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//注销通知
		CCObservable.newInstance().unRegisterObserver(this);
	}

	private void fetchCourseDetailData(){
		RequestParams mParams = new RequestParams("https://api.sportapp.example:9981/app/train/fetchCourseDetail");
		mParams.addBodyParameter("userId", SportApplication.getAccountInfo().getUserId());
		
		SportApiRequstCallback callback = new SportApiRequstCallback(this, true) {
			@Override
			public void loaded(String result) {
				 MsgBean mMsgBean = JSON.parseObject(result, MsgBean.class);
				 // An empty data field leaves the list and stage labels as they are, so the
				 // adapter keeps whatever it already had.
				 if(!TextUtils.isEmpty(mMsgBean.getData())){
					mDataSource = JSON.parseArray(mMsgBean.getData(), CourseDetailBean.class);
					handleDataSource();
				 }
			}
			
			@Override
			public void failed(String result) {
				
			}
		};
		
		x.http().post(mParams, callback);
	}
	/**
	 * Splits the steps into stages of three, rounding up: 7 steps give 7/3 = 2 plus 1 for the
	 * remainder, so 3 stages. Stages 1 to 9 get written-out ordinal labels; from 10 on, the
	 * fallback builds the label from the digits of j.
	 */
	private void handleDataSource(){
		int stageCount = mDataSource.size()/3;
		if(mDataSource.size()%3>0)
			stageCount++;
		
		for(int j = 1;j<=stageCount;j++){
			String stage = "";
			switch (j) {
			case 1:
				stage = "第一阶段";
				break;
			case 2:
				stage = "第二阶段";
				break;
			case 3:
				stage = "第三阶段";
				break;
			case 4:
				stage = "第四阶段";
				break;
			case 5:
				stage = "第五阶段";
				break;
			case 6:
				stage = "第六阶段";
				break;	
			case 7:
				stage = "第七阶段";
				break;
			case 8:
				stage = "第八阶段";
				break;
			case 9:
				stage = "第九阶段";
				break;
			}
			if(TextUtils.isEmpty(stage))
				stage = "第"+j+"阶段";
			mStegeDataSource.add(stage);
		}
		
		mAdapter.setDataSource(mDataSource, mStegeDataSource);
		mAdapter.notifyDataSetChanged();
	}
	private void setupRecycleview(){
		mAdapter = new TrainCourseDetailAdapter(this, mTrainCourceBean);
		mLayoutManager = new LinearLayoutManager(this);
		mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		
		mRecyclerview.setLayoutManager(mLayoutManager);
		mRecyclerview.setItemAnimator(new DefaultItemAnimator());
		mRecyclerview.setAdapter(mAdapter);
		
		// Keeps the title bar transparent while the first row is visible and gives it a background
		// once that row scrolls off.
		mRecyclerview.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstItemPosition = mLayoutManager.findFirstVisibleItemPosition();
                if(firstItemPosition == 0)
                	mTitleLayout.setBackgroundResource(R.color.transparent_color);
                else
                	mTitleLayout.setBackgroundResource(R.drawable.sport_commn_bg);
            }
		});
	}
	
	@Override
	public void update(String category, Object... objs) {
		if(TextUtils.equals(category, "observer_update_course_step")){
			// The first argument is the CourseDetailBean sent by TrainCompleteActivity; steps are
			// matched by stepId, not by object identity.
			CourseDetailBean mStepBean = (CourseDetailBean) objs[0];
			boolean needNotify = false;
			for(int i=0;i<mDataSource.size();i++){
				CourseDetailBean bean = mDataSource.get(i);
				if(TextUtils.equals(bean.getStepId(), mStepBean.getStepId())){
					// A step that is already finished is skipped, so a repeated notification for
					// the same step does not count it twice.
					if(bean.isFinished())
						continue;
					
					bean.setIsFinished(true);
					needNotify = true;
					//更新完成计数
					int mCurrentStep = mTrainCourceBean.getCurrentStep();
					int mTotalStep = mTrainCourceBean.getTotalStep();
					++mCurrentStep;
					if(mCurrentStep>mTotalStep){
						--mCurrentStep;
					}
					mTrainCourceBean.setCurrentStep(mCurrentStep);
					break;
				}
			}
			if(needNotify){
				//发送通知
				CCObservable.newInstance().notifyObserver("observer_update_course", mTrainCourceBean);
				mAdapter.setDataSource(mDataSource, mStegeDataSource);
				mAdapter.notifyDataSetChanged();
			}
		}
	}
	
	@CCInjectEvent(value = { R.id.btn_back }, clazz = View.OnClickListener.class)
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}

}
