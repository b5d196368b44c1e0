// Stand-in for MPAndroidChart's RadarChart (v2 API plus the modified copy's setWebColorInnerList): keeps its settings
// and draws plainly the web, each data set's polygon, the x labels and (when visible) the y labels; no animation.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;

import java.util.List;

public class RadarChart extends View {

    private final Legend mLegend = new Legend();
    private final XAxis mXAxis = new XAxis();
    private final YAxis mYAxis = new YAxis();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final float[] mPoint = new float[2];
    private RadarData mData;
    private float mWebLineWidth = 2.5f;        // dp
    private float mWebLineWidthInner = 1.5f;   // dp
    private int mWebAlpha = 150;
    private int mWebColor = Color.rgb(122, 122, 122);
    private int mWebColorInner = Color.rgb(122, 122, 122);
    private List<Integer> mWebColorInnerList;
    private int mSkipWebLineCount;
    private String mDescription = "Description";
    private int mDescriptionColor = Color.BLACK;
    private String mNoDataText = "No chart data available.";
    private String mNoDataTextDescription;
    private boolean mRotationEnabled = true;
    private int mAnimateXMillis;
    private int mAnimateYMillis;

    public RadarChart(Context context) {
        super(context);
    }

    public RadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWebLineWidth(float width) {
        mWebLineWidth = width;
    }

    public void setWebLineWidthInner(float width) {
        mWebLineWidthInner = width;
    }

    /** Alpha of the spokes; the inner rings keep their own colours' alpha. */
    public void setWebAlpha(int alpha) {
        mWebAlpha = alpha;
    }

    public void setWebColor(int color) {
        mWebColor = color;
    }

    public void setWebColorInner(int color) {
        mWebColorInner = color;
    }

    /** Colour per inner ring, innermost (the y-axis minimum) first; rings past the list use the inner web colour. */
    public void setWebColorInnerList(List<Integer> colors) {
        mWebColorInnerList = colors;
    }

    public void setSkipWebLineCount(int count) {
        mSkipWebLineCount = Math.max(0, count);
    }

    public void setDescription(String desc) {
        mDescription = desc;
    }

