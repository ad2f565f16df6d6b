/*
 * Holds rate figures parsed from JSON by Gson into seven string fields and lets them travel
 * between Android components as a Parcelable. Gson fills the fields through the @SerializedName
 * keys, and writeToParcel and the Parcel constructor flatten and restore the same seven strings in
 * one fixed order.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * All values are kept as strings exactly as the JSON gave them, so callers parse any number
 * themselves; a key missing from the response leaves its field null.
 */
public class RatesInfo implements Parcelable {

    @SerializedName("hourly")
    private String hourly;
    @SerializedName("daily")
    private String daily;
    @SerializedName("weekly")
    private String weekly;
    @SerializedName("mileageCharges")
    private String mileageCharges;
    @SerializedName("additionalDailyRate")
    private String additionalDailyRate;
    @SerializedName("monthly")
    private String monthly;
    @SerializedName("mileageUnits")
    private String mileageUnits;


    public String getHourly() {
        return hourly;
    }

    public String getDaily() {
        return daily;
    }

    public String getWeekly() {
        return weekly;
    }

    public String getMileageCharges() {
        return mileageCharges;
    }

    public String getAdditionalDailyRate() {
        return additionalDailyRate;
    }

    public String getMonthly() {
        return monthly;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format: the Parcel constructor reads back in the same sequence,
        // so adding or moving a field means changing both places together.
        dest.writeString(this.hourly);
        dest.writeString(this.daily);
        dest.writeString(this.weekly);
        dest.writeString(this.mileageCharges);
        dest.writeString(this.additionalDailyRate);
        dest.writeString(this.monthly);
        dest.writeString(this.mileageUnits);
    }

    public RatesInfo() {
    }

    protected RatesInfo(Parcel in) {
        this.hourly = in.readString();
        this.daily = in.readString();
        this.weekly = in.readString();
        this.mileageCharges = in.readString();
        this.additionalDailyRate = in.readString();
        this.monthly = in.readString();
        this.mileageUnits = in.readString();
    }

    public static final Parcelable.Creator<RatesInfo> CREATOR = new Parcelable.Creator<RatesInfo>() {
        @Override
        public RatesInfo createFromParcel(Parcel source) {
            return new RatesInfo(source);
        }

        @Override
        public RatesInfo[] newArray(int size) {
            return new RatesInfo[size];
        }
    };
}
