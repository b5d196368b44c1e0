// Stand-in for MPAndroidChart's XAxis (v2 API): keeps the label settings the radar chart uses.
package com.github.mikephil.charting.components;

public class XAxis extends ComponentBase {

    private int mSpaceBetweenLabels = 4;

    public void setSpaceBetweenLabels(int characters) {
        mSpaceBetweenLabels = characters;
    }
}