    public void setDescriptionColor(int color) {
        mDescriptionColor = color;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setNoDataTextDescription(String text) {
        mNoDataTextDescription = text;
    }

    /**
     * Only stored: with no touch handling here the chart never turns or highlights, while the
     * library's rotates under a drag when this is on.
     */
    public void setRotationEnabled(boolean enabled) {
        mRotationEnabled = enabled;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getYAxis() {
        return mYAxis;
    }

    public void setData(RadarData data) {
        mData = data;
        invalidate();
    }

    public RadarData getData() {
        return mData;
    }

    /** Only records the durations; the chart is drawn complete at once. */
    public void animateXY(int durationMillisX, int durationMillisY) {
        mAnimateXMillis = durationMillisX;
        mAnimateYMillis = durationMillisY;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        if (mData == null || mData.getXVals().isEmpty()) {
            mPaint.setColor(Color.rgb(247, 189, 51));
            mPaint.setTextSize(12f * density);
            if (!TextUtils.isEmpty(mNoDataText)) {
                canvas.drawText(mNoDataText, cx, cy, mPaint);
            }
            if (!TextUtils.isEmpty(mNoDataTextDescription)) {
                canvas.drawText(mNoDataTextDescription, cx, cy + mPaint.getTextSize() * 1.5f, mPaint);
            }
            return;
        }
        List<String> xVals = mData.getXVals();
        int count = xVals.size();
        float labelSize = mXAxis.getTextSize() * density;
        float radius = Math.min(getWidth(), getHeight()) / 2f - labelSize * 2.5f;
        if (radius <= 0) {
            return;
        }

        // y range: the axis' fixed bounds, else the data's (from zero when startAtZero), plus spaceTop percent
        float dataMin = Float.MAX_VALUE;
        float dataMax = -Float.MAX_VALUE;
        for (RadarDataSet set : mData.getDataSets()) {
            for (Entry e : set.getYVals()) {
                dataMin = Math.min(dataMin, e.getVal());
                dataMax = Math.max(dataMax, e.getVal());
            }
        }
        if (dataMin > dataMax) {
            dataMin = 0f;
            dataMax = 1f;
        }
        float min = !Float.isNaN(mYAxis.getAxisMinValue()) ? mYAxis.getAxisMinValue()
                : mYAxis.isStartAtZeroEnabled() ? Math.min(0f, dataMin) : dataMin;
        float max = !Float.isNaN(mYAxis.getAxisMaxValue()) ? mYAxis.getAxisMaxValue()
                : dataMax + (dataMax - min) * mYAxis.getSpaceTop() / 100f;
        if (max <= min) {
            max = min + 1f;
        }
        float factor = radius / (max - min);
        // Exactly this many evenly spaced rings, even when the label count was not forced; the
        // library then picks rounded steps.
        int rings = mYAxis.getLabelCount();

        // spokes
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mWebLineWidth * density);
        mPaint.setColor(mWebColor);
        mPaint.setAlpha(mWebAlpha);
        for (int i = 0; i < count; i += mSkipWebLineCount + 1) {
            point(cx, cy, radius, i, count);
            canvas.drawLine(cx, cy, mPoint[0], mPoint[1], mPaint);
        }
        // inner rings, one per y label
        mPaint.setStrokeWidth(mWebLineWidthInner * density);
        for (int j = 0; j < rings; j++) {
            mPaint.setColor(mWebColorInnerList != null && j < mWebColorInnerList.size()
                    ? mWebColorInnerList.get(j) : mWebColorInner);
            polygon(cx, cy, radius * j / (rings - 1), count);
            canvas.drawPath(mPath, mPaint);
        }

        // data sets
        for (RadarDataSet set : mData.getDataSets()) {
            List<Entry> entries = set.getYVals();
            if (entries.isEmpty()) {
                continue;
            }
            mPath.reset();
            for (int i = 0; i < entries.size(); i++) {
                point(cx, cy, (entries.get(i).getVal() - min) * factor, i, count);
                if (i == 0) {
                    mPath.moveTo(mPoint[0], mPoint[1]);
                } else {
                    mPath.lineTo(mPoint[0], mPoint[1]);
                }
            }
            mPath.close();
            if (set.isDrawFilledEnabled()) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getFillColor());
                mPaint.setAlpha(set.getFillAlpha());
                canvas.drawPath(mPath, mPaint);
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(set.getLineWidth() * density);
            mPaint.setColor(set.getColor());
            canvas.drawPath(mPath, mPaint);
            if (set.isDrawValuesEnabled()) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getValueTextColor());
                mPaint.setTextSize(set.getValueTextSize() * density);
                for (int i = 0; i < entries.size(); i++) {
                    float val = entries.get(i).getVal();
                    point(cx, cy, (val - min) * factor, i, count);
                    canvas.drawText(String.valueOf(val), mPoint[0], mPoint[1] - 5f * density, mPaint);
                }
            }
        }

        // labels: x values beyond the spoke ends, y values up the first spoke
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(labelSize);
        if (mXAxis.isEnabled()) {
            mPaint.setColor(mXAxis.getTextColor());
            for (int i = 0; i < count; i++) {
                point(cx, cy, radius + labelSize, i, count);
                canvas.drawText(xVals.get(i), mPoint[0], mPoint[1] + labelSize / 2f, mPaint);
            }
        }
        if (mYAxis.isEnabled() && Color.alpha(mYAxis.getTextColor()) != 0) {
            mPaint.setColor(mYAxis.getTextColor());
            for (int j = 0; j < rings; j++) {
                float value = min + (max - min) * j / (rings - 1);
                String label = mYAxis.getValueFormatter() != null
                        ? mYAxis.getValueFormatter().getFormattedValue(value, mYAxis) : String.valueOf(value);
                point(cx, cy, radius * j / (rings - 1), 0, count);
                canvas.drawText(label, mPoint[0] + labelSize, mPoint[1], mPaint);
            }
        }
        if (!TextUtils.isEmpty(mDescription)) {
            mPaint.setColor(mDescriptionColor);
            mPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mDescription, getWidth() - labelSize, getHeight() - labelSize, mPaint);
        }
    }

    /** Point at distance r on spoke i of count; the first spoke points up, the others follow clockwise. */
    private void point(float cx, float cy, float r, int i, int count) {
        double angle = Math.toRadians(270.0 + 360.0 * i / count);
        mPoint[0] = cx + (float) (r * Math.cos(angle));
        mPoint[1] = cy + (float) (r * Math.sin(angle));
    }

    private void polygon(float cx, float cy, float r, int count) {
        mPath.reset();
        for (int i = 0; i < count; i++) {
            point(cx, cy, r, i, count);
            if (i == 0) {
                mPath.moveTo(mPoint[0], mPoint[1]);
            } else {
                mPath.lineTo(mPoint[0], mPoint[1]);
            }
        }
        mPath.close();
    }
}
