/*
 * Carries two cost-control flags and a code that Gson fills from JSON, and lets them pass between
 * Android components through a Parcel. writeToParcel and the parcel constructor must handle the
 * same three values in the same order.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CostControlOptions implements Parcelable {
    @SerializedName("costControlEditable")
    private boolean costControlEditable;
    @SerializedName("costControlEligible")
    private boolean costControlEligible;
    @SerializedName("code")
    private String costControlCode;

    /**
     * Any non-zero byte reads as true, so the 1 or 0 that writeToParcel writes maps back exactly.
     */
    protected CostControlOptions(Parcel in) {
        costControlEditable = in.readByte() != 0;
        costControlEligible = in.readByte() != 0;
        costControlCode = in.readString();
    }

    public boolean isCostControlEligible() {
        return costControlEligible;
    }

    public static final Creator<CostControlOptions> CREATOR = new Creator<CostControlOptions>() {
        @Override
        public CostControlOptions createFromParcel(Parcel in) {
            return new CostControlOptions(in);
        }

        @Override
        public CostControlOptions[] newArray(int size) {
            return new CostControlOptions[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest,int flags) {
        // Each flag goes out as one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (costControlEditable ? 1 : 0));
        dest.writeByte((byte) (costControlEligible ? 1 : 0));
        dest.writeString(costControlCode);
    }

    public String getCostControlCode() {
        return costControlCode;
    }
}
