// Stand-in for MPAndroidChart's YAxis (v2 API): keeps the range, label count and formatter the radar chart uses.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;

public class YAxis extends ComponentBase {

    private YAxisValueFormatter mValueFormatter;
    private boolean mStartAtZero = true;
    private boolean mInverted;
    private float mSpaceTop = 10f;   // percent
    private float mAxisMinValue = Float.NaN;
    private float mAxisMaxValue = Float.NaN;
    private int mLabelCount = 6;
    private boolean mForceLabels;

    public void setValueFormatter(YAxisValueFormatter f) {
        mValueFormatter = f;
    }

    public YAxisValueFormatter getValueFormatter() {
        return mValueFormatter;
    }

    public void setStartAtZero(boolean enabled) {
        mStartAtZero = enabled;
    }

    public boolean isStartAtZeroEnabled() {
        return mStartAtZero;
    }

    public void setSpaceTop(float percent) {
        mSpaceTop = percent;
    }

    public float getSpaceTop() {
        return mSpaceTop;
    }

    /** NaN while not set: the chart then takes the range from the data. */
    public void setAxisMinValue(float min) {
        mAxisMinValue = min;
    }

    public float getAxisMinValue() {
        return mAxisMinValue;
    }

    public void setAxisMaxValue(float max) {
        mAxisMaxValue = max;
    }

    public float getAxisMaxValue() {
        return mAxisMaxValue;
    }

    public void setInverted(boolean enabled) {
        mInverted = enabled;
    }

    public void setLabelCount(int count, boolean force) {
        mLabelCount = Math.max(2, Math.min(25, count));
        // The force flag is never read here; the chart always spaces this many labels evenly, as
        // the library does only when forced.
        mForceLabels = force;
    }

    public int getLabelCount() {
        return mLabelCount;
    }
}
