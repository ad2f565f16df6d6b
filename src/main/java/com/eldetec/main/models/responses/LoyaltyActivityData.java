/*
 * Carries one loyalty activity entry parsed from JSON, with every value a string, and passes it
 * between Android components as a Parcelable. Values arrive only through Gson or the Parcel
 * constructor, because the class has getters but no setters. writeToParcel and the Parcel
 * constructor must handle the eight fields in the same order.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Model class for Loyalty activity data
 */

public class LoyaltyActivityData implements Parcelable {

    @SerializedName("interactionType")
    private String interactionType;

    @SerializedName("interactionDate")
    private String interactionDate;

    @SerializedName("title")
    private String title;

    @SerializedName("description")
    private String description;

    @SerializedName("pickupDate")
    private String pickupDate;

    @SerializedName("returnDate")
    private String returnDate;

    @SerializedName("rentalAgreementNumber")
    private String rentalAgreementNumber;

    /**
     * Points arrive as a string and are returned unchanged, with no numeric check.
     */
    @SerializedName("points")
    private String points;

    public String getInteractionType() {
        return interactionType;
    }

    public String getInteractionDate() {
        return interactionDate;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

    public String getPickupDate() {
        return pickupDate;
    }

    public String getReturnDate() {
        return returnDate;
    }

    public String getRentalAgreementNumber() {
        return rentalAgreementNumber;
    }

    public String getPoints() {
        return points;
    }

    /**
     * The constructor reads the fields back in this same order, from interaction type first to
     * points last. writeString also carries null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.interactionType);
        dest.writeString(this.interactionDate);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.pickupDate);
        dest.writeString(this.returnDate);
        dest.writeString(this.rentalAgreementNumber);
        dest.writeString(this.points);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Gson needs this to create instances, and the fields stay null until filled.
     */
    public LoyaltyActivityData() {
    }

    protected LoyaltyActivityData(Parcel in) {
        this.interactionType = in.readString();
        this.interactionDate = in.readString();
        this.title = in.readString();
        this.description = in.readString();
        this.pickupDate = in.readString();
        this.returnDate = in.readString();
        this.rentalAgreementNumber = in.readString();
        this.points = in.readString();
    }

    /**
     * Android uses this to rebuild entries, including those inside the typed list that
     * LoyaltyActivityResponse reads.
     */
    public static final Creator<LoyaltyActivityData> CREATOR = new Creator<LoyaltyActivityData>() {
        @Override
        public LoyaltyActivityData createFromParcel(Parcel source) {
            return new LoyaltyActivityData(source);
        }

        @Override
        public LoyaltyActivityData[] newArray(int size) {
            return new LoyaltyActivityData[size];
        }
    };
}
