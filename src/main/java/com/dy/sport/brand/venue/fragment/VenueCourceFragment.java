/*
 * Loads a course's timetable for one venue and builds one vertical list per day inside a parent
 * layout. The host must call setVenueId and setCourceBean before the fragment's activity is
 * created, because onActivityCreated posts both ids through xUtils at once. When the response
 * carries data and the fragment is still attached, the day list is parsed. addWeekRecycerview then
 * inflates, for each entry, a day view with its own RecyclerView and adapter.
 */
package com.dy.sport.brand.venue.fragment;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cc.sdkutil.control.inject.CCInjectUtil;
import cc.sdkutil.model.inject.CCInjectRes;
import cc.sdkutil.view.v4.CCBaseFragment;

import com.alibaba.fastjson.JSON;
import com.dy.sport.brand.R;
import com.dy.sport.brand.api.SportApiRequstCallback;
import com.dy.sport.brand.bean.MsgBean;
import com.dy.sport.brand.venue.adapter.VenueDayCourceAdapter;
import com.dy.sport.brand.venue.bean.VenueCourceBean;
import com.dy.sport.brand.venue.bean.VenueCourceDayBean;
import com.dy.sport.brand.view.SportLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class VenueCourceFragment extends CCBaseFragment {

    @CCInjectRes(R.id.cource_week_parent)
    private LinearLayout mWeekParentLayout;
    private VenueCourceBean mCourceBean;

    private String mVenueId;
    private List<VenueCourceDayBean> mCourceDayList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gym_venue_cource_layout, container, false);
        CCInjectUtil.inject(this, view);
        return view;
    }

    /**
     * Sent as venueId in the request. It is read only when fetchCourceInfo runs.
     */
    public void setVenueId(String venueId) {
        this.mVenueId = venueId;
    }

    /**
     * Must be non-null before onActivityCreated, since fetchCourceInfo calls getCourceId() on it.
     */
    public void setCourceBean(VenueCourceBean mBean) {
        this.mCourceBean = mBean;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        fetchCourceInfo();
    }

    private void fetchCourceInfo() {
        SportApiRequstCallback callback = new SportApiRequstCallback(getActivity(), false) {
            @Override
            public void loaded(String result) throws JSONException {
                MsgBean bean = JSON.parseObject(result, MsgBean.class);
                // Views are built only when data is present and getActivity() is non-null. The
                // inflater and adapters need the activity, and the fragment may already be
                // detached when the reply arrives.
                if (!TextUtils.isEmpty(bean.getData()) && getActivity() != null) {
                    mCourceDayList = JSON.parseArray(bean.getData(), VenueCourceDayBean.class);
                    addWeekRecycerview();
                }
            }

            @Override
            public void failed(String result) {

            }
        };
        RequestParams params = new RequestParams("https://api.venues.example:9981/app/venue/fetchCourceInfo");
        params.addBodyParameter("venueId", mVenueId);
        params.addBodyParameter("courceId", "" + mCourceBean.getCourceId());
        x.http().post(params, callback);
    }

    private void addWeekRecycerview() {
        // Each day entry gets its own inflated row appended to mWeekParentLayout. Nothing is
        // removed first, so running this twice lists every day twice.
        for (int i = 0; i < mCourceDayList.size(); i++) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.gym_venue_cource_day_layout, null, true);
            mWeekParentLayout.addView(view);
            RecyclerView mDayRecyclerview = view.findViewById(R.id.day_cource_recyclerview);
            SportLinearLayoutManager linearLayoutManager = new SportLinearLayoutManager(getActivity());
            linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
            mDayRecyclerview.setLayoutManager(linearLayoutManager);
            // The adapter gets that day's course list and day name, so each RecyclerView shows one
            // day only.
            VenueDayCourceAdapter mAdapter = new VenueDayCourceAdapter(getActivity(), mCourceDayList.get(i).getDaycourceData(),mCourceDayList.get(i).getDayName());
            mDayRecyclerview.setAdapter(mAdapter);
            mDayRecyclerview.setItemAnimator(new DefaultItemAnimator());
            mAdapter.notifyDataSetChanged();
        }
        // Asks for a new layout pass once all day views have been added.
        mWeekParentLayout.requestLayout();
    }
}
