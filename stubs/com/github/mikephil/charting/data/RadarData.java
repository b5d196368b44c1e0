// Stand-in for MPAndroidChart's RadarData (v2.1 API): x labels and data sets; value-text setters apply to every set.
package com.github.mikephil.charting.data;

import java.util.List;

public class RadarData {

    private final List<String> mXVals;
    private final List<RadarDataSet> mDataSets;

    /**
     * Stores only; MPAndroidChart throws here when a data set has more entries than x labels.
     */
    public RadarData(List<String> xVals, List<RadarDataSet> dataSets) {
        mXVals = xVals;
        mDataSets = dataSets;
    }

    public List<String> getXVals() {
        return mXVals;
    }

    public List<RadarDataSet> getDataSets() {
        return mDataSets;
    }

    public void setValueTextSize(float size) {
        for (RadarDataSet set : mDataSets) {
            set.setValueTextSize(size);
        }
    }

    public void setValueTextColor(int color) {
        for (RadarDataSet set : mDataSets) {
            set.setValueTextColor(color);
        }
    }

    public void setDrawValues(boolean enabled) {
        for (RadarDataSet set : mDataSets) {
            set.setDrawValues(enabled);
        }
    }
}
