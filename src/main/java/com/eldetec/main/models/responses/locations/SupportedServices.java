/*
 * Holds a set of per-location service flags parsed by Gson and carried inside LocationDetails
 * through a Parcel. Each flag takes one byte, written as 1 or 0 and read back as true for any
 * non-zero byte, so the eight bytes must be written and read in the same order.
 */
package com.eldetec.main.models.responses.locations;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SupportedServices implements Parcelable {

    @SerializedName("onLocation")
    private boolean onLocation;
    @SerializedName("avisNow")
    private boolean avisNow;
    @SerializedName("selectAndGo")
    private boolean selectAndGo;
    @SerializedName("busTracking")
    private boolean busTracking;
    @SerializedName("directionToLocation")
    private boolean directionToLocation;
    @SerializedName("secureLot")
    private boolean secureLot;

    /**
     * This flag shares its JSON key with LocationDetails.inHouseLocation, but the two are separate
     * fields filled from different levels of the JSON.
     */
    @SerializedName("inHouseLocation")
    private boolean inHouseLocation;

    @SerializedName("choiceLocation")
    private boolean choiceLocation;

    public boolean isChoiceLocation() {
        return choiceLocation;
    }

    /**
     * Reads in the declaration order that writeToParcel uses; swapping busTracking and secureLot
     * here alone, for example, would make each take the other's value.
     */
    protected SupportedServices(Parcel in) {
        this.onLocation = in.readByte() != 0;
        this.avisNow = in.readByte() != 0;
        this.selectAndGo = in.readByte() != 0;
        this.busTracking = in.readByte() != 0;
        this.directionToLocation = in.readByte() != 0;
        this.secureLot = in.readByte() != 0;
        this.inHouseLocation = in.readByte() != 0;
        this.choiceLocation = in.readByte() != 0;
    }

    public boolean isBusTracking() {
        return busTracking;
    }

    /**
     * Gson uses this constructor, so flags missing from the JSON stay false.
     */
    public SupportedServices() {
    }

    public boolean isSecureLot() {
        return secureLot;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (this.onLocation ? 1 : 0));
        dest.writeByte((byte) (this.avisNow ? 1 : 0));
        dest.writeByte((byte) (this.selectAndGo ? 1 : 0));
        dest.writeByte((byte) (this.busTracking ? 1 : 0));
        dest.writeByte((byte) (this.directionToLocation ? 1 : 0));
        dest.writeByte((byte) (this.secureLot ? 1 : 0));
        dest.writeByte((byte) (this.inHouseLocation ? 1 : 0));
        dest.writeByte((byte) (this.choiceLocation ? 1 : 0));
    }

    public static final Parcelable.Creator<SupportedServices> CREATOR = new Parcelable.Creator<SupportedServices>() {
        @Override
        public SupportedServices createFromParcel(Parcel source) {
            return new SupportedServices(source);
        }

        @Override
        public SupportedServices[] newArray(int size) {
            return new SupportedServices[size];
        }
    };
}
