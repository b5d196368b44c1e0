/*
 * Shows a test report as a radar chart, with risk and advice text beside it. The owner passes a
 * BMI bean and a list of other score beans through the setters before the activity is created.
 * onActivityCreated then styles the chart and calls setRadarData, which puts BMI on axis 0 and
 * each list item on the axes after it. updateSuggest can fill the two text views any time after
 * onCreateView has injected them.
 */
package com.dy.sport.brand.physical.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.sdkutil.control.inject.CCInjectUtil;
import cc.sdkutil.model.inject.CCInjectRes;
import cc.sdkutil.view.v4.CCBaseFragment;

import com.dy.sport.brand.R;
import com.dy.sport.brand.physical.bean.PhysicalScoreBean;
import com.dy.sport.brand.physical.bean.PhysicalSuggestBean;
import com.dy.sport.brand.view.PhysicalReportScoreYFormate;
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

public class PhyscalCompletEvaluateFragment extends CCBaseFragment {
    @CCInjectRes(R.id.physical_radar_chart)
    private RadarChart mPhysicalRadarChart;
    /**
     * Starts empty, so setRadarData still draws the BMI axis alone if no list is ever set.
     */
    private ArrayList<PhysicalScoreBean> mPhysicalScoreSource=new ArrayList<PhysicalScoreBean>();
    private PhysicalSuggestBean suggestBean;
    @CCInjectRes(R.id.sport_advice_content)
    private TextView mAdviceContentView;
    @CCInjectRes(R.id.sport_risk_content)
    private TextView mRistContentView;
    /**
     * The default has a null name and a score of 0, so axis 0 exists even without setBmiScore.
     */
    private PhysicalScoreBean mBmiSore=new PhysicalScoreBean();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.physical_complete_evaluate_layout, container, false);
        CCInjectUtil.inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initRadarBarChart();
        setRadarData();
    }

    /**
     * Keeps the caller's list itself; it is read only when setRadarData next runs, so call this
     * before onActivityCreated or call setRadarData again afterwards.
     */
    public void setPhysicalScoreSource(ArrayList<PhysicalScoreBean> mPhysicalScoreSource){
        this.mPhysicalScoreSource=mPhysicalScoreSource;
    }
    public void setBmiScore( PhysicalScoreBean mBmiSore){
        this.mBmiSore=mBmiSore;
    }
    /**
     * 更新检测建议信息
     * */
    public void updateSuggest(PhysicalSuggestBean suggestBean){
        // The text views are null until onCreateView injects them, and a null bean throws here, so
        // call this only with a bean and after the view exists.
        this.suggestBean=suggestBean;
        mRistContentView.setText(suggestBean.getExerciseRisk());
        mAdviceContentView.setText(suggestBean.getExerciseAdvice());
    }
    public View getChartView(){
        return mPhysicalRadarChart;
    }

    private void initRadarBarChart() {
        mPhysicalRadarChart.setWebLineWidth(1.5f);
        mPhysicalRadarChart.setWebLineWidthInner(0.75f);
        // The outer web lines are made invisible through both alpha and color.
        mPhysicalRadarChart.setWebAlpha(Color.TRANSPARENT);
        mPhysicalRadarChart. setWebColor(Color.TRANSPARENT);

        // Six colors, white first and then a run from red through orange and yellow to green,
        // handed to the chart as one list for its inner web.
        List<Integer> Colors=new ArrayList<>();
        Colors.add(Color.WHITE);
        Colors.add(Color.rgb(250,98,74));
        Colors.add(Color.rgb(251,150,70));
        Colors.add(Color.rgb(255,204,66));
        Colors.add(Color.rgb(152,219,124));
        Colors.add(Color.rgb(3,178,111));

        mPhysicalRadarChart.setWebColorInnerList(Colors);
        mPhysicalRadarChart.setSkipWebLineCount(0);

        mPhysicalRadarChart.setDescription("");
        mPhysicalRadarChart.setDescriptionColor(Color.WHITE);
        mPhysicalRadarChart.setNoDataText("暂无体测数据");
        mPhysicalRadarChart.setNoDataTextDescription("");

        mPhysicalRadarChart.setRotationEnabled(false);
        // Returning true consumes every touch, so the chart cannot be tapped, highlighted or
        // dragged.
        mPhysicalRadarChart.setOnTouchListener(new ChartTouchListener(mPhysicalRadarChart) {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        Legend lRadar = mPhysicalRadarChart.getLegend();
        lRadar.setEnabled(false);

        XAxis xRadarAxis = mPhysicalRadarChart.getXAxis();
        xRadarAxis.setSpaceBetweenLabels(3);
		xRadarAxis.setTextColor(Color.BLACK);

        // The Y axis is fixed to 0 through 5 with six forced labels, one at each whole score, and
        // the labels are drawn transparent so none is visible.
        PhysicalReportScoreYFormate mScoreFormate=new PhysicalReportScoreYFormate();
        YAxis yRadarYxis = mPhysicalRadarChart.getYAxis();
        yRadarYxis.setValueFormatter(mScoreFormate);
        yRadarYxis.setStartAtZero(true);
        yRadarYxis.setSpaceTop(1f);
        yRadarYxis.setAxisMinValue(0f);
        yRadarYxis.setAxisMaxValue(5);
        yRadarYxis.setInverted(false);
        yRadarYxis.setLabelCount(6, true);
        yRadarYxis.setTextColor(Color.TRANSPARENT);
    }
    /**
     * Builds one x label and one entry per axis: BMI at index 0, then list item i at index i+1.
     * For a list of three beans the chart gets four axes, indices 0 to 3, each entry keeping its
     * bean as data.
     */
    public void setRadarData() {
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<Entry> yVals1 = new ArrayList<>();
        xVals.add(mBmiSore.getPhysicalName());
        Entry entrybmi=new Entry(mBmiSore.getPhysicalScore(),0,mBmiSore);
        yVals1.add(entrybmi);
        for(int i=0;i<mPhysicalScoreSource.size();i++){
            PhysicalScoreBean mBean=mPhysicalScoreSource.get(i);
            xVals.add(mBean.getPhysicalName());
            Entry entry=new Entry(mBean.getPhysicalScore(),i+1,mBean);
            yVals1.add( entry);
        }
        RadarDataSet set1 = new RadarDataSet(yVals1, "");
        set1.setColor(Color.rgb(253,160,145));
        set1.setDrawFilled(true);
        set1.setLineWidth(2f);
        set1.setFillColor(Color.WHITE);
        set1.setValueTextColor(Color.RED);
        set1.setValueTextSize(28f);

        ArrayList<RadarDataSet> sets = new ArrayList<>();
        sets.add(set1);

        // Later calls here replace earlier ones: the text size ends at 30 and values stay hidden,
        // so only the filled shape shows.
        RadarData data = new RadarData(xVals, sets);
        data.setValueTextSize(8f);
        data.setDrawValues(false);
        data.setValueTextColor(Color.WHITE);
        data.setValueTextSize(30f);
        data.setDrawValues(false);
        // Sets the data, redraws, then animates both axes over 3000 ms each.
        mPhysicalRadarChart.setData(data);
        mPhysicalRadarChart.invalidate();
        mPhysicalRadarChart.animateXY(3000,3000);
    }
}
