/*
 * Response subclass that Gson fills from "closestBusStop" and "buses"; either is null when its key
 * is absent. getBuses returns the stored list itself, not a copy.
 */
package com.eldetec.main.models.responses;

import com.eldetec.main.models.Response;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CourtesyBusResponse extends Response {
    @SerializedName("closestBusStop")
    private Position closestBusStop;

    public List<CourtesyBus> getBuses() {
        return buses;
    }

    @SerializedName("buses")
    private List<CourtesyBus> buses;

    public Position getClosestBusStop() {
        return closestBusStop;
    }
}
