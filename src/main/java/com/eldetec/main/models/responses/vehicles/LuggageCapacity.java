/*
 * Holds the large, small and medium suitcase values as strings read by Gson, and passes all three
 * through a Parcel so the object can move between Android components.
 */
package com.eldetec.main.models.responses.vehicles;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LuggageCapacity implements Parcelable {

    @SerializedName("largeSuitcase")
    private String largeSuitcase;
    @SerializedName("smallSuitcase")
    private String smallSuitcase;
    @SerializedName("mediumSuitcase")
    private String mediumSuitcase;

    public static final Creator<LuggageCapacity> CREATOR = new Creator<LuggageCapacity>() {
        @Override
        public LuggageCapacity createFromParcel(Parcel in) {
            return new LuggageCapacity(in);
        }

        @Override
        public LuggageCapacity[] newArray(int size) {
            return new LuggageCapacity[size];
        }
    };

    public String getLargeSuitcase() {
        return largeSuitcase;
    }

    public LuggageCapacity() {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // The write order is large, small, medium. The Parcel constructor reads in that same
        // order, so swapping either side would hand one size's value to another.
        dest.writeString(this.largeSuitcase);
        dest.writeString(this.smallSuitcase);
        dest.writeString(this.mediumSuitcase);
    }

    protected LuggageCapacity(Parcel in) {
        this.largeSuitcase = in.readString();
        this.smallSuitcase = in.readString();
        this.mediumSuitcase = in.readString();
    }
}
