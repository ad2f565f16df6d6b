/*
 * Holds a rate response's fee list, its totals object and two boolean indicators from JSON, and
 * passes them as a Parcelable with the fees and totals nested inside.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RatesDetails implements Parcelable{
    @SerializedName("fees")
    private List<FeesDetails> fees;

    @SerializedName("totals")
    private TotalDetails totals;

    @SerializedName("gebWebUser")
    private boolean gebWebUser;

    @SerializedName("netRateIndicator")
    private boolean netRateIndicator;

    public RatesDetails() {
    }

    /**
     * Reads fees, totals, then the two flag bytes, the same order writeToParcel writes them; fees
     * comes back null when it was written as null.
     */
    protected RatesDetails(Parcel in) {
        this.fees = in.createTypedArrayList(FeesDetails.CREATOR);
        this.totals = in.readParcelable(TotalDetails.class.getClassLoader());
        this.gebWebUser = in.readByte() != 0;
        this.netRateIndicator = in.readByte() != 0;
    }

    public List<FeesDetails> getFees() {
        return fees;
    }

    public TotalDetails getTotals() {
        return totals;
    }

    public static final Creator<RatesDetails> CREATOR = new Creator<RatesDetails>() {
        public RatesDetails createFromParcel(Parcel source) {
            return new RatesDetails(source);
        }

        public RatesDetails[] newArray(int size) {
            return new RatesDetails[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeTypedList(this.fees);
        parcel.writeParcelable(this.totals, i);
        // Primitive booleans have no null state, so one byte each, 1 or 0, is enough, unlike the
        // three-state bytes in ProductsDetails.
        parcel.writeByte((byte) (this.gebWebUser ? 1 : 0));
        parcel.writeByte((byte) (this.netRateIndicator ? 1 : 0));
    }
}
