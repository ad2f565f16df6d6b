/*
 * Gson-mapped details naming the rental to cancel: vehicle, driver names, agreement and
 * confirmation numbers, pick-up date text and location code. It has setters and no getters, so its
 * values leave the object through serialization.
 */
package com.eldetec.main.models.requests;

import com.google.gson.annotations.SerializedName;

public class CancelRentalRequestData {

    @SerializedName("mva")
    private String mva;

    @SerializedName("firstName")
    private String firstName;

    @SerializedName("lastName")
    private String lastName;

    @SerializedName("rentalAgreementNumber")
    private String rentalAgreementNumber;

    @SerializedName("confirmationNumber")
    private String confirmationNumber;

    /**
     * The pick-up date travels as preformatted text, and no format is checked here.
     */
    @SerializedName("pickUpDateString")
    private String pickUpDateString;

    /**
     * The key is "pickupLocationCode" with a lowercase u, unlike the "pickUpDateString" key above.
     */
    @SerializedName("pickupLocationCode")
    private String pickupLocationCode;

    public void setMva(String mva) {
        this.mva = mva;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setRentalAgreementNumber(String rentalAgreementNumber) {
        this.rentalAgreementNumber = rentalAgreementNumber;
    }

    public void setConfirmationNumber(String confirmationNumber) {
        this.confirmationNumber = confirmationNumber;
    }

    public void setPickupLocationCode(String pickupLocationCode) {
        this.pickupLocationCode = pickupLocationCode;
    }

    public void setPickUpDateString(String pickUpDateString) {
        this.pickUpDateString = pickUpDateString;
    }
}
