/*
 * Lists the user's notifications with pull-to-refresh and paging. init binds mList to the adapter
 * and starts a refresh, after which the refresh layout calls refresh or loadMore. Each request
 * gets its own anonymous callback that fills mList and closes the matching spinner. mCurPage and
 * mTotalCount are shared by both paths and decide whether more pages are fetched. A successful
 * refresh also broadcasts updateMsg through CCObservable.
 */
package com.dy.sport.brand.mine.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cc.sdkutil.control.core.CCObservable;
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
import com.dy.sport.brand.mine.adapter.MineNotificationAdapter;
import com.dy.sport.brand.mine.bean.NotifyBean;
import com.dy.sport.brand.util.SportCommonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class NotificationListActivity extends SportSwipBackActivity implements
		BGARefreshLayout.BGARefreshLayoutDelegate{
	@CCInjectRes(R.id.mine_recycler_notification)
	private RecyclerView mRecyclerView;
	@CCInjectRes(R.id.refresh)
	private BGARefreshLayout mRefresh;
	private MineNotificationAdapter mAdapter;
	private List<NotifyBean> mList;
	/**
	 * Last page successfully loaded, counted from 1; loadMore requests mCurPage + 1.
	 */
	private int mCurPage = 1;
	/**
	 * Server total; load-more is allowed only while it exceeds mList.size(), and it is 0 before
	 * the first response.
	 */
	private int mTotalCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification_activity);
		init();
	}

	private void init() {
		mList = new ArrayList<>();
		mAdapter = new MineNotificationAdapter(this, mList);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mRecyclerView.setLayoutManager(linearLayoutManager);
		mRecyclerView.setAdapter(mAdapter);
		mRefresh.setRefreshViewHolder(new BGANormalRefreshViewHolder(this, true));
		mRefresh.setDelegate(this);
		// Fires onBGARefreshLayoutBeginRefreshing, which loads the first page.
		mRefresh.beginRefreshing();
	}

	@CCInjectEvent(value = R.id.btn_back, clazz = View.OnClickListener.class)
	private void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
		}
	}

	private void refresh() {
		// A refresh always restarts paging from page 1.
		mCurPage = 1;
		RequestParams params = new RequestParams("https://api.fitness-app.example:9981/app/user/fetchUserMsgEntitys");
		params.addBodyParameter("userId",SportApplication.getAccountInfo().getUserId());
		params.addBodyParameter("page",mCurPage+"");
		params.addBodyParameter("pageSize",SportApplication.PageRowNumber+"");
		x.http().request(HttpMethod.POST,params,new SportApiRequstCallback(this,false) {
			@Override
			public void loaded(String result) throws JSONException {
				// The list is emptied and updateMsg is sent before the body is parsed, so the
				// broadcast goes out on every successful refresh response.
				mList.clear();
				CCObservable.newInstance().notifyObserver("updateMsg");
				final MsgBean msg = JSON.parseObject(result, MsgBean.class);
				// Example: a total of 12 with a page size of 10 leaves 10 items loaded, so
				// load-more can fetch page 2.
				mTotalCount = Integer.parseInt(msg.getTotal());
				mList.addAll(SportCommonUtil.parseList(msg.getData(), NotifyBean.class));
				mAdapter.notifyDataSetChanged();
				mRefresh.endRefreshing();
			}

			@Override
			public void failed(String result) {
				// The error message is shown and the header closed, leaving the old list on
				// screen.
				final MsgBean msg = JSON.parseObject(result, MsgBean.class);
				CCToastUtil.showShort(NotificationListActivity.this,msg.getMsg());
				mRefresh.endRefreshing();
			}

			@Override
			public void onError(Throwable throwable, boolean b) {
				// After the base error handling, the refresh header still has to be closed.
				super.onError(throwable, b);
				mRefresh.endRefreshing();
			}
		});
	}

	private void loadMore() {
		// The page number is computed locally; mCurPage moves only on success, so a failure asks
		// for the same page again.
		int page = mCurPage + 1;
		RequestParams params = new RequestParams("https://api.fitness-app.example:9981/app/user/fetchUserMsgEntitys");
		params.addBodyParameter("userId",SportApplication.getAccountInfo().getUserId());
		params.addBodyParameter("page",page+"");
		params.addBodyParameter("pageSize",SportApplication.PageRowNumber+"");
		x.http().request(HttpMethod.POST,params,new SportApiRequstCallback(this,false) {
			@Override
			public void loaded(String result) throws JSONException {
				final MsgBean msg = JSON.parseObject(result, MsgBean.class);
				mTotalCount = Integer.parseInt(msg.getTotal());
				// The page advances on any successful response, even an empty one.
				mCurPage++;
				final List<NotifyBean> list = SportCommonUtil.parseList(msg.getData(), NotifyBean.class);
				// Items are always appended, but the adapter is notified only when the page
				// brought something; an empty page gives no message.
				mList.addAll(list);
				if (list.size() > 0) {
					mAdapter.notifyDataSetChanged();
				}
				// Closes the footer opened by the load-more gesture.
				mRefresh.endLoadingMore();
			}

			@Override
			public void failed(String result) {
				final MsgBean msg = JSON.parseObject(result, MsgBean.class);
				CCToastUtil.showShort(NotificationListActivity.this,msg.getMsg());
				mRefresh.endLoadingMore();
			}

			@Override
			public void onError(Throwable throwable, boolean b) {
				super.onError(throwable, b);
				mRefresh.endLoadingMore();
			}
		});
	}


	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		refresh();
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
		// Example: total 12 with 10 loaded starts loadMore and returns true; with 12 loaded it
		// returns false and nothing is requested.
		if (mTotalCount > mList.size()) {
			loadMore();
			return true;
		} else {
			return false;
		}
	}
}
