/*
 * Holds the result of a location search: an optional single location plus passenger, airport,
 * commercial and walk-up location lists, each element a LocationDetails. Gson fills it from the
 * annotated keys. The Parcelable methods pass the single location with writeParcelable and the
 * four lists as typed lists read back through LocationDetails.CREATOR, in matching order.
 */
package com.eldetec.main.models.responses.locations;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldetec.main.models.Response;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LocationSearchResponse extends Response implements Parcelable {

    @SerializedName("locationSearchResponse")
    private static LocationSearchResponse locationSearchResponse;

    @SerializedName("location")
    private LocationDetails locationDetails;
    @SerializedName("passengerLocations")
    private List<LocationDetails> passengerLocationList;

    @SerializedName("airportLocations")
    private List<LocationDetails> airportLocationsList;

    @SerializedName("commercialLocations")
    private List<LocationDetails> commercialLocationsList;

    @SerializedName("walkupLocations")
    private List<LocationDetails> walkupLocationsList;

    /**
     * Gson's entry point; keys absent from the JSON leave the matching list or object null.
     */
    public LocationSearchResponse() {

    }

    public LocationDetails getLocationDetails() {
        return locationDetails;
    }

    public List<LocationDetails> getPassengerLocationList() {
        return passengerLocationList;
    }

    public List<LocationDetails> getAirportLocationsList() {
        return airportLocationsList;
    }

    public List<LocationDetails> getCommercialLocationsList() {
        return commercialLocationsList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The single location is written with its class name, so readParcelable needs the class
        // loader; the lists use writeTypedList, which stores no class names, so every element must
        // be read with LocationDetails.CREATOR.
        dest.writeParcelable(this.locationDetails, flags);
        dest.writeTypedList(this.passengerLocationList);
        dest.writeTypedList(this.airportLocationsList);
        dest.writeTypedList(this.commercialLocationsList);
        // The walk-up list is written last and read last; a null list stays null because
        // createTypedArrayList returns null for it.
        dest.writeTypedList(this.walkupLocationsList);
    }

    protected LocationSearchResponse(Parcel in) {
        this.locationDetails = in.readParcelable(LocationDetails.class.getClassLoader());
        this.passengerLocationList = in.createTypedArrayList(LocationDetails.CREATOR);
        this.airportLocationsList = in.createTypedArrayList(LocationDetails.CREATOR);
        this.commercialLocationsList = in.createTypedArrayList(LocationDetails.CREATOR);
        this.walkupLocationsList = in.createTypedArrayList(LocationDetails.CREATOR);
    }

    public static final Creator<LocationSearchResponse> CREATOR = new Creator<LocationSearchResponse>() {
        @Override
        public LocationSearchResponse createFromParcel(Parcel source) {
            return new LocationSearchResponse(source);
        }

        @Override
        public LocationSearchResponse[] newArray(int size) {
            return new LocationSearchResponse[size];
        }
    };
}
