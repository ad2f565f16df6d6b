/*
 * Holds the booking record of a rental: confirmation and agreement numbers, pickup and return
 * times as server strings, the total charge with its currency, car groups and flags. Gson fills it
 * from the SerializedName keys. A changed return time is kept beside the original, and the client
 * can set both. Instances move between components as a Parcelable whose write and read sequences
 * must stay in step.
 */
package com.eldetec.main.models.responses.rentals;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RentalDetails implements Parcelable {
    @SerializedName("confirmationNumber")
    private String confirmationNumber;
    @SerializedName("rentalAgreementPrefix")
    private String rentalAgreementPrefix;
    @SerializedName("rentalAgreementNumber")
    private String rentalAgreementNumber;
    @SerializedName("gateExitCompleted")
    private boolean gateExitCompleted;
    @SerializedName("pickupDateTime")
    private String pickupDateTime;
    @SerializedName("returnDateTime")
    private String returnDateTime;
    /**
     * This field has no SerializedName. The client sets it through setChangedReturnDateTime, while
     * returnDateTime keeps the server's value unless setReturnDateTime replaces it.
     */
    private String changedReturnDateTime;
    /**
     * As a double, an absent key leaves 0.0, which cannot be told from a real zero charge. It is
     * parcelled as eight bytes with writeDouble, unlike the string fields around it.
     */
    @SerializedName("totalCharge")
    private double totalCharge;
    @SerializedName("currencyCode")
    private String currencyCode;
    @SerializedName("carGroupCharged")
    private String carGroupCharged;
    @SerializedName("carGroupRented")
    private String carGroupRented;
    @SerializedName("termsURL")
    private String termsURL;
    @SerializedName("lengthOfRental")
    private String lengthOfRental;
    @SerializedName("contextualMessages")
    private String contextualMessages;
    /**
     * Like gateExitCompleted, this is a primitive boolean that stays false when its key is absent
     * and is parcelled as one byte.
     */
    @SerializedName("amazonAWDRental")
    private boolean isAmazonAWDRental;
    @SerializedName("discountCode")
    private String discountCode;

    public RentalDetails() {
    }

    public String getConfirmationNumber() {
        return confirmationNumber;
    }

    public String getRentalAgreementPrefix() {
        return rentalAgreementPrefix;
    }

    public String getRentalAgreementNumber() {
        return rentalAgreementNumber;
    }

    public boolean isGateExitCompleted() {
        return gateExitCompleted;
    }

    /**
     * Changes the flag in place; the new value is what the next writeToParcel stores.
     */
    public void setGateExitCompleted(boolean gateExitCompleted) {
        this.gateExitCompleted = gateExitCompleted;
    }

    public String getPickupDateTime() {
        return pickupDateTime;
    }

    public String getReturnDateTime() {
        return returnDateTime;
    }

    public void setReturnDateTime(String returnDateTime) {
        this.returnDateTime = returnDateTime;
    }

    public double getTotalCharge() {
        return totalCharge;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getCarGroupCharged() {
        return carGroupCharged;
    }

    public String getCarGroupRented() {
        return carGroupRented;
    }

    public String getChangedReturnDateTime() {
        return changedReturnDateTime;
    }

    public void setChangedReturnDateTime(String changedReturnDateTime) {
        this.changedReturnDateTime = changedReturnDateTime;
    }
    public boolean isAmazonAWDRental() { return isAmazonAWDRental; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Sixteen values are written in this order and read back in the same order by the Parcel
        // constructor. termsURL, lengthOfRental, contextualMessages and discountCode have no
        // getters here but still make the round trip.
        dest.writeString(this.confirmationNumber);
        dest.writeString(this.rentalAgreementPrefix);
        dest.writeString(this.rentalAgreementNumber);
        // Booleans are written as 1 or 0 and read back with != 0, so any nonzero byte reads as
        // true.
        dest.writeByte(this.gateExitCompleted ? (byte) 1 : (byte) 0);
        dest.writeString(this.pickupDateTime);
        dest.writeString(this.returnDateTime);
        dest.writeString(this.changedReturnDateTime);
        dest.writeDouble(this.totalCharge);
        dest.writeString(this.currencyCode);
        dest.writeString(this.carGroupCharged);
        dest.writeString(this.carGroupRented);
        dest.writeString(this.termsURL);
        dest.writeString(this.lengthOfRental);
        dest.writeString(this.contextualMessages);
        dest.writeByte(this.isAmazonAWDRental ? (byte) 1 : (byte) 0);
        dest.writeString(this.discountCode);
    }

    protected RentalDetails(Parcel in) {
        this.confirmationNumber = in.readString();
        this.rentalAgreementPrefix = in.readString();
        this.rentalAgreementNumber = in.readString();
        this.gateExitCompleted = in.readByte() != 0;
        this.pickupDateTime = in.readString();
        this.returnDateTime = in.readString();
        this.changedReturnDateTime = in.readString();
        // readDouble must sit exactly here: if the string read before it were dropped, these eight
        // bytes would come from the wrong place and every later field would shift.
        this.totalCharge = in.readDouble();
        this.currencyCode = in.readString();
        this.carGroupCharged = in.readString();
        this.carGroupRented = in.readString();
        this.termsURL = in.readString();
        this.lengthOfRental = in.readString();
        this.contextualMessages = in.readString();
        this.isAmazonAWDRental = in.readByte() != 0;
        this.discountCode = in.readString();
    }

    public static final Parcelable.Creator<RentalDetails> CREATOR = new Parcelable.Creator<RentalDetails>() {
        @Override
        public RentalDetails createFromParcel(Parcel source) {
            return new RentalDetails(source);
        }

        @Override
        public RentalDetails[] newArray(int size) {
            return new RentalDetails[size];
        }
    };
}
