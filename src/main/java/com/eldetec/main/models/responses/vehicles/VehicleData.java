/*
 * Groups the three vehicle lists of one response with a BasicDetails object and parcels them as
 * one unit. The lists hold coupon-eligible vehicles, regular vehicles and vehicles not eligible
 * for a coupon. getCouponVehicles sets the coupon flag in each coupon vehicle's basic details
 * before returning them.
 */
package com.eldetec.main.models.responses.vehicles;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class VehicleData implements Parcelable {

    @SerializedName("basicDetails")
    private BasicDetails basicDetails;

    @SerializedName("vehiclesEligibleForCoupon")
    private List<Vehicle> couponVehicles;

    /**
     * Returns null for a null or empty list. Otherwise it returns a new list of the same Vehicle
     * objects, with each one's coupon flag set to true. Because the objects are shared, the flag
     * stays set after the call.
     */
    public List<Vehicle> getCouponVehicles() {
        List<Vehicle> couponVehicles = null;
        if(this.couponVehicles !=null && !this.couponVehicles.isEmpty()) {
            couponVehicles = new ArrayList<>();
            for (Vehicle vehicle : this.couponVehicles) {
                vehicle.getBasicDetails().setCouponEligible(true);
                couponVehicles.add(vehicle);
            }
        }

        return couponVehicles;
    }

    public List<Vehicle> getRegularVehicles() {
        return regularVehicles;
    }

    public List<Vehicle> getVehiclesNotEligibleForCoupon() {
        return vehiclesNotEligibleForCoupon;
    }

    @SerializedName("vehicles")
    private List<Vehicle> regularVehicles;

    @SerializedName("vehiclesNotEligibleForCoupon")
    private List<Vehicle> vehiclesNotEligibleForCoupon;

    public static final Creator<VehicleData> CREATOR = new Creator<VehicleData>() {
        @Override
        public VehicleData createFromParcel(Parcel in) {
            return new VehicleData(in);
        }

        @Override
        public VehicleData[] newArray(int size) {
            return new VehicleData[size];
        }
    };

    /**
     * writeTypedList writes a null list as a -1 count, and createTypedArrayList turns that back
     * into null, so null lists survive the round trip. The raw couponVehicles field is written, so
     * each coupon flag is parceled as it stands at that moment.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.basicDetails, flags);
        dest.writeTypedList(this.couponVehicles);
        dest.writeTypedList(this.regularVehicles);
        dest.writeTypedList(this.vehiclesNotEligibleForCoupon);
    }

    public VehicleData() {
    }

    protected VehicleData(Parcel in) {
        this.basicDetails = in.readParcelable(BasicDetails.class.getClassLoader());
        this.couponVehicles = in.createTypedArrayList(Vehicle.CREATOR);
        this.regularVehicles = in.createTypedArrayList(Vehicle.CREATOR);
        this.vehiclesNotEligibleForCoupon = in.createTypedArrayList(Vehicle.CREATOR);
    }

    public BasicDetails getBasicDetails() {
        return basicDetails;
    }

    public int describeContents() {
        return 0;
    }

}
