/*
 * Price totals for a reservation, read by Gson. Every monetary total is kept as the received
 * string, plus a nested set of redemption totals. writeToParcel writes eight strings, then the
 * redemption object, then the discount total, and the Parcel constructor reads that same sequence.
 * Because the nested object sits in the middle, a new field must go into the same position on both
 * sides.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TotalDetails implements Parcelable{

    /**
     * Totals stay as text. Nothing here parses or checks them, so their format is whatever the
     * reply contained.
     */
    @SerializedName("carRateTotal")
    private String carRateTotal;
    @SerializedName("coveragesTotal")
    private String coveragesTotal;
    @SerializedName("feesAndTaxesTotal")
    private String feesAndTaxesTotal;
    @SerializedName("feesTotal")
    private String feesTotal;
    @SerializedName("productsTotal")
    private String productsTotal;
    @SerializedName("reservationTotal")
    private String reservationTotal;
    @SerializedName("taxesTotal")
    private String taxesTotal;
    @SerializedName("revenueReservationTotal")
    private String revenueReservationTotal;
    @SerializedName("redemptionTotals")
    private RedemptionDetails redemptionTotals;
    @SerializedName("discountTotal")
    private String discountTotal;

    public String getCarRateTotal() {
        return carRateTotal;
    }

    public String getCoveragesTotal() {
        return coveragesTotal;
    }

    public String getFeesAndTaxesTotal() {
        return feesAndTaxesTotal;
    }

    public String getProductsTotal() {
        return productsTotal;
    }

    public String getReservationTotal() {
        return reservationTotal;
    }

    public String getRevenueReservationTotal() {
        return revenueReservationTotal;
    }

    public RedemptionDetails getRedemptionTotals() {
        return redemptionTotals;
    }

    public String getDiscountTotal() {
        return discountTotal;
    }

    /**
     * Gson can construct through this. Any total whose key is absent stays null.
     */
    public TotalDetails() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(carRateTotal);
        dest.writeString(coveragesTotal);
        dest.writeString(feesAndTaxesTotal);
        dest.writeString(feesTotal);
        dest.writeString(productsTotal);
        dest.writeString(reservationTotal);
        dest.writeString(taxesTotal);
        dest.writeString(revenueReservationTotal);
        // writeParcelable records the class name before the contents, or a null marker when
        // redemptionTotals is null.
        dest.writeParcelable(redemptionTotals, flags);
        dest.writeString(discountTotal);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TotalDetails> CREATOR = new Creator<TotalDetails>() {
        @Override
        public TotalDetails createFromParcel(Parcel in) {
            return new TotalDetails(in);
        }

        @Override
        public TotalDetails[] newArray(int size) {
            return new TotalDetails[size];
        }
    };

    /**
     * Reads exactly as writeToParcel writes. readParcelable needs RedemptionDetails' class loader
     * to resolve the recorded class, and the final readString must come after it for discountTotal
     * to line up.
     */
    protected TotalDetails(Parcel in) {
        carRateTotal = in.readString();
        coveragesTotal = in.readString();
        feesAndTaxesTotal = in.readString();
        feesTotal = in.readString();
        productsTotal = in.readString();
        reservationTotal = in.readString();
        taxesTotal = in.readString();
        revenueReservationTotal = in.readString();
        redemptionTotals = in.readParcelable(RedemptionDetails.class.getClassLoader());
        discountTotal = in.readString();
    }
}
