/*
 * Carries one notification's data between Android components as a Parcelable. writeToParcel and
 * the Parcel constructor move every field in the same fixed order, with booleans stored as single
 * bytes and the add-on list as a typed list. Most fields are plain values behind getters and
 * setters, and many setters are package-private, so only code in this package can fill those
 * fields. getRaNum splits a leading letter off the stored number into raPrefix as a side effect of
 * reading.
 */
package com.eldetec.budget.notification;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.eldetec.main.views.models.PurchaseAddonsData;

import java.util.List;

public class NotificationData implements Parcelable {

    private int id;
    /**
     * These strings start as "" and the later ones start as null; writeString and readString keep
     * null, so each default survives a round trip through a Parcel.
     */
    private String msg = "";
    private String type = "";
    private String raNum = "";
    private boolean isSelfService;
    private String lastName = "";
    private String confirmationNumber = "";
    /**
     * May be null; writeTypedList writes a -1 count for null and createTypedArrayList then returns
     * null, so null is kept across parceling.
     */
    private List<PurchaseAddonsData> addonsData;
    private boolean eToll;
    private String pickUpLocationCode = "";
    private String dropOffLocationCode = "";
    private String currencyCode = "";
    private String raPrefix = "";
    private String rentalReturnDate = "";
    private String rentalReturnHour = "";
    private String rentalDropOffLocation = "";
    private String title;
    private String flightNumber;
    private String flightName;
    private String delayedHours;
    private String delayedMinutes;
    private String newPickUpLocationCode;
    private String newDropOffLocationCode;
    private boolean oneWay;
    private boolean cancel;
    private boolean convertedToRental;
    private String curbSideLocationInstruction;
    private String bcd;
    private String couponCode;

    /**
     * Used when fields are filled through setters instead of from a Parcel.
     */
    public NotificationData() {

    }

    /**
     * Reads must match writeToParcel exactly in order and type; reading a field out of place
     * shifts every later value and corrupts the object.
     */
    protected NotificationData(Parcel in) {
        id = in.readInt();
        msg = in.readString();
        type = in.readString();
        raNum = in.readString();
        isSelfService = in.readByte() != 0;
        lastName = in.readString();
        confirmationNumber = in.readString();
        // Each element is rebuilt through PurchaseAddonsData.CREATOR, so that class must write its
        // own data in a matching order.
        addonsData = in.createTypedArrayList(PurchaseAddonsData.CREATOR);
        eToll = in.readByte() != 0;
        pickUpLocationCode = in.readString();
        dropOffLocationCode = in.readString();
        currencyCode = in.readString();
        raPrefix = in.readString();
        rentalReturnDate = in.readString();
        rentalReturnHour = in.readString();
        rentalDropOffLocation = in.readString();
        title = in.readString();
        flightNumber = in.readString();
        flightName = in.readString();
        delayedHours = in.readString();
        delayedMinutes = in.readString();
        newPickUpLocationCode = in.readString();
        newDropOffLocationCode = in.readString();
        oneWay = in.readByte() != 0;
        cancel = in.readByte() != 0;
        convertedToRental = (in.readByte() != 0);
        curbSideLocationInstruction = in.readString();
        bcd = in.readString();
        couponCode = in.readString();
    }

