/*
 * Lists the fans of a user with pull-to-refresh and paged load-more. The user comes from the
 * launching intent's "userId" extra, or from the signed-in account when the intent has no extras,
 * and the "Mine" flag decides how that id and the account are sent. Each refresh or load-more
 * builds the same POST parameters and a fresh callback. Refresh replaces the held list and sets
 * ItemCount, while load-more appends to the list and advances CurrentPage. The delegate compares
 * ItemCount with the held size to decide whether more may load.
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
import com.dy.sport.brand.mine.adapter.MineFansAdapter;
import com.dy.sport.brand.mine.bean.AttentionFansBean;
import com.dy.sport.brand.util.SportCommonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MineFansActivity extends SportSwipBackActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    @CCInjectRes(R.id.recyclerview)
    private RecyclerView mRecyclerView;
    @CCInjectRes(R.id.refresh)
    private BGARefreshLayout mRefrshLayout;
    private MineFansAdapter mAdapter;
    /**
     * CurrentPage is the last page held, and the refresh delegate resets it to 1. ItemCount is the
     * total reported by the latest refresh reply.
     */
    private int CurrentPage = 1;
    private int ItemCount = 0;
    private List<AttentionFansBean> mDataSource = new ArrayList<>();
    /**
     * Both defaults are overwritten in onCreate before the first request is sent.
     */
    private String userId = "";
    private boolean isMine = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_fans_layout);
        // If the intent has extras, the caller chooses the user; if it has no extras at all, the
        // signed-in account is used.
        userId = getIntent().getExtras() == null ? SportApplication.getAccountInfo().getUserId() : getIntent().getExtras().getString("userId");
        // A missing "Mine" extra counts as true, meaning the user's own fans.
        isMine = getIntent().getBooleanExtra("Mine", true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new MineFansAdapter(this, mDataSource);
        mRecyclerView.setAdapter(mAdapter);
        mRefrshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(this, true));
        mRefrshLayout.setDelegate(this);
        mRefrshLayout.beginRefreshing();
    }

    private void refresh() {
        RequestParams params = new RequestParams("https://api.sportapp.example:9981/app/user/fetchAttentionPersonEntitys");
        // For the user's own list, only isForMe carries the id. For another person's list, userId
        // names that person and isForMe carries the signed-in account.
        if (isMine) {
            params.addBodyParameter("isForMe", userId);
        } else {
            params.addBodyParameter("userId", userId);
            params.addBodyParameter("isForMe", SportApplication.getAccountInfo().getUserId());
        }
        params.addBodyParameter("page", "" + CurrentPage);
        params.addBodyParameter("pageSize", "" + SportApplication.PageRowNumber);
        params.addBodyParameter("searchType", "MyFans");
        SportApiRequstCallback mCallback = new SportApiRequstCallback(this, false) {
            @Override
            public void loaded(String result) throws JSONException {
                MsgBean msg = JSON.parseObject(result, MsgBean.class);
                // ItemCount is set only here; load-more replies never update it.
                ItemCount = Integer.parseInt(msg.getTotal());
                mRefrshLayout.endRefreshing();
                // The parsed list replaces the field, so it is passed to setDataSource, because
                // the field no longer refers to the list given to the adapter in onCreate.
                mDataSource = SportCommonUtil.parseList(msg.getData(), AttentionFansBean.class);
                mAdapter.setDataSource(mDataSource);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void failed(String result) {
                MsgBean msg = JSON.parseObject(result, MsgBean.class);
                CCToastUtil.showShort(MineFansActivity.this, msg.getData());
                mRefrshLayout.endRefreshing();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                mRefrshLayout.endRefreshing();
            }
        };
        x.http().post(params, mCallback);
    }

    private void loadMore() {
        RequestParams params = new RequestParams("https://api.sportapp.example:9981/app/user/fetchAttentionPersonEntitys");
        if (isMine) {
            params.addBodyParameter("isForMe", userId);
        } else {
            params.addBodyParameter("userId", userId);
            params.addBodyParameter("isForMe", SportApplication.getAccountInfo().getUserId());
        }
        // This asks for the page after CurrentPage without changing the counter; the counter moves
        // only when that page returns data.
        params.addBodyParameter("page", "" + (CurrentPage + 1));
        params.addBodyParameter("pageSize", "" + SportApplication.PageRowNumber);
        params.addBodyParameter("searchType", "MyFans");
        SportApiRequstCallback mCallback = new SportApiRequstCallback(this, false) {
            @Override
            public void loaded(String result) throws JSONException {
                MsgBean msg = JSON.parseObject(result, MsgBean.class);
                // An empty data string means nothing lies past the current page. A tip is shown
                // and CurrentPage stays unchanged, so a later attempt asks for the same page.
                if (TextUtils.isEmpty(msg.getData())) {
                    CCToastUtil.showShort(MineFansActivity.this, R.string.no_data_more_tip);
                    mRefrshLayout.endLoadingMore();
                } else {
                    CurrentPage++;
                    mRefrshLayout.endLoadingMore();
                    // Appending grows mDataSource.size() toward ItemCount, and load-more stops
                    // once the two meet.
                    mDataSource.addAll(JSON.parseArray(msg.getData(), AttentionFansBean.class));
                    mAdapter.setDataSource(mDataSource);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void failed(String result) {
                MsgBean msg = JSON.parseObject(result, MsgBean.class);
                CCToastUtil.showShort(MineFansActivity.this, msg.getData());
                mRefrshLayout.endLoadingMore();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                mRefrshLayout.endLoadingMore();
            }
        };
        x.http().post(params, mCallback);
    }

    /**
     * This is injected as the back button's click handler, and it only closes the screen.
     */
    @CCInjectEvent(clazz = View.OnClickListener.class, value = R.id.btn_back_layout)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back_layout:
                finish();
                break;
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // The page reset lives here rather than in refresh(), so every pull-to-refresh, including
        // the one started in onCreate, requests page 1.
        CurrentPage = 1;
        refresh();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // With a total of 30 and 20 rows held, page CurrentPage+1 is requested and true is
        // returned. Once 30 rows are held, false is returned and no request is made.
        if (ItemCount > mDataSource.size()) {
            loadMore();
            return true;
        }
        return false;
    }
}
