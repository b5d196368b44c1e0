/*
 * Groups a named course with its schedule split by day, each day a VenueCourceDayBean holding that
 * day's name and items; the accessors only get and set references.
 */
package com.dy.sport.brand.venue.bean;

import java.util.List;

public class VenueGymCourceBean {
    private String courceName;
    private List<VenueCourceDayBean> courceConent;

    public List<VenueCourceDayBean> getCourceConent() {
        return courceConent;
    }

    public void setCourceConent(List<VenueCourceDayBean> courceConent) {
        this.courceConent = courceConent;
    }

    public String getCourceName() {
        return courceName;
    }

    public void setCourceName(String courceName) {
        this.courceName = courceName;
    }
}
