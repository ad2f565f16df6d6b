/*
 * Gson-mapped parking details: a closed flag, a parking time and nested location details. All
 * three are reference types, so each stays null when its JSON key is absent.
 */
package com.eldetec.main.views.models;

import com.eldetec.main.models.responses.locations.LocationDetails;
import com.google.gson.annotations.SerializedName;

public class ParkingInfo {

    @SerializedName("rentalClosed")
    private Boolean rentalClosed;

    @SerializedName("parkingTime")
    private Long parkingTime;

    @SerializedName("location")
    private LocationDetails locationDetails;

    public Long getParkingTime() {
        return parkingTime;
    }

    public LocationDetails getLocationDetails() {
        return locationDetails;
    }
}
