/*
 * Holds one insurance option as Gson reads it from JSON and lets it pass between Android
 * components as a Parcelable. Gson fills the fields through the @SerializedName keys. The Parcel
 * constructor and writeToParcel copy the fields in one fixed order that both must share. Nullable
 * Booleans are packed into single bytes so that null, true and false all survive a round trip.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Model class for insurance details.
 */
public class Insurance implements Parcelable {

    @SerializedName("code")
    private String code;

    @SerializedName("name")
    private String name;

    @SerializedName("optedInProfile")
    private Boolean optedInProfile;

    @SerializedName("priceDeterminedAt")
    private String priceDeterminedAt;

    /**
     * Price and amount fields stay strings exactly as received, and nothing here parses them into
     * numbers.
     */
    @SerializedName("pricePerDay")
    private String pricePerDay;

    @SerializedName("label")
    private String label;

    @SerializedName("coverageValue")
    private String coverageValue;

    /**
     * The JSON key "editable" fills this field, so renaming the field does not change the key Gson
     * looks for.
     */
    @SerializedName("editable")
    private Boolean coveragesEditable;

    @SerializedName("priceForEntireRental")
    private String priceForEntireRental;

    @SerializedName("noOfDays")
    private String noOfDays;

    @SerializedName("oneTimeFeeApplicable")
    private Boolean oneTimeFeeApplicable;

    @SerializedName("perDayFeeApplicable")
    private Boolean perDayFeeApplicable;

    @SerializedName("wizardCode")
    private String wizardCode;

    @SerializedName("statusIndicator")
    private String statusIndicator;

    @SerializedName("totalCharges")
    private String totalCharges;

    /**
     * Gson needs this constructor to create instances, and every field starts null.
     */
    public Insurance() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Swapping or adding a field
     * on one side only shifts every later read onto the wrong value.
     */
    protected Insurance(Parcel in) {
        code = in.readString();
        name = in.readString();
        byte tmpOptedInProfile = in.readByte();
        // Byte 0 means null, 1 means true and any other value means false. A stored false is
        // written as 2, so it reads back as false.
        optedInProfile = tmpOptedInProfile == 0 ? null : tmpOptedInProfile == 1;
        priceDeterminedAt = in.readString();
        pricePerDay = in.readString();
        label = in.readString();
        coverageValue = in.readString();
        byte tmpCoveragesEditable = in.readByte();
        coveragesEditable = tmpCoveragesEditable == 0 ? null : tmpCoveragesEditable == 1;
        priceForEntireRental = in.readString();
        noOfDays = in.readString();
        byte tmpOneTimeFeeApplicable = in.readByte();
        oneTimeFeeApplicable = tmpOneTimeFeeApplicable == 0 ? null : tmpOneTimeFeeApplicable == 1;
        byte tmpPerDayFeeApplicable = in.readByte();
        perDayFeeApplicable = tmpPerDayFeeApplicable == 0 ? null : tmpPerDayFeeApplicable == 1;
        wizardCode = in.readString();
        statusIndicator = in.readString();
        totalCharges = in.readString();
    }

    /**
     * Strings go through writeString, which also carries null. Each Boolean goes through the
     * three-state byte that the constructor decodes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(name);
        // For example, optedInProfile false gives 2, true gives 1 and null gives 0.
        dest.writeByte((byte) (optedInProfile == null ? 0 : optedInProfile ? 1 : 2));
        dest.writeString(priceDeterminedAt);
        dest.writeString(pricePerDay);
        dest.writeString(label);
        dest.writeString(coverageValue);
        dest.writeByte((byte) (coveragesEditable == null ? 0 : coveragesEditable ? 1 : 2));
        dest.writeString(priceForEntireRental);
        dest.writeString(noOfDays);
        dest.writeByte((byte) (oneTimeFeeApplicable == null ? 0 : oneTimeFeeApplicable ? 1 : 2));
        dest.writeByte((byte) (perDayFeeApplicable == null ? 0 : perDayFeeApplicable ? 1 : 2));
        dest.writeString(wizardCode);
        dest.writeString(statusIndicator);
        dest.writeString(totalCharges);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getPriceForEntireRental() {
        return priceForEntireRental;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public Boolean getOptedInProfile() {
        return optedInProfile;
    }

    public void setOptedInProfile(Boolean optedInProfile) {
        this.optedInProfile = optedInProfile;
    }

    public String getPriceDeterminedAt() {
        return priceDeterminedAt;
    }

    public String getPricePerDay() {
        return pricePerDay;
    }

    public String getCoverageValue() {
        return coverageValue;
    }

    public void setCoverageValue(String coverageValue) {
        this.coverageValue = coverageValue;
    }

    /**
     * Android uses this static field to rebuild Insurance objects from a parcel written by
     * writeToParcel, either singly or as arrays.
     */
    public static final Creator<Insurance> CREATOR = new Creator<Insurance>() {
        @Override
        public Insurance createFromParcel(Parcel in) {
            return new Insurance(in);
        }

        @Override
        public Insurance[] newArray(int size) {
            return new Insurance[size];
        }
    };
}
