/*
 * Gson-mapped holder for an AppURL under "url" and a "lastUpdated" string, which can also be
 * passed in an Android Parcel.
 */
package com.eldetec.main.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class URLConfig implements Parcelable {

    @SerializedName("url")
    private AppURL appURL;

    @SerializedName("lastUpdated")
    private String lastUpdated;


    public AppURL getAppURL() {
        return appURL;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written lastUpdated first, then appURL. The Parcel constructor must read them
        // in this same order.
        dest.writeString(this.lastUpdated);
        dest.writeParcelable(this.appURL, flags);
    }

    protected URLConfig(Parcel in) {
        this.lastUpdated = in.readString();
        // AppURL's class loader lets the nested Parcelable be rebuilt.
        this.appURL = in.readParcelable(AppURL.class.getClassLoader());
    }

    public static final Parcelable.Creator<URLConfig> CREATOR = new Parcelable.Creator<URLConfig>() {
        @Override
        public URLConfig createFromParcel(Parcel source) {
            return new URLConfig(source);
        }

        @Override
        public URLConfig[] newArray(int size) {
            return new URLConfig[size];
        }
    };
}
