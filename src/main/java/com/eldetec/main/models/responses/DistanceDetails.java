/*
 * Gson fills the four fields from the reply, and the class only reads them back. It is Parcelable
 * so it can travel in a Bundle or Intent, with writeToParcel and the Parcel constructor handling
 * the same fields in the same order.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Mileage terms of a rate: the unit (e.g. MILE), whether distance is unlimited, the units
 * included and the charge per extra unit.
 */
public class DistanceDetails implements Parcelable {

    @SerializedName("distanceUnit")
    private String distanceUnit;

    /**
     * Boxed so a reply without this key gives null instead of false.
     */
    @SerializedName("unlimitedUnitsIncluded")
    private Boolean unlimitedUnitsIncluded;

    @SerializedName("unitsIncluded")
    private String unitsIncluded;

    @SerializedName("unitsPerExtraCharge")
    private String unitsPerExtraCharge;

    public String getDistanceUnit() {
        return distanceUnit;
    }

    public Boolean getUnlimitedUnitsIncluded() {
        return unlimitedUnitsIncluded;
    }

    public String getUnitsIncluded() {
        return unitsIncluded;
    }

    public String getUnitsPerExtraCharge() {
        return unitsPerExtraCharge;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(distanceUnit);
        // writeValue writes a type tag before the value, so a null flag survives the round trip;
        // writeString does the same for null strings.
        dest.writeValue(unlimitedUnitsIncluded);
        dest.writeString(unitsIncluded);
        dest.writeString(unitsPerExtraCharge);
    }

    /**
     * Reads must follow writeToParcel field for field; reading unitsIncluded before the flag would
     * misread every later value.
     */
    protected DistanceDetails(Parcel in) {
        distanceUnit = in.readString();
        unlimitedUnitsIncluded = (Boolean) in.readValue(Boolean.class.getClassLoader());
        unitsIncluded = in.readString();
        unitsPerExtraCharge = in.readString();
    }

    public static final Creator<DistanceDetails> CREATOR = new Creator<DistanceDetails>() {
        @Override
        public DistanceDetails createFromParcel(Parcel in) {
            return new DistanceDetails(in);
        }

        @Override
        public DistanceDetails[] newArray(int size) {
            return new DistanceDetails[size];
        }
    };
}
