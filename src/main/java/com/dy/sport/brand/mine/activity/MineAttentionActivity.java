/*
 * Shows a paged list of the people a user follows, either for the signed-in account or, when the
 * activity is started with extras, for the user id they carry. A pull-down resets to page 1 and
 * replaces the whole list, while a pull-up requests the page after CurrentPage and appends it. The
 * server's total, kept in ItemCount, decides whether a pull-up fetches anything. CurrentPage only
 * advances once a further page actually brings data.
 */
package com.dy.sport.brand.mine.activity;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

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
import com.dy.sport.brand.mine.adapter.MineAttentionAdapter;
import com.dy.sport.brand.mine.bean.AttentionFansBean;
import com.dy.sport.brand.util.SportCommonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MineAttentionActivity extends SportSwipBackActivity implements BGARefreshLayout.BGARefreshLayoutDelegate{
	
	@CCInjectRes(R.id.recyclerview)
	private RecyclerView mRecyclerView;
	@CCInjectRes(R.id.refresh)
	private BGARefreshLayout mRefrshLayout;
	private MineAttentionAdapter mAdapter;
	/**
	 * Last page that has been loaded, starting at 1.
	 */
	private int CurrentPage = 1;
	/**
	 * Total number of entries the server reports; compared with the loaded size to decide whether
	 * paging continues.
	 */
	private int ItemCount = 0;
	private List<AttentionFansBean> mDataSource = new ArrayList<>();
	private String userId = "";
	private boolean isMine = true;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_attention_layout);
		// With no extras, the signed-in account's own id is used; with extras, the id comes from
		// the userId extra.
		userId = getIntent().getExtras() == null ? SportApplication.getAccountInfo().getUserId() : getIntent().getExtras().getString("userId");
		isMine = getIntent().getBooleanExtra("Mine", true);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		mAdapter = new MineAttentionAdapter(this, mDataSource);
		mRecyclerView.setAdapter(mAdapter);
		mRefrshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(this, true));
		mRefrshLayout.setDelegate(this);
		// Starts the first load by the same path as a pull-down, which resets the page and calls
		// refresh.
		mRefrshLayout.beginRefreshing();
	}
	
	private void refresh(){
		RequestParams params = new RequestParams("https://api.sport.example:9981/app/user/fetchAttentionPersonEntitys");
		// For one's own list, only the id is sent, as isForMe. For someone else's list, their id
		// goes as userId and the signed-in id as isForMe.
		if (isMine) {
			params.addBodyParameter("isForMe", userId);//查看自己
		}else{
			params.addBodyParameter("userId", userId);//查看别人
			params.addBodyParameter("isForMe", SportApplication.getAccountInfo().getUserId());
		}
		params.addBodyParameter("page",""+CurrentPage); //页码
		params.addBodyParameter("pageSize",""+SportApplication.PageRowNumber); //每页条数
		params.addBodyParameter("searchType", "MyAttend"); //关注列表
		SportApiRequstCallback mCallback = new SportApiRequstCallback(this, false) {
			
			@Override
			public void onError(Throwable throwable, boolean isOnCallback) {
				super.onError(throwable, isOnCallback);
				mRefrshLayout.endRefreshing();
			}
			@Override
			public void loaded(String result) throws JSONException {
				MsgBean msg = JSON.parseObject(result,MsgBean.class);
				ItemCount = Integer.parseInt(msg.getTotal());
				mRefrshLayout.endRefreshing();
				// The field now points at the newly parsed list, so the adapter must be handed it
				// again. Later load-more pages are appended to this same list.
				mDataSource = SportCommonUtil.parseList(msg.getData(), AttentionFansBean.class);
				mAdapter.setDataSource(mDataSource);
				mAdapter.notifyDataSetChanged();
			}
			
			@Override
			public void failed(String result) {
				// The failed reply's data field carries the text shown in the toast.
				MsgBean msg = JSON.parseObject(result,MsgBean.class);
				CCToastUtil.showShort(MineAttentionActivity.this, msg.getData());
				mRefrshLayout.endRefreshing();
			}
		};
		x.http().post(params, mCallback);
	}
	
	private void loadMore(){
		RequestParams params = new RequestParams("https://api.sport.example:9981/app/user/fetchAttentionPersonEntitys");
		if (isMine) {
			params.addBodyParameter("isForMe", userId);//查看自己
		}else{
			params.addBodyParameter("userId", userId);//查看别人
			params.addBodyParameter("isForMe", SportApplication.getAccountInfo().getUserId());
		}
		params.addBodyParameter("page",""+(CurrentPage + 1)); //页码
		params.addBodyParameter("pageSize",""+SportApplication.PageRowNumber); //每页条数
		params.addBodyParameter("searchType", "MyAttend"); //关注列表
		SportApiRequstCallback mCallback = new SportApiRequstCallback(this, false) {
			
			@Override
			public void onError(Throwable throwable, boolean isOnCallback) {
				super.onError(throwable, isOnCallback);
				mRefrshLayout.endLoadingMore();
			}
			
			@Override
			public void loaded(String result) throws JSONException {
				MsgBean msg = JSON.parseObject(result,MsgBean.class);
				// An empty data field means there is no further page. The tip is shown and
				// CurrentPage stays put, so the next pull-up asks for the same page again.
				if(TextUtils.isEmpty(msg.getData())){
					CCToastUtil.showShort(MineAttentionActivity.this, R.string.no_data_more_tip);
					mRefrshLayout.endLoadingMore();
				}else{
					// Advances only after data arrives, for example from 2 to 3 once page 3
					// returns entries.
					CurrentPage++;
					mRefrshLayout.endLoadingMore();
					mDataSource.addAll(JSON.parseArray(msg.getData(), AttentionFansBean.class));
					mAdapter.setDataSource(mDataSource);
					mAdapter.notifyDataSetChanged();
				}
				
			}
			
			@Override
			public void failed(String result) {
				MsgBean msg = JSON.parseObject(result,MsgBean.class);
				CCToastUtil.showShort(MineAttentionActivity.this, msg.getData());
				mRefrshLayout.endLoadingMore();
			}
		};
		x.http().post(params, mCallback);
	}
	
	
	
	@CCInjectEvent(clazz=View.OnClickListener.class,value = {R.id.btn_back_layout})
	private void onClick(View v){
		switch (v.getId()) {
		case R.id.btn_back_layout:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		// Resetting before refresh makes later load-more requests count on from the first page
		// again.
		CurrentPage = 1;
		refresh();
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
		boolean hasMore = false;
		// Fetches only while the server total exceeds what is loaded. With a total of 25 and 20
		// loaded, it requests the next page and returns true; at 25 loaded it returns false and
		// sends no request.
		if(ItemCount > mDataSource.size()){
			loadMore();
			hasMore = true;
		}
		return hasMore;
		
	}

}
