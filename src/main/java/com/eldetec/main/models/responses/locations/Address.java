/*
 * Gson fills all nine fields, and the setters let the app build or change the seven text fields.
 * Latitude and longitude have getters only, so coordinates come only from JSON or a parcel.
 * writeToParcel and the protected Parcel constructor handle the fields in the same order: seven
 * strings, then two Doubles.
 */
package com.eldetec.main.models.responses.locations;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A postal address with optional map coordinates. Base of AddressEP, whose parcel data follows
 * these fields.
 */
public class Address implements Parcelable {

    @SerializedName("addressLine1")
    private String addressLine1;

    @SerializedName("addressLine2")
    private String addressLine2;

    @SerializedName("addressLine3")
    private String addressLine3;

    @SerializedName("city")
    private String city;

    @SerializedName("stateCode")
    private String stateCode;

    @SerializedName("postalCode")
    private String postalCode;

    @SerializedName("countryCode")
    private String countryCode;

    /**
     * Boxed Double, so a missing coordinate stays null and can be told apart from 0.0; unboxing a
     * null getter result throws NullPointerException.
     */
    @SerializedName("latitude")
    private Double latitude;

    @SerializedName("longitude")
    private Double longitude;

    /**
     * Public no-argument constructor for building an address in code. An address built this way
     * keeps null coordinates unless Gson or a parcel sets them.
     */
    public Address() {
    }

    public String getAddressLine1() {
        return addressLine1;
    }

    public void setAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    public void setAddressLine2(String addressLine2) {
        this.addressLine2 = addressLine2;
    }

    public String getAddressLine3() {
        return addressLine3;
    }

    public void setAddressLine3(String addressLine3) {
        this.addressLine3 = addressLine3;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getStateCode() {
        return stateCode;
    }

    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(addressLine1);
        dest.writeString(addressLine2);
        dest.writeString(addressLine3);
        dest.writeString(city);
        dest.writeString(stateCode);
        dest.writeString(postalCode);
        dest.writeString(countryCode);
        // writeValue writes a type tag and then the double, so a null coordinate round-trips as
        // null.
        dest.writeValue(latitude);
        dest.writeValue(longitude);
    }

    /**
     * Protected so a subclass constructor can call it to read these fields before its own. Reads
     * must match the write order: if an extra string were written after addressLine3 but not read,
     * city would get that string, stateCode would get the city, and so on down the list.
     */
    protected Address(Parcel in) {
        addressLine1 = in.readString();
        addressLine2 = in.readString();
        addressLine3 = in.readString();
        city = in.readString();
        stateCode = in.readString();
        postalCode = in.readString();
        countryCode = in.readString();
        latitude = (Double) in.readValue(Double.class.getClassLoader());
        longitude = (Double) in.readValue(Double.class.getClassLoader());
    }

    /**
     * Builds plain Address objects only; lists of AddressEP are read with that class's own
     * CREATOR, as EnhancedElements does.
     */
    public static final Creator<Address> CREATOR = new Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel in) {
            return new Address(in);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };
}
