/*
 * Rental record that is both a Gson body and an Android Parcelable, so it can move between
 * components and be posted to the server. writeToParcel and the Parcel constructor must keep the
 * same nine-field order, so a new field goes at the same position in both.
 */
package com.eldetec.main.models.requests;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CarRentalDetail implements Parcelable {

    @SerializedName("rentalAgreementNumber")
    private String  rentalAgreementNumber;

    /**
     * The Java name uses pickUp while the JSON key is "pickupLocationCode".
     */
    @SerializedName("pickupLocationCode")
    private String  pickUpLocationCode;

    @SerializedName("vehicleClassCode")
    private String  vehicleClassCode;

    @SerializedName("pickupLocationCountryCode")
    private String pickupLocationCountryCode;

    @SerializedName("baseRate")
    private Double baseRate;

    @SerializedName("confirmationNumber")
    private String confirmationNumber;

    /**
     * Latitude, longitude and choiceLocation have no setter here. They get values through Gson or
     * from a Parcel.
     */
    @SerializedName("latitude")
    private Double latitude;

    @SerializedName("longitude")
    private Double longitude;

    @SerializedName("choiceLocation")
    private Boolean choiceLocation;

    public void setBaseRate(Double baseRate) {
        this.baseRate = baseRate;
    }

    public  void setConfirmationNumber(String confirmationNumber) {
        this.confirmationNumber = confirmationNumber;
    }

    public void setRentalAgreementNumber(String rentalAgreementNumber) {
        this.rentalAgreementNumber = rentalAgreementNumber;
    }

    /**
     * No-arg constructor, used to build a request in code before calling the setters.
     */
    public CarRentalDetail() {
    }

    public void setPickUpLocationCode(String pickUpLocationCode) {
        this.pickUpLocationCode = pickUpLocationCode;
    }

    public void setVehicleClassCode(String vehicleClassCode) {
        this.vehicleClassCode = vehicleClassCode;
    }

    public void setPickupLocationCountryCode(String pickupLocationCountryCode) {
        this.pickupLocationCountryCode = pickupLocationCountryCode;
    }

    public static final Creator<CarRentalDetail> CREATOR = new Creator<CarRentalDetail>() {
        @Override
        public CarRentalDetail createFromParcel(Parcel in) {
            return new CarRentalDetail(in);
        }

        @Override
        public CarRentalDetail[] newArray(int size) {
            return new CarRentalDetail[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings go through writeString, which also accepts null.
        dest.writeString(this.rentalAgreementNumber);
        dest.writeString(this.pickUpLocationCode);
        dest.writeString(this.vehicleClassCode);
        dest.writeString(this.pickupLocationCountryCode);
        // Boxed numbers and the Boolean go through writeValue, which keeps a null field null
        // across the Parcel; a primitive write could not do that.
        dest.writeValue(this.baseRate);
        dest.writeString(this.confirmationNumber);
        dest.writeValue(this.latitude);
        dest.writeValue(this.longitude);
        dest.writeValue(this.choiceLocation);
    }

    protected CarRentalDetail(Parcel in) {
        this.rentalAgreementNumber = in.readString();
        this.pickUpLocationCode = in.readString();
        this.vehicleClassCode = in.readString();
        this.pickupLocationCountryCode = in.readString();
        // readValue returns Object, so each value is cast back to the type written at the same
        // position.
        this.baseRate = (Double) in.readValue(Double.class.getClassLoader());
        this.confirmationNumber = in.readString();
        this.latitude = (Double) in.readValue(Double.class.getClassLoader());
        this.longitude = (Double) in.readValue(Double.class.getClassLoader());
        this.choiceLocation = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }
}
