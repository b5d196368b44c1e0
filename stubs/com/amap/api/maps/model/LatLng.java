package com.amap.api.maps.model;

/** Stand-in for AMap's 3D map SDK (native renderer, can't run here): a point, equal to any other with the same coordinates. */
public final class LatLng {
    public final double latitude;
    public final double longitude;

    /**
     * Kept unchecked; AMap clamps latitude and wraps longitude.
     */
    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LatLng && ((LatLng) o).latitude == latitude && ((LatLng) o).longitude == longitude;
    }

    @Override
    public int hashCode() {
        return Double.valueOf(latitude).hashCode() * 31 + Double.valueOf(longitude).hashCode();
    }
}
