/*
 * Carries one miles-per-gallon value, kept as the text Gson reads from the milesPerGallon key, and
 * copies it through a Parcel as a single string.
 */
package com.eldetec.main.models.responses.vehicles;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FuelEfficiency implements Parcelable {

    @SerializedName("milesPerGallon")
    private String milesPerGallon;

    public static final Creator<FuelEfficiency> CREATOR = new Creator<FuelEfficiency>() {
        @Override
        public FuelEfficiency createFromParcel(Parcel in) {
            return new FuelEfficiency(in);
        }

        @Override
        public FuelEfficiency[] newArray(int size) {
            return new FuelEfficiency[size];
        }
    };


    public FuelEfficiency() {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads back only this one string, and a null value comes back as
        // null.
        dest.writeString(this.milesPerGallon);
    }

    protected FuelEfficiency(Parcel in) {
        this.milesPerGallon = in.readString();
    }
}
