/*
 * Shows one of three child pages in the train container, chosen by the user's training stage: a
 * plan-creation page, a purpose page or a course page. The stage is fetched from the server once
 * the host activity exists, and any failure falls back to the plan-creation page. After that,
 * observer events can move the page forward, show the purpose page again, or retry the fetch when
 * the network returns, and showCourceFragment swaps in a course page for a given purpose.
 * mShowFragment records which child is in the container, and every transition compares it by
 * reference against the stored page fields.
 */
package com.dy.sport.brand.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.sdkutil.control.core.CCObservable;
import cc.sdkutil.control.core.CCObserver;
import cc.sdkutil.view.v4.CCBaseFragment;

import com.alibaba.fastjson.JSON;
import com.dy.sport.brand.R;
import com.dy.sport.brand.SportApplication;
import com.dy.sport.brand.api.SportApiRequstCallback;
import com.dy.sport.brand.bean.MsgBean;
import com.dy.sport.brand.train.fragment.TrainCourseFragment;
import com.dy.sport.brand.train.fragment.TrainCreatePlanFragment;
import com.dy.sport.brand.train.fragment.TrainPurposeFragment;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class TrainFragment extends HomeBaseFragment implements CCObserver {

	private TrainPurposeFragment mTrainPurposeFragment;
	private TrainCourseFragment mTrainCourceFragment;
	private TrainCreatePlanFragment mCreatePlanFragment;
	/**
	 * The child now in the container, compared by reference, so it only matches a page field that
	 * still points at the same instance. Before any stage arrives, it and the three page fields
	 * are all null.
	 */
	private CCBaseFragment mShowFragment;
	/**
	 * Turns true on the first successful stage reply and is never reset. Until then, a returning
	 * network can trigger another fetch.
	 */
	private boolean firstConnect = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.train_fragment, container,false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		fetchUserStage();// 判断用户运动阶段分布形式显示
		// Registered here and removed in onDestroy, so events only reach this fragment between
		// those two calls.
		CCObservable.newInstance().registerObserver(this,
				"OberserPhysicalComplete", "ObserverModifyPurpose",
				"observer_net_status_change");
	}

	private void handleStage(int stage) {
		// A stage that arrives after this page has left its screen has nowhere to go.
		if (!isAdded()) {
			return;
		}
		// Each case builds a fresh child, swaps it into the container and records it as shown. A
		// stage outside 0 to 2 matches no case and leaves the container as it was.
		switch (stage) {
		case 0:// 需要创建测试项目的
			mCreatePlanFragment = new TrainCreatePlanFragment();
			// commitAllowingStateLoss lets the swap go through even when it runs from a network
			// callback after the fragment's state was saved, accepting that such a change may not
			// survive a restore.
			getChildFragmentManager().beginTransaction()
					.replace(R.id.fragment_container, mCreatePlanFragment)
					.commitAllowingStateLoss();
			mShowFragment = mCreatePlanFragment;
			break;
		case 1:// 体测完成但没有设置运动目标
			mTrainPurposeFragment = new TrainPurposeFragment();
			getChildFragmentManager().beginTransaction()
					.replace(R.id.fragment_container, mTrainPurposeFragment)
					.commitAllowingStateLoss();
			mShowFragment = mTrainPurposeFragment;
			break;
		case 2:// 体测完成并设置了运动目标的
			mTrainCourceFragment = new TrainCourseFragment();
			getChildFragmentManager().beginTransaction()
					.replace(R.id.fragment_container, mTrainCourceFragment)
					.commitAllowingStateLoss();
			mShowFragment = mTrainCourceFragment;
			break;
		}
	}

	/**
	 * Posts the account's user id and reads the reply's data field as the stage number. A
	 * transport error and a failed reply both fall back to stage 0, so the plan-creation page
	 * shows and firstConnect stays false for a later retry.
	 */
	private void fetchUserStage() {
		RequestParams params = new RequestParams(
				"https://api.sport.example:9981/app/user/fetchUserTrainStage");
		params.addBodyParameter("userId",
				SportApplication.getAccountInfo().getUserId());
		SportApiRequstCallback callback = new SportApiRequstCallback(
				getActivity(), false) {

			@Override
			public void onError(Throwable throwable, boolean isOnCallback) {
				super.onError(throwable, isOnCallback);
				handleStage(0);
			}

			@Override
			public void loaded(String result) {
				if (!firstConnect) {
					firstConnect = true;
				}
				MsgBean bean = JSON.parseObject(result, MsgBean.class);
				int stage = Integer.parseInt(bean.getData());
				handleStage(stage);
			}

			@Override
			public void failed(String result) {
				handleStage(0);
			}
		};
		x.http().post(params, callback);
	}
	

	@Override
	public void onDestroy() {
		super.onDestroy();
		CCObservable.newInstance().unRegisterObserver(this);
	}

	@Override
	public void update(String category, Object... objs) {
		if (TextUtils.equals(category, "OberserPhysicalComplete")) {
			// Moves on only from the plan-creation page. Before any stage has loaded, both sides
			// are null, so the purpose page is shown in that case too.
			if (mShowFragment == mCreatePlanFragment) {
				mTrainPurposeFragment = new TrainPurposeFragment();
				getChildFragmentManager().beginTransaction()
						.replace(R.id.fragment_container, mTrainPurposeFragment)
						.commitAllowingStateLoss();
				mShowFragment = mTrainPurposeFragment;
			}
		} else if (TextUtils.equals(category, "ObserverModifyPurpose")) {
			// Reuses an existing purpose page instead of rebuilding it, and skips the transaction
			// when that page is already showing.
			if (mTrainPurposeFragment == null) {
				mTrainPurposeFragment = new TrainPurposeFragment();
			}
			if (mShowFragment != mTrainPurposeFragment) {
				getChildFragmentManager().beginTransaction()
						.replace(R.id.fragment_container, mTrainPurposeFragment)
						.commitAllowingStateLoss();
				mShowFragment = mTrainPurposeFragment;
			}
		} else if (TextUtils.equals(category, "observer_net_status_change")) {
			// The first argument must be a Boolean saying whether the network is now connected.
			// Example: the first fetch failed, so stage 0 was shown and firstConnect stayed false;
			// on reconnect all three checks pass and the stage is fetched again.
			boolean connect = (Boolean) objs[0];
			//网络已连接、仍显示创建计划页且尚未成功获取过阶段时，才重新获取用户阶段
			if (connect && mShowFragment == mCreatePlanFragment && !firstConnect) {
				fetchUserStage();
			}
		}
	}
	
	/**
	 * Always builds a new course page carrying the given purpose rather than reusing
	 * mTrainCourceFragment, so the page shown has exactly this purpose.
	 */
	public void showCourceFragment(int purpose){
		mTrainCourceFragment = new TrainCourseFragment();
		mTrainCourceFragment.setPurpose(purpose);
		getChildFragmentManager().beginTransaction()
				.replace(R.id.fragment_container, mTrainCourceFragment)
				.commitAllowingStateLoss();
		mShowFragment = mTrainCourceFragment;
	}

	/**
	 * Left empty; this page changes only through the stage fetch, the observer events and
	 * showCourceFragment.
	 */
	@Override
	public void RefreshFragment() {
	}

}
