/*
 * Holds one test item's name, its measured value as text and an integer score; the evaluate
 * fragment turns each bean into one labelled axis of its radar chart.
 */
package com.dy.sport.brand.physical.bean;

import java.io.Serializable;

public class PhysicalScoreBean implements Serializable {


    private String physicalName;

    private String physicalValue;

    /**
     * Plotted as the entry's height on a Y axis that the evaluate fragment fixes to 0 through 5.
     */
    private int physicalScore;

    public String getPhysicalValue() {
        return physicalValue;
    }

    public void setPhysicalValue(String physicalValue) {
        this.physicalValue = physicalValue;
    }

    public String getPhysicalName() {
        return physicalName;
    }

    public void setPhysicalName(String physicalName) {
        this.physicalName = physicalName;
    }

    public int getPhysicalScore() {
        return physicalScore;
    }

    public void setPhysicalScore(int physicalScore) {
        this.physicalScore = physicalScore;
    }
}
