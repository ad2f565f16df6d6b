/*
 * Carries a vehicle's rate code and its amount with and without taxes and fees, as Gson-mapped
 * strings, and passes them between Android components as a Parcelable. The Parcel constructor and
 * writeToParcel must keep the same three-string order.
 */
package com.eldetec.main.models.responses.vehicles;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class VehiclePayRateInfo implements Parcelable {

    public static final Creator<VehiclePayRateInfo> CREATOR = new Creator<VehiclePayRateInfo>() {
        @Override
        public VehiclePayRateInfo createFromParcel(Parcel in) {
            return new VehiclePayRateInfo(in);
        }

        @Override
        public VehiclePayRateInfo[] newArray(int size) {
            return new VehiclePayRateInfo[size];
        }
    };

    @SerializedName("amount")
    private String amount;

    @SerializedName("rateCode")
    private String rateCode;

    @SerializedName("amountIncludingTaxesAndFees")
    private String amountIncludingTaxAndFees;

    public VehiclePayRateInfo() {
    }

    /**
     * Reads the amount, the rate code, then the tax-inclusive amount; swapping the two amount
     * reads would silently exchange their values, since both are strings.
     */
    protected VehiclePayRateInfo(Parcel in) {
        amount = in.readString();
        rateCode = in.readString();
        amountIncludingTaxAndFees = in.readString();
    }

    public String getAmount() {
        return amount;
    }

    public String getRateCode() {
        return rateCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(amount);
        dest.writeString(rateCode);
        dest.writeString(amountIncludingTaxAndFees);
    }

    public String getAmountIncludingTaxAndFees() {
        return amountIncludingTaxAndFees;
    }
}
