/*
 * Gson-mapped set of login and identity fields. A caller fills only the fields that one kind of
 * sign-in needs, and the rest stay null.
 */
package com.eldetec.main.models.requests;

import com.google.gson.annotations.SerializedName;

public class AuthDetails {

    @SerializedName("userId")
    private String userId;

    @SerializedName("membershipId")
    private String membershipId;

    /**
     * Flags are boxed Booleans so that an unset value stays null, distinct from false. Unboxing a
     * null result from a getter throws NullPointerException.
     */
    @SerializedName("firstTimeLogin")
    private Boolean firstTimeLogin;

    @SerializedName("dateOfBirth")
    private String dateOfBirth;

    /**
     * The JSON key is "reminderAns", not the Java field name.
     */
    @SerializedName("reminderAns")
    private String reminderAnswer;

    @SerializedName("password")
    private String password;

    @SerializedName("mocking")
    private Boolean mocking;

    @SerializedName("lastName")
    private String lastName;

    @SerializedName("keepMeLoggedIn")
    private Boolean keepMeLoggedIn;

    @SerializedName("touchIdEnabled")
    private Boolean touchIdEnabled;

    /**
     * AuthenticationRequest's id 5 sends this token with the user id and no password.
     */
    @SerializedName("biometricTokenId")
    private String biometricTokenId;

    /**
     * The server receives the key "driverLicense"; the Java field adds a Number suffix that the
     * key lacks.
     */
    @SerializedName("driverLicense")
    private String driverLicenseNumber;

    @SerializedName("creditCardNumber")
    private String creditCardNumber;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Returns null if setKeepMeLoggedIn was never called or was given null.
     */
    public Boolean getKeepMeLoggedIn() {
        return keepMeLoggedIn;
    }

    public void setKeepMeLoggedIn(Boolean keepMeLoggedIn) {
        this.keepMeLoggedIn = keepMeLoggedIn;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setMembershipId(String membershipId) {
        this.membershipId = membershipId;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public void setReminderAnswer(String reminderAnswer) {
        this.reminderAnswer = reminderAnswer;
    }

    public Boolean getTouchIdEnabled() {
        return touchIdEnabled;
    }

    public void setTouchIdEnabled(Boolean touchIdEnabled) {
        this.touchIdEnabled = touchIdEnabled;
    }

    public void setBiometricTokenId(String biometricTokenId) {
        this.biometricTokenId = biometricTokenId;
    }

    public void setDriverLicenseNumber(String driverLicenseNumber) {
        this.driverLicenseNumber = driverLicenseNumber;
    }

    public void setCreditCardNumber(String creditCardNumber) {
        this.creditCardNumber = creditCardNumber;
    }

    public Boolean getFirstTimeLogin() {
        return firstTimeLogin;
    }

    public void setFirstTimeLogin(Boolean firstTimeLogin) {
        this.firstTimeLogin = firstTimeLogin;
    }
}
