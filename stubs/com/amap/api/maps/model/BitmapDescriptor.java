package com.amap.api.maps.model;

/** Stand-in for AMap's 3D map SDK (native renderer, can't run here): an icon; nothing is drawn. */
public final class BitmapDescriptor {
}
