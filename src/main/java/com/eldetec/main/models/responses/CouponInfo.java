/*
 * Holds the details of one coupon as Gson maps them from JSON, most of them kept as strings, and
 * lets them travel in a Parcel. There are no setters, so fields change only when Gson fills them
 * or when the private parcel constructor that CREATOR calls reads them.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CouponInfo implements Parcelable {


    public static final Creator<CouponInfo> CREATOR = new Creator<CouponInfo>() {
        @Override
        public CouponInfo createFromParcel(Parcel in) {
            return new CouponInfo(in);
        }

        @Override
        public CouponInfo[] newArray(int size) {
            return new CouponInfo[size];
        }
    };
    /**
     * A missing key leaves this false, since Gson only sets fields that are present in the JSON.
     */
    @SerializedName("nonSupportedCoupon")
    private boolean nonSupportedCoupon;
    @SerializedName("couponType")
    private String couponType;
    @SerializedName("couponCount")
    private int couponCount;
    /**
     * Kept as text, so callers receive the amount unparsed and must convert it themselves.
     */
    @SerializedName("couponDiscountAmount")
    private String couponDiscountAmount;
    @SerializedName("couponDescription")
    private String couponDescription;
    @SerializedName("couponCode")
    private String couponCode;
    @SerializedName("couponRedeemQuantity")
    private String couponRedeemQuantity;

    public String getCouponType() {
        return couponType;
    }

    public int getCouponCount() {
        return couponCount;
    }

    public String getCouponDiscountAmount() {
        return couponDiscountAmount;
    }

    public String getCouponDescription() {
        return couponDescription;
    }

    /**
     * Leaves strings null, the count 0 and the flag false until they are filled.
     */
    public CouponInfo() {
    }

    public String getCouponCode() {
        return couponCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Seven fields in a fixed order. The private constructor reads them back with the same order and
     * types, so add or move a field in both places together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(couponType);
        dest.writeInt(couponCount);
        dest.writeString(couponDiscountAmount);
        dest.writeString(couponDescription);
        dest.writeString(couponCode);
        dest.writeString(couponRedeemQuantity);
        dest.writeByte((byte) (nonSupportedCoupon ? 1 : 0));
    }

    /**
     * Private, so outside code gets parcelled instances only through CREATOR.
     */
    private CouponInfo(Parcel in) {
        couponType = in.readString();
        couponCount = in.readInt();
        couponDiscountAmount = in.readString();
        couponDescription = in.readString();
        couponCode = in.readString();
        couponRedeemQuantity = in.readString();
        // Any non-zero byte means true; writeToParcel writes 1 or 0.
        nonSupportedCoupon = in.readByte() != 0;
    }

    public boolean isNonSupportedCoupon() {
        return nonSupportedCoupon;
    }

}
