/*
 * Holds one day's name and its list of course items, the same pair of values that
 * VenueDayCourceAdapter's constructor accepts as header text and rows.
 */
package com.dy.sport.brand.venue.bean;

import java.util.List;

public class VenueCourceDayBean {
    private List<VenueCourceItemBean> daycourceData;
    private String dayName;

    public List<VenueCourceItemBean> getDaycourceData() {
        return daycourceData;
    }

    public void setDaycourceData(List<VenueCourceItemBean> daycourceData) {
        this.daycourceData = daycourceData;
    }

    public String getDayName() {
        return dayName;
    }

    public void setDayName(String dayName) {
        this.dayName = dayName;
    }
}
