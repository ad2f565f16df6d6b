/*
 * Holds five boolean defaults read from JSON keys and passes them as a Parcelable. Each flag
 * travels as one byte, 1 for true and 0 for false, written and read in the same field order.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ProfileDefaultValues  implements Parcelable {
    /**
     * Primitive booleans, so a key missing from the JSON leaves the flag false, and there is no
     * null state to encode.
     */
    @SerializedName("smsPreference")
    private boolean smsPreference;

    @SerializedName("pushPreference")
    private boolean pushPreference;

    @SerializedName("emailPreference")
    private boolean emailPreference;

    @SerializedName("loyaltyPreference")
    private boolean loyaltyPreference;

    @SerializedName("eReceipt")
    private boolean eReceipt;

    public boolean iseReceipt() {
        return eReceipt;
    }

    public boolean isEmailPreference() {
        return emailPreference;
    }

    private ProfileDefaultValues(Parcel in) {
        // Any non-zero byte reads as true, matching the 1 written for true; the five reads must
        // follow the five writes in order.
        this.smsPreference = in.readByte() != 0;
        this.pushPreference = in.readByte() != 0;
        this.emailPreference = in.readByte() != 0;
        this.loyaltyPreference = in.readByte() != 0;
        this.eReceipt = in.readByte() != 0;
    }


    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeByte((byte) (this.smsPreference ? 1 : 0));
        parcel.writeByte((byte) (this.pushPreference ? 1 : 0));
        parcel.writeByte((byte) (this.emailPreference ? 1 : 0));
        parcel.writeByte((byte) (this.loyaltyPreference ? 1 : 0));
        parcel.writeByte((byte) (this.eReceipt ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ProfileDefaultValues> CREATOR = new Creator<ProfileDefaultValues>() {
        public ProfileDefaultValues createFromParcel(Parcel source) {
            return new ProfileDefaultValues(source);
        }

        public ProfileDefaultValues[] newArray(int size) {
            return new ProfileDefaultValues[size];
        }
    };

}
