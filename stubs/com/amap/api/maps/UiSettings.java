package com.amap.api.maps;

/** Stand-in for AMap's 3D map SDK (native renderer, can't run here): map controls; there are none to set. */
public class UiSettings {
    public void setZoomPosition(int position) {}
    /**
     * Empty; AMap toggles zoom buttons.
     */
    public void setZoomControlsEnabled(boolean enabled) {}
    public void setMyLocationButtonEnabled(boolean enabled) {}
}
