// Stand-in for the AMap map SDK's Marker: a point shown on the map, with its visibility. Position,
// drawing order and anchor change nothing on the plain map.
package com.amap.api.maps.model;

public class Marker {
    private boolean visible = true;

    public void setPosition(LatLng position) {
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
