/*
 * Gson-mapped record for one courtesy bus: an arrival-time string, a Position for its location and
 * a description. It is not Parcelable.
 */
package com.eldetec.main.models.responses;

import com.google.gson.annotations.SerializedName;

public class CourtesyBus {
    @SerializedName("estimatedTimeOfArrival")
    private String estimatedTimeOfArrival;
    @SerializedName("geoCoordinates")
    private Position geoCoordinates;
    @SerializedName("description")
    private String description;

    public String getEstimatedTimeOfArrival() {
        return estimatedTimeOfArrival;
    }

    public Position getGeoCoordinates() {
        return geoCoordinates;
    }
}
