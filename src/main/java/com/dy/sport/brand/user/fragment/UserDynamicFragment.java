/*
 * Lists a user's dynamics in a three-column grid and loads them from one endpoint in both
 * directions, SIZE items per page. refresh fetches items newer than the first one shown and places
 * them at the top; with auto false, or when the list is empty, it fetches the first page. loadMore
 * runs when scrolling stops with the last item fully visible; it fetches items older than the last
 * one and appends them through the shared mLoadMoreCallback. Both paths change mList, which the
 * adapter renders directly, so each change is followed by an adapter notification. setUserId must
 * be called before the fragment's activity is created, because the first request reads mUserId.
 */
package com.dy.sport.brand.user.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cc.sdkutil.control.core.CCObservable;
import cc.sdkutil.control.inject.CCInjectUtil;
import cc.sdkutil.control.util.CCToastUtil;
import cc.sdkutil.model.inject.CCInjectRes;
import cc.sdkutil.view.v4.CCBaseFragment;

import com.alibaba.fastjson.JSON;
import com.dy.sport.brand.R;
import com.dy.sport.brand.api.SportApiRequstCallback;
import com.dy.sport.brand.bean.MsgBean;
import com.dy.sport.brand.mine.bean.UserDynamicBean;
import com.dy.sport.brand.user.adapter.UserDynamicAdapter;
import com.dy.sport.brand.util.SportCommonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 类描述：用户印迹
 *
 */
public class UserDynamicFragment extends CCBaseFragment {

	@CCInjectRes(R.id.user_dynamic_recycler)
	private RecyclerView mRecyclerView;

	@CCInjectRes(R.id.progress_load_more)
	private ProgressBar mProgressMore;

    @CCInjectRes(R.id.user_dynamic_empty)
	private LinearLayout mLinearEmpty;

	private List<UserDynamicBean> mList;
	private UserDynamicAdapter mAdapter;

	/**
	 * Nine items per page fill three full rows of the three-column grid.
	 */
	private final int SIZE = 9;
	/**
	 * Until setUserId is called, requests send an empty userId.
	 */
	private String mUserId="";
	public  void setUserId(String userId){
		this.mUserId=userId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.user_dynamic_layout, container,
				false);
		CCInjectUtil.inject(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The list and adapter are created here, so refresh and loadMore must not run before
		// onActivityCreated.
		mList = new ArrayList<>();
		mAdapter = new UserDynamicAdapter(getActivity(), mList);
		GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
		mRecyclerView.setLayoutManager(layoutManager);
		mRecyclerView.setAdapter(mAdapter);

		// The list is still empty here, so this first call always sends an empty latestTime.
		refresh(true);

		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				// The cast works because GridLayoutManager is a subclass of LinearLayoutManager.
				LinearLayoutManager layoutManager=(LinearLayoutManager)recyclerView.getLayoutManager();
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {

					int lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
					int totalItemCount = layoutManager.getItemCount();

					// The progress bar's visibility also works as a busy flag, so a second
					// loadMore cannot start while one is pending. For example, with 9 items and
					// position 8 fully visible, 8 == 9 - 1 and a page is requested.
					if (lastVisibleItem == (totalItemCount -1) && mProgressMore.getVisibility() != View.VISIBLE) {
						mProgressMore.setVisibility(View.VISIBLE);
						loadMore();
					}
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			}
		});

	}

	// 刷新
	public void refresh(boolean auto) {
		RequestParams params = new RequestParams(
				"https://api.sportapp.example:9981/app/mine/fetchUserDynamics");
		// auto with items sends the first (newest) item's time, so only newer entries come back.
		// Otherwise latestTime is empty and loaded clears the list for a full reload.
		if(mList.size()>0&&auto) {
			params.addBodyParameter("latestTime", mList.get(0).getTime());
		} else {
			params.addBodyParameter("latestTime","");
		}
		params.addBodyParameter("userId", "" + mUserId);
		params.addBodyParameter("pageSize", "" + SIZE);
		x.http().request(HttpMethod.POST, params,
				new SportApiRequstCallback(getActivity(),false) {
					@Override
					public void loaded(String result) throws JSONException {
						MsgBean bean = JSON.parseObject(result, MsgBean.class);
						List<UserDynamicBean> list = SportCommonUtil.parseList(bean.getData(), UserDynamicBean.class);
						if(!auto){
							mList.clear();
						}
						// The empty view follows only this response, so it can show even when an
						// auto refresh keeps earlier items in the list.
						if(list.size()<=0){
							mLinearEmpty.setVisibility(View.VISIBLE);
						}else{
							mLinearEmpty.setVisibility(View.GONE);
						}
						// Inserting at index 0 keeps the newly fetched, newer items above the
						// existing ones.
						mList.addAll(0,list);
						mAdapter.notifyDataSetChanged();
						// Observers are told on success, failure and error alike, so anything
						// waiting for the refresh to end is always released.
						CCObservable.newInstance().notifyObserver("ObserverRefresh");


					}

					@Override
					public void failed(String result) {
						MsgBean bean = JSON.parseObject(result, MsgBean.class);
						mLinearEmpty.setVisibility(View.VISIBLE);
						CCToastUtil.showShort(getActivity(), bean.getMsg());
						CCObservable.newInstance().notifyObserver("ObserverRefresh");
					}


					@Override
					public void onError(Throwable throwable, boolean b) {
						mLinearEmpty.setVisibility(View.VISIBLE);
						CCObservable.newInstance().notifyObserver("ObserverRefresh");
					}
				});
	}



    private void loadMore(){
		RequestParams params = new RequestParams("https://api.sportapp.example:9981/app/mine/fetchUserDynamics");
		// With an empty list no lastTime is sent.
		if(mList.size()>0){
			params.addBodyParameter("lastTime",""+mList.get(mList.size()-1).getTime());
		}
		params.addBodyParameter("userId", ""+mUserId);
		params.addBodyParameter("pageSize", "" + SIZE);
		x.http().request(HttpMethod.POST, params, mLoadMoreCallback);
	}

	// 加载更多
	private SportApiRequstCallback  mLoadMoreCallback=new SportApiRequstCallback(getActivity(),false) {
		@Override
		public void loaded(String result) throws JSONException {
			MsgBean msg = JSON.parseObject(result, MsgBean.class);
			// The size is taken before appending so the insert range is correct. For example, 9
			// existing items plus 9 new ones gives notifyItemRangeInserted(9, 9).
			int start = mList.size();
			List<UserDynamicBean> list = SportCommonUtil.parseList(msg.getData(), UserDynamicBean.class);
			// An empty page still reaches the addAll and notify calls below, which then insert
			// zero items.
			if(list.size()<=0){
				//没有更多的数据时提示用户
				CCToastUtil.showShort(getActivity(),R.string.no_more_date);
			}
			mList.addAll(list);
			mAdapter.notifyItemRangeInserted(start, list.size());
			hideProgressBar();
		}

		@Override
		public void failed(String result) {
			MsgBean msg = JSON.parseObject(result, MsgBean.class);
			CCToastUtil.showShort(getActivity(), msg.getMsg());
			hideProgressBar();

		}

		@Override
		public void onError(Throwable throwable, boolean b) {
			super.onError(throwable, b);
			hideProgressBar();
		}
	};

	// 隐藏加载更多
	private void hideProgressBar(){
		// The one-second delay keeps the bar visible, and so keeps the scroll trigger blocked, for
		// a second after each load-more attempt ends.
		Handler handler=new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mProgressMore.setVisibility(View.GONE);
			}
		},1000);
	}

}
