/*
 * Shows a paged, pull-to-refresh list of posts for one tag, which is read from the launching
 * intent and drawn as "#name#" in the title. initView hands the layout to this class as its
 * delegate and starts a refresh at once, so the first page is fetched by refresh() and later pages
 * by loadMore() when the list is swiped past its end. Both requests POST the tag, the user and the
 * current city code, and their callbacks write into the one list that the adapter shares. Events
 * pushed from elsewhere through CCObservable arrive in update() and patch that same list in place.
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
import com.dy.sport.brand.dynamic.bean.DynamicTagBean;
import com.dy.sport.brand.util.SportCommonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 活动标签动态列表页面
 */
public class TagDynamicActivity extends SportSwipBackActivity implements CCObserver, BGARefreshLayout.BGARefreshLayoutDelegate {
    @CCInjectRes(R.id.recycler)
    private RecyclerView mRecyclerView;
    @CCInjectRes(R.id.title)
    private TextView mTextTitle;
    @CCInjectRes(R.id.refresh)
    private BGARefreshLayout mRefreshLayout;
    /**
     * mList is the adapter's own backing list, never replaced, so every change made below must be
     * followed by a notify call on mAdapter.
     */
    private CityDynamicAdapter mAdapter;
    private List<DynamicBean> mList;
    private DynamicTagBean mTag;

