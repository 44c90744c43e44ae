// Stand-in for the AMap map SDK's MarkerOptions: how a new marker starts. The plain map draws
// nothing, so nothing is kept.
package com.amap.api.maps.model;

public class MarkerOptions {

    public MarkerOptions position(LatLng position) {
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        return this;
    }

    public MarkerOptions zIndex(float zIndex) {
        return this;
    }
}
