/*
 * Holds one string that Gson reads from the "value" key and parcels it as a single string.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One fuel reading of a vehicle, as the text the app shows.
 */
public class FuelDetails implements Parcelable {

    @SerializedName("value")
    private String value;

    public String getValue() {
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(value);
    }

    /**
     * The only constructor takes a Parcel, so apart from unparceling, instances come from Gson,
     * which can build an object without a no-argument constructor. readString gives back null if
     * null was written.
     */
    protected FuelDetails(Parcel in) {
        value = in.readString();
    }

    public static final Creator<FuelDetails> CREATOR = new Creator<FuelDetails>() {
        @Override
        public FuelDetails createFromParcel(Parcel in) {
            return new FuelDetails(in);
        }

        @Override
        public FuelDetails[] newArray(int size) {
            return new FuelDetails[size];
        }
    };
}
