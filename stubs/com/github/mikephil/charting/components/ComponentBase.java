// Stand-in for MPAndroidChart's ComponentBase (v2 API): the enabled flag, text colour and text size
// shared by Legend, XAxis and YAxis.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public abstract class ComponentBase {

    private boolean mEnabled = true;
    private int mTextColor = Color.BLACK;
    private float mTextSize = 10f;   // dp

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public int getTextColor() {
        return mTextColor;
    }

    /**
     * Gives dp here, scaled by the chart; the library returns pixels.
     */
    public float getTextSize() {
        return mTextSize;
    }
}
