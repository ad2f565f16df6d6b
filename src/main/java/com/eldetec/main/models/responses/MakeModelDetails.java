/*
 * Describes one vehicle make/model entry with its car class. Gson fills it from JSON, and it
 * passes between Android components as a Parcelable. Unlike the other fields, positionInd starts
 * at -1 rather than null. Setters let callers change codes, descriptions and the position after
 * parsing.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Model class for parsing list of make/models.
 */

public class MakeModelDetails implements Parcelable {

    @SerializedName("carClassCode")
    private String carClassCode;

    @SerializedName("carClassDescription")
    private String carClassDescription;

    @SerializedName("makeModelCode")
    private String makeModelCode;

    @SerializedName("makeModelDescription")
    private String makeModelDescription;

    @SerializedName("makeCode")
    private String makeCode;

    @SerializedName("primary")
    private Boolean primary;

    /**
     * Gson creates objects through the no-argument constructor, so this -1 remains when the JSON
     * has no "positionInd" key.
     */
    @SerializedName("positionInd")
    private Integer positionInd = -1;

    public MakeModelDetails() {
    }

    /**
     * Reads back in the order writeToParcel uses. primary and positionInd come through readValue,
     * so a null written for either stays null rather than becoming -1.
     */
    protected MakeModelDetails(Parcel in) {
        carClassCode = in.readString();
        carClassDescription = in.readString();
        makeModelCode = in.readString();
        makeModelDescription = in.readString();
        makeCode = in.readString();
        primary = (Boolean) in.readValue(Boolean.class.getClassLoader());
        positionInd = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * writeValue tags the Boolean and the Integer with their types, which lets the constructor's
     * casts succeed and lets null round-trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(carClassCode);
        dest.writeString(carClassDescription);
        dest.writeString(makeModelCode);
        dest.writeString(makeModelDescription);
        dest.writeString(makeCode);
        dest.writeValue(primary);
        dest.writeValue(positionInd);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCarClassCode() {
        return carClassCode;
    }

    public void setCarClassCode(String carClassCode) {
        this.carClassCode = carClassCode;
    }

    public String getCarClassDescription() {
        return carClassDescription;
    }

    public void setCarClassDescription(String carClassDescription) {
        this.carClassDescription = carClassDescription;
    }

    public String getMakeModelCode() {
        return makeModelCode;
    }

    public void setMakeModelCode(String makeModelCode) {
        this.makeModelCode = makeModelCode;
    }

    public String getMakeModelDescription() {
        return makeModelDescription;
    }

    public void setMakeModelDescription(String makeModelDescription) {
        this.makeModelDescription = makeModelDescription;
    }

    public String getMakeCode() {
        return makeCode;
    }

    public void setMakeCode(String makeCode) {
        this.makeCode = makeCode;
    }

    /**
     * Also accepts null, which then replaces the -1 default.
     */
    public void setPositionInd(Integer positionInd) {
        this.positionInd = positionInd;
    }

    /**
     * Android uses this to rebuild entries from a parcel, singly or as arrays.
     */
    public static final Creator<MakeModelDetails> CREATOR = new Creator<MakeModelDetails>() {
        @Override
        public MakeModelDetails createFromParcel(Parcel in) {
            return new MakeModelDetails(in);
        }

        @Override
        public MakeModelDetails[] newArray(int size) {
            return new MakeModelDetails[size];
        }
    };
}
