/*
 * Plain mutable holder for location search parameters. Nothing here checks which of code, keyword
 * or coordinates is set, so callers choose which fields to fill.
 */
package com.eldetec.main.views.models;

/**
 * Parameters of a location search: a location code, a keyword, or a point with a radius, each with
 * an optional vehicle type.
 */
public class LocationData {

    private String code;
    private String keyword;
    private String vehicleType;
    /**
     * Boxed Double, so an unset latitude or longitude stays null rather than 0.0, which would be a
     * real point.
     */
    private Double latitude;
    private Double longitude;
    /**
     * Primitive int, so an unset radius reads as 0 rather than null.
     */
    private int radius;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }
}
