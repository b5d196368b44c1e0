/*
 * Shows a paged list of the dynamics the signed-in user has collected and keeps it in step with
 * dynamic events raised elsewhere. Pull-down and pull-up post to the same endpoint: refresh sends
 * page 1 through mRefreshCallback, which empties and refills mList, and loadMore sends mCurrPage +
 * 1 through mMoreCallback, which appends. The adapter is built once around mList, so every change
 * edits that list in place and then notifies the adapter. The observer registration made in
 * onCreate is dropped in onDestroy.
 */
package com.dy.sport.brand.mine.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import cc.sdkutil.control.core.CCObservable;
import cc.sdkutil.control.core.CCObserver;
import cc.sdkutil.control.util.CCToastUtil;
import cc.sdkutil.model.inject.CCInjectEvent;
import cc.sdkutil.model.inject.CCInjectRes;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.alibaba.fastjson.JSON;
import com.dy.sport.brand.R;
import com.dy.sport.brand.SportApplication;
import com.dy.sport.brand.activity.SportSwipBackActivity;
import com.dy.sport.brand.api.SportApiRequstCallback;
import com.dy.sport.brand.bean.MsgBean;
import com.dy.sport.brand.dynamic.adapter.VenueDynamicAdapter;
import com.dy.sport.brand.dynamic.bean.DynamicBean;
import com.dy.sport.brand.util.SportCommonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MineCollectActivity extends SportSwipBackActivity implements CCObserver,BGARefreshLayout.BGARefreshLayoutDelegate {

	@CCInjectRes(value=R.id.recycler)
	private RecyclerView mRecycler;
	@CCInjectRes(value=R.id.refresh)
	private BGARefreshLayout mRefresh;
	/**
	 * Single list shared with the adapter. It is never replaced, only cleared, added to or edited,
	 * so the adapter always sees the current entries.
	 */
	private List<DynamicBean> mList;
	private VenueDynamicAdapter mAdapter;
	private int mCurrPage = 1;
	/**
	 * Server total from the last reply that carried one; it gates load-more.
	 */
	private int mTotalCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_collect_layout);
		init();
		CCObservable.newInstance().registerObserver(this,
				"newDynamic",
				"deleteDynamic",
				"praiseDynamic",
				"commentComment",
				"deleteComment",
				"collectionDynamic");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CCObservable.newInstance().unRegisterObserver(this);
	}

	private void init() {
		mList = new ArrayList<DynamicBean>();
		mAdapter = new VenueDynamicAdapter(this, mList);
		LinearLayoutManager manager = new LinearLayoutManager(this);
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		mRecycler.setLayoutManager(manager);
		mRecycler.setAdapter(mAdapter);
		mRefresh.setRefreshViewHolder(new BGANormalRefreshViewHolder(this, true));
		mRefresh.setDelegate(this);
		mRefresh.beginRefreshing();
	}

	
	private void refresh() {
		// Resetting here means a pull-down always restarts paging, even after several pages were
		// loaded.
		mCurrPage = 1 ;
		RequestParams params = new RequestParams("https://api.sport.example:9981/app//user/fetchCollectedDynamics");
		params.addBodyParameter("page", mCurrPage + "");
		params.addBodyParameter("pageSize", SportApplication.PageRowNumber + "");
		params.addBodyParameter("userId", SportApplication.getAccountInfo().getUserId());
		x.http().request(HttpMethod.POST, params, mRefreshCallback);
	}
	
	private void loadMore(){
		int page = mCurrPage + 1 ;
		RequestParams params = new RequestParams("https://api.sport.example:9981/app//user/fetchCollectedDynamics");
		params.addBodyParameter("page", page + "");
		params.addBodyParameter("pageSize", SportApplication.PageRowNumber + "");
		params.addBodyParameter("userId", SportApplication.getAccountInfo().getUserId());
		x.http().request(HttpMethod.POST,params, mMoreCallback);
	}
	
	
	/**
	 * Built once as a field and reused for every refresh, so each refresh reply is handled by this
	 * same object.
	 */
	SportApiRequstCallback mRefreshCallback = new SportApiRequstCallback(this, false) {
		
		@Override
		public void loaded(String result) throws JSONException {
			// Cleared before parsing so the refreshed page replaces, rather than joins, what was
			// shown.
			mList.clear();
			MsgBean msg = JSON.parseObject(result, MsgBean.class);
			// An empty total is treated as no collections: the list is left empty and the spinner
			// stops, and mTotalCount keeps its earlier value.
			if (TextUtils.isEmpty(msg.getTotal())) {
				mList.clear();
				mAdapter.notifyDataSetChanged();
				mRefresh.endRefreshing();
			} else {
				mTotalCount = Integer.parseInt(msg.getTotal());
				mList.addAll(SportCommonUtil.parseList(msg.getData(), DynamicBean.class));
				mAdapter.notifyDataSetChanged();
				mRefresh.endRefreshing();
			}
		}
		
		@Override
		public void failed(String result) {
			MsgBean msg = JSON.parseObject(result, MsgBean.class);
			// The toast shows the failed reply's msg field.
			CCToastUtil.showShort(MineCollectActivity.this, msg.getMsg());
			mRefresh.endRefreshing();
		}
		
		@Override
		public void onError(Throwable throwable, boolean isOnCallback) {
			super.onError(throwable, isOnCallback);
			mRefresh.endRefreshing();
		}
	};
	
	SportApiRequstCallback mMoreCallback = new SportApiRequstCallback(this, false) {
		
		@Override
		public void loaded(String result) throws JSONException {
			MsgBean msg = JSON.parseObject(result, MsgBean.class);
			mTotalCount = Integer.parseInt(msg.getTotal());
			// The page advances on every successful reply, even an empty one. For example, it goes
			// from 2 to 3 after page 3 returns, whether or not that page had items.
			mCurrPage ++ ;
			List<DynamicBean> list = SportCommonUtil.parseList(msg.getData(), DynamicBean.class);
			// Only a non-empty page changes the list and triggers a redraw.
			if(list.size() > 0){
				mList.addAll(list);
				mAdapter.notifyDataSetChanged();
			}
			mRefresh.endLoadingMore();
		}
		
		@Override
		public void failed(String result) {
			MsgBean msg = JSON.parseObject(result, MsgBean.class);
			CCToastUtil.showShort(MineCollectActivity.this, msg.getMsg());
			mRefresh.endLoadingMore();
		}

		@Override
		public void onError(Throwable throwable, boolean isOnCallback) {
			super.onError(throwable, isOnCallback);
			mRefresh.endLoadingMore();
		}
	};
	
	
	@CCInjectEvent(clazz = View.OnClickListener.class, value = { R.id.btn_back_layout })
	void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back_layout:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void update(String category, Object... objs) {
		// The checks are separate ifs, but a category string can match at most one block. A new
		// dynamic is inserted at the top of the list. Every other category passes the first
		// argument as a string to SportCommonUtil.updateDynamicList, together with its own mode
		// number, and that call works on mList and the adapter.
		if (category.equals("newDynamic")) {
			mList.add(0, (DynamicBean) objs[0]);
			mAdapter.notifyDataSetChanged();
		}
		if (category.equals("praiseDynamic")) {
			SportCommonUtil.updateDynamicList(objs[0] + "", mList, mAdapter, 0);
		}
		if (category.equals("commentComment")) {
			SportCommonUtil.updateDynamicList(objs[0] + "", mList, mAdapter, 1);
		}
		if (category.equals("deleteComment")) {
			SportCommonUtil.updateDynamicList(objs[0] + "", mList, mAdapter, 2);
		}
		if (category.equals("deleteDynamic")) {
			SportCommonUtil.updateDynamicList(objs[0] + "", mList, mAdapter, 3);
		}
		if (category.equals("collectionDynamic")) {
			SportCommonUtil.updateDynamicList(objs[0] + "", mList, mAdapter, 4);
		}
	}

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		refresh();
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
		boolean hasMore = false;
		// Fetches only while fewer items are loaded than the server total; otherwise it returns
		// false and sends no request.
		if(mTotalCount > mList.size()){
			loadMore();
			hasMore = true;
		}
		return hasMore;
	}

}
