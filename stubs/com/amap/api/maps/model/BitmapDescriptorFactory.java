package com.amap.api.maps.model;

/** Stand-in for AMap's 3D map SDK (native renderer, can't run here): builds icons. */
public final class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) {
        // Id ignored; AMap loads the bitmap.
        return new BitmapDescriptor();
    }
}
