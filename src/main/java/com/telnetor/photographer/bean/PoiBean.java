/*
 * Gson-exposed place record: a keyword plus aMap-prefixed name and code pairs for city, Ad and
 * province, type code and name, POI id, name and phone, address and location, all strings.
 */
package com.telnetor.photographer.bean;

import com.google.gson.annotations.Expose;

public class PoiBean {
    @Expose
    public String keyword;
    @Expose
    public String aMapCityName;
    @Expose
    public String aMapCityCode;
    @Expose
    public String aMapAdName;
    @Expose
    public String aMapAdCode;
    @Expose
    public String aMapProvinceName;
    @Expose
    public String aMapProvinceCode;
    @Expose
    public String aMapTypeCode;
    @Expose
    public String aMapType;
    @Expose
    public String aMapPoiId;
    @Expose
    public String aMapPoiName;
    @Expose
    public String aMapPoiTel;
    @Expose
    public String aMapAddress;
    @Expose
    public String aMaplocation;
}
