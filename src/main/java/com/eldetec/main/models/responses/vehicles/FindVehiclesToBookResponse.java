/*
 * Deserializes a vehicle search reply into regular and preferred VehicleData lists plus booking,
 * coupon, discount and IMSStatus objects, and can itself be parcelled so the whole result moves
 * between Android components. writeToParcel and the Parcel constructor share one layout: the two
 * lists first, then four nested Parcelables in a fixed order. Only the six fields declared in this
 * class go into the parcel.
 */
package com.eldetec.main.models.responses.vehicles;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldetec.main.models.Response;
import com.eldetec.main.models.responses.CouponInfo;
import com.eldetec.main.models.responses.DiscountInfo;
import com.eldetec.main.models.responses.IMSStatus;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FindVehiclesToBookResponse extends Response implements Parcelable {
    /**
     * Filled from "regularVehicleList", while the preferred list comes from "vehiclePreferences";
     * either one is null when its key is missing.
     */
    @SerializedName("regularVehicleList")
    private List<VehicleData> vehicleList;
    @SerializedName("vehiclePreferences")
    private List<VehicleData> preferredVehicleList;
    @SerializedName("bookingInfo")
    private BookingInfo bookingInfo;
    @SerializedName("couponInfo")
    private CouponInfo couponInfo;
    @SerializedName("discountInfo")
    private DiscountInfo discountInfo;
    @SerializedName("imsStatus")
    private IMSStatus imsStatus;

    public IMSStatus getImsStatus() {
        return imsStatus;
    }

    public FindVehiclesToBookResponse() {
    }

    public List<VehicleData> getPreferredVehicleList() {
        return preferredVehicleList;
    }

    public List<VehicleData> getVehicleList() {
        return vehicleList;
    }

    public BookingInfo getBookingInfo() {
        return bookingInfo;
    }

    public CouponInfo getCouponInfo() {
        return couponInfo;
    }

    public DiscountInfo getDiscountInfo() {
        return discountInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes a length of -1 for a null list, and createTypedArrayList turns
        // that back into null rather than an empty list.
        dest.writeTypedList(this.vehicleList);
        dest.writeTypedList(this.preferredVehicleList);
        dest.writeParcelable(this.bookingInfo, flags);
        dest.writeParcelable(this.couponInfo, flags);
        dest.writeParcelable(this.discountInfo, flags);
        dest.writeParcelable(this.imsStatus, flags);
    }

    protected FindVehiclesToBookResponse(Parcel in) {
        // Each list element is rebuilt with VehicleData.CREATOR, so element order and content
        // match what writeTypedList produced.
        this.vehicleList = in.createTypedArrayList(VehicleData.CREATOR);
        this.preferredVehicleList = in.createTypedArrayList(VehicleData.CREATOR);
        // Each nested object is resolved with its own class's loader, and a null written by
        // writeParcelable reads back as null.
        this.bookingInfo = in.readParcelable(BookingInfo.class.getClassLoader());
        this.couponInfo = in.readParcelable(CouponInfo.class.getClassLoader());
        this.discountInfo = in.readParcelable(DiscountInfo.class.getClassLoader());
        this.imsStatus = in.readParcelable(IMSStatus.class.getClassLoader());
    }

    public static final Parcelable.Creator<FindVehiclesToBookResponse> CREATOR = new Parcelable.Creator<FindVehiclesToBookResponse>() {
        @Override
        public FindVehiclesToBookResponse createFromParcel(Parcel source) {
            return new FindVehiclesToBookResponse(source);
        }

        @Override
        public FindVehiclesToBookResponse[] newArray(int size) {
            return new FindVehiclesToBookResponse[size];
        }
    };
}
