/*
 * Holds the priced breakdown of a reservation parsed by Gson, covering basic details, coverages,
 * fees, prepay, taxes, totals, options, coupon and discount, and moves it between Android
 * components as a Parcelable. writeToParcel writes the seven nested objects with writeParcelable
 * and the two lists with writeTypedList. The Parcel constructor reads the nine values back in that
 * exact order. It nests a ReservationOptions, whose own byte-by-byte format is read inside
 * readParcelable.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldetec.main.models.requests.PrepayInfo;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReservationRatesDetails implements Parcelable {
    /**
     * BasicDetails here resolves to the class in this package, not the vehicles.BasicDetails that
     * ReservationOptionsResponse names in full.
     */
    @SerializedName("basicDetails")
    private BasicDetails basicDetails;
    @SerializedName("coverages")
    private List<CoveragesDetails> coveragesDetails;
    @SerializedName("fees")
    private List<FeesDetails> feesDetails;
    @SerializedName("prepayInfo")
    private PrepayInfo prepayInfo;
    @SerializedName("taxes")
    private TaxesDetails taxesDetails;
    @SerializedName("totals")
    private TotalDetails totalDetails;
    @SerializedName("reservationOptions")
    private ReservationOptions reservationOptions;
    @SerializedName("coupon")
    private CouponInfo couponInfo;
    @SerializedName("discount")
    private Discounts discount;

    public Discounts getDiscount() {
        return discount;
    }

    public BasicDetails getBasicDetails() {
        return basicDetails;
    }


    public List<FeesDetails> getFeesDetails() {
        return feesDetails;
    }

    public TaxesDetails getTaxesDetails() {
        return taxesDetails;
    }


    public TotalDetails getTotalDetails() {
        return totalDetails;
    }


    public ReservationRatesDetails() {
    }

    public CouponInfo getCouponInfo() {
        return couponInfo;
    }

    public PrepayInfo getPrepayInfo() {
        return prepayInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records each object's class before its fields, and a null field is
        // written as a null marker that readParcelable returns as null.
        dest.writeParcelable(this.basicDetails, flags);
        dest.writeTypedList(this.coveragesDetails);
        dest.writeTypedList(this.feesDetails);
        dest.writeParcelable(this.prepayInfo, flags);
        dest.writeParcelable(this.taxesDetails, flags);
        dest.writeParcelable(this.totalDetails, flags);
        dest.writeParcelable(this.reservationOptions, flags);
        dest.writeParcelable(this.couponInfo, flags);
        dest.writeParcelable(this.discount, flags);
    }

    protected ReservationRatesDetails(Parcel in) {
        this.basicDetails = in.readParcelable(BasicDetails.class.getClassLoader());
        // createTypedArrayList takes the element CREATOR instead of a class loader because
        // writeTypedList writes no class names, only each element's fields.
        this.coveragesDetails = in.createTypedArrayList(CoveragesDetails.CREATOR);
        this.feesDetails = in.createTypedArrayList(FeesDetails.CREATOR);
        this.prepayInfo = in.readParcelable(PrepayInfo.class.getClassLoader());
        this.taxesDetails = in.readParcelable(TaxesDetails.class.getClassLoader());
        this.totalDetails = in.readParcelable(TotalDetails.class.getClassLoader());
        this.reservationOptions = in.readParcelable(ReservationOptions.class.getClassLoader());
        this.couponInfo = in.readParcelable(CouponInfo.class.getClassLoader());
        // discount is read last because it is written last; reading it earlier would hand its
        // bytes to another field.
        this.discount =in.readParcelable(Discounts.class.getClassLoader());
    }

    public static final Parcelable.Creator<ReservationRatesDetails> CREATOR = new Parcelable.Creator<ReservationRatesDetails>() {
        @Override
        public ReservationRatesDetails createFromParcel(Parcel source) {
            return new ReservationRatesDetails(source);
        }

        @Override
        public ReservationRatesDetails[] newArray(int size) {
            return new ReservationRatesDetails[size];
        }
    };
}
