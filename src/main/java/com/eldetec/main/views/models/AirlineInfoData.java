/*
 * Holds an airline code, an airline name and a flight number as strings. Gson fills them by their
 * serialized names, and the object moves between Android components as a Parcelable. writeToParcel
 * and the Parcel constructor handle the three fields in the same order, because a Parcel is read
 * back by position.
 */
package com.eldetec.main.views.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * An airline of the reference data, and the flight the user picked on it.
 */
public class AirlineInfoData implements Parcelable {

    @SerializedName("airlineCode")
    private String airlineCode;

    @SerializedName("airlineName")
    private String airlineName;

    @SerializedName("flightNumber")
    private String flightNumber;

    /**
     * No-argument constructor for Gson and setters; every field starts null.
     */
    public AirlineInfoData() {
    }

    public String getAirlineCode() {
        return airlineCode;
    }

    public void setAirlineCode(String airlineCode) {
        this.airlineCode = airlineCode;
    }

    public String getAirlineName() {
        return airlineName;
    }

    public void setAirlineName(String airlineName) {
        this.airlineName = airlineName;
    }

    public String getFlightNumber() {
        return flightNumber;
    }

    public void setFlightNumber(String flightNumber) {
        this.flightNumber = flightNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is code, name, then flight number, and it must match the reads below; a null
        // string comes back as null.
        dest.writeString(airlineCode);
        dest.writeString(airlineName);
        dest.writeString(flightNumber);
    }

    protected AirlineInfoData(Parcel in) {
        airlineCode = in.readString();
        airlineName = in.readString();
        flightNumber = in.readString();
    }

    /**
     * Android looks up CREATOR to rebuild instances; createFromParcel delegates to the protected
     * Parcel constructor.
     */
    public static final Creator<AirlineInfoData> CREATOR = new Creator<AirlineInfoData>() {
        @Override
        public AirlineInfoData createFromParcel(Parcel in) {
            return new AirlineInfoData(in);
        }

        @Override
        public AirlineInfoData[] newArray(int size) {
            return new AirlineInfoData[size];
        }
    };
}
