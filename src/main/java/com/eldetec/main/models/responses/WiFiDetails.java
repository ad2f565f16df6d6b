/*
 * Holds a Wi-Fi network name and passphrase parsed by Gson and makes them Parcelable, exposing
 * both only through getters.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class WiFiDetails implements Parcelable {

    /**
     * The Java field names differ from the JSON keys; Gson maps by the annotated keys wifiSSID and
     * passPhrase, so renaming these fields does not affect parsing.
     */
    @SerializedName("wifiSSID")
    private String wifiName;

    @SerializedName("passPhrase")
    private String wifiPass;

    public String getWifiName() {
        return wifiName;
    }

    public String getWifiPass() {
        return wifiPass;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The name is written before the passphrase, and the Parcel constructor must read them in
        // that order.
        dest.writeString(this.wifiName);
        dest.writeString(this.wifiPass);
    }

    public WiFiDetails() {
    }

    protected WiFiDetails(Parcel in) {
        this.wifiName = in.readString();
        this.wifiPass = in.readString();
    }

    public static final Creator<WiFiDetails> CREATOR = new Creator<WiFiDetails>() {
        @Override
        public WiFiDetails createFromParcel(Parcel source) {
            return new WiFiDetails(source);
        }

        @Override
        public WiFiDetails[] newArray(int size) {
            return new WiFiDetails[size];
        }
    };
}
