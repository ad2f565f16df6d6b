/*
 * Gson fills it from a profile reply, and the setters let the app build one for an update request.
 * As a Parcelable it can be passed between screens, with writeToParcel and the Parcel constructor
 * handling the five fields in one order.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The customer's driver's license, with the date of birth and phone numbers sent along when it is
 * updated.
 */
public class DriversLicense implements Parcelable {

    @SerializedName("licenseNumber")
    private String licenseNumber;

    @SerializedName("countryCode")
    private String countryCode;

    @SerializedName("stateCode")
    private String stateCode;

    @SerializedName("dateOfBirth")
    private String dateOfBirth;

    @SerializedName("phoneNumbers")
    private List<PhoneNumber> phoneNumbers;

    /**
     * Public no-argument constructor for building a license in code, since the Parcel constructor
     * is protected.
     */
    public DriversLicense() {
    }

    public String getLicenseNumber() {
        return licenseNumber;
    }

    public void setLicenseNumber(String licenseNumber) {
        this.licenseNumber = licenseNumber;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getStateCode() {
        return stateCode;
    }

    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }

    /**
     * Date of birth and phone numbers have setters but no getters here, so they reach the outside
     * only through JSON or the parcel.
     */
    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public void setPhoneNumbers(List<PhoneNumber> phoneNumbers) {
        this.phoneNumbers = phoneNumbers;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(licenseNumber);
        dest.writeString(countryCode);
        dest.writeString(stateCode);
        dest.writeString(dateOfBirth);
        // writeTypedList writes the list size, or -1 for null, then each PhoneNumber through its
        // own writeToParcel. createTypedArrayList turns -1 back into null and 0 into an empty
        // list.
        dest.writeTypedList(phoneNumbers);
    }

    protected DriversLicense(Parcel in) {
        licenseNumber = in.readString();
        countryCode = in.readString();
        stateCode = in.readString();
        dateOfBirth = in.readString();
        phoneNumbers = in.createTypedArrayList(PhoneNumber.CREATOR);
    }

    public static final Creator<DriversLicense> CREATOR = new Creator<DriversLicense>() {
        @Override
        public DriversLicense createFromParcel(Parcel in) {
            return new DriversLicense(in);
        }

        @Override
        public DriversLicense[] newArray(int size) {
            return new DriversLicense[size];
        }
    };
}
