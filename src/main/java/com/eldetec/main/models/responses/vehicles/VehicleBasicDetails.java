/*
 * Holds the descriptive data of one vehicle: class codes and names, make, model, color, image
 * links, plate, vin, parking space, miles driven, rate code, an amount with a currency code, and
 * two flags. Gson fills every field from the key in its annotation, and the Parcel methods copy
 * all twenty-one fields in one fixed order. The coupon flag is the only value with a setter, and
 * VehicleData calls it to mark the vehicles in its coupon list, so the flag can change after
 * parsing.
 */
package com.eldetec.main.models.responses.vehicles;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class VehicleBasicDetails implements Parcelable {

    @SerializedName("similarVehicleMayBeAssigned")
    private boolean similarVehicleMayBeAssigned;
    /**
     * vehicleClassCode and classCode are read from separate keys and kept apart, and each getter
     * returns its value unchanged.
     */
    @SerializedName("vehicleClassCode")
    private String vehicleClassCode;
    @SerializedName("classCode")
    private String classCode;
    @SerializedName("color")
    private String color;
    @SerializedName("className")
    private String className;
    @SerializedName("make")
    private String make;
    @SerializedName("model")
    private String model;
    @SerializedName("name")
    private String name;
    @SerializedName("imageURL")
    private String imageURL;
    @SerializedName("mvaNumber")
    private String mvaNumber;
    @SerializedName("licensePlate")
    private String licensePlate;
    @SerializedName("parkingSpace")
    private String parkingSpace;
    @SerializedName("totalMilesDriven")
    private String totalMilesDriven;
    @SerializedName("rateCode")
    private String rateCode;
    @SerializedName("insuranceCardURL")
    private String insuranceCardURL;
    @SerializedName("vin")
    private String vin;
    @SerializedName("globalImagesUrl")
    private String globalImagesUrl;
    /**
     * The JSON key already starts with is, so it matches the field name directly.
     * setCouponEligible can overwrite the parsed value.
     */
    @SerializedName("isCouponEligible")
    private boolean isCouponEligible;
    /**
     * This is a boxed Double, so an absent or null amount stays null instead of becoming 0.0, and
     * getAmount may return null.
     */
    @SerializedName("amount")
    private Double amount;
    @SerializedName("vehicleDesc")
    private String vehicleDesc;
    @SerializedName("currencyCode")
    private String currencyCode;

    public boolean isSimilarVehicleMayBeAssigned() {
        return similarVehicleMayBeAssigned;
    }

    public String getVehicleClassCode() {
        return vehicleClassCode;
    }


    public String getClassCode() {
        return classCode;
    }

    public String getClassName() {
        return className;
    }

    public String getMake() {
        return make;
    }

    public String getModel() {
        return model;
    }

    public String getName() {
        return name;
    }
    public String getImageURL() {
        return imageURL;
    }

    public String getMvaNumber() {
        return mvaNumber;
    }

    public String getParkingSpace() {
        return parkingSpace;
    }

    public String getTotalMilesDriven() {
        return totalMilesDriven;
    }

    public String getRateCode() {
        return rateCode;
    }

    public String getInsuranceCardURL() {
        return insuranceCardURL;
    }

    public void setCouponEligible(boolean couponEligible) {
        isCouponEligible = couponEligible;
    }

    public String getLicensePlate() {
        return licensePlate;
    }

    public Double getAmount() {
        return amount;
    }


    public String getGlobalImagesUrl() {
        return globalImagesUrl;
    }

    public boolean isCouponEligible() {
        return isCouponEligible;
    }

    public static final Creator<VehicleBasicDetails> CREATOR = new Creator<VehicleBasicDetails>() {
        @Override
        public VehicleBasicDetails createFromParcel(Parcel in) {
            return new VehicleBasicDetails(in);
        }

        @Override
        public VehicleBasicDetails[] newArray(int size) {
            return new VehicleBasicDetails[size];
        }
    };

    public VehicleBasicDetails() {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean goes out as a single byte, 1 for true and 0 for false, and the constructor
        // reads any nonzero byte as true.
        dest.writeByte(this.similarVehicleMayBeAssigned ? (byte) 1 : (byte) 0);
        dest.writeString(this.vehicleClassCode);
        dest.writeString(this.classCode);
        dest.writeString(this.color);
        dest.writeString(this.className);
        dest.writeString(this.make);
        dest.writeString(this.model);
        dest.writeString(this.name);
        dest.writeString(this.imageURL);
        dest.writeString(this.mvaNumber);
        dest.writeString(this.licensePlate);
        dest.writeString(this.parkingSpace);
        dest.writeString(this.totalMilesDriven);
        dest.writeString(this.rateCode);
        dest.writeString(this.insuranceCardURL);
        dest.writeString(this.vin);
        dest.writeString(this.globalImagesUrl);
        dest.writeByte(this.isCouponEligible ? (byte) 1 : (byte) 0);
        // writeValue stores a type tag ahead of the number, so a null amount can be written and
        // read back as null. A plain writeDouble call would need unboxing and cannot carry null.
        dest.writeValue(this.amount);
        dest.writeString(this.vehicleDesc);
        dest.writeString(this.currencyCode);
    }


    protected VehicleBasicDetails(Parcel in) {
        // The reads must follow the write order exactly: a flag byte, sixteen strings, a flag
        // byte, the amount, then two strings. A new field must be added at the same position in
        // both methods.
        this.similarVehicleMayBeAssigned = in.readByte() != 0;
        this.vehicleClassCode = in.readString();
        this.classCode = in.readString();
        this.color = in.readString();
        this.className = in.readString();
        this.make = in.readString();
        this.model = in.readString();
        this.name = in.readString();
        this.imageURL = in.readString();
        this.mvaNumber = in.readString();
        this.licensePlate = in.readString();
        this.parkingSpace = in.readString();
        this.totalMilesDriven = in.readString();
        this.rateCode = in.readString();
        this.insuranceCardURL = in.readString();
        this.vin = in.readString();
        this.globalImagesUrl = in.readString();
        this.isCouponEligible = in.readByte() != 0;
        // readValue returns the tagged object that writeValue wrote, here a Double or null, so the
        // cast holds for whatever writeToParcel produced.
        this.amount = (Double) in.readValue(Double.class.getClassLoader());
        this.vehicleDesc = in.readString();
        this.currencyCode = in.readString();
    }
}
