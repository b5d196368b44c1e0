/*
 * Shows a feed of dynamics from the users the account follows. If the account follows nobody, it
 * shows a list of nearby coaches to follow instead. The pull-to-refresh layout drives loading. A
 * refresh with an empty feed first asks the server for the follow count, then attaches either the
 * coach adapter or the dynamic adapter to the single RecyclerView. A refresh with a non-empty feed
 * reloads page one directly. Load-more appends pages while fewer items are loaded than the
 * server's total, and CCObservable events patch the loaded feed in place.
 */
package com.dy.sport.brand.dynamic.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.sdkutil.control.core.CCObservable;
import cc.sdkutil.control.core.CCObserver;
import cc.sdkutil.control.inject.CCInjectUtil;
import cc.sdkutil.control.util.CCToastUtil;
import cc.sdkutil.model.inject.CCInjectEvent;
import cc.sdkutil.model.inject.CCInjectRes;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.alibaba.fastjson.JSON;
import com.dy.sport.brand.R;
import com.dy.sport.brand.SportApplication;
import com.dy.sport.brand.api.SportApiRequstCallback;
import com.dy.sport.brand.bean.MsgBean;
import com.dy.sport.brand.dynamic.adapter.AttentionDynamicAdapter;
import com.dy.sport.brand.dynamic.adapter.NearCoachAdapter;
import com.dy.sport.brand.dynamic.bean.DynamicBean;
import com.dy.sport.brand.dynamic.bean.NearCoach;
import com.dy.sport.brand.mine.bean.AttentionFans;
import com.dy.sport.brand.sinterface.ItemChooseInterface;
import com.dy.sport.brand.util.SportCommonUtil;
import com.dy.sport.brand.view.FixedLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class AttentionDynamicFragment extends BaseDynamicFragment implements CCObserver, BGARefreshLayout.BGARefreshLayoutDelegate {
	@CCInjectRes(R.id.recycler)
	private RecyclerView                  mRecyclerView;
	@CCInjectRes(R.id.refresh)
	private BGARefreshLayout              mRefreshLayout;
	@CCInjectRes(R.id.dynamic_attention_linear_header)
	private LinearLayout                  mLinearHead;
	@CCInjectRes(R.id.dynamic_attention_text_msg)
	private TextView                      mTextMsg;
	@CCInjectRes(R.id.dynamic_attention_btn_cmp)
	private Button                        mBtnAttCmp;
	/**
	 * mAttAdapter and mCoachAdapter share mRecyclerView, and only the one last passed to
	 * setAdapter is shown.
	 */
	private AttentionDynamicAdapter       mAttAdapter;
	private NearCoachAdapter              mCoachAdapter;
	/**
	 * Filled in place with clear and addAll and never reassigned after onCreate.
	 */
	private List<DynamicBean>             mDynamicList;
	private List<NearCoach>               mCoachList;
	/**
	 * Last page loaded successfully; loadMore asks for mCurPage + 1 and advances this only after a
	 * successful response.
	 */
	private int                           mCurPage           = 1;
	/**
	 * Total reported by the last feed response; it starts at 0, so load-more is refused until a
	 * feed page has arrived.
	 */
	private int                           mTotalCount        = 0;
	private final String                  DYNAMIC_TYPE       = "attention";
	/**
	 * Net follow toggles made in the coach list: +1 when a toggled coach ends up followed, -1 when
	 * not. The completion button shows only while this is above zero.
	 */
	private int                           attentionCount     = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mDynamicList = new ArrayList<>();
		this.mCoachList = new ArrayList<>();
		this.mAttAdapter = new AttentionDynamicAdapter(getActivity(), mDynamicList);
		this.mCoachAdapter = new NearCoachAdapter(getActivity(), mCoachList);
		CCObservable.newInstance().registerObserver(this, "deleteDynamic", "praiseDynamic", "commentComment", "deleteComment", "collectionDynamic");
		this.mCoachAdapter.setOnItemChooseListener(new ItemChooseInterface() {
			@Override
			public void ChooseItem(int position) {
				// Reads the item's current isAttention value. For example, following two coaches
				// and then unfollowing one leaves the count at 1, so the button stays visible.
				NearCoach bean = mCoachList.get(position);
				if (bean.isAttention()) {
					attentionCount++;
				}
				else {
					attentionCount--;
				}
				if (attentionCount > 0) {
					mBtnAttCmp.setVisibility(View.VISIBLE);
				}
				else {
					mBtnAttCmp.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dynamic_attention_dynamic_layout, container, false);
		// Injection must come before initView and the refresh-layout setup, because both use the
		// injected view fields.
		CCInjectUtil.inject(this, view);
		initView();
		mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivity(), true));
		mRefreshLayout.setDelegate(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The first load goes through the refresh delegate, the same path as a manual pull.
		mRefreshLayout.beginRefreshing();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate, so no updates reach this fragment after it is
		// destroyed.
		CCObservable.newInstance().unRegisterObserver(this);
	}

	@CCInjectEvent(clazz = View.OnClickListener.class, value = R.id.dynamic_attention_btn_cmp)
	private void onClick(View v) {
		switch (v.getId()) {
			case R.id.dynamic_attention_btn_cmp:
				// refresh() asks the server for the follow count while the lines below already
				// switch to the feed and fetch page one. When the count arrives, hasAttention
				// picks the adapter again and falls back to coaches if it is still zero.
				refresh();
				mRecyclerView.setAdapter(mAttAdapter);
				mAttAdapter.notifyDataSetChanged();
				getDynamics();
				mBtnAttCmp.setVisibility(View.GONE);
				mLinearHead.setVisibility(View.GONE);
				break;
			default:
				break;
		}
	}

	private void initView() {
		FixedLinearLayoutManager manager = new FixedLinearLayoutManager(getActivity());
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		mRecyclerView.setLayoutManager(manager);
		// Coaches are shown until hasAttention learns the follow count.
		mRecyclerView.setAdapter(mCoachAdapter);
	}

	// Shows nearby coaches when the user follows nobody, otherwise the followed users' dynamics
	private void hasAttention() {
		RequestParams params = new RequestParams("https://api.fitness-app.example:9981/app/mine/fetchAttentionFans");
		params.addBodyParameter("userId", SportApplication.getAccountInfo().getUserId());
		x.http().request(HttpMethod.POST, params, new SportApiRequstCallback(getActivity(), false) {
			@Override
			public void loaded(String result) throws JSONException {
				// The envelope's data field is parsed a second time into AttentionFans.
				// getAttention is a numeric string: for example "0" leads to coaches and "3" leads
				// to the feed.
				MsgBean msg = JSON.parseObject(result, MsgBean.class);
				AttentionFans bean = JSON.parseObject(msg.getData(), AttentionFans.class);
				if (Integer.parseInt(bean.getAttention()) <= 0) {
					mLinearHead.setVisibility(View.VISIBLE);
					mRecyclerView.setAdapter(mCoachAdapter);
					getCoaches();
				}
				else {
					mRecyclerView.setAdapter(mAttAdapter);
					mLinearHead.setVisibility(View.GONE);
					mBtnAttCmp.setVisibility(View.GONE);
					getDynamics();
				}
			}

			@Override
			public void failed(String result) {
				MsgBean msg = JSON.parseObject(result, MsgBean.class);
				// The server message is shown and the spinner is stopped, so a failed check does
				// not leave the layout refreshing.
				CCToastUtil.showShort(getActivity(), msg.getMsg());
				mRefreshLayout.endRefreshing();
			}

			@Override
			public void onError(Throwable throwable, boolean b) {
				// The base callback handles the error first; ending the refresh afterwards closes
				// the pull header.
				super.onError(throwable, b);
				mRefreshLayout.endRefreshing();
			}
		});
	}

	private void getCoaches() {
		// Accounts whose role id is "2" make no coach request. The header shows a text message and
		// the coach list keeps whatever it held.
		if (SportApplication.getAccountInfo().getRoleId().equals("2")) {
			mRefreshLayout.endRefreshing();
			mLinearHead.setVisibility(View.VISIBLE);
			mTextMsg.setText("您尚未关注任何用户");
			return;
		}
		RequestParams params = new RequestParams("https://api.fitness-app.example:9981/app/dynamic/fetchNearCoachs");
		params.addBodyParameter("userId", SportApplication.getAccountInfo().getUserId());
		params.addBodyParameter("longitude", SportApplication.getCurrentCity().getLng());
		params.addBodyParameter("latitude", SportApplication.getCurrentCity().getLatis());
		// Only one page of 15 coaches is fetched. Load-more is gated on the dynamic list, so
		// coaches are never paged.
		params.addBodyParameter("page", "1");
		params.addBodyParameter("pageSize", "15");
		x.http().request(HttpMethod.POST, params, new SportApiRequstCallback(getActivity(), false) {
			@Override
			public void loaded(String result) throws JSONException {
				MsgBean msg = JSON.parseObject(result, MsgBean.class);
				List<NearCoach> list = JSON.parseArray(msg.getData(), NearCoach.class);
				// The contents are replaced only once the response arrives, so the old coaches
				// stay visible during the request.
				mCoachList.clear();
				mCoachList.addAll(list);
				mCoachAdapter.notifyDataSetChanged();
				mRefreshLayout.endRefreshing();
			}

			@Override
			public void failed(String result) {
				MsgBean msg = JSON.parseObject(result, MsgBean.class);
				CCToastUtil.showShort(getActivity(), msg.getMsg());
				mRefreshLayout.endRefreshing();
			}

			@Override
			public void onError(Throwable throwable, boolean b) {
				super.onError(throwable, b);
				mRefreshLayout.endRefreshing();
			}
		});

	}

	private void refresh() {
		// This is the step that decides between coaches and the feed, based on the server's follow
		// count.
		hasAttention();
	}

	private void getDynamics() {
		// Starting from page 1 means a following loadMore requests page 2.
		mCurPage = 1;
		RequestParams params = new RequestParams("https://api.fitness-app.example:9981/app/dynamic/fetchDynamicEntitys");
		params.addBodyParameter("page", "" + mCurPage);
		params.addBodyParameter("pageSize", "" + SportApplication.PageRowNumber);
		params.addBodyParameter("userId", SportApplication.getAccountInfo().getUserId());
		params.addBodyParameter("cityCode", SportApplication.getCurrentCity().getCityCode());
		params.addBodyParameter("venueId", "");
		params.addBodyParameter("type", DYNAMIC_TYPE);
		x.http().request(HttpMethod.POST, params, new SportApiRequstCallback(getActivity(), false) {
			@Override
			public void loaded(String result) throws JSONException {
				MsgBean msg = JSON.parseObject(result, MsgBean.class);
				// This total is what loadMore and onBGARefreshLayoutBeginLoadingMore compare
				// against the list size.
				mTotalCount = Integer.parseInt(msg.getTotal());
				// Clearing happens in the success callback, so the previous feed stays on screen
				// until new data is ready.
				mDynamicList.clear();
				List<DynamicBean> list = JSON.parseArray(msg.getData(), DynamicBean.class);
				mDynamicList.addAll(list);
				mAttAdapter.notifyDataSetChanged();
				mRefreshLayout.endRefreshing();
			}

			@Override
			public void failed(String result) {
				MsgBean msg = JSON.parseObject(result, MsgBean.class);
				CCToastUtil.showShort(getActivity(), msg.getMsg());
				mRefreshLayout.endRefreshing();
			}

			@Override
			public void onError(Throwable throwable, boolean b) {
				super.onError(throwable, b);
				mRefreshLayout.endRefreshing();
			}
		});
	}

	private void loadMore() {
		// Example: with 20 of 20 loaded, the user gets a "no more" toast and no request is sent.
		if (mDynamicList.size() >= mTotalCount) {
			CCToastUtil.showShort(getActivity(), R.string.no_more_date);
			mRefreshLayout.endLoadingMore();
		}
		else {
			// mCurPage is not advanced yet. If mCurPage is 2, this asks for page 3, and only a
			// successful response sets mCurPage to 3, so a failure retries the same page.
			int page = mCurPage + 1;
			RequestParams params = new RequestParams("https://api.fitness-app.example:9981/app/dynamic/fetchDynamicEntitys");
			params.addBodyParameter("userId", SportApplication.getAccountInfo().getUserId());
			params.addBodyParameter("page", "" + page);
			params.addBodyParameter("pageSize", "" + SportApplication.PageRowNumber);
			params.addBodyParameter("cityCode", SportApplication.getCurrentCity().getCityCode());
			params.addBodyParameter("venueId", "");
			params.addBodyParameter("type", DYNAMIC_TYPE);
			x.http().request(HttpMethod.POST, params, new SportApiRequstCallback(getActivity(), false) {
				@Override
				public void loaded(String result) throws JSONException {
					MsgBean msg = JSON.parseObject(result, MsgBean.class);
					mTotalCount = Integer.parseInt(msg.getTotal());
					// Advancing only here keeps mCurPage equal to the last page that was actually
					// appended.
					mCurPage++;
					List<DynamicBean> list = JSON.parseArray(msg.getData(), DynamicBean.class);
					mDynamicList.addAll(list);
					mAttAdapter.notifyDataSetChanged();
					mRefreshLayout.endLoadingMore();
				}

				@Override
				public void failed(String result) {
					MsgBean msg = JSON.parseObject(result, MsgBean.class);
					CCToastUtil.showShort(getActivity(), msg.getMsg());
					mRefreshLayout.endLoadingMore();
				}

				@Override
				public void onError(Throwable throwable, boolean b) {
					super.onError(throwable, b);
					mRefreshLayout.endLoadingMore();
				}
			});
		}
	}

	@Override
	public void update(String category, Object... objs) {
		if (category.equals("newDynamic")) {
			// The new dynamic goes to the top of the list without any filtering.
			mDynamicList.add(0, (DynamicBean) objs[0]);
			mAttAdapter.notifyDataSetChanged();
		}
		if (category.equals("praiseDynamic")) {
			//公共方法
			SportCommonUtil.updateDynamicList(objs[0] + "", mDynamicList, mAttAdapter, 0);
		}
		if (category.equals("commentComment")) {
			//公共方法
			SportCommonUtil.updateDynamicList(objs[0] + "", mDynamicList, mAttAdapter, 1);
		}
		if (category.equals("deleteComment")) {
			//公共方法
			SportCommonUtil.updateDynamicList(objs[0] + "", mDynamicList, mAttAdapter, 2);
		}
		if (category.equals("deleteDynamic")) {
			//公共方法
			SportCommonUtil.updateDynamicList(objs[0] + "", mDynamicList, mAttAdapter, 3);
		}
		if (category.equals("collectionDynamic")) {
			//公共方法
			SportCommonUtil.updateDynamicList(objs[0] + "", mDynamicList, mAttAdapter, 4);
		}
	}

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		mCurPage = 1;
		// A non-empty feed means the account already follows someone, so the follow-count check is
		// skipped and page one is reloaded.
		if (mDynamicList.size() > 0) {
			getDynamics();
		}
		else {
			refresh();
		}
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
		// Load-more is refused while the completion button is visible or when everything is
		// loaded. Returning true means loadMore started and will call endLoadingMore.
		if (mBtnAttCmp.getVisibility() != View.VISIBLE && mTotalCount > mDynamicList.size()) {
			loadMore();
			return true;
		}
		else {
			return false;
		}
	}

	@Override
	public void RefreshFragment() {
		// Jumps back to the first item, then starts a refresh that goes through
		// onBGARefreshLayoutBeginRefreshing.
		mRecyclerView.scrollToPosition(0);
		mRefreshLayout.beginRefreshing();
	}
}
