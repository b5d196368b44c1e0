/*
 * Shows the paged feed of dynamics for the current city in a pull-to-refresh list. A refresh
 * requests page one with type "city" and replaces the list through mRefreshCallback. Load-more
 * requests the next page through mMoreCallback and appends it, advancing mCurPage only when that
 * page is non-empty. Both callbacks and the CCObservable updates work on the one mList that
 * mAdapter displays, and a new dynamic is inserted only when its venue's city matches the current
 * city.
 */
package com.dy.sport.brand.dynamic.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.sdkutil.control.core.CCObservable;
import cc.sdkutil.control.core.CCObserver;
import cc.sdkutil.control.inject.CCInjectUtil;
import cc.sdkutil.control.util.CCToastUtil;
import cc.sdkutil.model.inject.CCInjectRes;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.alibaba.fastjson.JSON;
import com.dy.sport.brand.R;
import com.dy.sport.brand.SportApplication;
import com.dy.sport.brand.api.SportApiRequstCallback;
import com.dy.sport.brand.bean.MsgBean;
import com.dy.sport.brand.dynamic.adapter.CityDynamicAdapter;
import com.dy.sport.brand.dynamic.bean.DynamicBean;
import com.dy.sport.brand.util.SportCommonUtil;
import com.dy.sport.brand.view.FixedLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class CityDynamicFragment extends BaseDynamicFragment implements CCObserver, BGARefreshLayout.BGARefreshLayoutDelegate {
	@CCInjectRes(R.id.recycler)
	private RecyclerView                  mRecyclerView;
	@CCInjectRes(R.id.refresh)
	private BGARefreshLayout              mRefreshLayout;
	private CityDynamicAdapter            mAdapter;
	private List<DynamicBean>             mList;
	/**
	 * Last page appended; loadMore requests the page after it.
	 */
	private int                           mCurPage    = 1;
	/**
	 * Server total from the latest response; at 0, load-more is refused until a refresh succeeds.
	 */
	private int                           mTotalCount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.mList = new ArrayList<>();
		this.mAdapter = new CityDynamicAdapter(getActivity(), mList);
		super.onCreate(savedInstanceState);
		// Unlike the attention feed, this list also registers for newDynamic, which update filters
		// by city.
		CCObservable.newInstance().registerObserver(this, "newDynamic", "deleteDynamic", "praiseDynamic", "commentComment", "deleteComment", "collectionDynamic");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dynamic_city_dynamic_layout, container, false);
		CCInjectUtil.inject(this, view);
		initView();
		mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivity(), true));
		mRefreshLayout.setDelegate(this);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		CCObservable.newInstance().unRegisterObserver(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mRefreshLayout.beginRefreshing();
	}

	private void initView() {
		FixedLinearLayoutManager manager = new FixedLinearLayoutManager(getActivity());
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		mRecyclerView.setLayoutManager(manager);
		mRecyclerView.setAdapter(mAdapter);
	}

	private void refresh() {
		// Resetting to page 1 means a later loadMore asks for page 2. The response is handled by
		// the shared mRefreshCallback.
		mCurPage = 1;
		RequestParams params = new RequestParams("https://api.fitness-app.example:9981/app/dynamic/fetchDynamicEntitys");
		params.addBodyParameter("page", "" + mCurPage);
		params.addBodyParameter("pageSize", "" + SportApplication.PageRowNumber);
		params.addBodyParameter("userId", SportApplication.getAccountInfo().getUserId());
		params.addBodyParameter("venueId", "");
		params.addBodyParameter("cityCode", SportApplication.getCurrentCity().getCityCode());
		params.addBodyParameter("type", "city");
		x.http().request(HttpMethod.POST, params, mRefreshCallback);
	}

	private void loadMore() {
		// For example, with mCurPage at 1 this asks for page 2. mMoreCallback advances mCurPage
		// only when that page has items.
		int page = mCurPage + 1;
		RequestParams params = new RequestParams("https://api.fitness-app.example:9981/app/dynamic/fetchDynamicEntitys");
		params.addBodyParameter("pageSize", "" + SportApplication.PageRowNumber);
		params.addBodyParameter("userId", SportApplication.getAccountInfo().getUserId());
		params.addBodyParameter("venueId", "");
		params.addBodyParameter("cityCode", SportApplication.getCurrentCity().getCityCode());
		params.addBodyParameter("type", "city");
		params.addBodyParameter("page", "" + page);
		x.http().request(HttpMethod.POST, params, mMoreCallback);
	}

	/**
	 * A single callback instance is reused for every refresh request.
	 */
	private SportApiRequstCallback mRefreshCallback = new SportApiRequstCallback(getActivity(), false) {

		@Override
		public void loaded(String result) throws JSONException {
			MsgBean msg = JSON.parseObject(result, MsgBean.class);
			// Updating the total on each refresh keeps the load-more check in step with the
			// server's current count.
			mTotalCount = Integer.parseInt(msg.getTotal());
			List<DynamicBean> list = JSON.parseArray(msg.getData(), DynamicBean.class);
			// The list is cleared only after the response arrives, so the old items stay visible
			// while loading.
			mList.clear();
			mList.addAll(list);
			mRefreshLayout.endRefreshing();
			mAdapter.notifyDataSetChanged();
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
	};

	private SportApiRequstCallback mMoreCallback = new SportApiRequstCallback(getActivity(), false) {
		@Override
		public void loaded(String result) throws JSONException {
			MsgBean msg = JSON.parseObject(result, MsgBean.class);
			mTotalCount = Integer.parseInt(msg.getTotal());
			List<DynamicBean> list = JSON.parseArray(msg.getData(), DynamicBean.class);
			// An empty page leaves mCurPage unchanged, so the next load-more asks for the same
			// page again.
			if (list.size() <= 0) {
				CCToastUtil.showShort(getActivity(), R.string.no_more_date);
				mRefreshLayout.endLoadingMore();
			}
			else {
				mList.addAll(list);
				mAdapter.notifyDataSetChanged();
				mCurPage++;
				mRefreshLayout.endLoadingMore();
			}
		}

		@Override
		public void failed(String result) {
			mRefreshLayout.endLoadingMore();
		}

		@Override
		public void onError(Throwable throwable, boolean b) {
			super.onError(throwable, b);
			mRefreshLayout.endLoadingMore();
		}
	};

	@Override
	public void update(String category, Object... objs) {
		if (category.equals("newDynamic")) {
			DynamicBean bean = (DynamicBean) objs[0];
			// Only dynamics whose venue city code equals the current city are added. For example,
			// a post from another city is ignored here.
			if (bean.getVenue().getCityCode().equals(SportApplication.getCurrentCity().getCityCode())) {
				mList.add(0, bean);
				mAdapter.notifyDataSetChanged();
			}
		}
		if (category.equals("praiseDynamic")) {
			//公共方法
			SportCommonUtil.updateDynamicList(objs[0] + "", mList, mAdapter, 0);
		}
		if (category.equals("commentComment")) {
			//公共方法
			SportCommonUtil.updateDynamicList(objs[0] + "", mList, mAdapter, 1);
		}
		if (category.equals("deleteComment")) {
			//公共方法
			SportCommonUtil.updateDynamicList(objs[0] + "", mList, mAdapter, 2);
		}
		if (category.equals("deleteDynamic")) {
			//公共方法
			SportCommonUtil.updateDynamicList(objs[0] + "", mList, mAdapter, 3);
		}
		if (category.equals("collectionDynamic")) {
			//公共方法
			SportCommonUtil.updateDynamicList(objs[0] + "", mList, mAdapter, 4);
		}


	}

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		mCurPage = 1;
		// refresh() also resets mCurPage, so both places agree on page 1.
		refresh();
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
		// Example: with 10 of 25 loaded, loadMore runs and true is returned. With 25 of 25 loaded,
		// false is returned and nothing is requested.
		if (mTotalCount > mList.size()) {
			loadMore();
			return true;
		}
		else {
			return false;
		}

	}

	@Override
	public void RefreshFragment() {
		// Returns to the top and starts a refresh through the delegate.
		mRecyclerView.scrollToPosition(0);
		mRefreshLayout.beginRefreshing();
	}
}
