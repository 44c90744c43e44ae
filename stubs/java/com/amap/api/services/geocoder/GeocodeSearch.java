// Stand-in for the AMap search SDK's GeocodeSearch, over the stand-in POI data file. Reverse
// geocode: the places within the radius of the point, nearest first, with the region of the
// nearest. Geocode: the places whose name or address holds the name, in the city. The async forms
// answer on the main thread with code 1000.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PoiData;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GeocodeSearch {
    public static final String GPS = "gps";
    public static final String AMAP = "autonavi";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public RegeocodeAddress getFromLocation(final RegeocodeQuery query) {
        List<PoiItem> pois = new ArrayList<PoiItem>();
        for (PoiItem poi : PoiData.load()) {
            if (PoiData.distance(query.getPoint(), poi.getLatLonPoint()) <= query.getRadius()) {
                pois.add(poi);
            }
        }
        Collections.sort(pois, new Comparator<PoiItem>() {
            @Override
            public int compare(PoiItem a, PoiItem b) {
                return Float.compare(PoiData.distance(query.getPoint(), a.getLatLonPoint()),
                        PoiData.distance(query.getPoint(), b.getLatLonPoint()));
            }
        });
        return new RegeocodeAddress(pois);
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRegeocodeSearched(new RegeocodeResult(getFromLocation(query)), 1000);
            }
        });
    }

    public void getFromLocationNameAsyn(final GeocodeQuery query) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<GeocodeAddress> addresses = new ArrayList<GeocodeAddress>();
                for (PoiItem poi : PoiData.find(query.locationName, query.city)) {
                    addresses.add(new GeocodeAddress(poi.getLatLonPoint(), PoiData.formatAddress(poi)));
                }
                listener.onGeocodeSearched(new GeocodeResult(addresses), 1000);
            }
        });
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int code);

        void onGeocodeSearched(GeocodeResult result, int code);
    }
}
