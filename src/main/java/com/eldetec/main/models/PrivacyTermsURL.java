/*
 * Holds four per-region strings, mapped by Gson from the JSON keys us, au, nz and ca_FR, and lets
 * them travel through an Android Parcel. The parcel constructor reads the fields in exactly the
 * order writeToParcel writes them, so both have to change together.
 */
package com.eldetec.main.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PrivacyTermsURL implements Parcelable {
    @SerializedName("us")
    private String us;

    @SerializedName("au")
    private String au;

    @SerializedName("nz")
    private String nz;

    @SerializedName("ca_FR")
    private String caFR;

    /**
     * Used by Android to rebuild instances, and arrays of them, from a Parcel.
     */
    public static final Creator<PrivacyTermsURL> CREATOR = new Creator<PrivacyTermsURL>() {
        @Override
        public PrivacyTermsURL createFromParcel(Parcel in) {
            return new PrivacyTermsURL(in);
        }

        @Override
        public PrivacyTermsURL[] newArray(int size) {
            return new PrivacyTermsURL[size];
        }
    };

    /**
     * The only constructor shown. The read order must match writeToParcel: us, au, nz, caFR.
     */
    protected PrivacyTermsURL(Parcel in) {
        us = in.readString();
        au = in.readString();
        nz = in.readString();
        caFR = in.readString();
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

    public String getCAFR() {
        return caFR;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(us);
        dest.writeString(au);
        dest.writeString(nz);
        dest.writeString(caFR);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
