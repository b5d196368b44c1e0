/*
 * Adds numeric map coordinates to the venue data it extends and makes two venues equal when their
 * venue ids match, so hash-based collections keep one entry per venue.
 */
package com.dy.sport.brand.venue.bean;

import android.text.TextUtils;

import com.dy.sport.brand.mine.bean.VenueBean;

public class GymVenueBean extends VenueBean {

    private double latitude;
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * 同一场馆（场馆 id 相同）为同一对象，地图上只标记一次
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof GymVenueBean && TextUtils.equals(getVenueId(), ((GymVenueBean) o).getVenueId());
    }

    @Override
    public int hashCode() {
        // Matches equals: equal ids give equal hashes, and every null-id venue hashes to 0, since
        // TextUtils.equals also treats two null ids as equal.
        return getVenueId() == null ? 0 : getVenueId().hashCode();
    }
}
