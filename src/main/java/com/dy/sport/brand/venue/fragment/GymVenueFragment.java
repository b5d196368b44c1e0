/*
 * Shows a paged, pull-to-refresh list of venues near the current city, and from it opens a venue's
 * detail screen or a keyword search. The BGARefreshLayout calls back into this fragment as its
 * delegate. A pull resets to page 1 and refresh() replaces the list. A load-more gesture runs
 * loadMore() only while the server's total is larger than the number of items held. Both requests
 * post the city's coordinates and the page size through xUtils, and every callback path ends the
 * layout's refreshing or loading state. mDataSource is shared by the adapter and the item click
 * handler, so positions from the adapter index it directly.
 */
package com.dy.sport.brand.venue.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.sdkutil.control.inject.CCInjectUtil;
import cc.sdkutil.control.util.CCLogUtil;
import cc.sdkutil.control.util.CCToastUtil;
import cc.sdkutil.model.inject.CCInjectRes;
import cc.sdkutil.view.v4.CCBaseFragment;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.alibaba.fastjson.JSON;
import com.dy.sport.brand.R;
import com.dy.sport.brand.SportApplication;
import com.dy.sport.brand.api.SportApiRequstCallback;
import com.dy.sport.brand.bean.MsgBean;
import com.dy.sport.brand.sinterface.ItemChooseInterface;
import com.dy.sport.brand.venue.activity.VenueDetailActivity;
import com.dy.sport.brand.venue.activity.VenueSearchActivity;
import com.dy.sport.brand.venue.adapter.GymVenueAdapter;
import com.dy.sport.brand.venue.bean.GymVenueBean;
import com.dy.sport.brand.view.dynamic.IconCenterEditText;
import com.dy.sport.brand.util.SportCommonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class GymVenueFragment extends CCBaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    @CCInjectRes(R.id.recyclerview)
    private RecyclerView mRecyclerView;
    private GymVenueAdapter mAdapter;
    private List<GymVenueBean> mDataSource = new ArrayList<>();

    @CCInjectRes(R.id.refresh)
    private BGARefreshLayout mRefreshLayout;

    @CCInjectRes(R.id.venue_edit_search)
    private IconCenterEditText mEditSearch;
    /**
     * Page last loaded successfully. It is reset to 1 on pull-to-refresh and moves forward only
     * when a load-more returns data, so a failed or empty load-more asks for the same next page
     * again.
     */
    private int CurrentPage = 1;
    /**
     * Total venue count from the latest server response. It is compared with the size of
     * mDataSource to decide whether more pages exist.
     */
    private int ItemCount = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gym_venue_layout, container, false);
        // Fills the @CCInjectRes fields from the inflated view, so those fields can be used only
        // after this call.
        CCInjectUtil.inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter gets the same list instance the fragment holds. refresh() later swaps in a
        // new list and passes it to the adapter again.
        mAdapter = new GymVenueAdapter(getActivity(), mDataSource);
        mAdapter.setItemChooseInterface(new VenueItemChoose());
        mRecyclerView.setAdapter(mAdapter);
        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivity(), true));
        mRefreshLayout.setDelegate(this);
        // Starts the first load at once. The layout reports it through the delegate set on the
        // line before, which resets to page 1 and calls refresh(), so setDelegate has to come
        // first.
        mRefreshLayout.beginRefreshing();
        mEditSearch.setOnSearchClickListener(new IconCenterEditText.OnSearchClickListener() {
            @Override
            public void onSearchClick(View view) {
                // An empty keyword only shows a toast. Otherwise the text is handed to
                // VenueSearchActivity under the "KEY" extra.
                if (TextUtils.isEmpty("" + mEditSearch.getText())) {
                    CCToastUtil.showShort(getActivity(), "请输入查找的关键字");
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), VenueSearchActivity.class);
                    intent.putExtra("KEY", "" + mEditSearch.getText());
                    startActivity(intent);
                }
            }
        });
        mRecyclerView.requestFocus();

    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        CurrentPage = 1;
        refresh();

    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // More pages exist only while the server total is larger than the items held. With a total
        // of 25 and 20 items loaded, 25 > 20, so loadMore() runs and true is returned to show the
        // loading state. At 25 of 25 it returns false and no request is made.
        if (ItemCount > mDataSource.size()) {
            loadMore();
            return true;
        }
        return false;
    }

    private void refresh() {
        // Posts the current city's coordinates with the page number and page size. The total and
        // data in the response replace what the list held.
        RequestParams params = new RequestParams("https://api.venues.example:9981/app/venue/fetchNearVenues");
        params.addBodyParameter("longitude", SportApplication.getCurrentCity().getLng());
        params.addBodyParameter("latitude", SportApplication.getCurrentCity().getLatis());
        params.addBodyParameter("page", "" + CurrentPage);
        params.addBodyParameter("pageSize", "" + SportApplication.PageRowNumber);
        CCLogUtil.e("LAT", "lng:" + SportApplication.getCurrentCity().getLng() + ",lat:" + SportApplication.getCurrentCity().getLatis());
        SportApiRequstCallback mCallback = new SportApiRequstCallback(getActivity(), false, false) {
            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
                // Transport errors also end the refreshing state, so the spinner does not stay up
                // after a failed request.
                mRefreshLayout.endRefreshing();
            }

            @Override
            public void loaded(String result) throws JSONException {
                MsgBean msg = JSON.parseObject(result, MsgBean.class);
                // getTotal() goes through Integer.parseInt, which throws NumberFormatException on
                // a non-numeric value. In that case the lines below it do not run.
                ItemCount = Integer.parseInt(msg.getTotal());
                mRefreshLayout.endRefreshing();
                // Replaces the list object instead of clearing it. The adapter therefore needs the
                // new reference, and VenueItemChoose reads the new list through the field.
                mDataSource = SportCommonUtil.parseList(msg.getData(), GymVenueBean.class);
                mAdapter.setDataSource(mDataSource);
                mAdapter.notifyDataSetChanged();

            }

            @Override
            public void failed(String result) {

                MsgBean msg = JSON.parseObject(result, MsgBean.class);
                // On a failure response the data field carries the message text shown to the user.
                CCToastUtil.showShort(getActivity(), msg.getData());
                mRefreshLayout.endRefreshing();
            }
        };
        x.http().post(params, mCallback);

    }

    private void loadMore() {
        // Requests page CurrentPage + 1 with the same coordinates and page size as refresh(), and
        // also sends the city code.
        RequestParams params = new RequestParams("https://api.venues.example:9981/app/venue/fetchNearVenues");
        params.addBodyParameter("longitude", SportApplication.getCurrentCity().getLng());
        params.addBodyParameter("latitude", SportApplication.getCurrentCity().getLatis());
        params.addBodyParameter("cityCode", "" + SportApplication.getCurrentCity().getCityCode());
        params.addBodyParameter("page", "" + (CurrentPage + 1));
        params.addBodyParameter("pageSize", "" + SportApplication.PageRowNumber);
        CCLogUtil.e("LAT", "lng:" + SportApplication.getCurrentCity().getLng() + ",lat:" + SportApplication.getCurrentCity().getLatis());
        SportApiRequstCallback mCallback = new SportApiRequstCallback(getActivity(), false, false) {
            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
                mRefreshLayout.endLoadingMore();
            }

            @Override
            public void loaded(String result) throws JSONException {
                MsgBean msg = JSON.parseObject(result, MsgBean.class);
                ItemCount = Integer.parseInt(msg.getTotal());
                // An empty data field means there are no further rows. The page counter stays
                // where it is and a no-more-data tip is shown.
                if (TextUtils.isEmpty(msg.getData())) {
                    mRefreshLayout.endLoadingMore();
                    CCToastUtil.showShort(getActivity(), R.string.no_data_more_tip);
                } else {
                    // The page counter moves forward only here, after data has arrived, so it
                    // always names the last page appended.
                    CurrentPage = CurrentPage + 1;
                    mRefreshLayout.endLoadingMore();
                    // Appends to the list the adapter already holds, so earlier pages and their
                    // positions are kept.
                    mDataSource.addAll(JSON.parseArray(msg.getData(), GymVenueBean.class));
                    mAdapter.setDataSource(mDataSource);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void failed(String result) {

                MsgBean msg = JSON.parseObject(result, MsgBean.class);
                CCToastUtil.showShort(getActivity(), msg.getData());
                mRefreshLayout.endLoadingMore();
            }
        };
        x.http().post(params, mCallback);

    }

    /**
     * Scrolls the list back to the top and starts a new pull-to-refresh, which reloads from page 1
     * through the delegate.
     */
    public void RefreshFragment() {
        mRecyclerView.scrollTo(0, 0);
        mRefreshLayout.beginRefreshing();
    }

    class VenueItemChoose implements ItemChooseInterface {

        @Override
        public void ChooseItem(int position) {
            // The position comes from the adapter and indexes mDataSource, which is the list the
            // adapter was last given.
            GymVenueBean mBean = mDataSource.get(position);
            Intent mIntent = new Intent(getActivity(), VenueDetailActivity.class);
            // Only the venue id is passed on, under the "venueId" extra.
            mIntent.putExtra("venueId", mBean.getVenueId());
            startActivity(mIntent);
        }
    }
}
