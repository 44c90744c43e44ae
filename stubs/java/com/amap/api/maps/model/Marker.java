// Stand-in for the AMap map SDK's Marker: a point shown on the map, with its position and
// visibility. Drawing order and anchor change nothing on the plain map.
package com.amap.api.maps.model;

public class Marker {
    private LatLng position;
    private boolean visible = true;

    public Marker(MarkerOptions options) {
        position = options.getPosition();
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setToTop() {
    }

    public void setAnchor(float anchorU, float anchorV) {
    }
}
