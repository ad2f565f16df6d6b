/*
 * Holds four optional opt-in flags for email promotions, e-receipts, push and SMS, each a boxed
 * Boolean so that null can mean unset. Gson binds them by key and the setters change them. The
 * Parcel code writes and reads them in the same order with writeValue and readValue, which keep
 * null distinct from false.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CommunicationPreferences implements Parcelable {

    @SerializedName("optedInEmailPromotions")
    private Boolean optedInEmailPromotions;

    @SerializedName("optedInEreceipt")
    private Boolean optedInEreceipt;

    @SerializedName("optedInPush")
    private Boolean optedInPush;

    @SerializedName("optedInSMS")
    private Boolean optedInSMS;

    public Boolean getOptedInEmailPromotions() {
        return optedInEmailPromotions;
    }

    public void setOptedInEmailPromotions(Boolean optedInEmailPromotions) {
        this.optedInEmailPromotions = optedInEmailPromotions;
    }

    public Boolean getOptedInEreceipt() {
        return optedInEreceipt;
    }

    public void setOptedInEreceipt(Boolean optedInEreceipt) {
        this.optedInEreceipt = optedInEreceipt;
    }

    public Boolean getOptedInPush() {
        return optedInPush;
    }

    public void setOptedInPush(Boolean optedInPush) {
        this.optedInPush = optedInPush;
    }

    public Boolean getOptedInSMS() {
        return optedInSMS;
    }

    public void setOptedInSMS(Boolean optedInSMS) {
        this.optedInSMS = optedInSMS;
    }

    /**
     * Leaves every flag null rather than false.
     */
    public CommunicationPreferences() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeValue records a type tag with each value, so null, true and false all survive; the
     * order must match the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(optedInEmailPromotions);
        dest.writeValue(optedInEreceipt);
        dest.writeValue(optedInPush);
        dest.writeValue(optedInSMS);
    }

    /**
     * readValue returns an Object, so each result is cast to Boolean; a null written by writeValue
     * comes back as null.
     */
    protected CommunicationPreferences(Parcel in) {
        optedInEmailPromotions = (Boolean) in.readValue(Boolean.class.getClassLoader());
        optedInEreceipt = (Boolean) in.readValue(Boolean.class.getClassLoader());
        optedInPush = (Boolean) in.readValue(Boolean.class.getClassLoader());
        optedInSMS = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    public static final Creator<CommunicationPreferences> CREATOR = new Creator<CommunicationPreferences>() {
        @Override
        public CommunicationPreferences createFromParcel(Parcel in) {
            return new CommunicationPreferences(in);
        }

        @Override
        public CommunicationPreferences[] newArray(int size) {
            return new CommunicationPreferences[size];
        }
    };
}
