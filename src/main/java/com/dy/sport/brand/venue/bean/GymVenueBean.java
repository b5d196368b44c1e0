package com.dy.sport.brand.venue.bean;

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
}
