/*
 * Response subclass holding the Customer that Gson reads from the "customer" key, plus three
 * strings the caller can set. One instance can be kept in a static field, shared by every caller
 * in the process until it is replaced.
 */
package com.eldetec.main.models.responses;

import com.eldetec.main.models.Response;
import com.google.gson.annotations.SerializedName;

public class CreateProfileResponse extends Response {

    private static CreateProfileResponse createProfileResponse;

    @SerializedName("customer")
    private Customer customer;
    /**
     * These three have no SerializedName and each has a setter, so callers can fill them after
     * mapping.
     */
    private String profileCompletion;
    private String username;
    private String userCOR;

    /**
     * Throws NullPointerException when customer or its membership details are null.
     */
    public String getMembershipId() {
        return getCustomer().getMembershipDetails().getMembershipId();
    }

    public static CreateProfileResponse getCreateProfileResponse() {
        return createProfileResponse;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserCOR() {
        return userCOR;
    }

    public void setUserCOR(String userCOR) {
        this.userCOR = userCOR;
    }

    public static void setCreateProfileResponse(CreateProfileResponse createProfileResponse) {
        CreateProfileResponse.createProfileResponse = createProfileResponse;
    }

    public Customer getCustomer() {
        return customer;
    }

    public String getProfileCompletion() {
        return profileCompletion;
    }

    public void setProfileCompletion(String profileCompletion) {
        this.profileCompletion = profileCompletion;
    }
}
