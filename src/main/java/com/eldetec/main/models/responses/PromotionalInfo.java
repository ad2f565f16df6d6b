/*
 * Carries a single discount code string from JSON and passes it between components as a
 * Parcelable.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PromotionalInfo implements Parcelable{

    @SerializedName("discountCode")
    private String discountCode;

    public String getDiscountCode() {
        return discountCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The one string is the whole parcel; a null code is written as null and read back as null
        // by the constructor below.
        parcel.writeString(this.discountCode);
    }

    public PromotionalInfo() {
    }

    protected PromotionalInfo(Parcel in) {
        this.discountCode = in.readString();
    }

    public static final Creator<PromotionalInfo> CREATOR = new Creator<PromotionalInfo>() {
        public PromotionalInfo createFromParcel(Parcel source) {
            return new PromotionalInfo(source);
        }

        public PromotionalInfo[] newArray(int size) {
            return new PromotionalInfo[size];
        }
    };
}
