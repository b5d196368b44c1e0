/*
 * Shows the current user's praised dynamics in a pull-to-refresh list that pages through a POST
 * endpoint. init binds the adapter to mList and starts a refresh. The refresh layout then calls
 * back into refresh or loadMore, and their callbacks replace or append to mList and close the
 * matching spinner. mCurrPage and mTotalCount are shared by both paths: refresh resets the page to
 * 1, a successful load-more advances it, and the server total decides whether more pages are
 * requested. While the activity is registered, observer events from elsewhere patch mList in
 * place.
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
import com.dy.sport.brand.view.FixedLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 我的点赞
 */

public class MinePraiseActivity extends SportSwipBackActivity implements CCObserver,BGARefreshLayout.BGARefreshLayoutDelegate {

    /**
     * Backing list shared with mAdapter; it is cleared and refilled in place, never replaced, so
     * the adapter keeps seeing the same instance.
     */
    private List<DynamicBean> mList;
    @CCInjectRes(R.id.recycler)
    private RecyclerView mRecycler;
    @CCInjectRes(R.id.refresh)
    private BGARefreshLayout mRefresh;
    /**
     * Last page successfully loaded, counted from 1; loadMore asks for mCurrPage + 1 and only a
     * successful response advances it, so a failed load asks for the same page again.
     */
    private int mCurrPage = 1;
    /**
     * Server-reported total, compared with mList.size() to allow load-more; it stays 0 until a
     * response with a total arrives, which keeps load-more off.
     */
    private int mTotalCount = 0;
    private VenueDynamicAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_praise);
        init();
        // Registered after init so the list and adapter exist before any event reaches update;
        // onDestroy removes the registration.
        CCObservable.newInstance().registerObserver(this, "newDynamic", "deleteDynamic","praiseDynamic","commentComment","deleteComment");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further update calls from reaching this activity once it is destroyed.
        CCObservable.newInstance().unRegisterObserver(this);
    }

    private void init() {
        mList = new ArrayList<>();
        mAdapter = new VenueDynamicAdapter(this, mList);
        FixedLinearLayoutManager manager = new FixedLinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycler.setLayoutManager(manager);
        mRecycler.setAdapter(mAdapter);
        mRefresh.setRefreshViewHolder(new BGANormalRefreshViewHolder(this, true));
        mRefresh.setDelegate(this);
        // Fires onBGARefreshLayoutBeginRefreshing, which loads the first page.
        mRefresh.beginRefreshing();
    }


    private void refresh() {
        // A refresh always starts over from page 1, however far paging had gone.
        mCurrPage = 1;
        RequestParams params = new RequestParams("https://api.fitness-app.example:9981/app/user/fetchPraiseDynamics");
        params.addBodyParameter("page", mCurrPage + "");
        params.addBodyParameter("pageSize", SportApplication.PageRowNumber + "");
        params.addBodyParameter("userId", SportApplication.getAccountInfo().getUserId());
        x.http().request(HttpMethod.POST, params, mRefreshCallback);
    }

    /**
     * Handles the first-page response; an empty total empties the list but leaves mTotalCount
     * unchanged.
     */
    SportApiRequstCallback mRefreshCallback = new SportApiRequstCallback(this, false) {
        @Override
        public void loaded(String result) throws JSONException {
            final MsgBean msg = JSON.parseObject(result, MsgBean.class);
            if (TextUtils.isEmpty(msg.getTotal())) {
                mList.clear();
                mAdapter.notifyDataSetChanged();
                mRefresh.endRefreshing();
            } else {
                // With a page size of 10 and a total of "25", mTotalCount becomes 25 while mList
                // holds 10, so load-more stays enabled.
                mTotalCount = Integer.parseInt(msg.getTotal());
                // Clearing before addAll swaps the contents while keeping the list object the
                // adapter holds.
                mList.clear();
                mList.addAll(SportCommonUtil.parseList(msg.getData(), DynamicBean.class));
                mAdapter.notifyDataSetChanged();
                mRefresh.endRefreshing();
            }
        }

        @Override
        public void failed(String result) {
            // The error body is read with the same MsgBean shape and its message shown; every
            // branch ends the refresh so the header never stays open.
            final MsgBean msg = JSON.parseObject(result, MsgBean.class);
            CCToastUtil.showShort(MinePraiseActivity.this, msg.getMsg());
            mRefresh.endRefreshing();
        }

        @Override
        public void onError(Throwable throwable, boolean b) {
            // After the base error handling, the refresh header still has to be closed here.
            super.onError(throwable, b);
            mRefresh.endRefreshing();
        }
    };

    private void loadMore() {
        // The next page number is computed locally; mCurrPage only moves when the response
        // succeeds.
        int page = mCurrPage + 1;
        RequestParams params = new RequestParams("https://api.fitness-app.example:9981/app/user/fetchPraiseDynamics");
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("pageSize", SportApplication.PageRowNumber + "");
        params.addBodyParameter("userId", SportApplication.getAccountInfo().getUserId());
        x.http().request(HttpMethod.POST, params, mMoreCallback);
    }

    /**
     * Appends the next page; mCurrPage advances on any success, and an empty page shows a
     * no-more-data toast instead of changing the list.
     */
    SportApiRequstCallback mMoreCallback = new SportApiRequstCallback(this, false) {
        @Override
        public void loaded(String result) throws JSONException {
            final MsgBean msg = JSON.parseObject(result, MsgBean.class);
            mTotalCount = Integer.parseInt(msg.getTotal());
            mCurrPage++;
            final List<DynamicBean> list = SportCommonUtil.parseList(msg.getData(), DynamicBean.class);
            if (list.size() > 0) {
                mList.addAll(list);
                mAdapter.notifyDataSetChanged();
            } else {
                CCToastUtil.showShort(MinePraiseActivity.this, R.string.no_more_date);
            }
            // endLoadingMore, not endRefreshing, closes the footer opened by the load-more
            // gesture.
            mRefresh.endLoadingMore();
        }

        @Override
        public void failed(String result) {
            final MsgBean msg = JSON.parseObject(result, MsgBean.class);
            CCToastUtil.showShort(MinePraiseActivity.this, msg.getMsg());
            mRefresh.endLoadingMore();
        }

        @Override
        public void onError(Throwable throwable, boolean b) {
            super.onError(throwable, b);
            mRefresh.endLoadingMore();
        }
    };

    @CCInjectEvent(value = R.id.btn_back_layout, clazz = View.OnClickListener.class)
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back_layout:
                finish();
                break;
        }
    }


    @Override
    public void update(String category, Object... objs) {
        // newDynamic inserts the bean at the top; the other categories pass objs[0] as a string,
        // plus a different mode number each, to SportCommonUtil.updateDynamicList with mList and
        // mAdapter. The checks are separate ifs, so a category matching none of them changes
        // nothing.
        if (category.equals("newDynamic")) {
            mList.add(0, (DynamicBean) objs[0]);
            mAdapter.notifyDataSetChanged();
        }
        if(category.equals("praiseDynamic")){
            SportCommonUtil.updateDynamicList(objs[0]+"",mList,mAdapter,0);
        }
        if(category.equals("commentComment")){
            SportCommonUtil.updateDynamicList(objs[0]+"",mList,mAdapter,1);
        }
        if(category.equals("deleteComment")){
            SportCommonUtil.updateDynamicList(objs[0]+"",mList,mAdapter,2);
        }
        if (category.equals("deleteDynamic")){
            SportCommonUtil.updateDynamicList(objs[0]+"",mList,mAdapter,3);
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        refresh();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Example: total 25 with 20 loaded calls loadMore and returns true; with 25 loaded it
        // returns false and no request is made.
        if (mTotalCount > mList.size()) {
            loadMore();
            return true;
        } else {
            return false;
        }
    }
}
