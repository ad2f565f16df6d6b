/*
 * Holds five per-region signup terms strings, mapped by Gson from the JSON keys us, au, nz, emea
 * and ca_FR, and lets them travel through an Android Parcel. The parcel constructor and
 * writeToParcel use the same field order.
 */
package com.eldetec.main.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SignupTerms implements Parcelable {
    @SerializedName("us")
    private String us;

    @SerializedName("au")
    private String au;

    @SerializedName("nz")
    private String nz;

    @SerializedName("emea")
    private String emea;

    /**
     * The Java name frCA differs from the JSON key ca_FR; the annotation is what maps it.
     */
    @SerializedName("ca_FR")
    private String frCA;

    public static final Creator<SignupTerms> CREATOR = new Creator<SignupTerms>() {
        @Override
        public SignupTerms createFromParcel(Parcel in) {
            return new SignupTerms(in);
        }

        @Override
        public SignupTerms[] newArray(int size) {
            return new SignupTerms[size];
        }
    };

    /**
     * The read order must match writeToParcel: us, au, nz, emea, frCA.
     */
    protected SignupTerms(Parcel in) {
        us = in.readString();
        au = in.readString();
        nz = in.readString();
        emea = in.readString();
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

    public String getEMEA() {
        return emea;
    }

    public String getFRCA() {
        return frCA;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(us);
        dest.writeString(au);
        dest.writeString(nz);
        dest.writeString(emea);
        dest.writeString(frCA);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
