/*
 * Holds the per-rental permission and display flags read from the rental JSON and lets them travel
 * between Android components as a Parcelable. Gson fills the fields by their serialized names, and
 * a few getters expose selected flags. writeToParcel and the Parcel constructor form one wire
 * format: both must visit the 26 booleans and 2 strings in exactly the same sequence, or every
 * value after the first mismatch lands in the wrong field.
 */
package com.eldetec.main.models.responses.rentals;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RentalOptions implements Parcelable {
    @SerializedName("avisNowRental")
    private boolean avisNowRental;
    @SerializedName("allowChangeCar")
    private boolean allowChangeCar;
    @SerializedName("allowConfirmCar")
    private boolean allowConfirmCar;
    @SerializedName("allowCancelRental")
    private boolean allowCancelRental;
    @SerializedName("allowReturnCar")
    private boolean allowReturnCar;
    @SerializedName("allowAddXM")
    private boolean allowAddXM;
    @SerializedName("allowRentalReceipt")
    private boolean allowRentalReceipt;
    @SerializedName("allowCarAssignmentNotification")
    private boolean allowCarAssignmentNotification;
    @SerializedName("allowBusTracking")
    private boolean allowBusTracking;
    @SerializedName("allowExtendRental")
    private boolean allowExtendRental;
    /**
     * The JSON key is "showGasParking" but the field is named allowGasParking, so the value
     * arrives here under a different prefix.
     */
    @SerializedName("showGasParking")
    private boolean allowGasParking;
    @SerializedName("showModifyReturn")
    private boolean showModifyReturn;
    @SerializedName("allowModifyReturn")
    private boolean allowModifyReturn;
    @SerializedName("showReturnCar")
    private boolean showReturnCar;
    @SerializedName("showParkingSpace")
    private boolean showParkingSpace;
    @SerializedName("allowConnectedCarFeatures")
    private boolean allowConnectedCarFeatures;
    @SerializedName("trackPickupLocationBus")
    private boolean trackPickupLocationBus;
    @SerializedName("fuelServiceSelected")
    private boolean fuelServiceSelected;
    @SerializedName("curbSideAvailable")
    private boolean curbSideAvailable;
    @SerializedName("expressGateExit")
    private boolean expressGateExit;
    @SerializedName("allowWiFi")
    private boolean allowWiFi;
    /**
     * addons and paymentType are the only object-typed fields and stay null when the JSON omits
     * them, while every boolean defaults to false.
     */
    @SerializedName("addons")
    private String addons;
    @SerializedName("paymentType")
    private String paymentType;
    @SerializedName("coveragesAvailable")
    private boolean coveragesAvailable;
    /**
     * Mapped from the key "isRCKEnableCar"; the field name differs from the key.
     */
    @SerializedName("isRCKEnableCar")
    private boolean isRCKEnableVehicle;
    @SerializedName("allowParking")
    private boolean allowParking;
    @SerializedName("allowDLValidation")
    private boolean allowDLValidation;
    @SerializedName("allowAllState")
    private boolean allowAllState;

    public boolean isFuelServiceSelected() {
        return fuelServiceSelected;
    }

    /**
     * Leaves every flag false and both strings null; Gson can create the object through this
     * constructor before assigning the fields it finds in the JSON.
     */
    public RentalOptions() {
    }

    public boolean isAllowChangeCar() {
        return allowChangeCar;
    }

    public boolean isAllowRentalReceipt() {
        return allowRentalReceipt;
    }

    public boolean isAllowBusTracking() {
        return allowBusTracking;
    }

    public String getPaymentType() {
        return paymentType;
    }

    /**
     * The only mutator; a payment type set here is carried by the next writeToParcel.
     */
    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public boolean isCoveragesAvailable() {
        return coveragesAvailable;
    }

    /**
     * Zero declares that the flattened form carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.avisNowRental ? (byte) 1 : (byte) 0);
        dest.writeByte(this.allowChangeCar ? (byte) 1 : (byte) 0);
        dest.writeByte(this.allowConfirmCar ? (byte) 1 : (byte) 0);
        dest.writeByte(this.allowCancelRental ? (byte) 1 : (byte) 0);
        dest.writeByte(this.allowReturnCar ? (byte) 1 : (byte) 0);
        dest.writeByte(this.allowAddXM ? (byte) 1 : (byte) 0);
        dest.writeByte(this.allowRentalReceipt ? (byte) 1 : (byte) 0);
        dest.writeByte(this.allowCarAssignmentNotification ? (byte) 1 : (byte) 0);
        dest.writeByte(this.allowBusTracking ? (byte) 1 : (byte) 0);
        dest.writeByte(this.allowExtendRental ? (byte) 1 : (byte) 0);
        dest.writeByte(this.allowGasParking ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showModifyReturn ? (byte) 1 : (byte) 0);
        dest.writeByte(this.allowModifyReturn ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showReturnCar ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showParkingSpace ? (byte) 1 : (byte) 0);
        dest.writeByte(this.allowConnectedCarFeatures ? (byte) 1 : (byte) 0);
        dest.writeByte(this.trackPickupLocationBus ? (byte) 1 : (byte) 0);
        dest.writeByte(this.fuelServiceSelected ? (byte) 1 : (byte) 0);
        dest.writeByte(this.curbSideAvailable ? (byte) 1 : (byte) 0);
        dest.writeByte(this.expressGateExit ? (byte) 1 : (byte) 0);
        dest.writeByte(this.allowWiFi ? (byte) 1 : (byte) 0);
        // The two strings sit between the 21st and 22nd booleans; writeString accepts null, so a
        // missing addons or paymentType comes back as null.
        dest.writeString(this.addons);
        dest.writeString(this.paymentType);
        dest.writeByte(this.coveragesAvailable ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isRCKEnableVehicle ? (byte) 1 : (byte) 0);
        dest.writeByte(this.allowParking ? (byte) 1 : (byte) 0);
        dest.writeByte(this.allowDLValidation ? (byte) 1 : (byte) 0);
        dest.writeByte(this.allowAllState ? (byte) 1 : (byte) 0);
    }

    /**
     * Mirrors writeToParcel field for field and treats any non-zero byte as true, so 1 gives true
     * and 0 gives false. A new field has to be added at the same position in both methods.
     */
    protected RentalOptions(Parcel in) {
        this.avisNowRental = in.readByte() != 0;
        this.allowChangeCar = in.readByte() != 0;
        this.allowConfirmCar = in.readByte() != 0;
        this.allowCancelRental = in.readByte() != 0;
        this.allowReturnCar = in.readByte() != 0;
        this.allowAddXM = in.readByte() != 0;
        this.allowRentalReceipt = in.readByte() != 0;
        this.allowCarAssignmentNotification = in.readByte() != 0;
        this.allowBusTracking = in.readByte() != 0;
        this.allowExtendRental = in.readByte() != 0;
        this.allowGasParking = in.readByte() != 0;
        this.showModifyReturn = in.readByte() != 0;
        this.allowModifyReturn = in.readByte() != 0;
        this.showReturnCar = in.readByte() != 0;
        this.showParkingSpace = in.readByte() != 0;
        this.allowConnectedCarFeatures = in.readByte() != 0;
        this.trackPickupLocationBus = in.readByte() != 0;
        this.fuelServiceSelected = in.readByte() != 0;
        this.curbSideAvailable = in.readByte() != 0;
        this.expressGateExit = in.readByte() != 0;
        this.allowWiFi = in.readByte() != 0;
        // Read here, after allowWiFi, because that is where writeToParcel placed the strings.
        this.addons = in.readString();
        this.paymentType = in.readString();
        this.coveragesAvailable = in.readByte() != 0;
        this.isRCKEnableVehicle = in.readByte() != 0;
        this.allowParking = in.readByte() != 0;
        this.allowDLValidation = in.readByte() != 0;
        this.allowAllState = in.readByte() != 0;
    }

    /**
     * Android uses this factory to rebuild instances from a parcel and to size arrays of them;
     * createFromParcel delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<RentalOptions> CREATOR = new Parcelable.Creator<RentalOptions>() {
        @Override
        public RentalOptions createFromParcel(Parcel source) {
            return new RentalOptions(source);
        }

        @Override
        public RentalOptions[] newArray(int size) {
            return new RentalOptions[size];
        }
    };
}
