package com.eldetec.main.models.responses;

import com.google.gson.annotations.SerializedName;

/**
 * A map point as the bus tracker sends it: both coordinates are decimal strings.
 */
public class Position {

    @SerializedName("latitude")
    private String latitude;

    @SerializedName("longitude")
    private String longitude;

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
