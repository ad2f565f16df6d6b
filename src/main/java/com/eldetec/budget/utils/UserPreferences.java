package com.eldetec.budget.utils;

import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.responses.CommunicationPreferences;
import com.eldetec.main.models.responses.Customer;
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
 * Singleton over PreferenceManager. Each customer section is stored as its own key, and
 * getCustomer rebuilds one shared Customer from those keys.
 */
public class UserPreferences {
    private static Customer sCustomer;
    private static UserPreferences sPreferences;

    /**
     * UserPreferences class constructor
     * to initialize the Customer model
     */
    private UserPreferences() {
        // The shared Customer is created once, when getInstance first builds the singleton.
        sCustomer = new Customer();
    }

    /**
     * get the instance of UserPreferences class
     *
     * @return the UserPreferences
     */
    public static UserPreferences getInstance() {
        if (sPreferences == null) {
            sPreferences = new UserPreferences();
        }
        return sPreferences;
    }

    /**
     * Gets the customer data
     *
     * @return the Customer model object
     */
    public Customer getCustomer() {

        // Every call rereads all stored sections into the same Customer instance, so earlier
        // returned references also see the new values.
        sCustomer.setPersonalDetails(PreferenceManager.getObject("personal_details", PersonalDetails.class));
        sCustomer.setMembershipDetails(PreferenceManager.getObject("membership_details", MembershipDetails.class));
        sCustomer.setCommunicationPreferences(PreferenceManager.getObject("communication_prefs", CommunicationPreferences.class));
        sCustomer.setLoyaltyDetails(PreferenceManager.getObject("loyalty_details", LoyaltyDetails.class));
        sCustomer.setFrequentTravelerProgram(PreferenceManager.getObject("frequent_travel", FrequentTravelerProgram.class));
        sCustomer.setTravelPreferences(PreferenceManager.getObject("travel_prefs", TravelPreferences.class));


        // A TypeToken keeps the generic element type of the list, which a class literal would lose
        // through erasure.
        List<Insurance> coverages = (List<Insurance>) PreferenceManager.getObject("coverages", new TypeToken<List<Insurance>>() {
        }.getType());
        sCustomer.setCoverages(coverages);

        List<Insurance> products = (List<Insurance>) PreferenceManager.getObject("products", new TypeToken<List<Insurance>>() {
        }.getType());
        sCustomer.setProducts(products);

        List<PartnerInfo> partnerInfoList = (List<PartnerInfo>) PreferenceManager.getObject("partner_info", new TypeToken<List<PartnerInfo>>() {
        }.getType());
        sCustomer.setPartnerInfoList(partnerInfoList);
        return sCustomer;
    }

    /**
     * Sets the customer data
     *
     * @param customer Model object
     */
    public void setCustomer(Customer customer) {
        // A null customer throws NullPointerException. Passing a null section stores null under
        // its key.
        setPersonalDetails(customer.getPersonalDetails());
        setMemberShipDetails(customer.getMembershipDetails());
        setCommunicationPreferencesDetails(customer.getCommunicationPreferences());
        setLoyaltyDetails(customer.getLoyaltyDetails());
        setFrequestTravelProgramDetails(customer.getFrequentTravelerProgram());
        setTravelPreferencesDetails(customer.getTravelPreferences());
        setCoverageDetails(customer.getCoverages());
        setProductDetails(customer.getProducts());
        setPartnerInfoList(customer.getPartnerInfoList());
        // The driver's license and card details are held only on the in-memory Customer and never
        // written to PreferenceManager, so they do not survive a process restart.
        sCustomer.setDriversLicense(customer.getDriversLicense());
        sCustomer.setCardDetails(customer.getCardDetails());
    }

    /**
     * To set the personal details preferences
     *
     * @param personalDetail the personal details object
     */
    public static void setPersonalDetails(PersonalDetails personalDetail) {

        PreferenceManager.putObject("personal_details", personalDetail);
    }

    /**
     * To set the membership details preferences
     *
     * @param membershipDetail the membership object
     */
    public static void setMemberShipDetails(MembershipDetails membershipDetail) {

        PreferenceManager.putObject("membership_details", membershipDetail);
    }

    /**
     * To set the communication details preferences
     *
     * @param communicationPreferences the communication preferences
     */
    public static void setCommunicationPreferencesDetails(CommunicationPreferences communicationPreferences) {

        PreferenceManager.putObject("communication_prefs", communicationPreferences);
    }

    /**
     * To set the loyality details preferences
     *
     * @param loyaltyDetails the loyality object
     */
    public static void setLoyaltyDetails(LoyaltyDetails loyaltyDetails) {

        PreferenceManager.putObject("loyalty_details", loyaltyDetails);
    }

    /**
     * To set the frequent travel details preferences
     *
     * @param frequentTravelerProgram frequent travel object
     */
    private static void setFrequestTravelProgramDetails(FrequentTravelerProgram frequentTravelerProgram) {

        PreferenceManager.putObject("frequent_travel", frequentTravelerProgram);
    }

