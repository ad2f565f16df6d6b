/*
 * Holds prepayment and card values that are mapped to JSON keys for Gson and passed between
 * Android components as a Parcelable. writeToParcel flattens all fifteen fields in a fixed order,
 * and the Parcel constructor, reached through CREATOR, reads them back in that same order. The
 * getters expose most of the values; cardDetails, creditCardCharged and creditCardToken have none.
 */
package com.eldetec.main.models.requests;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldetec.main.models.responses.CardDetails;
import com.google.gson.annotations.SerializedName;

public class PrepayInfo implements Parcelable {

    @SerializedName("amount")
    private String amount;

    @SerializedName("expressCheckoutType")
    private String expressCheckoutType;

    @SerializedName("chargedAmount")
    private String chargedAmount;

    /**
     * Primitive boolean, so it defaults to false when the JSON omits it and always has a value to
     * parcel.
     */
    @SerializedName("prepayIndicator")
    private boolean prepayIndicator;

    @SerializedName("cardTypeCode")
    private String cardTypeCode;

    @SerializedName("cardDetails")
    private CardDetails cardDetails;

    @SerializedName("currencyCode")
    private String currencyCode;

    @SerializedName("creditCardToken")
    private String creditCardToken;

    @SerializedName("cancelOrNoShowIndicator")
    private String cancelOrNoShowIndicator;

    @SerializedName("balanceAmount")
    private String balanceAmount;

    public String getExpressCheckoutType() {
        return expressCheckoutType;
    }

    @SerializedName("cancellationFee")
    private String cancellationFee;

    @SerializedName("cardNumber")
    private String cardNumber;

    @SerializedName("creditCardCharged")
    private boolean creditCardCharged;

    @SerializedName("noShowFee")
    private String noShowFee;

    @SerializedName("reservationCurrency")
    private String reservationCurrency;

    public String getChargedAmount() {
        return chargedAmount;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getCardTypeCode() {
        return cardTypeCode;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public boolean isPrepayIndicator() {
        return prepayIndicator;
    }

    public String getReservationCurrency() {
        return reservationCurrency;
    }

    public String getAmount() {
        return amount;
    }

    public String getCancellationFee() {
        return cancellationFee;
    }

    public String getNoShowFee() {
        return noShowFee;
    }

    public String getCancelOrNoShowIndicator() {
        return cancelOrNoShowIndicator;
    }

    public String getBalanceAmount() {
        return balanceAmount;
    }

    /**
     * No-argument constructor for instances built without a Parcel; every object field starts null
     * and both booleans start false.
     */
    public PrepayInfo() {

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A Parcel carries no field
     * names, so adding, removing or reordering a field on only one side shifts every later read
     * onto the wrong value.
     */
    protected PrepayInfo(Parcel in) {
        currencyCode = in.readString();
        cardTypeCode = in.readString();
        cardNumber = in.readString();
        // Booleans travel as one byte: writeToParcel stores 1 for true and 0 for false, and any
        // nonzero byte reads back as true. Example: creditCardCharged true → byte 1 → 1 != 0 →
        // true.
        creditCardCharged = in.readByte() != 0;
        prepayIndicator = in.readByte() != 0;
        reservationCurrency = in.readString();
        amount = in.readString();
        cancellationFee = in.readString();
        noShowFee = in.readString();
        cancelOrNoShowIndicator = in.readString();
        chargedAmount = in.readString();
        balanceAmount = in.readString();
        expressCheckoutType = in.readString();
        creditCardToken = in.readString();
        // The CardDetails class loader is passed so readParcelable can find the nested type's
        // CREATOR; a null cardDetails written by writeParcelable reads back as null.
        cardDetails = in.readParcelable(CardDetails.class.getClassLoader());
    }

    /**
     * Android finds this public static field by the name CREATOR and uses it to rebuild instances
     * from a Parcel and to allocate typed arrays.
     */
    public static final Creator<PrepayInfo> CREATOR = new Creator<PrepayInfo>() {
        @Override
        public PrepayInfo createFromParcel(Parcel in) {
            return new PrepayInfo(in);
        }

        @Override
        public PrepayInfo[] newArray(int size) {
            return new PrepayInfo[size];
        }
    };

    /**
     * 0 means the flattened object contains no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is forwarded to the nested cardDetails so it is written under the same write context.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(currencyCode);
        dest.writeString(cardTypeCode);
        dest.writeString(cardNumber);
        dest.writeByte((byte) (creditCardCharged ? 1 : 0));
        dest.writeByte((byte) (prepayIndicator ? 1 : 0));
        dest.writeString(reservationCurrency);
        dest.writeString(amount);
        dest.writeString(cancellationFee);
        dest.writeString(noShowFee);
        dest.writeString(cancelOrNoShowIndicator);
        dest.writeString(chargedAmount);
        dest.writeString(balanceAmount);
        dest.writeString(expressCheckoutType);
        dest.writeString(creditCardToken);
        dest.writeParcelable(cardDetails, flags);
    }
}
