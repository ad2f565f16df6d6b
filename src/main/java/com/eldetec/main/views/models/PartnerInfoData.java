/*
 * Holds a partner id, a partner name, a membership number and a bonus miles message as strings.
 * Gson fills them by their serialized names, and the object passes between Android components as a
 * Parcelable. The four fields are written and read in one fixed order, because a Parcel is read
 * back by position. Adding a field means changing both writeToParcel and the Parcel constructor.
 */
package com.eldetec.main.views.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A frequent traveler partner of the reference data, and the membership number the user entered
 * for it.
 */
public class PartnerInfoData implements Parcelable {

    @SerializedName("partnerId")
    private String partnerId;

    @SerializedName("partnerName")
    private String partnerName;

    @SerializedName("membershipNumber")
    private String membershipNumber;

    @SerializedName("bonusMilesMessage")
    private String bonusMilesMessage;

    public PartnerInfoData() {
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getPartnerName() {
        return partnerName;
    }

    public void setPartnerName(String partnerName) {
        this.partnerName = partnerName;
    }

    public String getMembershipNumber() {
        return membershipNumber;
    }

    public void setMembershipNumber(String membershipNumber) {
        this.membershipNumber = membershipNumber;
    }

    /**
     * No getter in this class reads bonusMilesMessage, but its value is still carried through the
     * Parcel.
     */
    public void setBonusMilesMessage(String bonusMilesMessage) {
        this.bonusMilesMessage = bonusMilesMessage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(partnerId);
        dest.writeString(partnerName);
        dest.writeString(membershipNumber);
        // Written last and read last; a null string is written and read back as null.
        dest.writeString(bonusMilesMessage);
    }

    protected PartnerInfoData(Parcel in) {
        partnerId = in.readString();
        partnerName = in.readString();
        membershipNumber = in.readString();
        bonusMilesMessage = in.readString();
    }

    /**
     * Android looks up CREATOR to rebuild instances through the protected Parcel constructor.
     */
    public static final Creator<PartnerInfoData> CREATOR = new Creator<PartnerInfoData>() {
        @Override
        public PartnerInfoData createFromParcel(Parcel in) {
            return new PartnerInfoData(in);
        }

        @Override
        public PartnerInfoData[] newArray(int size) {
            return new PartnerInfoData[size];
        }
    };
}
