/*
 * Holds the server's reply to an authentication call. Gson binds it from JSON through the
 * @SerializedName keys, and callers read it through getters only, as the class has no setters.
 * Besides the fields here it inherits whatever Response defines. Several fields are lists of other
 * model types (addresses, card entries, discount codes, emails, phone numbers) that arrive in the
 * same payload.
 */
package com.eldetec.main.models.responses;

import com.eldetec.main.models.Response;
import com.eldetec.main.models.requests.DiscountCodesEP;
import com.eldetec.main.models.responses.locations.AddressEP;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AuthenticationResponse extends Response {
    @Expose
    @SerializedName("securityDetails")
    private SecurityDetails securityDetails;
    @SerializedName("imsStatus")
    private IMSStatus imsStatus;
    @SerializedName("customer")
    private Customer customer;
    @SerializedName("makeModels")
    private List<MakeModelDetails> makeModels;

    @SerializedName("address")
    private List<AddressEP> address;

    @SerializedName("cardDetails")
    private List<CardDetailsEP> cardDetails;

    @SerializedName("discounts")
    private List<DiscountCodesEP> discountCodes;

    /**
     * Starts as true, so an instance whose constructor ran reads as trusted unless the payload
     * sends false for this key.
     */
    @SerializedName("isDeviceTrusted")
    private boolean isDeviceTrusted=true;

    @SerializedName("emails")
    private List<Email> emails;

    @SerializedName("enableTrustedFlow")
    private boolean enableTrustedFlow;

    @SerializedName("showEnhancedProfile")
    private boolean showEnhancedProfile;

    @SerializedName("showEnhancedModal")
    private boolean showEnhancedModal;

    @SerializedName("allowQuantum")
    private boolean allowQuantum;

    @SerializedName("allowProfileDeletion")
    boolean allowProfileDeletion;

    @SerializedName("enableTrustedFlowForAwd")
    boolean enableTrustedFlowForAwd;

    public SecurityDetails getSecurityDetails() {
        return securityDetails;
    }

    public IMSStatus getImsStatus() {
        return imsStatus;
    }

    public Customer getCustomer() {
        return customer;
    }

    public boolean isDeviceTrusted() {
        return isDeviceTrusted;
    }


    public List<AddressEP> getAddress() {
        return address;
    }

    public List<CardDetailsEP> getCardDetails() {
        return cardDetails;
    }

    public List<DiscountCodesEP> getDiscountCodes() {
        return discountCodes;
    }

    public List<Email> getEmails() {
        return emails;
    }

    /**
     * Reads phoneNumbers, declared just below; field order within the class does not matter to
     * Java or to Gson.
     */
    public List<PhoneNumber> getPhoneNumbers() {
        return phoneNumbers;
    }

    @SerializedName("phoneNumbers")
    private List<PhoneNumber> phoneNumbers;

    public boolean isShowEnhancedProfile() {
        return showEnhancedProfile;
    }

    public boolean isShowEnhancedModal() {
        return showEnhancedModal;
    }

    public boolean isAllowQuantum() {
        return allowQuantum;
    }

    public boolean isAllowProfileDeletion() {
        return allowProfileDeletion;
    }
}
