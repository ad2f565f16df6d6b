/*
 * Describes one phone number with its SMS opt-in, primary marker and position index. Gson fills
 * it, and it is copied as a Parcelable, including as an element of the phone list in
 * PersonalDetails. The writer and reader keep the same four-field order.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PhoneNumber implements Parcelable{

    @SerializedName("phoneNumber")
    private String phoneNumber;

    @SerializedName("optedInSMS")
    private boolean optedInSMS;

    /**
     * Boxed Boolean, so isPrimary returns null when the key was absent; check for null before
     * unboxing.
     */
    @SerializedName("primary")
    private Boolean primary;

    /**
     * Boxed for the same reason: null means no index was sent.
     */
    @SerializedName("positionInd")
    private Integer positionInd;

    public Boolean isPrimary() {
        return primary;
    }

    public Integer getPositionInd() {
        return positionInd;
    }

    public PhoneNumber(){

    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setOptedInSMS(boolean optedInSMS) {
        this.optedInSMS = optedInSMS;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(phoneNumber);
        // optedInSMS is a primitive and goes as a single byte. The two boxed fields use
        // writeValue, whose type tag lets a null survive the round trip.
        dest.writeByte((byte) (optedInSMS ? 1 : 0));
        dest.writeValue(primary);
        dest.writeValue(positionInd);
    }

    public static final Parcelable.Creator<PhoneNumber> CREATOR = new Parcelable.Creator<PhoneNumber>() {
        public PhoneNumber createFromParcel(Parcel in) {
            return new PhoneNumber(in);
        }

        public PhoneNumber[] newArray(int size) {
            return new PhoneNumber[size];
        }
    };

    protected PhoneNumber(Parcel in) {
        phoneNumber = in.readString();
        optedInSMS = in.readByte() != 0;
        // readValue returns the boxed value or null, matching what writeValue stored; the casts
        // follow the write order, Boolean then Integer.
        primary = (Boolean) in.readValue(Boolean.class.getClassLoader());
        positionInd = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
