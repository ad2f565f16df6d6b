/*
 * A single tax line with its type and amount, both kept as the strings received. It is passed
 * through a Parcel with writeString and readString. The amount is text, so any caller doing
 * arithmetic must parse it first.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TaxesDetails implements Parcelable {

    @SerializedName("type")
    private String type;
    @SerializedName("amount")
    private String amount;



    public static final Creator<TaxesDetails> CREATOR = new Creator<TaxesDetails>() {
        @Override
        public TaxesDetails createFromParcel(Parcel in) {
            return new TaxesDetails(in);
        }

        @Override
        public TaxesDetails[] newArray(int size) {
            return new TaxesDetails[size];
        }
    };

    public String getType() {
        return type;
    }

    public String getAmount() {
        return amount;
    }

    public TaxesDetails() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(amount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads type and then amount, the same order writeToParcel uses. writeString keeps null, so a
     * missing value stays null.
     */
    protected TaxesDetails(Parcel in) {
        type = in.readString();
        amount = in.readString();
    }
}
