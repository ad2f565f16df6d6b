/*
 * Stores five boolean features of a pickup location, filled by Gson and parcelled as one byte per
 * flag in a fixed order. Only the on-location flag has a getter; the other four move only through
 * JSON and the Parcel.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PickUpLocationBasicDetails implements Parcelable {

    /**
     * The JSON key "allowBusTracking" maps to the field busTracking.
     */
    @SerializedName("allowBusTracking")
    private boolean busTracking;

    @SerializedName("secureLot")
    private boolean secureLot;

    @SerializedName("onLocation")
    private boolean onLocation;

    @SerializedName("avisNow")
    private boolean avisNow;

    @SerializedName("directionToLocation")
    private boolean directionToLocation;

    public boolean isOnLocation() {
        return onLocation;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Five bytes in a fixed order that the constructor reads back by position. Reordering one
        // side swaps flags; for example, swapping the first two writes would turn the secure-lot
        // value into bus tracking.
        dest.writeByte((byte) (busTracking ? 1 : 0));
        dest.writeByte((byte) (secureLot ? 1 : 0));
        dest.writeByte((byte) (onLocation ? 1 : 0));
        dest.writeByte((byte) (avisNow ? 1 : 0));
        dest.writeByte((byte) (directionToLocation ? 1 : 0));
    }

    public static final Creator<PickUpLocationBasicDetails> CREATOR = new Creator<PickUpLocationBasicDetails>() {
        @Override
        public PickUpLocationBasicDetails createFromParcel(Parcel in) {
            return new PickUpLocationBasicDetails(in);
        }

        @Override
        public PickUpLocationBasicDetails[] newArray(int size) {
            return new PickUpLocationBasicDetails[size];
        }
    };

    /**
     * All five flags stay false until Gson or a Parcel sets them.
     */
    public PickUpLocationBasicDetails() {

    }

    protected PickUpLocationBasicDetails(Parcel in) {
        // Any non-zero byte reads back as true.
        busTracking = in.readByte() != 0;
        secureLot = in.readByte() != 0;
        onLocation = in.readByte() != 0;
        avisNow = in.readByte() != 0;
        directionToLocation = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
