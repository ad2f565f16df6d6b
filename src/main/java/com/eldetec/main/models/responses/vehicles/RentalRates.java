/*
 * Holds an estimated additional charges string and an upgrade flag from the JSON, and copies both
 * through a Parcel.
 */
package com.eldetec.main.models.responses.vehicles;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RentalRates implements Parcelable {
    @SerializedName("estimatedAdditionalCharges")
    private String estimatedAdditionalCharges;
    @SerializedName("upgrade")
    private boolean upgrade;

    public static final Creator<RentalRates> CREATOR = new Creator<RentalRates>() {
        @Override
        public RentalRates createFromParcel(Parcel in) {
            return new RentalRates(in);
        }

        @Override
        public RentalRates[] newArray(int size) {
            return new RentalRates[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(estimatedAdditionalCharges);
        // The boolean is stored as one byte, 1 for true and 0 for false. The Parcel constructor
        // treats any nonzero byte as true.
        dest.writeByte((byte) (upgrade ? 1 : 0));
    }

    /**
     * This constructor is private, so other classes get instances through CREATOR or Gson rather
     * than by calling it.
     */
    private RentalRates(Parcel in) {
        estimatedAdditionalCharges = in.readString();
        upgrade = in.readByte() != 0;
    }
}
