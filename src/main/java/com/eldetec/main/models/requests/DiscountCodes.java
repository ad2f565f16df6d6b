/*
 * A discount code paired with a company name. Gson reads and writes the pair as JSON, and it is
 * passed between components as a Parcelable. DiscountCodesEP extends it and appends its own fields
 * after these two.
 */
package com.eldetec.main.models.requests;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DiscountCodes implements Parcelable {
    @SerializedName("discountCode")
    private String discountCode;

    @SerializedName("companyName")
    private String companyName;


    public String getDiscountCode() {
        return this.discountCode;
    }

    public void setDiscountCode(String discountCode) {
        this.discountCode = discountCode;
    }

    public String getCompanyName() {
        return this.companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }


    public DiscountCodes() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here, code then company, must match the Parcel constructor, and the subclass
        // relies on these two coming first.
        dest.writeString(this.discountCode);
        dest.writeString(this.companyName);
    }

    /**
     * Protected so that DiscountCodesEP can read the shared fields before its own.
     */
    protected DiscountCodes(Parcel in) {
        this.discountCode = in.readString();
        this.companyName = in.readString();
    }

    public static final Parcelable.Creator<DiscountCodes> CREATOR = new Parcelable.Creator<DiscountCodes>() {
        @Override
        public DiscountCodes createFromParcel(Parcel source) {
            return new DiscountCodes(source);
        }

        @Override
        public DiscountCodes[] newArray(int size) {
            return new DiscountCodes[size];
        }
    };
}
