/*
 * Carries one location result from MapUtils to its caller. Setters fill the radius, type, names,
 * coordinates and failure reason, and only latitude and longitude have getters.
 */
package com.telnetor.photographer.bean;

/**
 * One location report of MapUtils. locType 0 is a fix, -1 a failure with a reason.
 */
public class AddressDescribeBean {
    private float radius;
    private int locType;
    private String name;
    private String detailAddress;
    /**
     * The coordinates stay 0.0 until set, so a report without a fix reads as 0,0 through the
     * getters.
     */
    private double latitude;
    private double longitude;
    private double altitude;
    private String reason;

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setLocType(int locType) {
        this.locType = locType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
