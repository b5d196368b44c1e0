/*
 * Lists venues that match a search key passed in the KEY extra, with pull-to-refresh and paging.
 * Opening the screen starts a refresh, whose delegate call posts page 1 for the current city's
 * coordinates and replaces the list. Load-more posts the page after CurrentPage and appends to the
 * list. ItemCount holds the server's total and decides whether load-more runs at all. Tapping a
 * row opens the detail screen for that venue.
 */
package com.dy.sport.brand.venue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import cc.sdkutil.control.util.CCLogUtil;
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
import com.dy.sport.brand.sinterface.ItemChooseInterface;
import com.dy.sport.brand.venue.adapter.GymVenueAdapter;
import com.dy.sport.brand.venue.bean.GymVenueBean;
import com.dy.sport.brand.util.SportCommonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 搜索场馆
 */
public class VenueSearchActivity extends SportSwipBackActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    @CCInjectRes(R.id.recycler)
     private RecyclerView mRecyclerView;
    @CCInjectRes(R.id.refresh)
     private BGARefreshLayout mRefreshLayout;
    //适配器
    private GymVenueAdapter mAdapter;
    //数据源
    private List<GymVenueBean> mDataSource = new ArrayList<>();
    /**
     * Last page loaded; a refresh resets it to 1, and it advances only when a load-more page
     * arrives with data.
     */
    private  int CurrentPage = 1;
    /**
     * Total matches reported by the server; load-more runs only while it exceeds the number of
     * rows held.
     */
    private int  ItemCount = 0;
    /**
     * Search text from the intent, sent unchanged with every request.
     */
    private  String mKey= "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_venue_search);
        // The intent must carry extras, because getExtras is dereferenced directly.
        mKey = getIntent().getExtras().getString("KEY");

        LinearLayoutManager mLayoutManager =new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new GymVenueAdapter(this,mDataSource);
        mAdapter.setItemChooseInterface(new VenueItemChoose());
        mRecyclerView.setAdapter(mAdapter);
        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(this, true));
        mRefreshLayout.setDelegate(this);
        // The first page is loaded through the delegate call that this refresh produces.
        mRefreshLayout.beginRefreshing();

    }


    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Resetting the page means a pull after several load-mores starts over from page 1.
        CurrentPage = 1;
        refresh();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Example: with a total of 25 and 20 rows held, 25 > 20, so the next page is requested.
        // Once 25 rows are held, false tells the layout there is nothing more to load.
        if(ItemCount > mDataSource.size()){
            loadMore();
            return true;
        }else {
            return false;
        }

    }

    private void refresh(){
        RequestParams params = new RequestParams("https://api.sport.example:9981/app/venue/fetchNearVenues");
        // Position comes from the selected city, not from a device fix.
        params.addBodyParameter("longitude",SportApplication.getCurrentCity().getLng());
        params.addBodyParameter("latitude",SportApplication.getCurrentCity().getLatis());
        params.addBodyParameter("cityCode",""+SportApplication.getCurrentCity().getCityCode());
        params.addBodyParameter("searchKey",mKey);
        params.addBodyParameter("page",""+CurrentPage);
        params.addBodyParameter("pageSize",""+SportApplication.PageRowNumber);
        CCLogUtil.e("LAT","lng:"+SportApplication.getCurrentCity().getLng()+",lat:"+SportApplication.getCurrentCity().getLatis());
        SportApiRequstCallback mCallback = new SportApiRequstCallback(this,false,false){
            @Override
            public void onError(Throwable throwable, boolean b) {
                // Network errors must still end the refresh, or the refresh indicator would stay
                // on.
                super.onError(throwable, b);
                mRefreshLayout.endRefreshing();
            }

            @Override
            public void loaded(String result) throws JSONException {
                MsgBean msg = JSON.parseObject(result,MsgBean.class);
                // The total must be a numeric string; parseInt throws otherwise.
                ItemCount = Integer.parseInt(msg.getTotal());
                mRefreshLayout.endRefreshing();
                // This replaces the list object. The adapter is re-pointed to it, and
                // VenueItemChoose reads mDataSource, so both must stay in step. Empty data gives an
                // empty list.
                mDataSource = SportCommonUtil.parseList(msg.getData(), GymVenueBean.class);
                mAdapter.setDataSource(mDataSource);
                mAdapter.notifyDataSetChanged();

            }

            @Override
            public void failed(String result) {
                // The failure body is parsed with the same MsgBean shape, and its data field is
                // shown as the message.
                MsgBean msg = JSON.parseObject(result,MsgBean.class);
                CCToastUtil.showShort(VenueSearchActivity.this,msg.getData());
                mRefreshLayout.endRefreshing();
            }
        };

        x.http().post(params,mCallback);
    }
    private void loadMore(){
        RequestParams params = new RequestParams("https://api.sport.example:9981/app/venue/fetchNearVenues");
        params.addBodyParameter("longitude",SportApplication.getCurrentCity().getLng());
        params.addBodyParameter("latitude",SportApplication.getCurrentCity().getLatis());
        params.addBodyParameter("cityCode",""+SportApplication.getCurrentCity().getCityCode());
        params.addBodyParameter("searchKey",mKey);
        // The request names the next page, but CurrentPage itself moves only in loaded, so an
        // error leaves the same page to be asked for again.
        params.addBodyParameter("page",""+(CurrentPage+1));
        params.addBodyParameter("pageSize",""+SportApplication.PageRowNumber);
        CCLogUtil.e("LAT","lng:"+SportApplication.getCurrentCity().getLng()+",lat:"+SportApplication.getCurrentCity().getLatis());
        SportApiRequstCallback mCallback = new SportApiRequstCallback(this,false,false){
            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
                mRefreshLayout.endLoadingMore();
            }

            @Override
            public void loaded(String result) throws JSONException {
                MsgBean msg = JSON.parseObject(result,MsgBean.class);
                ItemCount = Integer.parseInt(msg.getTotal());
                // Empty data means the server had no further rows; CurrentPage is left unchanged.
                if(TextUtils.isEmpty(msg.getData())){
                    CCToastUtil.showShort(VenueSearchActivity.this, R.string.no_data_more_tip);
                    mRefreshLayout.endLoadingMore();
                    return;
                }

                // The counter moves only after data arrives, so it always equals the last page
                // appended.
                CurrentPage +=1;
                mRefreshLayout.endLoadingMore();
                // Appends to the same list the adapter already holds; setDataSource passes that
                // list again.
                mDataSource.addAll( JSON.parseArray(msg.getData(),GymVenueBean.class));
                mAdapter.setDataSource(mDataSource);
                mAdapter.notifyDataSetChanged();

            }

            @Override
            public void failed(String result) {
                MsgBean msg = JSON.parseObject(result,MsgBean.class);
                CCToastUtil.showShort(VenueSearchActivity.this,msg.getData());
                mRefreshLayout.endLoadingMore();
            }
        };

        x.http().post(params,mCallback);
    }
    class VenueItemChoose implements ItemChooseInterface{

        @Override
        public void ChooseItem(int position) {
            // position indexes mDataSource, the list last given to the adapter, so the tapped row
            // and the bean match.
            GymVenueBean mBean = mDataSource.get(position);
            Intent mIntent = new Intent(VenueSearchActivity.this, VenueDetailActivity.class);
            mIntent.putExtra("venueId",mBean.getVenueId());
            startActivity(mIntent);
        }
    }
    @CCInjectEvent(clazz = View.OnClickListener.class,value = {
                R.id.btn_back
    })
    private void onClick(View v){
             switch (v.getId()){
                 case R.id.btn_back:
                     finish();
                     break;
             }

    }
}
