/*
 * Models a partner profile returned by the server. Gson fills the fields by their JSON keys, and
 * the Parcelable methods copy them across Android component boundaries. The Parcel constructor
 * reads eight strings and three flag bytes in the same interleaved order that writeToParcel writes
 * them, so both lists must change together. The partner code is the only value with a setter; the
 * other fields are read through getters or simply travel with the object.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PartnerInfo implements Parcelable {

    @SerializedName("discountCode")
    private String discountCode;

    @SerializedName("email")
    private String email;

    @SerializedName("partnerCode")
    private String partnerCode;

    @SerializedName("firstName")
    private String firstName;

    @SerializedName("lastName")
    private String lastName;

    @SerializedName("memberId")
    private String memberId;

    /**
     * The JSON key "refreshToken" lands in the field named refreshCode. Renaming the field keeps
     * the mapping, but changing the annotation value breaks it.
     */
    @SerializedName("refreshToken")
    private String refreshCode;

    @SerializedName("amazonPrime")
    private boolean amazonPrime;

    @SerializedName("corporateId")
    private String corporateId;

    @SerializedName("linkedProfile")
    private boolean linkedProfile;

    @SerializedName("isAmazonLocationRestricted")
    private boolean isAmazonLocRestricted;

    /**
     * No-argument constructor for building an instance in code; every string starts null and every
     * flag false.
     */
    public PartnerInfo() {
    }

    protected PartnerInfo(Parcel in) {
        discountCode = in.readString();
        email = in.readString();
        partnerCode = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        memberId = in.readString();
        refreshCode = in.readString();
        // Each boolean travels as one byte, and any non-zero byte reads back as true, matching the
        // 1 or 0 written by writeToParcel.
        amazonPrime = in.readByte() != 0;
        corporateId = in.readString();
        linkedProfile = in.readByte() != 0;
        isAmazonLocRestricted = in.readByte() != 0;
    }

    /**
     * Android calls createFromParcel to rebuild one object, and newArray when it unparcels a typed
     * array of these.
     */
    public static final Creator<PartnerInfo> CREATOR = new Creator<PartnerInfo>() {
        @Override
        public PartnerInfo createFromParcel(Parcel in) {
            return new PartnerInfo(in);
        }

        @Override
        public PartnerInfo[] newArray(int size) {
            return new PartnerInfo[size];
        }
    };

    public String getEmail() {
        return email;
    }

    public String getPartnerCode() {
        return partnerCode;
    }

    /**
     * The only mutator, so the partner code is the one value callers can overwrite after parsing.
     */
    public void setPartnerCode(String partnerCode) {
        this.partnerCode = partnerCode;
    }

    public String getFirstName() {
        return firstName;
    }


    public String getCorporateId() {
        return corporateId;
    }


    public boolean isLinkedProfile() {
        return linkedProfile;
    }

    public boolean isAmazonLocRestricted() {
        return isAmazonLocRestricted;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(discountCode);
        dest.writeString(email);
        dest.writeString(partnerCode);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(memberId);
        dest.writeString(refreshCode);
        // The flag bytes sit at fixed positions between the strings, and the reader depends on
        // that interleaving. For example, the first flag comes after the seventh string and before
        // corporateId.
        dest.writeByte((byte) (amazonPrime ? 1 : 0));
        dest.writeString(corporateId);
        dest.writeByte((byte) (linkedProfile ? 1 : 0));
        dest.writeByte((byte) (isAmazonLocRestricted ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
