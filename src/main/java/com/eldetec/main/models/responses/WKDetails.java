/*
 * Carries three string values from a Gson-parsed response and passes them through a Parcel;
 * writeToParcel and the Parcel constructor handle them in the same email, phone number, data
 * order.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class WKDetails implements Parcelable {
    @SerializedName("wkEmail")
    private String wkEmail;

    @SerializedName("wkPhoneNumber")
    private String wkPhoneNumber;

    @SerializedName("wkData")
    private String wkData;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, and readString returns null for it, so absent JSON keys stay
        // null after a round trip.
        dest.writeString(this.wkEmail);
        dest.writeString(this.wkPhoneNumber);
        dest.writeString(this.wkData);
    }

    protected WKDetails(Parcel in) {
        this.wkEmail = in.readString();
        this.wkPhoneNumber = in.readString();
        this.wkData = in.readString();
    }

    public static final Creator<WKDetails> CREATOR = new Creator<WKDetails>() {
        @Override
        public WKDetails createFromParcel(Parcel source) {
            return new WKDetails(source);
        }

        @Override
        public WKDetails[] newArray(int size) {
            return new WKDetails[size];
        }
    };
}
