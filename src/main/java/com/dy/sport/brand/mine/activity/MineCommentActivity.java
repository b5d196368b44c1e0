/*
 * Shows the signed-in user's comments in a paged list with pull-to-refresh and load-more. onCreate
 * gives the adapter the shared mDataSource and then starts a refresh. The refresh layout then
 * calls onBGARefreshLayoutBeginRefreshing, which posts page 1, and
 * onBGARefreshLayoutBeginLoadingMore, which posts the next page while fewer rows are held than the
 * server's total. Two long-lived callbacks handle the replies: mRefreshCallback replaces the rows,
 * and mMoreCallback appends them and advances mCurrentPage. Every outcome of each callback ends
 * its matching refresh or load-more animation.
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
import com.dy.sport.brand.mine.adapter.MineCommentAdapter;
import com.dy.sport.brand.mine.bean.CommentBean;
import com.dy.sport.brand.util.SportCommonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 我的评论
 */
public class MineCommentActivity extends SportSwipBackActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    @CCInjectRes(R.id.recyclerview)
    private RecyclerView mRecyclerView;
    @CCInjectRes(R.id.refresh)
    private BGARefreshLayout mRefrshLayout;
    /**
     * mCurrentPage is the last page whose rows are held. mItemCount is the total reported by the
     * latest reply and decides whether load-more may start.
     */
    private int mCurrentPage = 1, mItemCount = 0;
    private MineCommentAdapter mAdapter;
    /**
     * The adapter holds this same list, so the callbacks change it in place and then notify the
     * adapter, and never reassign it.
     */
    private List<CommentBean> mDataSource = new ArrayList<>();
    private SportApiRequstCallback mRefreshCallback = new SportApiRequstCallback(this, false) {
        @Override
        public void loaded(String result) throws JSONException {
            MsgBean msg = JSON.parseObject(result, MsgBean.class);
            // An empty total means no comments. The list is cleared and the spinner stopped before
            // the total is parsed, because Integer.parseInt would throw on an empty string.
            if (TextUtils.isEmpty(msg.getTotal())) {
                mDataSource.clear();
                mAdapter.notifyDataSetChanged();
                mRefrshLayout.endRefreshing();
                return;
            }
            mItemCount = Integer.parseInt(msg.getTotal());
            List<CommentBean> list = SportCommonUtil.parseList(msg.getData(), CommentBean.class);
            mRefrshLayout.endRefreshing();
            // Only a non-empty page replaces the rows; an empty page leaves the rows already shown
            // in place.
            if (list.size() > 0) {
                mDataSource.clear();
                mDataSource.addAll(list);
                mAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void failed(String result) {
            MsgBean msg = JSON.parseObject(result, MsgBean.class);
            CCToastUtil.showShort(MineCommentActivity.this, msg.getMsg());
            mRefrshLayout.endRefreshing();
        }

        // The refresh animation is stopped after the base error handling so the spinner does not
        // keep running after a network error.
        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            super.onError(ex, isOnCallback);
            mRefrshLayout.endRefreshing();
        }
    };
    private SportApiRequstCallback mMoreCallback = new SportApiRequstCallback(this, false) {
        @Override
        public void loaded(String result) throws JSONException {
            MsgBean msg = JSON.parseObject(result, MsgBean.class);
            List<CommentBean> list = SportCommonUtil.parseList(msg.getData(), CommentBean.class);
            mItemCount = Integer.parseInt(msg.getTotal());
            mRefrshLayout.endLoadingMore();
            // The page counter moves only when rows arrive, so a failed or empty load-more asks
            // for the same page again next time.
            if (list.size() > 0) {
                mCurrentPage++;
                mDataSource.addAll(list);
                mAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void failed(String result) {
            MsgBean msg = JSON.parseObject(result, MsgBean.class);
            CCToastUtil.showShort(MineCommentActivity.this, msg.getMsg());
            mRefrshLayout.endLoadingMore();
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            super.onError(ex, isOnCallback);
            mRefrshLayout.endLoadingMore();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_comment_layout);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new MineCommentAdapter(this, mDataSource);
        mRecyclerView.setAdapter(mAdapter);
        mRefrshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(this, true));
        mRefrshLayout.setDelegate(this);
        // This goes through the delegate's refresh callback, so the first page loads by the same
        // path as a manual pull-to-refresh.
        mRefrshLayout.beginRefreshing();
    }

    private void refresh() {
        // The reset to page 1 happens before the request, so the next loadMore asks for page 2.
        mCurrentPage = 1;
        RequestParams params = new RequestParams("https://api.sportapp.example:9981/app//user/fetchComments");
        params.addBodyParameter("pageSize", "" + SportApplication.PageRowNumber);
        params.addBodyParameter("page", "" + mCurrentPage);
        params.addBodyParameter("userId", SportApplication.getAccountInfo().getUserId());
        x.http().request(HttpMethod.POST, params, mRefreshCallback);
    }

    private void loadMore() {
        // The next page number is computed without being stored; mMoreCallback increments
        // mCurrentPage only after that page comes back with rows.
        int page = mCurrentPage + 1;
        RequestParams params = new RequestParams("https://api.sportapp.example:9981/app//user/fetchComments");
        params.addBodyParameter("pageSize", "" + SportApplication.PageRowNumber);
        params.addBodyParameter("page", "" + page);
        params.addBodyParameter("userId", SportApplication.getAccountInfo().getUserId());
        x.http().request(HttpMethod.POST, params, mMoreCallback);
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
        refresh();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // With a total of 25 and 20 rows held, the next page is requested and true tells the
        // layout that loading has begun. With 25 rows held, false is returned and no request is
        // sent.
        if (mItemCount > mDataSource.size()) {
            loadMore();
            return true;
        }
        return false;
    }
}
