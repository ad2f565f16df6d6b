/*
 * Carries what the user typed on the sign-in and sign-up screens as a Parcelable, so one instance
 * can travel in an Intent or Bundle from screen to screen. Each field is a nullable object behind
 * a getter, most with a setter. writeToParcel and the Parcel constructor must handle the fields in
 * one identical order. CREATOR is the entry point Android uses to rebuild an instance from that
 * stream.
 */
package com.eldetec.main.views.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the user typed on the sign-in and sign-up screens. AuthenticationRequest copies the fields
 * that its kind of request needs into AuthDetails.
 */
public class UserData implements Parcelable {

    private String userId;
    private String password;
    /**
     * Boxed Boolean, so null (never set) stays apart from false; the Boolean fields go through
     * writeValue and readValue so that a null survives the round trip.
     */
    private Boolean keepMeLoggedIn;
    private Boolean touchIdEnabled;
    private Boolean firstTimeLogin;
    private String biometricTokenId;
    private String membershipId;
    private String lastName;
    private String dateOfBirth;
    private String reminderAnswer;
    private String creditCardNumber;
    private String driverLicenseNumber;
    private String emailAddress;
    private String phoneNumber;
    private Boolean emailAsUsername;

    /**
     * No-argument constructor for forms that fill the object through setters; the protected Parcel
     * constructor is reached only through CREATOR.
     */
    public UserData() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Boolean getKeepMeLoggedIn() {
        return keepMeLoggedIn;
    }

    public void setKeepMeLoggedIn(Boolean keepMeLoggedIn) {
        this.keepMeLoggedIn = keepMeLoggedIn;
    }

    public Boolean getTouchIdEnabled() {
        return touchIdEnabled;
    }

    public void setTouchIdEnabled(Boolean touchIdEnabled) {
        this.touchIdEnabled = touchIdEnabled;
    }

    public Boolean getFirstTimeLogin() {
        return firstTimeLogin;
    }

    public void setFirstTimeLogin(Boolean firstTimeLogin) {
        this.firstTimeLogin = firstTimeLogin;
    }

    public String getBiometricTokenId() {
        return biometricTokenId;
    }

    public void setBiometricTokenId(String biometricTokenId) {
        this.biometricTokenId = biometricTokenId;
    }

    public String getMembershipId() {
        return membershipId;
    }

    public void setMembershipId(String membershipId) {
        this.membershipId = membershipId;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public String getReminderAnswer() {
        return reminderAnswer;
    }

    public String getCreditCardNumber() {
        return creditCardNumber;
    }

    public void setCreditCardNumber(String creditCardNumber) {
        this.creditCardNumber = creditCardNumber;
    }

    public String getDriverLicenseNumber() {
        return driverLicenseNumber;
    }

    public void setDriverLicenseNumber(String driverLicenseNumber) {
        this.driverLicenseNumber = driverLicenseNumber;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public Boolean getEmailAsUsername() {
        return emailAsUsername;
    }

    public void setEmailAsUsername(Boolean emailAsUsername) {
        this.emailAsUsername = emailAsUsername;
    }

    @Override
    public int describeContents() {
        // None of the fields is a file descriptor, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order that the Parcel constructor reads back one for one.
        // Adding, removing or moving a field here without the same change there shifts every later
        // value into the wrong field.
        dest.writeString(userId);
        dest.writeString(password);
        // writeValue writes a type tag before the value, or a null tag, which is what lets
        // readValue hand back null for an unset Boolean.
        dest.writeValue(keepMeLoggedIn);
        dest.writeValue(touchIdEnabled);
        dest.writeValue(firstTimeLogin);
        dest.writeString(biometricTokenId);
        dest.writeString(membershipId);
        dest.writeString(lastName);
        dest.writeString(dateOfBirth);
        dest.writeString(reminderAnswer);
        dest.writeString(creditCardNumber);
        dest.writeString(driverLicenseNumber);
        dest.writeString(emailAddress);
        dest.writeString(phoneNumber);
        dest.writeValue(emailAsUsername);
    }

    /**
     * Reads in exactly the order writeToParcel wrote: two strings, three Booleans, ten strings,
     * then one Boolean.
     */
    protected UserData(Parcel in) {
        userId = in.readString();
        password = in.readString();
        // Boolean is a platform class, so its class loader can resolve the tagged value; a written
        // null comes back as null and the cast keeps it.
        keepMeLoggedIn = (Boolean) in.readValue(Boolean.class.getClassLoader());
        touchIdEnabled = (Boolean) in.readValue(Boolean.class.getClassLoader());
        firstTimeLogin = (Boolean) in.readValue(Boolean.class.getClassLoader());
        biometricTokenId = in.readString();
        membershipId = in.readString();
        lastName = in.readString();
        dateOfBirth = in.readString();
        reminderAnswer = in.readString();
        creditCardNumber = in.readString();
        driverLicenseNumber = in.readString();
        emailAddress = in.readString();
        phoneNumber = in.readString();
        emailAsUsername = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    /**
     * Android finds this public static field by its name when unparcelling. createFromParcel
     * delegates to the protected constructor, and newArray gives typed arrays for array reads from
     * a Parcel.
     */
    public static final Creator<UserData> CREATOR = new Creator<UserData>() {
        @Override
        public UserData createFromParcel(Parcel in) {
            return new UserData(in);
        }

        @Override
        public UserData[] newArray(int size) {
            return new UserData[size];
        }
    };
}
