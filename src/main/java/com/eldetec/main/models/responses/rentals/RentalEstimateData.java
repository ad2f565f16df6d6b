/*
 * Holds a price estimate as server-formatted strings plus a tax-included flag. Gson fills it, and
 * it moves as a Parcelable with the same field order for write and read.
 */
package com.eldetec.main.models.responses.rentals;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RentalEstimateData implements Parcelable {
    @SerializedName("additionalCharge")
    private String additionalCharge;
    @SerializedName("estimatedTotal")
    private String estimatedTotal;
    /**
     * No getter in this class reads this flag, yet it is parcelled as one byte after the two
     * strings; an absent key leaves it false.
     */
    @SerializedName("taxIncluded")
    private boolean taxIncluded;

    public String getAdditionalCharge() {
        return additionalCharge;
    }

    public String getEstimatedTotal() {
        return estimatedTotal;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.additionalCharge);
        dest.writeString(this.estimatedTotal);
        dest.writeByte(this.taxIncluded ? (byte) 1 : (byte) 0);
    }

    public RentalEstimateData() {
    }

    protected RentalEstimateData(Parcel in) {
        this.additionalCharge = in.readString();
        this.estimatedTotal = in.readString();
        this.taxIncluded = in.readByte() != 0;
    }

    /**
     * AddOnsPriceResponse reads its estimate through this CREATOR, which is found by the class
     * name that writeParcelable stores.
     */
    public static final Parcelable.Creator<RentalEstimateData> CREATOR = new Parcelable.Creator<RentalEstimateData>() {
        @Override
        public RentalEstimateData createFromParcel(Parcel source) {
            return new RentalEstimateData(source);
        }

        @Override
        public RentalEstimateData[] newArray(int size) {
            return new RentalEstimateData[size];
        }
    };
}
