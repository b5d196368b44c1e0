package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

/** Stand-in for AMap's 3D map SDK (native renderer, can't run here): a zoom change or a whole new camera position. */
public final class CameraUpdate {
    private final float zoom;
    private final CameraPosition position;

    CameraUpdate(float zoom, CameraPosition position) {
        this.zoom = zoom;
        this.position = position;
    }

    CameraPosition applyTo(CameraPosition current) {
        return position != null ? position
                : new CameraPosition(current.target, zoom, current.tilt, current.bearing);
    }
}
