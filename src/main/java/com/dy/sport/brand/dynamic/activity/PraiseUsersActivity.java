/*
 * Lists the users who praised one dynamic, identified by the "id" extra, in a pull-to-refresh
 * RecyclerView. The refresh layout calls back into this activity as its delegate. A pull, or the
 * automatic one started in init, runs refresh, which fetches page 1 and replaces the list.
 * Reaching the end runs loadMore for the next page and appends to the same list the adapter was
 * built around. mCurPage and the server-reported mTotalCount decide which page comes next and
 * whether more remain.
 */
package com.dy.sport.brand.dynamic.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.dy.sport.brand.bean.AccountInfo;
import com.dy.sport.brand.bean.MsgBean;
import com.dy.sport.brand.dynamic.adapter.PraiseUserAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class PraiseUsersActivity extends SportSwipBackActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    @CCInjectRes(R.id.refresh)
    private BGARefreshLayout mRefresh;

    @CCInjectRes(R.id.recycler)
    private RecyclerView mRecyclerView;

    private PraiseUserAdapter mAdapter;

    /**
     * Shared with the adapter and only changed in place (clear, addAll), so the adapter always
     * sees the current contents.
     */
    private List<AccountInfo> mList;

    private String mDynamicId = "";

    /**
     * Last page loaded successfully; loadMore asks for the one after it.
     */
    private int mCurPage = 1;
    /**
     * Total count reported by the server; it is 0 until the first reply, so load-more is refused
     * before then.
     */
    private int mTotalCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_praise_users);
        init();
    }

    private void init() {
        mList = new ArrayList<AccountInfo>();
        mAdapter = new PraiseUserAdapter(this, mList);
        mDynamicId = getIntent().getStringExtra("id");
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mAdapter);
        mRefresh.setRefreshViewHolder(new BGANormalRefreshViewHolder(this, true));
        // The delegate must be set before beginRefreshing, since the delegate callback is what
        // performs the first fetch.
        mRefresh.setDelegate(this);
        mRefresh.beginRefreshing();
    }

    @CCInjectEvent(clazz = View.OnClickListener.class, value = {R.id.btn_back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }

    private void refresh() {
        mCurPage = 1;
        RequestParams params = new RequestParams("https://api.sportsapp.example:9981/app/dynamic/fetchPraiseUsers");
        params.addBodyParameter("page", "" + mCurPage);
        params.addBodyParameter("pageSize", "" + SportApplication.PageRowNumber);
        params.addBodyParameter("dynamicId", mDynamicId);
        x.http().request(HttpMethod.POST, params, new SportApiRequstCallback(this, false) {
            @Override
            public void loaded(String result) throws JSONException {
                MsgBean msg = JSON.parseObject(result, MsgBean.class);
                // The server sends the total as a string; it is parsed on every reply so later
                // pages pick up any change.
                mTotalCount = Integer.parseInt(msg.getTotal());
                // Clearing first makes a pull replace the list rather than append duplicates.
                mList.clear();
                mList.addAll(JSON.parseArray(msg.getData(), AccountInfo.class));
                mAdapter.notifyDataSetChanged();
                mRefresh.endRefreshing();
            }

            @Override
            public void failed(String result) {
                MsgBean msg = JSON.parseObject(result, MsgBean.class);
                CCToastUtil.showShort(PraiseUsersActivity.this, msg.getMsg());
                mRefresh.endRefreshing();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The base handler runs first, then the spinner is stopped so the user can pull
                // again.
                super.onError(ex, isOnCallback);
                mRefresh.endRefreshing();
            }
        });
    }

    private void loadMore() {
        int page = mCurPage + 1;
        RequestParams params = new RequestParams("https://api.sportsapp.example:9981/app/dynamic/fetchPraiseUsers");
        params.addBodyParameter("page", "" + page);
        params.addBodyParameter("pageSize", "" + SportApplication.PageRowNumber);
        params.addBodyParameter("dynamicId", mDynamicId);
        x.http().request(HttpMethod.POST, params, new SportApiRequstCallback(this, false) {
            @Override
            public void loaded(String result) throws JSONException {
                MsgBean msg = JSON.parseObject(result, MsgBean.class);
                mTotalCount = Integer.parseInt(msg.getTotal());
                mList.addAll(JSON.parseArray(msg.getData(), AccountInfo.class));
                mAdapter.notifyDataSetChanged();
                // The page counter advances only after a page arrives, so a failed or errored
                // load-more requests the same page next time.
                mCurPage += 1;
                mRefresh.endLoadingMore();
            }

            @Override
            public void failed(String result) {
                MsgBean msg = JSON.parseObject(result, MsgBean.class);
                CCToastUtil.showShort(PraiseUsersActivity.this, msg.getMsg());
                mRefresh.endLoadingMore();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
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
        // With a total of 25 and 20 users shown, page 3 is requested and true tells the layout a
        // load is under way. Once 25 are shown, false is returned and nothing is fetched.
        if (mTotalCount > mList.size()) {
            loadMore();
            return true;
        }
        return false;
    }
}
