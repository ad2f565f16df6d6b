/*
 * Wraps a single walk-up permission flag parsed by Gson from the walkupAllowed key and lets it
 * cross Android component boundaries as a Parcelable.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class WalkupOptions implements Parcelable {

    @SerializedName("walkupAllowed")
    private boolean walkupAllowed;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag travels as one byte, 1 for true and 0 for false; the constructor treats any
        // non-zero byte as true.
        dest.writeByte((byte) (this.walkupAllowed ? 1 : 0));
    }

    protected WalkupOptions(Parcel in) {
        this.walkupAllowed = in.readByte() != 0;
    }

    public static final Creator<WalkupOptions> CREATOR = new Creator<WalkupOptions>() {
        @Override
        public WalkupOptions createFromParcel(Parcel source) {
            return new WalkupOptions(source);
        }

        @Override
        public WalkupOptions[] newArray(int size) {
            return new WalkupOptions[size];
        }
    };
}
