/*
 * Holds one fulfillment type string from Gson and parcels it as a single string, so it can be
 * passed in a Bundle or Intent.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * How an AWD discount is fulfilled for a reservation (e.g. "RES").
 */
public class FulfillmentDetails implements Parcelable {

    @SerializedName("awdFulfillmentType")
    private String awdFulfillmentType;

    public String getAwdFulfillmentType() {
        return awdFulfillmentType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(awdFulfillmentType);
    }

    /**
     * The Parcel constructor is the only one, so apart from unparceling, instances come from Gson.
     * A null type written by writeString reads back as null.
     */
    protected FulfillmentDetails(Parcel in) {
        awdFulfillmentType = in.readString();
    }

    public static final Creator<FulfillmentDetails> CREATOR = new Creator<FulfillmentDetails>() {
        @Override
        public FulfillmentDetails createFromParcel(Parcel in) {
            return new FulfillmentDetails(in);
        }

        @Override
        public FulfillmentDetails[] newArray(int size) {
            return new FulfillmentDetails[size];
        }
    };
}