    /**
     * To set the travel preferences
     *
     * @param travelPreferences travel preferences object
     */
    private static void setTravelPreferencesDetails(TravelPreferences travelPreferences) {

        PreferenceManager.putObject("travel_prefs", travelPreferences);
    }

    /**
     * To set the coverage details preferences
     *
     * @param coverages the List of insurance
     */
    public static void setCoverageDetails(List<Insurance> coverages) {

        PreferenceManager.putObject("coverages", coverages);
    }

    /**
     * To set the product details preferences
     *
     * @param products the List of insurance products.
     */
    public static void setProductDetails(List<Insurance> products) {

        PreferenceManager.putObject("products", products);
    }

    /**
     * To set the partner information list.
     *
     * @param partnerInfoList the list of partner information.
     */
    private static void setPartnerInfoList(List<PartnerInfo> partnerInfoList) {

        PreferenceManager.putObject("partner_info", partnerInfoList);
    }


    /**
     * To get the personal details preferences
     *
     * @return the Personal details object
     */
    public static PersonalDetails getPersonalDetails() {

        return PreferenceManager.getObject("personal_details", PersonalDetails.class);
    }

    /**
     * To get the membership details preferences
     *
     * @return the Membership details object
     */
    public static MembershipDetails getMemberShipDetails() {

        return PreferenceManager.getObject("membership_details", MembershipDetails.class);
    }

    /**
     * To get the communication details preferences
     *
     * @return the Communication preferences object
     */
    public static CommunicationPreferences getCommunicationPreferencesDetails() {

        return PreferenceManager.getObject("communication_prefs", CommunicationPreferences.class);
    }

    /**
     * To get the loyalty details preferences
     *
     * @return the Loyality details object
     */
    public static LoyaltyDetails getLoyaltyDetails() {

        return PreferenceManager.getObject("loyalty_details", LoyaltyDetails.class);
    }

    /**
     * To get the frequent travel details preferences
     *
     * @return the Frequent Traveler Program object
     */
    public static FrequentTravelerProgram getFrequestTravelProgramDetails() {

        return PreferenceManager.getObject("frequent_travel", FrequentTravelerProgram.class);
    }

    /**
     * To get the travel preferences
     *
     * @return the Travel Preferences object
     */
    private static TravelPreferences getTravelPreferencesDetails() {

        return PreferenceManager.getObject("travel_prefs", TravelPreferences.class);
    }

    /**
     * To get the user FirstName details preferences
     *
     * @return the Customer FirstName
     */
    public static String getFirstName() {
        // Returns null when no personal details are stored.
        return getPersonalDetails() != null ? getPersonalDetails().getFirstName() : null;
    }

    /**
     * To get the email details preferences
     *
     * @return the User Email Id
     */
    public static String getEmail() {

        // This returns an empty string, not null, when there are no personal details or no emails.
        // Only the first email is used.
        String email = "";
        PersonalDetails personalDetails = getPersonalDetails();
        if (personalDetails != null) {
            if (getPersonalDetails().getEmails() != null && !getPersonalDetails().getEmails().isEmpty()) {
                email = getPersonalDetails().getEmails().get(0).getEmail();
            }
        }
        return email;
    }

    /**
     * To get the user name details preferences
     *
     * @return the User Name
     */
    public String getUserName() {
        return getMemberShipDetails() != null ? getMemberShipDetails().getUserName() : null;
    }

    /**
     * To get the first discount code from the travel preferences
     *
     * @return the Discount Code
     */
    public String getDiscountNumber() {

        // Returns only the first stored discount code, or null when there is none.
        String discountNumber = null;
        TravelPreferences travelPreferences = getTravelPreferencesDetails();
        if (travelPreferences != null) {
            if (getTravelPreferencesDetails().getDiscountCodes() != null && !getTravelPreferencesDetails().getDiscountCodes().isEmpty()) {

                discountNumber = getTravelPreferencesDetails().getDiscountCodes().get(0).getDiscountCode();
            }
        }
        return discountNumber;
    }

    /**
     * To get the user membership tier details preferences
     *
     * @return the User Membership Tier
     */
    public String getUserTier() {

        return getMemberShipDetails() != null ? getMemberShipDetails().getMembershipTier() : null;
    }

    /**
     * To get the user loyaltyEnrolled details preferences
     *
     * @return the User LoyaltyEnrolled
     */
    public boolean isUserLoyaltyEnrolled() {

        // Returns false when no loyalty details are stored.
        return getLoyaltyDetails() != null ? getLoyaltyDetails().getEligibleForLoyalty() : false;
    }


    /**
     * Clear all the customers infomation that stored in the preference manager
     */
    public static void clearCustomerInfo() {

        // Removes the nine stored section keys. The in-memory license and card details on the
        // shared Customer are not cleared.
        PreferenceManager.removeValue("personal_details");
        PreferenceManager.removeValue("membership_details");
        PreferenceManager.removeValue("communication_prefs");
        PreferenceManager.removeValue("loyalty_details");
        PreferenceManager.removeValue("frequent_travel");
        PreferenceManager.removeValue("travel_prefs");
        PreferenceManager.removeValue("coverages");
        PreferenceManager.removeValue("products");
        PreferenceManager.removeValue("partner_info");
    }
}
