/*
 * Shows one physical-test report: the history record passed under "test" supplies a pId, which is
 * posted to the server, and the parsed list of test items fills a RecyclerView through
 * MineReportAdapter. setupRecycleview must run before fetchSource, because the response callback
 * hands the list straight to mAdapter. Radar-chart styling and a method that turns the same item
 * list into one radar data set live here too, with each item's score plotted on a fixed 0 to 5
 * scale.
 */
package com.dy.sport.brand.versiontwo.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import cc.sdkutil.model.inject.CCInjectEvent;
import cc.sdkutil.model.inject.CCInjectRes;

import com.alibaba.fastjson.JSON;
import com.dy.sport.brand.R;
import com.dy.sport.brand.activity.SportSwipBackActivity;
import com.dy.sport.brand.api.SportApiRequstCallback;
import com.dy.sport.brand.bean.MsgBean;
import com.dy.sport.brand.versiontwo.adapter.MineReportAdapter;
import com.dy.sport.brand.versiontwo.bean.TestHistoryBean;
import com.dy.sport.brand.versiontwo.bean.TestItemBean;
import com.dy.sport.brand.view.PhysicalReportScoreYFormate;
import com.dy.sport.brand.util.SportCommonUtil;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class MineReportActivity extends SportSwipBackActivity {

    @CCInjectRes(R.id.recyclerview)
    private RecyclerView mRecyclerView;
    /**
     * Not annotated for injection like the view above, so it must be given a chart before
     * initRadarBarChart or setRadarData, which both dereference it.
     */
    private RadarChart mRadarChart;

    private MineReportAdapter mAdapter;
    private TestHistoryBean mHistoryBean;

    /**
     * Replaced wholesale by each successful response; setRadarData reads whatever list this holds
     * when it is called.
     */
    private List<TestItemBean> mDataSource = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_report_layout);
        mHistoryBean = getIntent().getParcelableExtra("test");
        setupRecycleview();
        fetchSource();
    }

    private void setupRecycleview(){
        mAdapter = new MineReportAdapter(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initRadarBarChart() {
        mRadarChart.setWebLineWidth(1.5f);
        mRadarChart.setWebLineWidthInner(0.75f);
        // Zero alpha plus a transparent colour hides the outer web lines, leaving only the white
        // inner rings visible.
        mRadarChart.setWebAlpha(0);
        mRadarChart.setWebColor(Color.TRANSPARENT);
        mRadarChart.setWebColorInner(Color.WHITE);
        mRadarChart.setSkipWebLineCount(0);
        mRadarChart.setDescription("");
        mRadarChart.setDescriptionColor(Color.WHITE);
        mRadarChart.setNoDataText("暂无体测数据");
        mRadarChart.setNoDataTextDescription("");
        mRadarChart.setRotationEnabled(false);
        // swallow touches so the chart cannot be dragged
        mRadarChart.setOnTouchListener(new ChartTouchListener(mRadarChart) {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        Legend lRadar = mRadarChart.getLegend();
        lRadar.setEnabled(false);
        XAxis xRadarAxis = mRadarChart.getXAxis();
        xRadarAxis.setSpaceBetweenLabels(3);
        xRadarAxis.setTextColor(Color.WHITE);
        PhysicalReportScoreYFormate mScoreFormate = new PhysicalReportScoreYFormate();
        YAxis yRadarYxis = mRadarChart.getYAxis();
        yRadarYxis.setValueFormatter(mScoreFormate);
        yRadarYxis.setStartAtZero(true);
        yRadarYxis.setSpaceTop(1f);
        yRadarYxis.setAxisMinValue(0f);
        // A fixed 0 to 5 range with 6 forced labels puts a ring at each whole score, 0 through 5;
        // the labels are then drawn transparent, so rings appear without numbers.
        yRadarYxis.setAxisMaxValue(5f);
        yRadarYxis.setInverted(false);
        yRadarYxis.setLabelCount(6, true);
        yRadarYxis.setTextColor(Color.TRANSPARENT);
    }

    public void setRadarData() {
        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Entry> yVals1 = new ArrayList<Entry>();
        for (int i = 0; i < mDataSource.size(); i++) {
            TestItemBean itemBean = mDataSource.get(i);
            xVals.add(itemBean.getTestName());
            // The score string must parse as a float or this throws NumberFormatException; index i
            // pairs the point with the label added to xVals at the same position, so item 2
            // scoring "3.5" sits on the third spoke at ring 3.5.
            Entry entry = new Entry(Float.parseFloat(itemBean.getScore()), i, itemBean.getTestName());
            yVals1.add(entry);
        }

        RadarDataSet set1 = new RadarDataSet(yVals1, "");
        set1.setColor(Color.rgb(253, 160, 145));
        set1.setDrawFilled(true);
        set1.setLineWidth(2f);
        set1.setFillColor(Color.WHITE);
        set1.setValueTextColor(Color.RED);
        set1.setValueTextSize(28f);

        ArrayList<RadarDataSet> sets = new ArrayList<>();
        sets.add(set1);
        RadarData data = new RadarData(xVals, sets);
        data.setValueTextSize(8f);
        data.setDrawValues(false);
        data.setValueTextColor(Color.WHITE);
        // Later setters override earlier ones, so the data ends up with white, size-30 values that
        // are still not drawn.
        data.setValueTextSize(30f);
        data.setDrawValues(false);
        mRadarChart.setData(data);
        mRadarChart.invalidate();
        mRadarChart.animateXY(3000, 3000);
    }

    private void fetchSource(){
        SportApiRequstCallback mCallback = new SportApiRequstCallback(this,true,false) {
            @Override
            public void loaded(String result) {
                MsgBean msg = JSON.parseObject(result, MsgBean.class);
                // The data field of the MsgBean envelope is parsed into TestItemBean objects; the
                // adapter receives this same list reference, and notifyDataSetChanged redraws
                // every row.
                mDataSource = SportCommonUtil.parseList(msg.getData(), TestItemBean.class);
                mAdapter.setDataSource(mDataSource);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void failed(String result) {

            }
        };


        String url = "https://api.sport.example:9981/app/physical/findPhysicalById";
        RequestParams params = new RequestParams(url);
        // Concatenating with an empty string turns pId into text whatever its type; the id goes as
        // a query parameter on a POST, and the reply arrives on mCallback.
        params.addQueryStringParameter("pId",""+mHistoryBean.getpId());
        x.http().post(params, mCallback);

    }

    //单击事件集合
    @CCInjectEvent(value = R.id.btn_back_layout, clazz = View.OnClickListener.class)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back_layout:
                finish();
                break;
        }
    }
}
