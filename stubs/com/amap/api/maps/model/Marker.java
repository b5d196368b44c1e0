package com.amap.api.maps.model;

/** Stand-in for AMap's 3D map SDK (native renderer, can't run here): a marker added to the map, with the object the app attached. */
public final class Marker {
    private final MarkerOptions options;
    private Object object;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public String getTitle() {
        return options.title;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }
}
