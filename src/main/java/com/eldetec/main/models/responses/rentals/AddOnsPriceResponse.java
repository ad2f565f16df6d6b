/*
 * Holds the server's price reply for add-on changes: an estimate plus the new and the original
 * insurance charges. Gson reads it from JSON through the SerializedName keys, and it moves between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor must handle the
 * three fields in the same order, because parcel data carries no field names.
 */
package com.eldetec.main.models.responses.rentals;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldetec.main.models.Response;
import com.google.gson.annotations.SerializedName;

public class AddOnsPriceResponse extends Response implements Parcelable {

    @SerializedName("rentalEstimate")
    private RentalEstimateData rentalEstimate;
    @SerializedName("newCharges")
    private InsuranceCharge newCoveragesCharge;
    @SerializedName("originalCharges")
    private InsuranceCharge originalCoveragesCharge;

    public InsuranceCharge getNewCoveragesCharge() {
        return newCoveragesCharge;
    }

    public InsuranceCharge getOriginalCoveragesCharge() {
        return originalCoveragesCharge;
    }

    public RentalEstimateData getRentalEstimate() {
        return rentalEstimate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each nested object is written with its class name, and a null field is stored as a null
        // marker that reads back as null. Only these three fields go into the parcel; nothing held
        // by Response is written.
        dest.writeParcelable(this.rentalEstimate, flags);
        dest.writeParcelable(this.newCoveragesCharge, flags);
        dest.writeParcelable(this.originalCoveragesCharge, flags);
    }

    public AddOnsPriceResponse() {
    }

    protected AddOnsPriceResponse(Parcel in) {
        this.rentalEstimate = in.readParcelable(RentalEstimateData.class.getClassLoader());
        this.newCoveragesCharge = in.readParcelable(InsuranceCharge.class.getClassLoader());
        this.originalCoveragesCharge = in.readParcelable(InsuranceCharge.class.getClassLoader());
    }

    public static final Parcelable.Creator<AddOnsPriceResponse> CREATOR = new Parcelable.Creator<AddOnsPriceResponse>() {
        @Override
        public AddOnsPriceResponse createFromParcel(Parcel source) {
            return new AddOnsPriceResponse(source);
        }

        @Override
        public AddOnsPriceResponse[] newArray(int size) {
            return new AddOnsPriceResponse[size];
        }
    };
}
