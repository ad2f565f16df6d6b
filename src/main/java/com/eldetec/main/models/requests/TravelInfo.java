/*
 * Holds a flight code and flight number that Gson maps to JSON, made Parcelable so it can pass
 * between Android components.
 */
package com.eldetec.main.models.requests;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TravelInfo implements Parcelable {
    @SerializedName("flightCode")
    private String flightCode;
    @SerializedName("flightNumber")
    private String flightNumber;

    public TravelInfo() {
    }

    /**
     * Reads flight code before flight number, the same order writeToParcel writes them. Both
     * values are strings, so swapping the order on only one side would silently exchange them.
     */
    protected TravelInfo(Parcel parcel) {
        flightCode = parcel.readString();
        flightNumber = parcel.readString();
    }

    public String getFlightCode() {
        return flightCode;
    }

    public void setFlightCode(String flightCode) {
        this.flightCode = flightCode;
    }

    public String getFlightNumber() {
        return flightNumber;
    }

    public void setFlightNumber(String flightNumber) {
        this.flightNumber = flightNumber;
    }

    /**
     * Android looks up this public static CREATOR field to rebuild instances; newArray only
     * allocates, leaving every slot null.
     */
    public static final Creator<TravelInfo> CREATOR = new Creator<TravelInfo>() {
        @Override
        public TravelInfo createFromParcel(Parcel in) {
            return new TravelInfo(in);
        }

        @Override
        public TravelInfo[] newArray(int size) {
            return new TravelInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(flightCode);
        dest.writeString(flightNumber);
    }
}
