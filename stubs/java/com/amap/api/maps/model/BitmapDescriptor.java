// Stand-in for the AMap map SDK's BitmapDescriptor: a marker icon. The plain map draws nothing, so
// it keeps no picture.
package com.amap.api.maps.model;

public class BitmapDescriptor {
}
