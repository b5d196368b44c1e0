/*
 * Formats chart Y-axis labels as whole numbers. The pattern keeps no fraction digits and rounds
 * half to even, so 72.5 shows as 72 and 73.6 as 74.
 */
package com.dy.sport.brand.view;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;

import java.text.DecimalFormat;

public class PhysicalReportScoreYFormate implements YAxisValueFormatter{
	
	private DecimalFormat mFormat;
	
	public PhysicalReportScoreYFormate(){
		mFormat = new DecimalFormat("#");
	}
	

	@Override
	public String getFormattedValue(float value, YAxis yAxis) {

		return mFormat.format(value);
	}

}
