/*
 * Holds five per-region terms-of-use strings, mapped by Gson from the JSON keys us, au, nz, emea
 * and ca_FR, and lets them travel through an Android Parcel. It declares no getters, and the
 * fields are read and written in the same order on both sides of the parcel.
 */
package com.eldetec.main.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TermsOfUse implements Parcelable {
    @Expose
    @SerializedName("us")
    private String us;
    @Expose
    @SerializedName("au")
    private String au;
    @Expose
    @SerializedName("nz")
    private String nz;
    @Expose
    @SerializedName("emea")
    private String emea;
    @Expose
    @SerializedName("ca_FR")
    private String caFR;

    public static final Creator<TermsOfUse> CREATOR = new Creator<TermsOfUse>() {
        @Override
        public TermsOfUse createFromParcel(Parcel in) {
            return new TermsOfUse(in);
        }

        @Override
        public TermsOfUse[] newArray(int size) {
            return new TermsOfUse[size];
        }
    };

    /**
     * The read order must match writeToParcel: us, au, nz, emea, caFR.
     */
    protected TermsOfUse(Parcel in) {
        us = in.readString();
        au = in.readString();
        nz = in.readString();
        emea = in.readString();
        caFR = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(us);
        dest.writeString(au);
        dest.writeString(nz);
        dest.writeString(emea);
        dest.writeString(caFR);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
