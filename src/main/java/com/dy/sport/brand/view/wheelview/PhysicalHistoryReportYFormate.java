package com.dy.sport.brand.view.wheelview;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;

import java.util.ArrayList;
import java.util.List;

public class PhysicalHistoryReportYFormate implements YAxisValueFormatter {
    private List<String> mDataSource = new ArrayList<>();
    private List<Float> mValueSource = new ArrayList<>();

    public PhysicalHistoryReportYFormate() {
        mDataSource.add("");
        mValueSource.add(0f);

        mDataSource.add("");
        mValueSource.add(1f);

        mDataSource.add("");
        mValueSource.add(2f);

        mDataSource.add("");
        mValueSource.add(3f);


    }

    /**
     * Called when a value from an axis is to be formatted before being drawn. For performance reasons, avoid excessive calculations and memory allocations inside this method.
     *
     * @param value        the value that is currently being drawn
     * @param yAxis the y-axis that the value belongs to
     * @return
     */
    @Override
    public String getFormattedValue(float value, YAxis yAxis) {
        int index = mValueSource.indexOf(value);
        if (index < 0) {
            return "";
        }
        return mDataSource.get(index);
    }
}
