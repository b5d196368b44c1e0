/*
 * Shows the signed-in user's history of test records in a vertical list and opens the settings
 * screen from a button. Views and the click handler are bound through annotation injection when
 * the layout is inflated. Once the activity exists, the list and its adapter are set up first. A
 * POST request carrying the user's id is then sent, and its reply is parsed into records that
 * replace the adapter's data.
 */
package com.dy.sport.brand.versiontwo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.sdkutil.control.inject.CCInjectUtil;
import cc.sdkutil.model.inject.CCInjectEvent;
import cc.sdkutil.model.inject.CCInjectRes;

import com.alibaba.fastjson.JSON;
import com.dy.sport.brand.R;
import com.dy.sport.brand.SportApplication;
import com.dy.sport.brand.api.SportApiRequstCallback;
import com.dy.sport.brand.bean.AccountInfo;
import com.dy.sport.brand.bean.MsgBean;
import com.dy.sport.brand.fragment.HomeBaseFragment;
import com.dy.sport.brand.setting.activity.SettingActivity;
import com.dy.sport.brand.versiontwo.adapter.MineNewAdapter;
import com.dy.sport.brand.versiontwo.bean.TestHistoryBean;
import com.dy.sport.brand.util.SportCommonUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class MineNewFragment extends HomeBaseFragment{

	@CCInjectRes(R.id.recyclerview)
	private RecyclerView mRecyclerView;
	private MineNewAdapter mAdapter;
	/**
	 * Each successful reply replaces this whole list rather than adding to it.
	 */
	private List<TestHistoryBean> mDataSource = new ArrayList<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mine_new_layout,container,false);
		// Fills the annotated fields and the click handler from this view; mRecyclerView stays
		// null until this runs.
		CCInjectUtil.inject(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setupRecycleview();
		// The adapter has to exist before the request is sent, because the reply handler writes
		// straight into it.
		fetchDataSource();
	}

	private void setupRecycleview() {
		mAdapter = new MineNewAdapter(getActivity());
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		mRecyclerView.setAdapter(mAdapter);
	}
	
	private void fetchDataSource(){
		SportApiRequstCallback mCallback = new SportApiRequstCallback(getActivity(), true, false) {
			@Override
			public void loaded(String result) {
				MsgBean msg = JSON.parseObject(result, MsgBean.class);
				// Turns the reply's data payload into history records; the new list goes to the
				// adapter and a full refresh redraws every row.
				mDataSource = SportCommonUtil.parseList(msg.getData(), TestHistoryBean.class);
				mAdapter.setDataSource(mDataSource);
				mAdapter.notifyDataSetChanged();
			}

			// A failed request changes nothing, so the list keeps whatever it showed before.
			@Override
			public void failed(String result) {

			}
		};
		AccountInfo mAccountInfo = SportApplication.getAccountInfo();
		RequestParams params = new RequestParams("https://api.training.example:9981/app/physical/findAllPhysicals");
		// The numeric user id becomes a string by joining it to an empty string.
		params.addQueryStringParameter("userId", "" + mAccountInfo.getUserId());
		x.http().post(params, mCallback);
	}
	/**
	 * Injection binds this to the settings button; the switch sends any other id to a no-op.
	 */
	@CCInjectEvent(clazz=View.OnClickListener.class,value = R.id.mine_btn_settings)
	private void onClick(View v){
		switch (v.getId()) {
		case R.id.mine_btn_settings:
			Intent intent = new Intent();
			intent.setClass(getActivity(), SettingActivity.class);
			startActivity(intent);
			break;

		default:
			break;
	
		}
	}
}
