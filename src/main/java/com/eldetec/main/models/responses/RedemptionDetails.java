/*
 * Carries redemption figures from a JSON response, all as strings, and passes them between Android
 * components as a Parcelable. Gson fills the six fields by their serialized keys. writeToParcel
 * writes them in declaration order and the Parcel constructor reads them back in that same order,
 * which is what keeps each value in its own field.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RedemptionDetails implements Parcelable{
    @SerializedName("points")
    private String points;
    @SerializedName("redeemableQuantity")
    private String redeemableQuantity;
    @SerializedName("pointsBalance")
    private String pointsBalance;
    @SerializedName("totalPointsRedeemed")
    private String totalPointsRedeemed;
    @SerializedName("redeemedQuantity")
    private String redeemedQuantity;
    @SerializedName("actualPoints")
    private String actualPoints;

    /**
     * Each readString must line up with the matching writeString in writeToParcel; swapping two
     * lines here would silently put, say, pointsBalance into redeemableQuantity with no error.
     */
    protected RedemptionDetails(Parcel in) {
        points = in.readString();
        redeemableQuantity = in.readString();
        pointsBalance = in.readString();
        totalPointsRedeemed = in.readString();
        redeemedQuantity = in.readString();
        actualPoints = in.readString();
    }

    public static final Creator<RedemptionDetails> CREATOR = new Creator<RedemptionDetails>() {
        @Override
        public RedemptionDetails createFromParcel(Parcel in) {
            return new RedemptionDetails(in);
        }

        @Override
        public RedemptionDetails[] newArray(int size) {
            return new RedemptionDetails[size];
        }
    };

    public String getPoints() {
        return points;
    }

    /**
     * points and redeemedQuantity are the only fields with setters, so they can change after
     * parsing, and writeToParcel sends the new values.
     */
    public void setPoints(String points) {
        this.points = points;
    }

    public String getRedeemableQuantity() {
        return redeemableQuantity;
    }

    public String getPointsBalance() {
        return pointsBalance;
    }

    public String getTotalPointsRedeemed() {
        return totalPointsRedeemed;
    }

    public String getRedeemedQuantity() {
        return redeemedQuantity;
    }

    public void setRedeemedQuantity(String redeemedQuantity) {
        this.redeemedQuantity = redeemedQuantity;
    }

    public String getActualPoints() {
        return actualPoints;
    }

    public RedemptionDetails() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(points);
        dest.writeString(redeemableQuantity);
        dest.writeString(pointsBalance);
        dest.writeString(totalPointsRedeemed);
        dest.writeString(redeemedQuantity);
        dest.writeString(actualPoints);
    }
}