    /**
     * Android uses this static CREATOR to rebuild instances and arrays from a Parcel; the field
     * must keep this name and be public static.
     */
    public static final Creator<NotificationData> CREATOR = new Creator<NotificationData>() {
        @Override
        public NotificationData createFromParcel(Parcel in) {
            return new NotificationData(in);
        }

        @Override
        public NotificationData[] newArray(int size) {
            return new NotificationData[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any new field must be written here and read in the Parcel constructor at the same
        // position.
        dest.writeInt(id);
        dest.writeString(msg);
        dest.writeString(type);
        dest.writeString(raNum);
        // Booleans are written as one byte, 1 for true and 0 for false; the reader treats any
        // nonzero byte as true.
        dest.writeByte((byte) (isSelfService ? 1 : 0));
        dest.writeString(lastName);
        dest.writeString(confirmationNumber);
        // Paired with createTypedArrayList in the constructor; both use the element type's own
        // parceling.
        dest.writeTypedList(addonsData);
        dest.writeByte((byte) (eToll ? 1 : 0));
        dest.writeString(pickUpLocationCode);
        dest.writeString(dropOffLocationCode);
        dest.writeString(currencyCode);
        dest.writeString(raPrefix);
        dest.writeString(rentalReturnDate);
        dest.writeString(rentalReturnHour);
        dest.writeString(rentalDropOffLocation);
        dest.writeString(title);
        dest.writeString(flightNumber);
        dest.writeString(flightName);
        dest.writeString(delayedHours);
        dest.writeString(delayedMinutes);
        dest.writeString(newPickUpLocationCode);
        dest.writeString(newDropOffLocationCode);
        dest.writeByte((byte) (oneWay ? 1 : 0));
        dest.writeByte((byte) (cancel ? 1 : 0));
        dest.writeByte((byte) (convertedToRental ? 1 : 0));
        dest.writeString(curbSideLocationInstruction);
        dest.writeString(bcd);
        dest.writeString(couponCode);
    }

    public String getBcd() {
        return bcd;
    }

    public void setBcd(String bcd) {
        this.bcd = bcd;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public void setId(int id) {
        this.id = id;
    }

    void setMsg(String msg) {
        this.msg = msg;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Example: "A12345" sets raPrefix to "A" and returns "12345", while "12345" is returned
     * unchanged. Null or empty values are returned as they are. raNum itself is never shortened,
     * so each call repeats the split, and raPrefix keeps its old value when there is no leading
     * letter.
     */
    public String getRaNum() {
        if (!TextUtils.isEmpty(raNum)) {
            if (Character.isLetter(raNum.charAt(0))) {
                raPrefix = Character.toString(raNum.charAt(0));
                // substring(1) drops only the first character; a value that is just one letter
                // returns "".
                return raNum.substring(1);
            }
        }
        return raNum;
    }

    public void setRaNum(String raNum) {
        this.raNum = raNum;
    }

    public boolean isSelfService() {
        return isSelfService;
    }

    void setIsSelfService(boolean isSelfService) {
        this.isSelfService = isSelfService;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getConfirmationNumber() {
        return confirmationNumber;
    }

    public void setConfirmationNumber(String confirmationNumber) {
        this.confirmationNumber = confirmationNumber;
    }

    public List<PurchaseAddonsData> getAddonsData() {
        return addonsData;
    }

    void setAddonsData(List<PurchaseAddonsData> addonsData) {
        this.addonsData = addonsData;
    }

    public void setEtoll(boolean eToll) {
        this.eToll = eToll;
    }

    public String getPickUpLocationCode() {
        return pickUpLocationCode;
    }

    void setPickUpLocationCode(String pickUpLocationCode) {
        this.pickUpLocationCode = pickUpLocationCode;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFlightNumber() {
        return flightNumber;
    }

    void setFlightNumber(String flightNumber) {
        this.flightNumber = flightNumber;
    }

    public String getNewPickUpLocationCode() {
        return newPickUpLocationCode;
    }

    void setNewPickUpLocationCode(String newPickUpLocationCode) {
        this.newPickUpLocationCode = newPickUpLocationCode;
    }

    public String getNewDropOffLocationCode() {
        return newDropOffLocationCode;
    }

    void setNewDropOffLocationCode(String newDropOffLocationCode) {
        this.newDropOffLocationCode = newDropOffLocationCode;
    }

    public boolean isOneWay() {
        return oneWay;
    }

    void setOneWay(boolean oneWay) {
        this.oneWay = oneWay;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    public boolean isConvertedToRental() {
        return convertedToRental;
    }

    void setConvertedToRental(boolean convertedToRental) {
        this.convertedToRental = convertedToRental;
    }

    /**
     * Delay values are kept as strings exactly as set; nothing here parses or checks them as
     * numbers.
     */
    public String getDelayedHours() {
        return delayedHours;
    }

    void setDelayedHours(String delayedHours) {
        this.delayedHours = delayedHours;
    }

    public String getDelayedMinutes() {
        return delayedMinutes;
    }

    void setDelayedMinutes(String delayedMinutes) {
        this.delayedMinutes = delayedMinutes;
    }

    /**
     * Unlike the early string fields, flight fields have no "" default, so this returns null when
     * never set or read from a Parcel that held null.
     */
    public String getFlightName() {
        return flightName;
    }

    void setFlightName(String flightName) {
        this.flightName = flightName;
    }
}
