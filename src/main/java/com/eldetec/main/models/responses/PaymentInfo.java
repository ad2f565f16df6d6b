/*
 * Holds a payment summary of three strings: the primary method of payment, a prepaid amount and an
 * amount due. Gson fills it from the response JSON, and the Parcelable pair copies it, with
 * writeToParcel and the Parcel constructor keeping the same field order.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PaymentInfo implements Parcelable {

    @SerializedName("primaryMethodofPayment")
    private String primaryMethodofPayment;

    /**
     * Amounts stay as strings, so any arithmetic or formatting is up to the caller after parsing.
     */
    @SerializedName("prePaidAmount")
    private String prePaidAmount;

    @SerializedName("amountDue")
    private String amountDue;

    protected PaymentInfo(Parcel in) {
        primaryMethodofPayment = in.readString();
        prePaidAmount = in.readString();
        amountDue = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(primaryMethodofPayment);
        dest.writeString(prePaidAmount);
        dest.writeString(amountDue);
    }

    public String getPrimaryMethodofPayment() {
        return primaryMethodofPayment;
    }

    public String getPrePaidAmount() {
        return prePaidAmount;
    }

    public String getAmountDue() {
        return amountDue;
    }

    /**
     * Leaves all three values null; only Gson or the Parcel constructor sets them.
     */
    public PaymentInfo() {

    }

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Android rebuilds instances through this static field, and the Parcelable contract requires
     * the name CREATOR.
     */
    public static final Creator<PaymentInfo> CREATOR = new Creator<PaymentInfo>() {
        @Override
        public PaymentInfo createFromParcel(Parcel in) {
            return new PaymentInfo(in);
        }

        @Override
        public PaymentInfo[] newArray(int size) {
            return new PaymentInfo[size];
        }
    };

}
