/*
 * Holds a user's loyalty status, points and tier progress as Gson parses them from JSON, and
 * passes them between Android components as a Parcelable. Boxed Booleans and Integers go through
 * writeValue and readValue, which tag each value with its type, so null survives without a
 * separate flag byte. The nested MembershipTierDetails travels as a Parcelable inside the same
 * parcel. writeToParcel and the Parcel constructor must visit the eleven fields in the same order.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Model class for Loyalty details
 */

public class LoyaltyDetails implements Parcelable {

    @SerializedName("eligibleForLoyalty")
    private Boolean eligibleForLoyalty;

    @SerializedName("optedIntoLoyalty")
    private Boolean optedIntoLoyalty;

    @SerializedName("eligibleToEarnPoints")
    private Boolean eligibleToEarnPoints;

    @SerializedName("loyaltyServiceAvailable")
    private Boolean loyaltyServiceAvailable;

    @SerializedName("totalPoints")
    private Integer totalPoints;

    /**
     * The spend amount stays a string as received, unlike the Integer counts around it.
     */
    @SerializedName("spendRequiredForNextTier")
    private String spendRequiredForNextTier;

    @SerializedName("rentalsRequiredForNextTier")
    private Integer rentalsRequiredForNextTier;

    @SerializedName("currentTierProgressPercent")
    private Integer currentTierProgressPercent;

    @SerializedName("passThruCustomerIndicator")
    private Boolean passThruCustomerIndicator;

    @SerializedName("loyaltyTermsURL")
    private String loyaltyTermsURL;

    @SerializedName("membershipTierDetails")
    private MembershipTierDetails membershipTierDetails;

    public Boolean getEligibleForLoyalty() {
        return eligibleForLoyalty;
    }

    public Boolean getOptedIntoLoyalty() {
        return optedIntoLoyalty;
    }

    /**
     * This is the only setter, so opting in or out is the one value that changes after parsing.
     */
    public void setOptedIntoLoyalty(Boolean optedIntoLoyalty) {
        this.optedIntoLoyalty = optedIntoLoyalty;
    }

    public Boolean getEligibleToEarnPoints() {
        return eligibleToEarnPoints;
    }

    public Integer getTotalPoints() {
        return totalPoints;
    }

    /**
     * A reordered or missing write shifts every later read in the constructor. The nested details
     * are written last and receive the same flags.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.eligibleForLoyalty);
        dest.writeValue(this.optedIntoLoyalty);
        dest.writeValue(this.eligibleToEarnPoints);
        dest.writeValue(this.loyaltyServiceAvailable);
        dest.writeValue(this.totalPoints);
        dest.writeString(this.spendRequiredForNextTier);
        dest.writeValue(this.rentalsRequiredForNextTier);
        dest.writeValue(this.currentTierProgressPercent);
        dest.writeValue(this.passThruCustomerIndicator);
        dest.writeString(this.loyaltyTermsURL);
        dest.writeParcelable(this.membershipTierDetails, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public LoyaltyDetails() {
    }

    protected LoyaltyDetails(Parcel in) {
        // Each cast must match the type written at this position. readValue returns null where
        // writeValue stored a null.
        this.eligibleForLoyalty = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.optedIntoLoyalty = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.eligibleToEarnPoints = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.loyaltyServiceAvailable = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.totalPoints = (Integer) in.readValue(Integer.class.getClassLoader());
        this.spendRequiredForNextTier = in.readString();
        this.rentalsRequiredForNextTier = (Integer) in.readValue(Integer.class.getClassLoader());
        this.currentTierProgressPercent = (Integer) in.readValue(Integer.class.getClassLoader());
        this.passThruCustomerIndicator = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.loyaltyTermsURL = in.readString();
        // Uses the class loader of MembershipTierDetails to find that class while unparceling. A
        // null written by writeToParcel reads back as null.
        this.membershipTierDetails = in.readParcelable(MembershipTierDetails.class.getClassLoader());
    }

    public MembershipTierDetails getMembershipTierDetails() {
        return membershipTierDetails;
    }

    /**
     * Android calls this to rebuild LoyaltyDetails from a parcel written by writeToParcel.
     */
    public static final Creator<LoyaltyDetails> CREATOR = new Creator<LoyaltyDetails>() {
        @Override
        public LoyaltyDetails createFromParcel(Parcel source) {
            return new LoyaltyDetails(source);
        }

        @Override
        public LoyaltyDetails[] newArray(int size) {
            return new LoyaltyDetails[size];
        }
    };
}
