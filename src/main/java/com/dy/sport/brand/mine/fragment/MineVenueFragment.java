/*
 * Lists the venues the signed-in user follows and opens a venue's details on tap. refresh fetches
 * the whole list for the user and the current city's coordinates, replaces mList with it, and
 * shows the empty view when none come back. It runs on every view creation and whenever an
 * "addVenue" or "removeVenue" event arrives. Each outcome sends "ObserverRefresh", and the
 * find-venue button leads to GymVenueActivity.
 */
package com.dy.sport.brand.mine.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cc.sdkutil.control.core.CCObservable;
import cc.sdkutil.control.core.CCObserver;
import cc.sdkutil.control.inject.CCInjectUtil;
import cc.sdkutil.control.util.CCToastUtil;
import cc.sdkutil.model.inject.CCInjectEvent;
import cc.sdkutil.model.inject.CCInjectRes;
import cc.sdkutil.view.v4.CCBaseFragment;

import com.alibaba.fastjson.JSON;
import com.dy.sport.brand.R;
import com.dy.sport.brand.SportApplication;
import com.dy.sport.brand.api.SportApiRequstCallback;
import com.dy.sport.brand.bean.MsgBean;
import com.dy.sport.brand.mine.adapter.MineVenueAdapter;
import com.dy.sport.brand.mine.bean.VenueBean;
import com.dy.sport.brand.sinterface.ItemChooseInterface;
import com.dy.sport.brand.venue.activity.GymVenueActivity;
import com.dy.sport.brand.venue.activity.VenueDetailActivity;
import com.dy.sport.brand.util.SportCommonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 我的场馆
 */
public class MineVenueFragment extends CCBaseFragment implements CCObserver {

    private MineVenueAdapter mAdapter;

    @CCInjectRes(R.id.mine_venue_recycler)
    private RecyclerView mRecyclerView;
    /**
     * Kept for the fragment's life; refresh replaces its contents and then notifies the adapter.
     */
    private List<VenueBean> mList;

    /**
     * Shown when a successful refresh returns no venues.
     */
    @CCInjectRes(R.id.mine_empty_venue)
    private LinearLayout mLinearEmpty;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mList = new ArrayList<>();
        mAdapter = new MineVenueAdapter(getActivity(), mList);
        mAdapter.setItemChooseInterface(new VenueItemChoose());

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registration happens here and is undone in onDestroy, which removes this observer from
        // every category.
        CCObservable.newInstance().registerObserver(this, "addVenue", "removeVenue");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mine_venue_fragment, container, false);
        CCInjectUtil.inject(this, view);

        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Each new view reloads the full list, since refresh replaces the contents rather than
        // adding to them.
        refresh();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CCObservable.newInstance().unRegisterObserver(this);
    }

    public void refresh() {
        RequestParams params = new RequestParams("https://api.sport.example:9981/app/mine/fetchUserVenues");
        params.addBodyParameter("userId", SportApplication.getAccountInfo().getUserId());
        params.addBodyParameter("longitude", SportApplication.getCurrentCity().getLng());
        params.addBodyParameter("latitude", SportApplication.getCurrentCity().getLatis());

        x.http().request(HttpMethod.POST, params, new SportApiRequstCallback(getActivity(),false) {
            @Override
            public void loaded(String result) throws JSONException {
                MsgBean bean = JSON.parseObject(result, MsgBean.class);
                // The list is rebuilt from each response, so venues that were removed disappear
                // without tracking ids.
                mList.clear();

                List<VenueBean> list = SportCommonUtil.parseList(bean.getData(), VenueBean.class);
                mList.addAll(list);
                mAdapter.notifyDataSetChanged();
                if (list.size() > 0) {
                    mLinearEmpty.setVisibility(View.GONE);
                } else {
                    mLinearEmpty.setVisibility(View.VISIBLE);
                }
                // Sent after success, server failure and network error alike, so listeners learn
                // that the refresh ended.
                CCObservable.newInstance().notifyObserver("ObserverRefresh");
            }

            @Override
            public void failed(String result) {

                // A server failure only shows its message; the current list and the empty view are
                // left as they were.
                MsgBean bean = JSON.parseObject(result, MsgBean.class);
                CCToastUtil.showShort(getActivity(),bean.getMsg());
                CCObservable.newInstance().notifyObserver("ObserverRefresh");
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
                CCObservable.newInstance().notifyObserver("ObserverRefresh");
            }
        });
    }

    /**
     * Bound to the find-venue button through the annotation when inject runs in onCreateView.
     */
    @CCInjectEvent(clazz = View.OnClickListener.class,value = R.id.btn_find_venue)
    private void onClick(View v){
        switch (v.getId()){
            case R.id.btn_find_venue:
                Intent mIntent = new Intent(getActivity(), GymVenueActivity.class);
                startActivity(mIntent);
                break;
        }
    }

    @Override
    public void update(String category, Object... objs) {
        // TextUtils.equals also copes with a null category; both events lead to the same full
        // reload.
        if (TextUtils.equals(category, "addVenue") || TextUtils.equals(category, "removeVenue")) {
            refresh();
        }
    }

    class VenueItemChoose implements ItemChooseInterface {

        @Override
        public void ChooseItem(int position) {
            // The adapter's position indexes straight into mList, and the venue id goes to the
            // detail screen under the key "venueId".
            VenueBean bean = mList.get(position);
            Intent mIntent = new Intent(getActivity(), VenueDetailActivity.class);
            mIntent.putExtra("venueId", bean.getVenueId());
            startActivity(mIntent);
        }
    }


}
