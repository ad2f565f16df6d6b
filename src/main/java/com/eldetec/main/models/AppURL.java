package com.eldetec.main.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Holds five values read from JSON by Gson, four nested Parcelable objects and one string, and
 * passes them between Android components as a Parcelable. Gson fills the fields by their
 * serialized names, and CREATOR rebuilds an instance through the Parcel constructor.
 */
public class AppURL implements Parcelable {

    public static final Creator<AppURL> CREATOR = new Creator<AppURL>() {
        @Override
        public AppURL createFromParcel(Parcel source) {
            return new AppURL(source);
        }

        @Override
        public AppURL[] newArray(int size) {
            return new AppURL[size];
        }
    };
    /**
     * Some JSON keys differ from the field names: "privacyTerms" fills privacyTermsURL and
     * "forgotPassword" fills forgotPWD.
     */
    @SerializedName("termsOfUse")
    private TermsOfUse termsOfUse;
    @SerializedName("loyaltyTerms")
    private String loyaltyTerms;
    @SerializedName("privacyTerms")
    private PrivacyTermsURL privacyTermsURL;
    @SerializedName("signupTerms")
    private SignupTerms signupTerms;
    @SerializedName("forgotPassword")
    private ForgotPasswordUrls forgotPWD;

    /**
     * Gson uses this no-argument constructor when it creates instances.
     */
    public AppURL() {
        //Do nothing
    }

    /**
     * Reads the fields in the order writeToParcel writes them; changing one order without the
     * other shifts every later field. Each nested object is read with its own class's loader.
     */
    protected AppURL(Parcel in) {
        this.termsOfUse = in.readParcelable(TermsOfUse.class.getClassLoader());
        this.loyaltyTerms = in.readString();
        this.privacyTermsURL = in.readParcelable(PrivacyTermsURL.class.getClassLoader());
        this.signupTerms = in.readParcelable(SignupTerms.class.getClassLoader());
        this.forgotPWD = in.readParcelable(ForgotPasswordUrls.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.termsOfUse, flags);
        dest.writeString(this.loyaltyTerms);
        dest.writeParcelable(this.privacyTermsURL, flags);
        dest.writeParcelable(this.signupTerms, flags);
        dest.writeParcelable(this.forgotPWD, flags);
    }


    public String getLoyaltyTerms() {
        return loyaltyTerms;
    }

    public PrivacyTermsURL getPrivacyTermsURL() {
        return privacyTermsURL;
    }

    public SignupTerms getSignupTerms() {
        return signupTerms;
    }

    public ForgotPasswordUrls getForgotPWD() {
        return forgotPWD;
    }
}
