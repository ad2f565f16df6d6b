/*
 * Holds one recent reservation's confirmation number, name and date as Strings, read from JSON by
 * Gson and sent between Android components as a Parcelable. The three strings are written and read
 * back in one fixed order, so any added field must sit at the same position in both writeToParcel
 * and the Parcel constructor.
 */
package com.eldetec.main.views.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RecentResData implements Parcelable {

    @SerializedName("confirmationNumber")
    private String confirmationNumber;

    @SerializedName("reservationName")
    private String reservationName;

    @SerializedName("reservationDate")
    private String reservationDate;

    public String getConfirmationNumber() {
        return confirmationNumber;
    }

    public void setConfirmationNumber(String confirmationNumber) {
        this.confirmationNumber = confirmationNumber;
    }

    public String getReservationName() {
        return reservationName;
    }

    public void setReservationName(String reservationName) {
        this.reservationName = reservationName;
    }

    public String getReservationDate() {
        return reservationDate;
    }

    public void setReservationDate(String reservationDate) {
        this.reservationDate = reservationDate;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(confirmationNumber);
        dest.writeString(reservationName);
        dest.writeString(reservationDate);
    }

    /**
     * Explicit no-arg constructor, since declaring the Parcel constructor removes Java's implicit
     * default one.
     */
    public RecentResData() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected RecentResData(Parcel in) {
        confirmationNumber = in.readString();
        reservationName = in.readString();
        reservationDate = in.readString();
    }

    /**
     * Public static CREATOR that Android requires to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<RecentResData> CREATOR = new Creator<RecentResData>() {
        @Override
        public RecentResData createFromParcel(Parcel in) {
            return new RecentResData(in);
        }

        @Override
        public RecentResData[] newArray(int size) {
            return new RecentResData[size];
        }
    };
}
