package com.amap.api.maps;

import android.location.Location;

/** Stand-in for AMap's 3D map SDK (native renderer, can't run here): the app's source of my-location fixes. */
public interface LocationSource {
    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }

    void activate(OnLocationChangedListener listener);
    void deactivate();
}
