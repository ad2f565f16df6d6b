/*
 * Gson reads each address from JSON; the opt-in setters can change it, and it is parceled field by
 * field. Three fields are boxed so an absent key stays null, while the promotions flag is a
 * primitive.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One email address of a profile, with its primary flag, position and opt-ins. The keys are the
 * ones the profile update requests send.
 */
public class Email implements Parcelable {

    @SerializedName("email")
    private String email;

    /**
     * Boxed: isPrimary returns null when the key is missing, and unboxing that result into a
     * boolean throws NullPointerException.
     */
    @SerializedName("primary")
    private Boolean primary;

    @SerializedName("positionInd")
    private Integer positionInd;

    @SerializedName("optedInEreceipt")
    private Boolean optedInEReceipt;

    /**
     * Primitive, so a reply without this key reads as false and the parcel can never carry null
     * for it.
     */
    @SerializedName("optedInPromotions")
    private boolean optedInPromotions;

    /**
     * Public no-argument constructor so the app can build an email for a request; the Parcel
     * constructor is protected.
     */
    public Email() {
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Boolean isPrimary() {
        return primary;
    }

    public Integer getPositionInd() {
        return positionInd;
    }

    public Boolean isOptedInEReceipt() {
        return optedInEReceipt;
    }

    public void setOptedInEReceipt(Boolean optedInEReceipt) {
        this.optedInEReceipt = optedInEReceipt;
    }

    public boolean isOptedInPromotions() {
        return optedInPromotions;
    }

    public void setOptedInPromotions(boolean optedInPromotions) {
        this.optedInPromotions = optedInPromotions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(email);
        // writeValue tags each boxed value with its type, so null round-trips; the constructor's
        // readValue needs the matching cast.
        dest.writeValue(primary);
        dest.writeValue(positionInd);
        dest.writeValue(optedInEReceipt);
        dest.writeByte((byte) (optedInPromotions ? 1 : 0));
    }

    protected Email(Parcel in) {
        email = in.readString();
        primary = (Boolean) in.readValue(Boolean.class.getClassLoader());
        positionInd = (Integer) in.readValue(Integer.class.getClassLoader());
        optedInEReceipt = (Boolean) in.readValue(Boolean.class.getClassLoader());
        // Any non-zero byte reads as true; writeToParcel only writes 1 or 0.
        optedInPromotions = in.readByte() != 0;
    }

    public static final Creator<Email> CREATOR = new Creator<Email>() {
        @Override
        public Email createFromParcel(Parcel in) {
            return new Email(in);
        }

        @Override
        public Email[] newArray(int size) {
            return new Email[size];
        }
    };
}
