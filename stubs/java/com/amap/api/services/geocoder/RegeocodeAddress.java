// Stand-in for the AMap search SDK's RegeocodeAddress: the places near a point, nearest first, and
// the region and full address of the nearest (all null when there is none).
package com.amap.api.services.geocoder;

import com.amap.api.services.core.PoiData;
import com.amap.api.services.core.PoiItem;

import java.util.List;

public class RegeocodeAddress {
    private final List<PoiItem> pois;
    private String province;
    private String city;
    private String cityCode;
    private String district;
    private String adCode;
    private String formatAddress;

    RegeocodeAddress(List<PoiItem> pois) {
        this.pois = pois;
        if (!pois.isEmpty()) {
            PoiItem nearest = pois.get(0);
            province = nearest.getProvinceName();
            city = nearest.getCityName();
            cityCode = nearest.getCityCode();
            district = nearest.getAdName();
            adCode = nearest.getAdCode();
            formatAddress = PoiData.formatAddress(nearest);
        }
    }

    public List<PoiItem> getPois() {
        return pois;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getDistrict() {
        return district;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getFormatAddress() {
        return formatAddress;
    }
}
