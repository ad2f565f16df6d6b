/*
 * Gson fills six boolean flags and two message strings, and the class exposes getters only. Every
 * flag is primitive, so any flag missing from the reply reads as false. The parcel stores each
 * flag as one byte and places the two strings between imsDown and the other flags.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Service status flags sent under "imsStatus". The app stores it as a preference object and
 * parcels it inside the reservation response.
 */
public class IMSStatus implements Parcelable {

    @SerializedName("imsDown")
    private boolean imsDown;

    /**
     * The message strings may be null when the reply omits them; writeString and readString carry
     * null through.
     */
    @SerializedName("messageTitle")
    private String messageTitle;

    @SerializedName("messageDescription")
    private String messageDescription;

    @SerializedName("allowCS")
    private boolean allowCS;

    @SerializedName("getMore")
    private boolean getMore;

    @SerializedName("roktEnabled")
    private boolean roktEnabled;

    @SerializedName("allowCaptcha")
    private boolean allowCaptcha;

    @SerializedName("primeDayInd")
    private boolean primeDayInd;

    public boolean isImsDown() {
        return imsDown;
    }

    public String getMessageTitle() {
        return messageTitle;
    }

    public String getMessageDescription() {
        return messageDescription;
    }

    public boolean isAllowCS() {
        return allowCS;
    }

    public boolean isGetMore() {
        return getMore;
    }

    public boolean isRoktEnabled() {
        return roktEnabled;
    }

    public boolean isAllowCaptcha() {
        return allowCaptcha;
    }

    public boolean isPrimeDayInd() {
        return primeDayInd;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each flag becomes byte 1 or 0. The order is imsDown, title, description, then allowCS,
        // getMore, roktEnabled, allowCaptcha and primeDayInd.
        dest.writeByte((byte) (imsDown ? 1 : 0));
        dest.writeString(messageTitle);
        dest.writeString(messageDescription);
        dest.writeByte((byte) (allowCS ? 1 : 0));
        dest.writeByte((byte) (getMore ? 1 : 0));
        dest.writeByte((byte) (roktEnabled ? 1 : 0));
        dest.writeByte((byte) (allowCaptcha ? 1 : 0));
        dest.writeByte((byte) (primeDayInd ? 1 : 0));
    }

    /**
     * Reads in exactly the write order. For example, a true allowCaptcha is written as byte 1 and
     * read back as 1 != 0, that is true, but only if the bytes and strings before it are consumed
     * first.
     */
    protected IMSStatus(Parcel in) {
        imsDown = in.readByte() != 0;
        messageTitle = in.readString();
        messageDescription = in.readString();
        allowCS = in.readByte() != 0;
        getMore = in.readByte() != 0;
        roktEnabled = in.readByte() != 0;
        allowCaptcha = in.readByte() != 0;
        primeDayInd = in.readByte() != 0;
    }

    public static final Creator<IMSStatus> CREATOR = new Creator<IMSStatus>() {
        @Override
        public IMSStatus createFromParcel(Parcel in) {
            return new IMSStatus(in);
        }

        @Override
        public IMSStatus[] newArray(int size) {
            return new IMSStatus[size];
        }
    };
}
