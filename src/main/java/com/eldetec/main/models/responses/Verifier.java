/*
 * Pairs two verification channels, email and phone, each a VerifierOption. Both are written with
 * writeValue, which stores a Parcelable together with its class name. They are read back with
 * readValue using VerifierOption's class loader and then cast. Email is always read and written
 * before phone, and both methods must keep that order.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Verifier implements Parcelable {
    @Expose
    @SerializedName("emailAddress")
    private VerifierOption emailAddress;
    @Expose
    @SerializedName("phoneNumber")
    private VerifierOption phoneNumber;

    /**
     * The class loader lets readValue find VerifierOption.CREATOR by the class name in the parcel.
     * A channel written as null comes back null.
     */
    protected Verifier(Parcel in) {
        emailAddress = (VerifierOption) in.readValue(com.eldetec.main.models.responses.VerifierOption.class.getClassLoader());
        phoneNumber = (VerifierOption) in.readValue(com.eldetec.main.models.responses.VerifierOption.class.getClassLoader());
    }

    public Verifier() {
    }

    public VerifierOption getEmailAddress() {
        return emailAddress;
    }

    /**
     * Both setters store the reference they are given without copying it.
     */
    public void setEmailAddress(VerifierOption emailAddress) {
        this.emailAddress = emailAddress;
    }

    public VerifierOption getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(VerifierOption phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(emailAddress);
        dest.writeValue(phoneNumber);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Verifier> CREATOR = new Parcelable.Creator<Verifier>() {
        @Override
        public Verifier createFromParcel(Parcel in) {
            return new Verifier(in);
        }

        @Override
        public Verifier[] newArray(int size) {
            return new Verifier[size];
        }
    };
}
