/*
 * Gson fills all four fields from a profile reply, while the setters let the app fill the
 * membership number and partner code itself; the bonus message and the enrolment flag have getters
 * only. The object is parceled field by field in one fixed order.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A frequent traveler (airline partner) membership: partner code and membership number, plus the
 * bonus miles message and the enrolment flag the server returns.
 */
public class FrequentTravelerProgram implements Parcelable {

    @SerializedName("membershipNumber")
    private String membershipNumber;

    @SerializedName("partnerCode")
    private String partnerCode;

    @SerializedName("bonusMilesMessage")
    private String bonusMilesMessage;

    /**
     * Boxed, so getFTPEnrolled returns null when the reply omits the key; a caller that unboxes it
     * must check for null first.
     */
    @SerializedName("ftpEnrolled")
    private Boolean ftpEnrolled;

    /**
     * Public no-argument constructor for building a membership in code before the setters are
     * called.
     */
    public FrequentTravelerProgram() {
    }

    public String getMembershipNumber() {
        return membershipNumber;
    }

    public void setMembershipNumber(String membershipNumber) {
        this.membershipNumber = membershipNumber;
    }

    public String getPartnerCode() {
        return partnerCode;
    }

    public void setPartnerCode(String partnerCode) {
        this.partnerCode = partnerCode;
    }

    public String getBonusMilesMessage() {
        return bonusMilesMessage;
    }

    public Boolean getFTPEnrolled() {
        return ftpEnrolled;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(membershipNumber);
        dest.writeString(partnerCode);
        dest.writeString(bonusMilesMessage);
        // writeValue writes a type tag before the Boolean, so a null flag is read back as null,
        // not false.
        dest.writeValue(ftpEnrolled);
    }

    /**
     * Same order as writeToParcel: three strings, then the flag.
     */
    protected FrequentTravelerProgram(Parcel in) {
        membershipNumber = in.readString();
        partnerCode = in.readString();
        bonusMilesMessage = in.readString();
        ftpEnrolled = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    public static final Creator<FrequentTravelerProgram> CREATOR = new Creator<FrequentTravelerProgram>() {
        @Override
        public FrequentTravelerProgram createFromParcel(Parcel in) {
            return new FrequentTravelerProgram(in);
        }

        @Override
        public FrequentTravelerProgram[] newArray(int size) {
            return new FrequentTravelerProgram[size];
        }
    };
}
