/*
 * Holds the odometer readings, units and starting mileage as strings from the response JSON, and
 * copies all five through a Parcel. The getters return the values unchanged, with no parsing or
 * unit conversion. Callers get the text that was in the JSON, or null when a key was absent.
 */
package com.eldetec.main.models.responses.vehicles;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Odometer implements Parcelable {

    @SerializedName("odometerOut")
    private String odometerOut;
    @SerializedName("odometerIn")
    private String odometerIn;
    @SerializedName("pickupUnits")
    private String pickupUnits;
    @SerializedName("startingMileage")
    private String startingMileage;
    @SerializedName("units")
    private String units;

    public static final Creator<Odometer> CREATOR = new Creator<Odometer>() {
        @Override
        public Odometer createFromParcel(Parcel in) {
            return new Odometer(in);
        }

        @Override
        public Odometer[] newArray(int size) {
            return new Odometer[size];
        }
    };

    public String getUnits() {
        return units;
    }

    public String getStartingMileage() {
        return startingMileage;
    }
    public String getOdometerOut() {
        return odometerOut;
    }

    public String getOdometerIn() {
        return odometerIn;
    }

    public Odometer() {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // The five strings go out in declaration order, odometerOut first and units last. The
        // Parcel constructor must read them in the same order, since a Parcel carries no field
        // names.
        dest.writeString(this.odometerOut);
        dest.writeString(this.odometerIn);
        dest.writeString(this.pickupUnits);
        dest.writeString(this.startingMileage);
        dest.writeString(this.units);
    }

    protected Odometer(Parcel in) {
        this.odometerOut = in.readString();
        this.odometerIn = in.readString();
        this.pickupUnits = in.readString();
        this.startingMileage = in.readString();
        this.units = in.readString();
    }
}
