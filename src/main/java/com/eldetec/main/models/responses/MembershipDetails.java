/*
 * Holds the signed-in user's membership record, flags and terms links as Gson parses them from
 * JSON, and lets them pass between Android components as a Parcelable. The Parcel constructor and
 * writeToParcel walk the nineteen fields in one shared order. Strings go through writeString and
 * readString, and each nullable Boolean is written as one byte. Setters let the membership id,
 * user name, consent status and profile completion change after parsing. The other fields change
 * only through JSON or a parcel.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Model class for saving logged in user's membership details.
 */
public class MembershipDetails implements Parcelable {

    @SerializedName("membershipId")
    private String membershipId;

    /**
     * Filled from the JSON key "activatedProfile", not from a key named after the field.
     */
    @SerializedName("activatedProfile")
    private Boolean activationStatus;

    @SerializedName("userName")
    private String userName;

    @SerializedName("membershipTier")
    private String membershipTier;

    @SerializedName("firstTimePreferred")
    private Boolean firstTimePreferred;

    @SerializedName("accountLocked")
    private Boolean accountLocked;

    @SerializedName("preferredMember")
    private Boolean preferredMember;

    @SerializedName("selfServiceStatus")
    private String selfServiceStatus;

    @SerializedName("selfServiceTermsURL")
    private String selfServiceTermsURL;

    /**
     * allowReservation and prohibitReservation are two separate flags, and nothing here keeps them
     * consistent with each other.
     */
    @SerializedName("allowReservation")
    private Boolean allowReservation;

    @SerializedName("prohibitReservation")
    private Boolean prohibitReservation;

    @SerializedName("blockReservationMessage")
    private String blockReservationMessage;

    /**
     * Stored alongside the full membershipId, and each one arrives separately.
     */
    @SerializedName("maskedMembershipId")
    private String maskedMembershipId;

    @SerializedName("sharedProfile")
    private Boolean sharedProfile;

    @SerializedName("profileCompletion")
    private String profileCompletion;

    @SerializedName("expressConsentTermsStatus")
    private String expressConsentTermsStatus;

    /**
     * Filled from the JSON key "editAllowed".
     */
    @SerializedName("editAllowed")
    private Boolean creditCardEditAllowed;

    @SerializedName("profileTrusted")
    private Boolean profileTrusted;

    @SerializedName("passwordGracePeriod")
    private Boolean passwordGracePeriod;

    /**
     * Must read in the same order as writeToParcel. Inserting a field on one side only would make
     * every later byte flag and string be read at the wrong position.
     */
    protected MembershipDetails(Parcel in) {
        membershipId = in.readString();
        byte tmpActivationStatus = in.readByte();
        // Byte 0 gives null, 1 gives true and any other value gives false, matching the 0, 1 and 2
        // that writeToParcel writes.
        activationStatus = tmpActivationStatus == 0 ? null : tmpActivationStatus == 1;
        userName = in.readString();
        membershipTier = in.readString();
        byte tmpFirstTimePreferred = in.readByte();
        firstTimePreferred = tmpFirstTimePreferred == 0 ? null : tmpFirstTimePreferred == 1;
        byte tmpAccountLocked = in.readByte();
        accountLocked = tmpAccountLocked == 0 ? null : tmpAccountLocked == 1;
        byte tmpPreferredMember = in.readByte();
        preferredMember = tmpPreferredMember == 0 ? null : tmpPreferredMember == 1;
        selfServiceStatus = in.readString();
        selfServiceTermsURL = in.readString();
        byte tmpAllowReservation = in.readByte();
        allowReservation = tmpAllowReservation == 0 ? null : tmpAllowReservation == 1;
        byte tmpProhibitReservation = in.readByte();
        prohibitReservation = tmpProhibitReservation == 0 ? null : tmpProhibitReservation == 1;
        blockReservationMessage = in.readString();
        maskedMembershipId = in.readString();
        byte tmpSharedProfile = in.readByte();
        sharedProfile = tmpSharedProfile == 0 ? null : tmpSharedProfile == 1;
        profileCompletion = in.readString();
        expressConsentTermsStatus = in.readString();
        byte tmpCreditCardEditAllowed = in.readByte();
        creditCardEditAllowed = tmpCreditCardEditAllowed == 0 ? null : tmpCreditCardEditAllowed == 1;
        byte tmpProfileTrusted = in.readByte();
        profileTrusted = tmpProfileTrusted == 0 ? null : tmpProfileTrusted == 1;
        byte tmpPasswordGracePeriod = in.readByte();
        // This is the last value read, and writeToParcel ends with the same field, so nothing is
        // left unread.
        passwordGracePeriod = tmpPasswordGracePeriod == 0 ? null : tmpPasswordGracePeriod == 1;
    }

