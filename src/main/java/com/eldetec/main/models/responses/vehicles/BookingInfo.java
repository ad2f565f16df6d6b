/*
 * Holds booking-wide pricing flags from a vehicle search reply plus an optional PartnerInfo, and
 * can be parcelled between Android components. Gson assigns the fields by serialized name and
 * getters expose most of them. writeToParcel and the Parcel constructor share one field order,
 * with the nested PartnerInfo as the last entry.
 */
package com.eldetec.main.models.responses.vehicles;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldetec.main.models.responses.PartnerInfo;
import com.google.gson.annotations.SerializedName;

public class BookingInfo implements Parcelable {
    @SerializedName("ratesIncludeSnowChain")
    private boolean ratesIncludeSnowChain;
    @SerializedName("underAgeFeeIsApplicable")
    private boolean underAgeFeeIsApplicable;
    @SerializedName("payNowRatesExist")
    private boolean payNowRatesExist;
    /**
     * Filled from the key "showIncludingPrice"; the getter isPriceIncludingTaxesAndFees returns it
     * unchanged.
     */
    @SerializedName("showIncludingPrice")
    private boolean isPriceIncludingTaxesAndFees;
    @SerializedName("loyaltyEligibility")
    private String loyaltyEligibility;
    @SerializedName("showPreselectedRates")
    private boolean showPreselectedRates;
    /**
     * Read from the key "partnerDiscounts"; it is null when the reply omits that key.
     */
    @SerializedName("partnerDiscounts")
    private PartnerInfo restrictedPartnerDiscounts;

    public boolean isRatesIncludeSnowChain() {
        return ratesIncludeSnowChain;
    }

    public boolean isUnderAgeFeeIsApplicable() {
        return underAgeFeeIsApplicable;
    }

    public String getLoyaltyEligibility() {
        return loyaltyEligibility;
    }

    public boolean isPriceIncludingTaxesAndFees() {
        return isPriceIncludingTaxesAndFees;
    }

    public boolean isShowPreselectedRates() {
        return showPreselectedRates;
    }

    public PartnerInfo getRestrictedPartnerDiscounts() {
        return restrictedPartnerDiscounts;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.ratesIncludeSnowChain ? (byte) 1 : (byte) 0);
        dest.writeByte(this.underAgeFeeIsApplicable ? (byte) 1 : (byte) 0);
        dest.writeByte(this.payNowRatesExist ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isPriceIncludingTaxesAndFees ? (byte) 1 : (byte) 0);
        dest.writeString(this.loyaltyEligibility);
        dest.writeByte(this.showPreselectedRates ? (byte) 1 : (byte) 0);
        // writeParcelable records the object's class name before its contents, and records null
        // when the field is null, so a missing PartnerInfo survives the round trip.
        dest.writeParcelable(this.restrictedPartnerDiscounts, flags);
    }

    /**
     * Reads four flag bytes, the loyalty string, one more flag and then the PartnerInfo, matching
     * the write sequence exactly.
     */
    protected BookingInfo(Parcel in) {
        this.ratesIncludeSnowChain = in.readByte() != 0;
        this.underAgeFeeIsApplicable = in.readByte() != 0;
        this.payNowRatesExist = in.readByte() != 0;
        this.isPriceIncludingTaxesAndFees = in.readByte() != 0;
        this.loyaltyEligibility = in.readString();
        this.showPreselectedRates = in.readByte() != 0;
        // PartnerInfo's class loader is passed so the class name stored in the parcel can be
        // resolved to that type.
        this.restrictedPartnerDiscounts = in.readParcelable(PartnerInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<BookingInfo> CREATOR = new Parcelable.Creator<BookingInfo>() {
        @Override
        public BookingInfo createFromParcel(Parcel source) {
            return new BookingInfo(source);
        }

        @Override
        public BookingInfo[] newArray(int size) {
            return new BookingInfo[size];
        }
    };
}
