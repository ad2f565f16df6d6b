/*
 * Holds the total and charge figures of a rate response as raw strings mapped from JSON keys, and
 * carries them between components as a Parcelable. Nothing here parses or adds the values, so each
 * total is exactly the text received and any numeric work falls to the caller. All sixteen fields
 * are parcelled as strings in declaration order, and the Parcel constructor reads them back in
 * that same order.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RateTotals implements Parcelable {

    /**
     * Strings rather than numbers, so a missing key stays null and a formatted amount keeps its
     * exact text; check for null before parsing any of these.
     */
    @SerializedName("optionsTotal")
    private String optionsTotal;

    @SerializedName("baseRate")
    private String baseRate;

    @SerializedName("estimatedSubtotal")
    private String estimatedSubtotal;


    @SerializedName("netCharges")
    private String netCharges;

    @SerializedName("totalCharges")
    private String totalCharges;

    @SerializedName("timeAndMilage")
    private String timeAndMilage;

    @SerializedName("salesTaxAmount")
    private String salesTaxAmount;

    @SerializedName("estimatedSubtotalCharges")
    private String estimatedSubtotalCharges;

    @SerializedName("salesTax")
    private String salesTax;

    @SerializedName("discountTotal")
    private String discountTotal;

    @SerializedName("taxAndFeesTotal")
    private String taxAndFeesTotal;

    @SerializedName("totalChargeAmount")
    private String totalChargeAmount;

    @SerializedName("amountDue")
    private String amountDue;

    @SerializedName("rentalExtensionFee")
    private String rentalExtensionFee;

    @SerializedName("additionalCharge")
    private String additionalCharge;

    /**
     * Like the amounts, it stays null when the key is absent, so a caller formatting an amount
     * with it must handle that case too.
     */
    @SerializedName("currencyCode")
    private String currencyCode;

    public String getSalesTaxAmount() {
        return salesTaxAmount;
    }

    public String getEstimatedSubtotalCharges() {
        return estimatedSubtotalCharges;
    }

    public String getSalesTax() {
        return salesTax;
    }

    public String getOptionsTotal() {
        return optionsTotal;
    }

    public String getNetCharges() {
        return netCharges;
    }

    public String getTotalCharges() {
        return totalCharges;
    }

    public String getTimeAndMilage() {
        return timeAndMilage;
    }

    public String getDiscountTotal() {
        return discountTotal;
    }

    public String getTotalChargeAmount() {
        return totalChargeAmount;
    }

    public String getAdditionalCharge() {
        return additionalCharge;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    /**
     * Public no-arg constructor, so Gson can build an instance and leave fields it does not find
     * null.
     */
    public RateTotals() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Write order matches declaration order and the read order below; inserting a field in
        // only one of the two shifts every later string by one slot, so a new string written after
        // baseRate would be read back as estimatedSubtotal.
        parcel.writeString(this.optionsTotal);
        parcel.writeString(this.baseRate);
        parcel.writeString(this.estimatedSubtotal);
        parcel.writeString(this.netCharges);
        parcel.writeString(this.totalCharges);
        parcel.writeString(this.timeAndMilage);
        parcel.writeString(this.salesTaxAmount);
        parcel.writeString(this.estimatedSubtotalCharges);
        parcel.writeString(this.salesTax);
        parcel.writeString(this.discountTotal);
        parcel.writeString(this.taxAndFeesTotal);
        parcel.writeString(this.totalChargeAmount);
        parcel.writeString(this.amountDue);
        parcel.writeString(this.rentalExtensionFee);
        parcel.writeString(this.additionalCharge);
        parcel.writeString(this.currencyCode);
    }

    protected RateTotals(Parcel in) {
        // Each readString consumes the next string written, so this sequence must stay identical
        // to writeToParcel.
        this.optionsTotal = in.readString();
        this.baseRate = in.readString();
        this.estimatedSubtotal = in.readString();
        this.netCharges = in.readString();
        this.totalCharges = in.readString();
        this.timeAndMilage = in.readString();
        this.salesTaxAmount = in.readString();
        this.estimatedSubtotalCharges = in.readString();
        this.salesTax = in.readString();
        this.discountTotal = in.readString();
        this.taxAndFeesTotal = in.readString();
        this.totalChargeAmount = in.readString();
        this.amountDue = in.readString();
        this.rentalExtensionFee = in.readString();
        this.additionalCharge = in.readString();
        this.currencyCode = in.readString();
    }

    /**
     * Lets the framework rebuild a RateTotals from a parcel; newArray supplies arrays of nulls.
     */
    public static final Creator<RateTotals> CREATOR = new Creator<RateTotals>() {
        public RateTotals createFromParcel(Parcel source) {
            return new RateTotals(source);
        }

        public RateTotals[] newArray(int size) {
            return new RateTotals[size];
        }
    };
}
