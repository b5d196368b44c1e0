/*
 * Shows a coach's own profile data. Height and weight are read from the cached account info when
 * the host activity is created. A POST request then fetches the coach's qualification and
 * introduction text and fills the two remaining views when it returns. The account info read in
 * onActivityCreated is kept in a field and reused as the coachId of every later request, so
 * fetchCoachQualify depends on onActivityCreated having run first. refresh repeats that fetch and
 * also broadcasts the "ObserverRefresh" notification.
 */
package com.dy.sport.brand.user.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.sdkutil.control.core.CCObservable;
import cc.sdkutil.control.inject.CCInjectUtil;
import cc.sdkutil.model.inject.CCInjectRes;
import cc.sdkutil.view.v4.CCBaseFragment;

import com.alibaba.fastjson.JSON;
import com.dy.sport.brand.R;
import com.dy.sport.brand.SportApplication;
import com.dy.sport.brand.api.SportApiRequstCallback;
import com.dy.sport.brand.bean.AccountInfo;
import com.dy.sport.brand.bean.MsgBean;
import com.dy.sport.brand.user.bean.CoachQualifyBean;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 类描述：教练-我的-资料
 *
 */
public class CoachMineDataFragment extends CCBaseFragment {

	@CCInjectRes(R.id.coach_eval_text_height)
	private TextView mCoachHeightView;

	@CCInjectRes(R.id.coach_eval_text_weight)
	private TextView mCoachWeightView;

	@CCInjectRes(R.id.coach_qualification)
	private TextView mCoachQualifyView;

	@CCInjectRes(R.id.coach_introduce)
	private TextView mCoachIntroduceView;

	private AccountInfo mAccountInfo;
	private CoachQualifyBean mQualifyBean;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.coach_data_layout, container,
				false);
		// Binds the annotated TextView fields to views in the inflated layout; onActivityCreated
		// and handleQualify assume this has already happened.
		CCInjectUtil.inject(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        // Stored so fetchCoachQualify can send this account's user id as coachId, including on
        // later refresh calls.
        mAccountInfo = SportApplication.getAccountInfo();
        mCoachHeightView.setText(mAccountInfo.getHeight());
        mCoachWeightView.setText(mAccountInfo.getWeight());
		fetchCoachQualify();
	}


	// 刷新
	public void refresh() {
		CCObservable.newInstance().notifyObserver("ObserverRefresh");
		fetchCoachQualify();
	}

	// 获取教练资质
	private void fetchCoachQualify() {
		RequestParams params = new RequestParams(
				"https://api.sportapp.example:9981/app/user/fetchCoachIntroduce");
		params.addBodyParameter("coachId", mAccountInfo.getUserId());
		SportApiRequstCallback callback = new SportApiRequstCallback(this.getActivity(),false) {

			@Override
			public void loaded(String result) {
				MsgBean msgBean = JSON.parseObject(result, MsgBean.class);
				// An empty data field leaves mQualifyBean and both text views as they were.
				if (!TextUtils.isEmpty(msgBean.getData())) {
					mQualifyBean = JSON.parseObject(msgBean.getData(), CoachQualifyBean.class);
					handleQualify();
				}
			}

			// A failed reply is dropped without any message, so the views keep their previous
			// text.
			@Override
			public void failed(String result) {
			}

		};
		// An exception thrown while queuing the request is only printed, and the screen keeps its
		// current content.
		try {
			x.http().request(HttpMethod.POST, params, callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 处理教练资质
	private void handleQualify() {
        // Reached only after mQualifyBean has been set from a non-empty reply.
        mCoachQualifyView.setText(mQualifyBean.getCoachQualify());
        mCoachIntroduceView.setText(mQualifyBean.getCoachIntorduce());
	}

}
