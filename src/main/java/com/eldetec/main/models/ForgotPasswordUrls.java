/*
 * Carries four region-keyed strings, read by Gson from the JSON keys ca_FR, au, nz and us, and
 * passes them between Android components as a Parcelable. Write and read happen in a fixed order,
 * us, au, nz, frCA, that the two methods must share.
 */
package com.eldetec.main.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ForgotPasswordUrls implements Parcelable {

    @SerializedName("ca_FR")
    private String frCA;

    @SerializedName("au")
    private String au;

    @SerializedName("nz")
    private String nz;

    @SerializedName("us")
    private String us;

    /**
     * The read order must exactly match writeToParcel; swapping two reads would silently exchange
     * their values.
     */
    protected ForgotPasswordUrls(Parcel in) {
        us = in.readString();
        au = in.readString();
        nz = in.readString();
        frCA = in.readString();
    }

    public String getUS() {
        return us;
    }

    public String getAU() {
        return au;
    }

    public String getNZ() {
        return nz;
    }

    public String getFrCA() {
        return frCA;
    }

    public static final Creator<ForgotPasswordUrls> CREATOR = new Creator<ForgotPasswordUrls>() {
        @Override
        public ForgotPasswordUrls createFromParcel(Parcel in) {
            return new ForgotPasswordUrls(in);
        }

        @Override
        public ForgotPasswordUrls[] newArray(int size) {
            return new ForgotPasswordUrls[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field carries a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(us);
        dest.writeString(au);
        dest.writeString(nz);
        dest.writeString(frCA);
    }
}
