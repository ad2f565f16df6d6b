/*
 * Holds a distance as two strings, a unit and a value, parsed by Gson and made Parcelable for
 * nesting inside LocationDetails.
 */
package com.eldetec.main.models.responses.locations;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RelativeDistance implements Parcelable {

    @SerializedName("unit")
    private String unit;
    @SerializedName("value")
    private String value;

    public RelativeDistance() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The unit is written before the value, and the Parcel constructor reads them in that
        // order; null strings round-trip as null.
        dest.writeString(this.unit);
        dest.writeString(this.value);
    }

    protected RelativeDistance(Parcel in) {
        this.unit = in.readString();
        this.value = in.readString();
    }

    public static final Creator<RelativeDistance> CREATOR = new Creator<RelativeDistance>() {
        @Override
        public RelativeDistance createFromParcel(Parcel source) {
            return new RelativeDistance(source);
        }

        @Override
        public RelativeDistance[] newArray(int size) {
            return new RelativeDistance[size];
        }
    };
}
