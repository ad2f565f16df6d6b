/*
 * Carries the core details of a reservation as received in JSON, and can be passed between Android
 * components as a Parcelable. Gson fills the fields by their keys. The Parcel constructor and
 * writeToParcel copy them in one fixed order that differs from the declaration order, so the two
 * methods must stay in step. Dates, codes and day or hour counts are kept as the strings the
 * payload sent.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BasicDetails implements Parcelable {
    @SerializedName("pastPickupDateTime")
    private boolean isPastPickupDateTime;
    @SerializedName("distanceDetails")
    private DistanceDetails distanceDetails;
    @SerializedName("currencyCode")
    private String currencyCode;
    @SerializedName("rateCode")
    private String rateCode;
    @SerializedName("confirmationNumber")
    private String confirmationNumber;
    @SerializedName("pickupDateTime")
    private String pickupDateTime;
    @SerializedName("returnDateTime")
    private String returnDateTime;
    @SerializedName("vehicleClassCode")
    private String vehicleClassCode;
    @SerializedName("reservationDays")
    private String reservationDays;
    @SerializedName("reservationHours")
    private String reservationHours;
    @SerializedName("termsURL")
    private String termsURL;
    @SerializedName("eToll")
    private boolean eToll;
    @SerializedName("optedInForEmailPromotions")
    private boolean optedInForEmailPromotions;
    @SerializedName("loyaltyEligibility")
    private String loyaltyEligibility;
    @SerializedName("splitReservationDays")
    private String splitReservationDays;

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getRateCode() {
        return rateCode;
    }

    public String getConfirmationNumber() {
        return confirmationNumber;
    }

    public String getPickupDateTime() {
        return pickupDateTime;
    }

    public String getReturnDateTime() {
        return returnDateTime;
    }

    public String getVehicleClassCode() {
        return vehicleClassCode;
    }

    public String getReservationDays() {
        return reservationDays;
    }

    public String getReservationHours() {
        return reservationHours;
    }

    public boolean isPastPickupDateTime() {
        return isPastPickupDateTime;
    }

    public String getTermsURL() {
        return termsURL;
    }

    public boolean iseToll() {
        return eToll;
    }

    public DistanceDetails getDistanceDetails() {
        return distanceDetails;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: nine strings, three flag bytes,
     * the distance object, then two strings. Any mismatch shifts every later read onto the wrong
     * field.
     */
    protected BasicDetails(Parcel in) {
        currencyCode = in.readString();
        rateCode = in.readString();
        confirmationNumber = in.readString();
        pickupDateTime = in.readString();
        returnDateTime = in.readString();
        vehicleClassCode = in.readString();
        reservationDays = in.readString();
        reservationHours = in.readString();
        termsURL = in.readString();
        // Booleans travel as single bytes; any nonzero byte reads back as true, matching the 1 or
        // 0 that writeToParcel writes.
        optedInForEmailPromotions = in.readByte() != 0;
        eToll = in.readByte() != 0;
        isPastPickupDateTime = in.readByte() != 0;
        // The class loader lets the Parcel find DistanceDetails when it rebuilds the nested
        // object; a null written by writeParcelable comes back as null.
        distanceDetails = in.readParcelable(DistanceDetails.class.getClassLoader());
        loyaltyEligibility = in.readString();
        splitReservationDays = in.readString();

    }

    /**
     * Leaves every field at its default: null strings and objects, false flags.
     */
    public BasicDetails(){}

    public String getLoyaltyEligibility() {
        return loyaltyEligibility;
    }

    /**
     * Android rebuilds instances from a Parcel through this static field; newArray only allocates
     * an empty array of the given size.
     */
    public static final Creator<BasicDetails> CREATOR = new Creator<BasicDetails>() {
        @Override
        public BasicDetails createFromParcel(Parcel in) {
            return new BasicDetails(in);
        }

        @Override
        public BasicDetails[] newArray(int size) {
            return new BasicDetails[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * New fields must be appended here and read at the same position in the Parcel constructor;
     * for example, a sixteenth field goes after splitReservationDays in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(currencyCode);
        dest.writeString(rateCode);
        dest.writeString(confirmationNumber);
        dest.writeString(pickupDateTime);
        dest.writeString(returnDateTime);
        dest.writeString(vehicleClassCode);
        dest.writeString(reservationDays);
        dest.writeString(reservationHours);
        dest.writeString(termsURL);
        dest.writeByte((byte) (optedInForEmailPromotions ? 1 : 0));
        dest.writeByte((byte) (eToll ? 1 : 0));
        dest.writeByte((byte) (isPastPickupDateTime ? 1 : 0));
        dest.writeParcelable(distanceDetails, flags);
        dest.writeString(loyaltyEligibility);
        dest.writeString(splitReservationDays);
    }
}
