/*
 * Holds split-billing options that Gson maps from JSON keys, made Parcelable so they can pass
 * between Android components: a split flag, the basis of the split, amounts and a day count kept
 * as strings, a card list and the ancillaries to split on. A Parcel is read back by position, so
 * the parcel constructor and writeToParcel must keep the same field order: flag, basis, days,
 * second amount, primary amount, cards, ancillaries. There are no accessors, so the fields are
 * filled only by Gson or by unparcelling.
 */
package com.eldetec.main.models.requests;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldetec.main.models.responses.CardDetails;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SplitBillOptionsData implements Parcelable {
    @SerializedName("primaryCardAmount")
    private String primaryCardAmount;
    @SerializedName("allowSplitBill")
    private boolean allowSplitBill;
    @SerializedName("cardDetails")
    private List<CardDetails> cardDetails;
    @SerializedName("splitOnBasis")
    private String splitOnBasis;
    @SerializedName("splitOnAncillaries")
    private SplitOnAncillaries splitOnAncillaries;
    @SerializedName("secondCardAmount")
    private String secondCardAmount;
    @SerializedName("secondCardDays")
    private String secondCardDays;

    public SplitBillOptionsData() {
    }

    protected SplitBillOptionsData(Parcel parcel) {
        // The boolean travels as a byte, 1 for true and 0 for false, and any non-zero byte reads
        // back as true.
        allowSplitBill = parcel.readByte() != 0;
        splitOnBasis = parcel.readString();
        secondCardDays = parcel.readString();
        secondCardAmount = parcel.readString();
        primaryCardAmount = parcel.readString();
        cardDetails = parcel.createTypedArrayList(CardDetails.CREATOR);
        // Uses the nested class's own loader to match writeParcelable below, which also lets a
        // null value come back as null.
        splitOnAncillaries = parcel.readParcelable(SplitOnAncillaries.class.getClassLoader());
    }

    public static final Creator<SplitBillOptionsData> CREATOR = new Creator<SplitBillOptionsData>() {
        @Override
        public SplitBillOptionsData createFromParcel(Parcel in) {
            return new SplitBillOptionsData(in);
        }

        @Override
        public SplitBillOptionsData[] newArray(int size) {
            return new SplitBillOptionsData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (allowSplitBill ? 1 : 0));
        dest.writeString(splitOnBasis);
        dest.writeString(secondCardDays);
        dest.writeString(secondCardAmount);
        dest.writeString(primaryCardAmount);
        dest.writeTypedList(cardDetails);
        dest.writeParcelable(splitOnAncillaries, flags);
    }
}
