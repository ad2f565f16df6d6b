/*
 * Holds per-reservation switches from a JSON response, twenty booleans and one string, and passes
 * them between Android components as a Parcelable. Gson sets the fields through their
 * @SerializedName keys and leaves any boolean whose key is absent at false. writeToParcel turns
 * each boolean into a 1 or 0 byte and writes the string in its declared slot. The Parcel
 * constructor reads the same twenty-one values back in the same order, so the two lists must stay
 * in step.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ReservationOptions implements Parcelable {
    @SerializedName("allowCancel")
    private boolean allowCancel;
    @SerializedName("allowModify")
    private boolean allowModify;
    @SerializedName("allowCheckout")
    private boolean allowCheckout;
    @SerializedName("allowWallet")
    private boolean allowWallet;
    @SerializedName("allowLoyalty")
    private boolean allowLoyalty;
    @SerializedName("allowMasterpass")
    private boolean allowMasterpass;
    @SerializedName("allowAmericanExpress")
    private boolean allowAmericanExpress;
    @SerializedName("allowVisa")
    private boolean allowVisa;
    @SerializedName("allowPayPal")
    private boolean allowPayPal;
    @SerializedName("loyaltyChannel")
    private boolean loyaltyChannel;
    @SerializedName("truckLocation")
    private boolean truckLocation;
    @SerializedName("showModify")
    private boolean showModify;
    @SerializedName("showCancel")
    private boolean showCancel;
    @SerializedName("savingsApplicable")
    private boolean savingsApplicable;
    @SerializedName("allowAddWizardNumber")
    private boolean allowAddWizardNumber;
    @SerializedName("modifiedCost")
    private String modifiedCost;
    @SerializedName("awdFulfillmentResEligible")
    private boolean awdFulfillmentResEligible;
    @SerializedName("awdFulfillmentResApplied")
    private boolean awdFulfillmentResApplied;
    @SerializedName("suppressDisplayRate")
    private boolean suppressDisplayRate;
    @SerializedName("allowCheckoutChooseCar")
    private boolean allowCheckoutChooseCar;
    @SerializedName("flightInfoMandatory")
    private boolean flightInfoMandatory;

    /**
     * Reads fifteen flag bytes, then modifiedCost, then five more bytes, matching writeToParcel;
     * any byte other than 0 reads as true, so a written 1 becomes true and a 0 becomes false.
     */
    protected ReservationOptions(Parcel in) {
        allowCancel = in.readByte() != 0;
        allowModify = in.readByte() != 0;
        allowCheckout = in.readByte() != 0;
        allowWallet = in.readByte() != 0;
        allowLoyalty = in.readByte() != 0;
        allowMasterpass = in.readByte() != 0;
        allowAmericanExpress = in.readByte() != 0;
        allowVisa = in.readByte() != 0;
        allowPayPal = in.readByte() != 0;
        loyaltyChannel = in.readByte() != 0;
        truckLocation = in.readByte() != 0;
        showModify = in.readByte() != 0;
        showCancel = in.readByte() != 0;
        savingsApplicable = in.readByte() != 0;
        allowAddWizardNumber = in.readByte() != 0;
        // modifiedCost sits between the byte flags, so a new boolean placed before it must be read
        // here and written before dest.writeString in writeToParcel, or every later value would
        // shift by one.
        modifiedCost = in.readString();
        awdFulfillmentResEligible = in.readByte() != 0;
        awdFulfillmentResApplied = in.readByte() != 0;
        suppressDisplayRate = in.readByte() != 0;
        allowCheckoutChooseCar = in.readByte() != 0;
        flightInfoMandatory = in.readByte() != 0;
    }

    /**
     * Android finds this public static field by name when rebuilding a ReservationOptions from a
     * Parcel; newArray backs typed-array reads.
     */
    public static final Creator<ReservationOptions> CREATOR = new Creator<ReservationOptions>() {
        @Override
        public ReservationOptions createFromParcel(Parcel in) {
            return new ReservationOptions(in);
        }

        @Override
        public ReservationOptions[] newArray(int size) {
            return new ReservationOptions[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each flag becomes 0 or 1 cast to byte, one writeByte call per field; the constructor
        // treats anything nonzero as true.
        dest.writeByte((byte) (allowCancel ? 1 : 0));
        dest.writeByte((byte) (allowModify ? 1 : 0));
        dest.writeByte((byte) (allowCheckout ? 1 : 0));
        dest.writeByte((byte) (allowWallet ? 1 : 0));
        dest.writeByte((byte) (allowLoyalty ? 1 : 0));
        dest.writeByte((byte) (allowMasterpass ? 1 : 0));
        dest.writeByte((byte) (allowAmericanExpress ? 1 : 0));
        dest.writeByte((byte) (allowVisa ? 1 : 0));
        dest.writeByte((byte) (allowPayPal ? 1 : 0));
        dest.writeByte((byte) (loyaltyChannel ? 1 : 0));
        dest.writeByte((byte) (truckLocation ? 1 : 0));
        dest.writeByte((byte) (showModify ? 1 : 0));
        dest.writeByte((byte) (showCancel ? 1 : 0));
        dest.writeByte((byte) (savingsApplicable ? 1 : 0));
        dest.writeByte((byte) (allowAddWizardNumber ? 1 : 0));
        dest.writeString(modifiedCost);
        dest.writeByte((byte) (awdFulfillmentResEligible ? 1 : 0));
        dest.writeByte((byte) (awdFulfillmentResApplied ? 1 : 0));
        dest.writeByte((byte) (suppressDisplayRate ? 1 : 0));
        dest.writeByte((byte) (allowCheckoutChooseCar ? 1 : 0));
        dest.writeByte((byte) (flightInfoMandatory ? 1 : 0));
    }

    /**
     * Returns 0 because no field holds a file descriptor, the only content flag Parcelable
     * defines.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each getter returns the parsed or unparcelled value as it is, with no fallback, so a flag
     * the server never sent reads false.
     */
    public boolean isSuppressDisplayRate() {
        return suppressDisplayRate;
    }

    public boolean isSavingsApplicable() {
        return savingsApplicable;
    }

    public boolean isAllowCancel() {
        return allowCancel;
    }

    public boolean isAllowModify() {
        return allowModify;
    }

    public boolean isAllowCheckout() {
        return allowCheckout;
    }

    public boolean isAllowWallet() {
        return allowWallet;
    }

    public boolean isAllowLoyalty() {
        return allowLoyalty;
    }

    public boolean isAllowPayPal() {
        return allowPayPal;
    }

    public boolean isShowModify() {
        return showModify;
    }

    public boolean isShowCancel() {
        return showCancel;
    }

    public boolean isAllowAddWizardNumber() {
        return allowAddWizardNumber;
    }

    public String getModifiedCost() {
        return modifiedCost;
    }

    /**
     * No-arg constructor Gson can use to build an empty instance; every boolean starts false and
     * modifiedCost starts null.
     */
    public ReservationOptions() {
    }

    public boolean isFlightInfoMandatory() {
        return flightInfoMandatory;
    }
}
