/*
 * Aggregates one vehicle entry from the response. It holds basic details, features, pay-later and
 * pay-now rates, checkout fees, rental rates, odometer and fuel, each a nested object that Gson
 * fills from its own JSON key, plus a currency code and a preferred flag. Parceling walks the same
 * tree, with each nested object writing itself through its own writeToParcel, so a whole Vehicle
 * can be handed to another component in one step. Any nested object may be null when its key is
 * missing, and the getters return it as is.
 */
package com.eldetec.main.models.responses.vehicles;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Vehicle implements Parcelable {

    @SerializedName("basicDetails")
    private VehicleBasicDetails basicDetails;
    @SerializedName("features")
    private VehicleFeatures features;
    @SerializedName("payLaterRateInfo")
    private VehiclePayRateInfo payLaterRateInfo;
    @SerializedName("payNowRateInfo")
    private VehiclePayRateInfo payNowRateInfo;
    @SerializedName("checkoutFees")
    private CheckoutFees checkoutFees;
    @SerializedName("rentalRates")
    private RentalRates rentalRates;
    @SerializedName("odometer")
    private Odometer odometer;
    @SerializedName("fuel")
    private Fuel fuel;
    @SerializedName("currencyCode")
    private String currencyCode;
    /**
     * The JSON key is vehiclePreferred, while the field and getter carry an is prefix; the
     * annotation is what ties them together.
     */
    @SerializedName("vehiclePreferred")
    private boolean isVehiclePreferred;

    public static final Creator<Vehicle> CREATOR = new Creator<Vehicle>() {
        @Override
        public Vehicle createFromParcel(Parcel in) {
            return new Vehicle(in);
        }

        @Override
        public Vehicle[] newArray(int size) {
            return new Vehicle[size];
        }
    };

    public String getCurrencyCode() {
        return currencyCode;
    }

    public VehicleBasicDetails getBasicDetails() {
        return basicDetails;
    }

    public VehicleFeatures getFeatures() {
        return features;
    }

    public VehiclePayRateInfo getPayLaterRateInfo() {
        return payLaterRateInfo;
    }

    public VehiclePayRateInfo getPayNowRateInfo() {
        return payNowRateInfo;
    }

    public CheckoutFees getCheckoutFees() {
        return checkoutFees;
    }

    public Odometer getOdometer() {
        return odometer;
    }

    public Fuel getFuel() {
        return fuel;
    }

    public Vehicle() {
    }

    public boolean isVehiclePreferred() {
        return isVehiclePreferred;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // The eight nested parcelables are written first, then the string, then the flag byte. The
        // Parcel constructor mirrors this order, so adding a field on one side only would shift
        // every later read.
        dest.writeParcelable(this.basicDetails, flags);
        dest.writeParcelable(this.features, flags);
        dest.writeParcelable(this.payLaterRateInfo, flags);
        dest.writeParcelable(this.payNowRateInfo, flags);
        dest.writeParcelable(this.checkoutFees, flags);
        dest.writeParcelable(this.rentalRates, flags);
        dest.writeParcelable(this.odometer, flags);
        dest.writeParcelable(this.fuel, flags);
        dest.writeString(this.currencyCode);
        dest.writeByte(this.isVehiclePreferred ? (byte) 1 : (byte) 0);
    }

    protected Vehicle(Parcel in) {
        // Each read passes its own class's loader so the stored class name can be resolved, and a
        // null written above comes back as null.
        this.basicDetails = in.readParcelable(VehicleBasicDetails.class.getClassLoader());
        this.features = in.readParcelable(VehicleFeatures.class.getClassLoader());
        this.payLaterRateInfo = in.readParcelable(VehiclePayRateInfo.class.getClassLoader());
        this.payNowRateInfo = in.readParcelable(VehiclePayRateInfo.class.getClassLoader());
        this.checkoutFees = in.readParcelable(CheckoutFees.class.getClassLoader());
        this.rentalRates = in.readParcelable(RentalRates.class.getClassLoader());
        this.odometer = in.readParcelable(Odometer.class.getClassLoader());
        this.fuel = in.readParcelable(Fuel.class.getClassLoader());
        this.currencyCode = in.readString();
        this.isVehiclePreferred = in.readByte() != 0;
    }
}
