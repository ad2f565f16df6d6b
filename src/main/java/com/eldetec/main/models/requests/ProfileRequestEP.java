/*
 * Builds a profile-update request body from a Customer, six JsonArray members and an
 * updateContactInfo flag. One constructor fills the emails and phone arrays together, and another
 * picks the single array that fits an update type. Each of the three constructors ends by passing
 * false to the inherited setRequestHeader. Arrays that are not filled stay null.
 */
package com.eldetec.main.models.requests;

import com.eldetec.main.models.Request;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.network.services.ProfileUpdateService;
import com.google.gson.JsonArray;
import com.google.gson.annotations.SerializedName;

public class ProfileRequestEP extends Request {

    @SerializedName(value = "customer")
    private Customer customer;

    @SerializedName(value = "cardDetails")
    private JsonArray cardDetails;

    @SerializedName(value = "address")
    private JsonArray address;

    /**
     * Kept in the field discountCodes but serialized under the key discounts.
     */
    @SerializedName(value = "discounts")
    private JsonArray discountCodes;

    @SerializedName(value = "emails")
    private JsonArray emails;

    @SerializedName(value = "phoneNumbers")
    private JsonArray phoneNumbers;

    @SerializedName(value = "makeModels")
    private JsonArray makeModels;

    @SerializedName(value = "transactionType")
    private String transactionType;

    /**
     * Primitive, so it defaults to false and, unlike the arrays, always has a value to write to
     * the JSON.
     */
    @SerializedName(value = "updateContactInfo")
    private boolean updateContactInfo;

    public ProfileRequestEP() {
        setRequestHeader(false);
    }

    public void setUpdateContactInfo(boolean updateContactInfo) {
        this.updateContactInfo = updateContactInfo;
    }

    /**
     * Fills both contact arrays at once; a null argument leaves that member null.
     */
    public ProfileRequestEP(JsonArray emails, JsonArray phoneNumbers) {
        this.emails = emails;
        this.phoneNumbers = phoneNumbers;
        setRequestHeader(false);
    }

    // The array is stored in the field matching the kind of update
    public ProfileRequestEP(JsonArray arr, ProfileUpdateService.UpdateType updateType) {

        // Example: UPDATE_EMAIL falls through to the email group, so arr lands in emails and is
        // sent as the emails member. A type that matches no case leaves every array null, and a
        // null updateType throws NullPointerException at this switch.
        switch (updateType) {

            case ADD_ADDRESS:
            case UPDATE_ADDRESS:
            case DELETE_ADDRESS:
                this.address = arr;
                break;
            case ADD_CC:
            case UPDATE_CC:
            case DELETE_CC:
                this.cardDetails = arr;
                break;
            case ADD_DISCOUNT:
            case UPDATE_DISCOUNT:
            case DELETE_DISCOUNT:
                this.discountCodes = arr;
                break;
            case ADD_EMAIL:
            // Primary-email and primary-phone additions go into the same arrays as ordinary
            // additions; nothing in this class marks them apart.
            case ADD_PRIMARY_EMAIL:
            case UPDATE_EMAIL:
            case DELETE_EMAIL:
                this.emails = arr;
                break;
            case ADD_PH_NUMBER:
            case ADD_PRIMARY_PHONE:
            case UPDATE_PH_NUMBER:
            case DELETE_PH_NUMBER:
                this.phoneNumbers = arr;
                break;
            case ADD_MAKE_MODELS:
            case UPDATE_MAKE_MODELS:
            case DELETE_MAKE_MODELS:
                this.makeModels = arr;
                break;
        }
        setRequestHeader(false);
    }
}
