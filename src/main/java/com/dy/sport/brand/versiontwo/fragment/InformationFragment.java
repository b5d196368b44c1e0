/*
 * Shows a paged list of health-information items, with pull-to-refresh and load-more driven by
 * BGARefreshLayout. A refresh always requests page 1 and replaces the list. Load-more requests the
 * next page and appends it, and it only runs while the server's reported total is larger than the
 * number of items held. The fetch callback shares currentPage, totalCount and mDataSource with the
 * delegate methods. It must end whichever animation matches the page it asked for: refresh for
 * page 1, load-more for any other page.
 */
package com.dy.sport.brand.versiontwo.fragment;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.sdkutil.control.inject.CCInjectUtil;
import cc.sdkutil.model.inject.CCInjectRes;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.alibaba.fastjson.JSON;
import com.dy.sport.brand.R;
import com.dy.sport.brand.SportApplication;
import com.dy.sport.brand.api.SportApiRequstCallback;
import com.dy.sport.brand.bean.AccountInfo;
import com.dy.sport.brand.bean.MsgBean;
import com.dy.sport.brand.fragment.HomeBaseFragment;
import com.dy.sport.brand.versiontwo.adapter.InformationAdapter;
import com.dy.sport.brand.versiontwo.bean.InformationBean;
import com.dy.sport.brand.util.SportCommonUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * des : 健康资讯
 */
public class InformationFragment extends HomeBaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    @CCInjectRes(R.id.refresh)
    private BGARefreshLayout mRefreshLayout;

    @CCInjectRes(R.id.recyclerview)
    private RecyclerView mRecyclerView;

    private InformationAdapter mAdapter;
    /************
     * RefreshLayout相关变量
     ****************/
    private int currentPage = 1;//当前页数
    /**
     * The total reported by the server. It stays 0 until the first response arrives, so load-more
     * is refused before then.
     */
    private int totalCount = 0;//总数据数
    private List<InformationBean> mDataSource = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_information_layout, container, false);
        CCInjectUtil.inject(this, view);
        // The header holder and delegate are set before the view is returned, so the
        // beginRefreshing call in onActivityCreated reaches onBGARefreshLayoutBeginRefreshing.
        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivity(), true));
        mRefreshLayout.setDelegate(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setupRecycleview();
        // Starts the first load through the same path as a manual pull, which fetches page 1.
        mRefreshLayout.beginRefreshing();
    }


    private void setupRecycleview() {
        mAdapter = new InformationAdapter(getActivity());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * @param page 要加载的页码
     */
    private void fetchSource(final int page) {
        SportApiRequstCallback mCallback = new SportApiRequstCallback(getActivity(), false, false) {
            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
                // A network error ends the animation that matches the requested page, so the
                // layout does not keep showing its indicator.
                if (page == 1) {
                    mRefreshLayout.endRefreshing();
                } else {
                    mRefreshLayout.endLoadingMore();
                }
            }

            @Override
            public void loaded(String result) {
                MsgBean msg = JSON.parseObject(result, MsgBean.class);

                // total must be integer text, or parseInt throws and the rest of this callback is
                // skipped.
                totalCount = Integer.parseInt(msg.getTotal());

                // Page 1 replaces the whole list and resets the counter. A later page raises
                // currentPage only on success, so a failed load-more asks for the same page again
                // next time. Example: after pages 1 and 2 have loaded, currentPage is 2, and the
                // next load-more requests page 3.
                if (page == 1) {
                    currentPage = 1;
                    mDataSource = SportCommonUtil.parseList(msg.getData(), InformationBean.class);
                    mRefreshLayout.endRefreshing();
                } else {
                    currentPage = currentPage + 1;
                    mDataSource.addAll(SportCommonUtil.parseList(msg.getData(), InformationBean.class));
                    mRefreshLayout.endLoadingMore();
                }
                mAdapter.setDataSource(mDataSource);
                mAdapter.notifyDataSetChanged();

            }

            @Override
            public void failed(String result) {
                Log.i("info_log11", result);
                if (page == 1) {
                    mRefreshLayout.endRefreshing();
                } else {
                    mRefreshLayout.endLoadingMore();
                }
            }
        };
        AccountInfo mAccountInfo = SportApplication.getAccountInfo();
        RequestParams params = new RequestParams("https://api.health-app.example:9981/app/healthInformation/findHealthInformationPage");
        params.addQueryStringParameter("page", page + "");
        params.addQueryStringParameter("pageSize", SportApplication.PageRowNumber + "");
        // Page size comes from the app-wide PageRowNumber, and type is always sent as 1.
        params.addQueryStringParameter("type", "1");
        params.addQueryStringParameter("userId", mAccountInfo.getUserId() + "");
        x.http().post(params, mCallback);

    }

    /**
     * @param refreshLayout 开始下拉刷新
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        fetchSource(1);
    }

    /**
     * 开始加载更多
     *
     * @param refreshLayout
     * @return 有更多数据
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false tells the layout there is nothing more to load. For example, with a
        // total of 25 and 20 items held, it requests page currentPage + 1; with 25 held, it
        // returns false.
        if (totalCount > mDataSource.size()) {
            fetchSource(currentPage + 1);
            return true;
        } else {
            return false;
        }
    }
}