    /**
     * The last page that was loaded. refresh() sets it back to 1 and the more-callback raises it
     * only when a page came back with rows.
     */
    private int mCurPage = 1;
    /**
     * The server's total row count, set from each response and compared with mList.size() to
     * decide whether loading more may start. For example, with a total of 25 and 20 rows held, 25
     * > 20 lets it load; once 25 are held it stops.
     */
    private int mTotalCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_dynamic);

        // The launching intent must carry a DynamicTagBean under "tag", since the title and both
        // requests read mTag.
        mTag = (DynamicTagBean) getIntent().getExtras().get("tag");
        initView();

        // These category names must match the strings tested in update(), or those events are
        // ignored.
        CCObservable.newInstance()
                .registerObserver(this,
                        "newDynamic",
                        "deleteDynamic",
                        "praiseDynamic",
                        "commentComment",
                        "deleteComment");
    }

    private void initView() {
        mList = new ArrayList<>();
        mAdapter = new CityDynamicAdapter(this, mList);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mAdapter);

        mTextTitle.setText("#" + mTag.getTagName() + "#");

        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(this, true));
        mRefreshLayout.setDelegate(this);
        // Starting a refresh calls onBGARefreshLayoutBeginRefreshing, which makes the first
        // request, so no separate initial load is needed.
        mRefreshLayout.beginRefreshing();
    }

    private void refresh() {
        // Resetting here keeps loadMore() counting from page 2 after a pull-to-refresh.
        mCurPage = 1;
        RequestParams params = new RequestParams("https://api.fitness-app.example:9981/app//dynamic/fetchTagDynamics");
        params.addBodyParameter("page", "" + mCurPage);
        params.addBodyParameter("pageSize", "" + SportApplication.PageRowNumber);
        params.addBodyParameter("userId", SportApplication.getAccountInfo().getUserId());
        params.addBodyParameter("tagId", mTag.getTagId());
        params.addBodyParameter("cityCode", SportApplication.getCurrentCity().getCityCode());
        x.http().request(HttpMethod.POST, params, mRefreshCallback);
    }

    @CCInjectEvent(clazz = View.OnClickListener.class, value = {R.id.btn_back})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }

    private void loadMore() {
        // Only a local copy is raised. mCurPage moves in mMoreCallback once rows arrive, so a
        // failed or empty load asks for the same page next time.
        int page = mCurPage + 1;
        RequestParams params = new RequestParams("https://api.fitness-app.example:9981/app//dynamic/fetchTagDynamics");
        params.addBodyParameter("pageSize", "" + SportApplication.PageRowNumber);
        params.addBodyParameter("userId", SportApplication.getAccountInfo().getUserId());
        params.addBodyParameter("tagId", mTag.getTagId());
        params.addBodyParameter("cityCode", SportApplication.getCurrentCity().getCityCode());
        params.addBodyParameter("page", "" + page);
        x.http().request(HttpMethod.POST, params, mMoreCallback);
    }

    @Override
    public void update(String category, Object... objs) {
        //有新动态发表
        if (category.equals("newDynamic")) {
            // objs[0] is taken to be the new DynamicBean. It is put at the top only when its
            // venue's city matches the current city.
            final DynamicBean bean = (DynamicBean) objs[0];
            if (bean.getVenue().getCityCode().equals(SportApplication.getCurrentCity().getCityCode())) {
                mList.add(0, bean);
                mAdapter.notifyDataSetChanged();
            }
        }
        //点赞改动
        if (category.equals("praiseDynamic")) {
            // The id in objs[0] is turned into a string, and the last argument (0 to 3) selects
            // the kind of change that updateDynamicList applies to the matching entry.
            SportCommonUtil.updateDynamicList("" + objs[0], mList, mAdapter, 0);
        }
        //发表评论
        if (category.equals("commentComment")) {
            SportCommonUtil.updateDynamicList("" + objs[0], mList, mAdapter, 1);
        }
        //删除评论
        if (category.equals("deleteComment")) {
            SportCommonUtil.updateDynamicList("" + objs[0], mList, mAdapter, 2);
        }
        //删除动态
        if (category.equals("deleteDynamic")) {
            SportCommonUtil.updateDynamicList("" + objs[0], mList, mAdapter, 3);
        }
    }

    private SportApiRequstCallback mRefreshCallback = new SportApiRequstCallback(this,false) {
        @Override
        public void loaded(String result) throws JSONException {
            MsgBean msg = JSON.parseObject(result, MsgBean.class);
            // The total is taken from every response, so a changed count on the server shifts the
            // load-more limit.
            mTotalCount = Integer.parseInt(msg.getTotal());
            List<DynamicBean> list = JSON.parseArray(msg.getData(), DynamicBean.class);
            // Clearing before adding replaces the whole list with page 1, so rows from earlier
            // pages are dropped.
            mList.clear();
            mList.addAll(list);
            // The spinner is stopped on success, failure and error alike, so the layout never
            // stays stuck refreshing.
            mRefreshLayout.endRefreshing();
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void failed(String result) {
            MsgBean msg = JSON.parseObject(result, MsgBean.class);
            CCToastUtil.showShort(TagDynamicActivity.this, msg.getMsg());
            mRefreshLayout.endRefreshing();
        }

        @Override
        public void onError(Throwable throwable, boolean b) {
            super.onError(throwable, b);
            mRefreshLayout.endRefreshing();
        }
    };
    private SportApiRequstCallback mMoreCallback = new SportApiRequstCallback(this,false) {
        @Override
        public void loaded(String result) throws JSONException {
            MsgBean msg = JSON.parseObject(result, MsgBean.class);
            mTotalCount = Integer.parseInt(msg.getTotal());
            List<DynamicBean> list = JSON.parseArray(msg.getData(), DynamicBean.class);
            // An empty page shows a "no more" toast and leaves mCurPage and the list as they are.
            if (list.size() <= 0) {
                CCToastUtil.showShort(TagDynamicActivity.this, R.string.no_more_date);
                mRefreshLayout.endLoadingMore();
            } else {
                mList.addAll(list);
                mAdapter.notifyDataSetChanged();
                // Raised only after the rows are added, so mCurPage always names the last page
                // held.
                mCurPage++;
                mRefreshLayout.endLoadingMore();
            }
        }

        @Override
        public void failed(String result) {
            // Only the loading indicator is stopped here, and the list and page count are left as
            // they are.
            mRefreshLayout.endLoadingMore();
        }

        @Override
        public void onError(Throwable throwable, boolean b) {
            super.onError(throwable, b);
            mRefreshLayout.endLoadingMore();
        }
    };
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        refresh();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning true tells the layout a load has begun and must later be closed with
        // endLoadingMore. Returning false, once mList holds mTotalCount rows, starts nothing.
        if (mTotalCount > mList.size()) {
            loadMore();
            return true;
        } else {
            return false;
        }
    }
}
