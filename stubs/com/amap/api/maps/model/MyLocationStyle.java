package com.amap.api.maps.model;

/** Stand-in for AMap's 3D map SDK (native renderer, can't run here): how the my-location dot looks; nothing is drawn. */
public final class MyLocationStyle {
    /**
     * Each setter drops its argument; AMap stores them.
     */
    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        return this;
    }

    public MyLocationStyle strokeWidth(float width) {
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        return this;
    }
}
