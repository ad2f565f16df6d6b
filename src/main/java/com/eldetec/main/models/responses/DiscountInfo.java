/*
 * Describes a discount code as Gson maps it from JSON, including whether a partner id or an email
 * id must be supplied with it. It can travel in a Parcel, with its six values in one fixed order.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DiscountInfo implements Parcelable {
    @SerializedName("discountCode")
    private String discountCode;
    @SerializedName("discountType")
    private String discountType;
    @SerializedName("partnerIdRequired")
    private boolean partnerIdRequired;
    @SerializedName("partnerName")
    private String partnerName;
    /**
     * A string, not a boolean, so it is parcelled with writeString and keeps whatever text the
     * JSON held.
     */
    @SerializedName("visible")
    private String visible;

    public boolean isEmailIdRequired() {
        return emailIdRequired;
    }

    @SerializedName("emailIdRequired")
    private boolean emailIdRequired;

    /**
     * Reads in writeToParcel's order; a non-zero byte for either flag means true.
     */
    protected DiscountInfo(Parcel in) {
        discountCode = in.readString();
        discountType = in.readString();
        partnerIdRequired = in.readByte() != 0;
        partnerName = in.readString();
        visible = in.readString();
        emailIdRequired = in.readByte() != 0;
    }

    public String getDiscountCode() {
        return discountCode;
    }

    public boolean isPartnerIdRequired() {
        return partnerIdRequired;
    }

    public String getPartnerName() {
        return partnerName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(discountCode);
        dest.writeString(discountType);
        // Flags go out as 1 or 0 in their own bytes, placed between the strings to match the
        // reads.
        dest.writeByte((byte) (partnerIdRequired ? 1 : 0));
        dest.writeString(partnerName);
        dest.writeString(visible);
        dest.writeByte((byte) (emailIdRequired ? 1 : 0));
    }

    public static final Creator<DiscountInfo> CREATOR = new Creator<DiscountInfo>() {
        @Override
        public DiscountInfo createFromParcel(Parcel in) {
            return new DiscountInfo(in);
        }

        @Override
        public DiscountInfo[] newArray(int size) {
            return new DiscountInfo[size];
        }
    };
}
