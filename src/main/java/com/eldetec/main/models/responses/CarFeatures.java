/*
 * Four yes/no flags named for car actions (lock doors, unlock doors, flash lights, find car),
 * filled from JSON and passed between components as a Parcelable with each flag stored as one
 * byte.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CarFeatures implements Parcelable {
    @SerializedName("lockDoors")
    private boolean lockDoors;

    @SerializedName("unlockDoors")
    private boolean unlockDoors;

    @SerializedName("flashLights")
    private boolean flashLights;

    @SerializedName("findCar")
    private boolean findCar;

    public static final Creator<CarFeatures> CREATOR = new Creator<CarFeatures>() {
        @Override
        public CarFeatures createFromParcel(Parcel in) {
            return new CarFeatures(in);
        }

        @Override
        public CarFeatures[] newArray(int size) {
            return new CarFeatures[size];
        }
    };

    /**
     * Leaves all four flags false.
     */
    public CarFeatures() {
    }

    /**
     * Reads one byte per flag in the same order writeToParcel writes them; any nonzero byte counts
     * as true.
     */
    protected CarFeatures(Parcel in) {
        lockDoors = in.readByte() != 0;
        unlockDoors = in.readByte() != 0;
        flashLights = in.readByte() != 0;
        findCar = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (lockDoors ? 1 : 0));
        dest.writeByte((byte) (unlockDoors ? 1 : 0));
        dest.writeByte((byte) (flashLights ? 1 : 0));
        dest.writeByte((byte) (findCar ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
