/*
 * Holds a discount code, a coupon discount amount and a partner id, all strings, as Gson maps them
 * from JSON, and lets them travel in a Parcel.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Discounts implements Parcelable {

    @SerializedName("discountCode")
    private String discountCode;

    public String getDiscountCode() {
        return discountCode;
    }

    @SerializedName("couponDiscountAmount")
    private String couponDiscountAmount;

    @SerializedName("partnerId")
    private String partnerId;

    /**
     * Leaves all three strings null.
     */
    public Discounts() {
    }

    public String getPartnerId() {
        return partnerId;
    }


    public static final Creator<Discounts> CREATOR = new Creator<Discounts>() {
        @Override
        public Discounts createFromParcel(Parcel in) {
            return new Discounts(in);
        }

        @Override
        public Discounts[] newArray(int size) {
            return new Discounts[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
       // Three strings in a fixed order that the parcel constructor reads back the same way; null
       // strings survive as null.
       dest.writeString(discountCode);
       dest.writeString(couponDiscountAmount);
        dest.writeString(partnerId);
    }

    protected Discounts(Parcel in) {
        this.discountCode = in.readString();
        this.couponDiscountAmount = in.readString();
        this.partnerId = in.readString();
    }
}
