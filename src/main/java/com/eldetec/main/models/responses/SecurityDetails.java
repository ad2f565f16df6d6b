/*
 * Holds a membership id, a verifier and an assessment token, and can be passed in a Parcel. The
 * @Expose marks keep these fields when Gson is configured to handle only exposed fields. The
 * parcel round trip uses writeValue and readValue. These record a type tag with each value, so
 * null fields survive, and the Verifier is stored with its class name.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SecurityDetails implements Parcelable {
    @Expose
    @SerializedName("membershipId")
    private String membershipId;
    @Expose
    @SerializedName("verifier")
    private Verifier verifier;
    @Expose
    @SerializedName("assessmentToken")
    private String assessmentToken;

    /**
     * Reads the values back in the order writeToParcel wrote them: membership id, verifier, then
     * token. Each readValue result is cast to the field's type.
     */
    protected SecurityDetails(Parcel in) {
        membershipId = (String) in.readValue(String.class.getClassLoader());
        // Passing Verifier's class loader lets readValue resolve the recorded class name and reach
        // Verifier.CREATOR.
        verifier = (Verifier) in.readValue(Verifier.class.getClassLoader());
        assessmentToken = (String) in.readValue(String.class.getClassLoader());
    }

    public SecurityDetails() {
    }

    public String getMembershipId() {
        return membershipId;
    }

    public Verifier getVerifier() {
        return verifier;
    }

    public void setVerifier(Verifier verifier) {
        this.verifier = verifier;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(membershipId);
        dest.writeValue(verifier);
        dest.writeValue(assessmentToken);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<SecurityDetails> CREATOR = new Parcelable.Creator<SecurityDetails>() {
        @Override
        public SecurityDetails createFromParcel(Parcel in) {
            return new SecurityDetails(in);
        }

        @Override
        public SecurityDetails[] newArray(int size) {
            return new SecurityDetails[size];
        }
    };
}
