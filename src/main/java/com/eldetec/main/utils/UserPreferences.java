/*
 * Reads the customer's profile pieces from PreferenceManager under fixed keys, and removes those
 * keys. getInstance creates one shared object on first use, and its constructor makes the single
 * Customer that getCustomer refills on each call. The static getters each read one key straight
 * from storage. clearCustomerInfo removes the same keys that getCustomer reads, so a later
 * getCustomer sets each field to whatever getObject returns for a missing key.
 */
package com.eldetec.main.utils;

import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.responses.CardDetails;
import com.eldetec.main.models.responses.CommunicationPreferences;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.models.responses.EnhancedElements;
import com.eldetec.main.models.responses.FrequentTravelerProgram;
import com.eldetec.main.models.responses.Insurance;
import com.eldetec.main.models.responses.LoyaltyDetails;
import com.eldetec.main.models.responses.MembershipDetails;
import com.eldetec.main.models.responses.PartnerInfo;
import com.eldetec.main.models.responses.PersonalDetails;
import com.eldetec.main.models.responses.TravelPreferences;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * UserPreferences class is used to get user personal details of a customer from the shared preferences.
 *
 */
public class UserPreferences {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static UserPreferences sPreferences;
    /**
     * Static, so every caller of getCustomer gets the same object. Its fields are overwritten on
     * each call, which changes what earlier callers hold.
     */
    private static Customer sCustomer;

    private UserPreferences() {
        // The constructor is private and only getInstance calls it, and only once, so this
        // Customer is never replaced, only refilled.
        sCustomer = new Customer();
    }

    public static UserPreferences getInstance() {
        if (sPreferences == null) {
            sPreferences = new UserPreferences();
        }

        return sPreferences;
    }

    /**
     * Returns filled {@link Customer} object which contains all user details.
     *
     * @return filled {@link Customer} object which contains all user details.
     */
    public Customer getCustomer() {

        // Each setter is given what is stored now under its key. After clearCustomerInfo, the
        // earlier value in this shared object is replaced rather than left in place.
        sCustomer.setPersonalDetails(PreferenceManager.getObject("personal_details", PersonalDetails.class));
        sCustomer.setMembershipDetails(PreferenceManager.getObject("membership_details", MembershipDetails.class));
        sCustomer.setCommunicationPreferences(PreferenceManager.getObject("communication_prefs", CommunicationPreferences.class));
        sCustomer.setLoyaltyDetails(PreferenceManager.getObject("loyalty_details", LoyaltyDetails.class));
        sCustomer.setFrequentTravelerProgram(PreferenceManager.getObject("frequent_travel", FrequentTravelerProgram.class));
        sCustomer.setTravelPreferences(PreferenceManager.getObject("travel_prefs", TravelPreferences.class));
        sCustomer.setCardDetails(getCreditCardDetails());
        sCustomer.setEnhancedElements(getEnhancedElements());

        // Generic lists are read with a TypeToken because the element type must be passed at
        // runtime. Coverages and products both hold Insurance items under separate keys.
        List<Insurance> insuranceList = PreferenceManager.getObject("coverages", new TypeToken<List<Insurance>>() {}.getType());
        sCustomer.setCoverages(insuranceList);

        List<Insurance> insurances = PreferenceManager.getObject("products", new TypeToken<List<Insurance>>() {}.getType());
        sCustomer.setProducts(insurances);

        List<PartnerInfo> partnerInfoList = PreferenceManager.getObject("partner_info", new TypeToken<List<PartnerInfo>>() {}.getType());
        sCustomer.setPartnerInfoList(partnerInfoList);

        return sCustomer;
    }

    public static MembershipDetails getMemberShipDetails(){
        return PreferenceManager.getObject("membership_details", MembershipDetails.class);
    }

    public static List<CardDetails> getCreditCardDetails(){
        return PreferenceManager.getObject("cardDetails", new TypeToken<List<CardDetails>>() {}.getType());
    }

    public static EnhancedElements getEnhancedElements(){
        return PreferenceManager.getObject("enhancedElements", EnhancedElements.class);
    }

    public String getUserTier(){
        String userTier = null;
        if (getMemberShipDetails() != null){
            // Reads the membership key a second time to get the tier; when no membership record is
            // stored, the tier stays null.
            userTier = getMemberShipDetails().getMembershipTier();
        }

        return userTier;
    }

    /**
     * Removes all eleven keys that getCustomer reads, including the card and enhanced-element keys
     * it loads through the static getters.
     */
    public static void clearCustomerInfo(){

        PreferenceManager.removeValue("personal_details");
        PreferenceManager.removeValue("membership_details");
        PreferenceManager.removeValue("communication_prefs");
        PreferenceManager.removeValue("loyalty_details");
        PreferenceManager.removeValue("frequent_travel");
        PreferenceManager.removeValue("travel_prefs");
        PreferenceManager.removeValue("coverages");
        PreferenceManager.removeValue("products");
        PreferenceManager.removeValue("partner_info");
        PreferenceManager.removeValue("cardDetails");
        PreferenceManager.removeValue("enhancedElements");
    }
}