    /**
     * Each Boolean becomes one byte. For example, accountLocked true writes 1, false writes 2 and
     * null writes 0, and the constructor maps these back to true, false and null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(membershipId);
        dest.writeByte((byte) (activationStatus == null ? 0 : activationStatus ? 1 : 2));
        dest.writeString(userName);
        dest.writeString(membershipTier);
        dest.writeByte((byte) (firstTimePreferred == null ? 0 : firstTimePreferred ? 1 : 2));
        dest.writeByte((byte) (accountLocked == null ? 0 : accountLocked ? 1 : 2));
        dest.writeByte((byte) (preferredMember == null ? 0 : preferredMember ? 1 : 2));
        dest.writeString(selfServiceStatus);
        dest.writeString(selfServiceTermsURL);
        dest.writeByte((byte) (allowReservation == null ? 0 : allowReservation ? 1 : 2));
        dest.writeByte((byte) (prohibitReservation == null ? 0 : prohibitReservation ? 1 : 2));
        dest.writeString(blockReservationMessage);
        dest.writeString(maskedMembershipId);
        dest.writeByte((byte) (sharedProfile == null ? 0 : sharedProfile ? 1 : 2));
        dest.writeString(profileCompletion);
        dest.writeString(expressConsentTermsStatus);
        dest.writeByte((byte) (creditCardEditAllowed == null ? 0 : creditCardEditAllowed ? 1 : 2));
        dest.writeByte((byte) (profileTrusted == null ? 0 : profileTrusted ? 1 : 2));
        dest.writeByte((byte) (passwordGracePeriod == null ? 0 : passwordGracePeriod ? 1 : 2));
    }

    /**
     * Returns null when the JSON or the parcel carried no value, so callers that unbox it must
     * check for null first.
     */
    public Boolean getPasswordGracePeriod() {
        return passwordGracePeriod;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getMembershipId() {
        return membershipId;
    }

    public Boolean getActivationStatus() {
        return activationStatus;
    }

    public void setMembershipId(String membershipId) {
        this.membershipId = membershipId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMembershipTier() {
        return membershipTier;
    }

    public Boolean getPreferredMember() {
        return preferredMember;
    }

    public String getSelfServiceStatus() {
        return selfServiceStatus;
    }

    public String getMaskedMembershipId() {
        return maskedMembershipId;
    }

    public String getExpressConsentTermsStatus() {
        return expressConsentTermsStatus;
    }

    public void setExpressConsentTermsStatus(String expressConsentTermsStatus) {
        this.expressConsentTermsStatus = expressConsentTermsStatus;
    }

    public String getProfileCompletion() {
        return profileCompletion;
    }

    public void setProfileCompletion(String profileCompletion) {
        this.profileCompletion = profileCompletion;
    }

    /**
     * Used by Gson and by callers that fill the object through setters, and the fields start null.
     */
    public MembershipDetails() {
    }

    /**
     * Android uses this to rebuild MembershipDetails objects and arrays from a parcel written by
     * writeToParcel.
     */
    public static final Creator<MembershipDetails> CREATOR = new Creator<MembershipDetails>() {
        @Override
        public MembershipDetails createFromParcel(Parcel in) {
            return new MembershipDetails(in);
        }

        @Override
        public MembershipDetails[] newArray(int size) {
            return new MembershipDetails[size];
        }
    };

}
