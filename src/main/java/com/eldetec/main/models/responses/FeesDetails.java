/*
 * One class serves both shapes: a fee line fills name and amount, while a fees object fills the
 * two lists, whose elements are again FeesDetails. Parceling therefore recurses through
 * writeToParcel and this same CREATOR.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A fee line (name and amount). A rental's fees object instead holds its fee lines in the two
 * lists, taxable and non-taxable.
 */
public class FeesDetails implements Parcelable {

    @SerializedName("name")
    private String name;

    /**
     * Kept as the string the reply gives; it is not parsed to a number here.
     */
    @SerializedName("amount")
    private String amount;

    @SerializedName("taxableFees")
    private List<FeesDetails> taxableFees;

    @SerializedName("nonTaxableFees")
    private List<FeesDetails> nonTaxableFees;

    public FeesDetails() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public List<FeesDetails> getTaxableFees() {
        return taxableFees;
    }

    public List<FeesDetails> getNonTaxableFees() {
        return nonTaxableFees;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(amount);
        dest.writeTypedList(taxableFees);
        dest.writeTypedList(nonTaxableFees);
    }

    protected FeesDetails(Parcel in) {
        name = in.readString();
        amount = in.readString();
        // Uses this class's own CREATOR. For example, a fees object with one taxable line writes
        // its null name and amount, then size 1, then that line's name, amount and -1, -1 for its
        // null lists, then -1 for nonTaxableFees; reading replays the same sequence.
        taxableFees = in.createTypedArrayList(CREATOR);
        nonTaxableFees = in.createTypedArrayList(CREATOR);
    }

    public static final Creator<FeesDetails> CREATOR = new Creator<FeesDetails>() {
        @Override
        public FeesDetails createFromParcel(Parcel in) {
            return new FeesDetails(in);
        }

        @Override
        public FeesDetails[] newArray(int size) {
            return new FeesDetails[size];
        }
    };
}
