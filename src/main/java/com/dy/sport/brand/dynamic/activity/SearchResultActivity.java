/*
 * Shows the dynamics matching the search key from the "KEY" extra, scoped to the current user and
 * city, in a pull-to-refresh list with paging. As with the praise list, the refresh layout drives
 * refresh (page 1, replace) and loadMore (next page, append) through its delegate. mCurPage and
 * the server's total decide when paging stops. The activity also registers with CCObservable for
 * four event categories, so praises, comments and deletions made elsewhere are applied to the
 * dynamics already on screen through SportCommonUtil.updateDynamicList.
 */
package com.dy.sport.brand.dynamic.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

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
import com.dy.sport.brand.dynamic.adapter.CityDynamicAdapter;
import com.dy.sport.brand.dynamic.bean.DynamicBean;
import com.dy.sport.brand.util.SportCommonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SearchResultActivity extends SportSwipBackActivity implements CCObserver, BGARefreshLayout.BGARefreshLayoutDelegate {

    @CCInjectRes(R.id.refresh)
    private BGARefreshLayout mRefreshLayout;

    @CCInjectRes(R.id.recycler)
    private RecyclerView mRecyclerView;

    private List<DynamicBean> mList;
    private CityDynamicAdapter mAdapter;

    @CCInjectRes(R.id.text_empty)
    private TextView mTextEmpty;

    private int mCurPage = 1;
    private int mTotalCount = 0;

    private String mKey = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        // Read before init, because init starts the first refresh, which sends this key as
        // searchKey.
        mKey = getIntent().getStringExtra("KEY");
        init();
        // These category names must match the checks in update; events in any other category are
        // ignored there.
        CCObservable.newInstance().registerObserver(this, "deleteDynamic", "praiseDynamic", "commentComment", "deleteComment");
    }

    private void init() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mList = new ArrayList<DynamicBean>();
        mAdapter = new CityDynamicAdapter(this, mList);
        mRecyclerView.setAdapter(mAdapter);
        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(this, true));
        mRefreshLayout.setDelegate(this);
        mRefreshLayout.beginRefreshing();
    }

    @CCInjectEvent(clazz = View.OnClickListener.class, value = R.id.btn_back)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }

    private void refresh() {
        mCurPage = 1;
        RequestParams params = new RequestParams("https://api.sportsapp.example:9981/app/dynamic/searchDynamics");
        // User id and city code are read from app-wide state each time, so a request uses whatever
        // city is current then.
        params.addBodyParameter("userId", SportApplication.getAccountInfo().getUserId());
        params.addBodyParameter("page", "" + mCurPage);
        params.addBodyParameter("pageSize", "" + SportApplication.PageRowNumber);
        params.addBodyParameter("cityCode", SportApplication.getCurrentCity().getCityCode());
        params.addBodyParameter("searchKey", mKey);
        x.http().request(HttpMethod.POST, params, new SportApiRequstCallback(this, false) {

            @Override
            public void loaded(String result) throws JSONException {
                MsgBean msg = JSON.parseObject(result, MsgBean.class);
                List<DynamicBean> list = JSON.parseArray(msg.getData(), DynamicBean.class);
                mTotalCount = Integer.parseInt(msg.getTotal());
                mList.clear();
                mList.addAll(list);
                // The empty-state text is toggled only here, after page 1 loads; load-more never
                // changes it.
                if (mList.size() <= 0) {
                    mTextEmpty.setVisibility(View.VISIBLE);
                } else {
                    mTextEmpty.setVisibility(View.GONE);
                }
                mAdapter.notifyDataSetChanged();
                mRefreshLayout.endRefreshing();
            }

            @Override
            public void failed(String result) {
                MsgBean msg = JSON.parseObject(result, MsgBean.class);
                CCToastUtil.showShort(SearchResultActivity.this, msg.getMsg());
                mRefreshLayout.endRefreshing();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                mRefreshLayout.endRefreshing();
            }
        });
    }

    private void loadMore() {
        int page = mCurPage + 1;
        RequestParams params = new RequestParams("https://api.sportsapp.example:9981/app/dynamic/searchDynamics");
        params.addBodyParameter("userId", SportApplication.getAccountInfo().getUserId());
        params.addBodyParameter("page", "" + page);
        params.addBodyParameter("pageSize", "" + SportApplication.PageRowNumber);
        params.addBodyParameter("cityCode", SportApplication.getCurrentCity().getCityCode());
        params.addBodyParameter("searchKey", mKey);
        x.http().request(HttpMethod.POST, params, new SportApiRequstCallback(this, false) {
            @Override
            public void loaded(String result) throws JSONException {
                MsgBean msg = JSON.parseObject(result, MsgBean.class);
                mTotalCount = Integer.parseInt(msg.getTotal());
                List<DynamicBean> list = JSON.parseArray(msg.getData(), DynamicBean.class);
                // A non-empty page advances the counter and is appended. An empty one only shows
                // the no-more toast and leaves the page counter unchanged.
                if (list.size() > 0) {
                    mCurPage++;
                    mList.addAll(list);
                    mAdapter.notifyDataSetChanged();
                } else {
                    CCToastUtil.showShort(SearchResultActivity.this, R.string.no_more_date);
                }
                mRefreshLayout.endLoadingMore();
            }

            @Override
            public void failed(String result) {
                MsgBean msg = JSON.parseObject(result, MsgBean.class);
                CCToastUtil.showShort(SearchResultActivity.this, msg.getMsg());
                mRefreshLayout.endLoadingMore();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                mRefreshLayout.endLoadingMore();
            }
        });
    }

    @Override
    public void update(String category, Object... objs) {
        if (category.equals("praiseDynamic")) {
            SportCommonUtil.updateDynamicList("" + objs[0], mList, mAdapter, 0);
        }
        if (category.equals("commentComment")) {
            SportCommonUtil.updateDynamicList("" + objs[0], mList, mAdapter, 1);
        }
        if (category.equals("deleteComment")) {
            SportCommonUtil.updateDynamicList("" + objs[0], mList, mAdapter, 2);
        }
        if (category.equals("deleteDynamic")) {
            SportCommonUtil.updateDynamicList("" + objs[0], mList, mAdapter, 3);
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        refresh();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Same rule as the praise list: more pages are fetched only while the server's total
        // exceeds the items already shown.
        if (mTotalCount > mList.size()) {
            loadMore();
            return true;
        }
        return false;
    }
}
