// Stand-in for the AMap map SDK's MyLocationStyle: how the device's position is shown. The plain
// map shows no location dot, so there is nothing to set.
package com.amap.api.maps.model;

public class MyLocationStyle {
    public MyLocationStyle myLocationType(int type) {
        return this;
    }
}
