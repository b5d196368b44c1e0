// Stand-in for MPAndroidChart's ChartTouchListener (v2 API, not generic here): a touch listener bound to a chart;
// callers subclass it anonymously and supply onTouch.
package com.github.mikephil.charting.listener;

import android.view.View;

import com.github.mikephil.charting.charts.RadarChart;

public abstract class ChartTouchListener implements View.OnTouchListener {

    protected RadarChart mChart;

    public ChartTouchListener(RadarChart chart) {
        mChart = chart;
    }
}
