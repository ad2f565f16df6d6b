/*
 * Gson-mapped record of one holiday entry for a location (description, closed flag, start and end
 * strings and a numeric date) that can be passed between Android components as a Parcelable. Only
 * description and locClosed have getters, so the other three fields are kept just to survive
 * parceling.
 */
package com.eldetec.main.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class HolidayHours implements Parcelable {

    public static final Creator<HolidayHours> CREATOR = new Creator<HolidayHours>() {
        @Override
        public HolidayHours createFromParcel(Parcel in) {
            return new HolidayHours(in);
        }

        @Override
        public HolidayHours[] newArray(int size) {
            return new HolidayHours[size];
        }
    };

    @SerializedName("endDate")
    private String endDate;

    @SerializedName("startDate")
    private String startDate;

    @SerializedName("description")
    private String description;

    /**
     * Parsed as a double, so a missing JSON value leaves it at 0.0 rather than null.
     */
    @SerializedName("date")
    private double date;

    @SerializedName("locClosed")
    private String locClosed;

    public String getDescription() {
        return description;
    }

    public String getLocClosed() {
        return locClosed;
    }

    public HolidayHours() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order written here (date, description, startDate, endDate, locClosed) must be the
        // order the Parcel constructor reads back.
        dest.writeDouble(date);
        dest.writeString(description);
        dest.writeString(startDate);
        dest.writeString(endDate);
        dest.writeString(locClosed);
    }

    protected HolidayHours(Parcel in) {
        date = in.readDouble();
        description = in.readString();
        startDate = in.readString();
        endDate = in.readString();
        locClosed = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
