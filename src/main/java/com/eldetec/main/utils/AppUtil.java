package com.eldetec.main.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.location.Location;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.budget.androidapp.R;
import com.eldetec.budget.BudgetApp;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.requests.DeviceDetails;
import com.eldetec.main.models.requests.RequestHeader;
import com.eldetec.main.models.responses.CoveragesDetails;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.models.responses.CustomerProfileData;
import com.eldetec.main.models.responses.Email;
import com.eldetec.main.models.responses.Insurance;
import com.eldetec.main.models.responses.MakeModelDetails;
import com.eldetec.main.models.responses.MembershipDetails;
import com.eldetec.main.models.responses.PartnerInfo;
import com.eldetec.main.models.responses.PersonalDetails;
import com.eldetec.main.models.responses.PhoneNumber;
import com.eldetec.main.models.responses.ReferenceDataResponse;
import com.eldetec.main.models.responses.ReservationOptions;
import com.eldetec.main.models.responses.ReservationOptionsResponse;
import com.eldetec.main.models.responses.ReservationRatesDetails;
import com.eldetec.main.models.responses.ResponseInfo;
import com.eldetec.main.models.responses.rentals.RentalData;
import com.eldetec.main.models.responses.vehicles.BookingInfo;
import com.eldetec.main.models.responses.vehicles.Vehicle;
import com.eldetec.main.views.models.AirlineInfoData;
import com.eldetec.main.views.models.CountryData;
import com.eldetec.main.views.models.PartnerInfoData;
import com.eldetec.main.views.models.ReservationData;
import com.eldetec.main.views.models.StateData;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.reflect.TypeToken;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Static helpers shared by the whole app: the signed-in user's identity and session (kept in
 * PreferenceManager), the client's country and language, the reference lists read from the stored
 * reference data or the bundled assets, and a few formatting and analytics helpers.
 */
public final class AppUtil {

    private static final String TAG = AppUtil.class.getSimpleName();

    // PreferenceManager keys. sessionId, tokenId, trustedDeviceId and userState are the keys that
    // BaseService also writes; lastName is the key that BaseLocationDateTimePresenter also writes.
    private static final String KEY_SESSION_ID = "sessionId";
    private static final String KEY_AUTH_TOKEN_ID = "tokenId";
    private static final String KEY_TRUSTED_DEVICE_ID = "trustedDeviceId";
    private static final String KEY_USER_STATE = "userState";
    private static final String KEY_MEMBERSHIP_ID = "membershipId";
    private static final String KEY_LAST_NAME = "lastName";
    private static final String KEY_USER_TOUCH_ID = "userTouchId";
    private static final String KEY_DEVICE_ID = "deviceId";
    private static final String KEY_COOKIE = "cookie";

    private static final String USER_STATE_AUTHENTICATED = "AUTHENTICATED";
    private static final String USER_STATE_RECOGNIZED = "RECOGNIZED";
    private static final String USER_STATE_ANONYMOUS = "ANONYMOUS";

    private static final String COUNTRY_DATA_FILE = "data/CountryData.json";
    private static final String AIRLINE_DATA_FILE = "data/AirlineInfoData.json";
    private static final String MAKE_DATA_FILE = "data/MakeData.json";

    private static final String API_VERSION = "1.0";

    // Bot-defence SDK ids, held as CryptoUtil ciphertext and decrypted by PerimeterXManager.start.
    private static final String PERIMETER_SDK_KEY = "Z4WgPDXlg0fmdz6vrTtsbA==";
    private static final String PERIMETER_WEB_ID_KEY = "Cz9oVkHEF17DYgoFHBQ3WQ==";

    /**
     * Service type of the request being sent, used in the bot-defence analytics labels.
     */
    private static String sPerimeterServiceType = "";

    /**
     * Last known user location, kept in memory only.
     */
    private static Location sLocation;

    private AppUtil() {
        throw new AssertionError();
    }

    // ---------------------------------------------------------------------------------------------
    // Application
    // ---------------------------------------------------------------------------------------------

    public static Context getAppContext() {
        return BudgetApp.getBudgetContext();
    }

    public static Resources getAppResources() {
        return BudgetApp.getBudgetResources();
    }

    /**
     * @return the versionName of the installed app, or "" when it is unknown
     */
    public static String getAppVersion() {
        String version = null;
        try {
            Context context = getAppContext();
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(TAG, "getAppVersion", e);
        }
        return version != null ? version : "";
    }

    public static String getContentType() {
        return "application/json";
    }

    public static String getClientType() {
        return "MOBILE";
    }

    public static String getBrand() {
        return "BUDGET";
    }

    public static String getDeviceType() {
        return "ANDROID";
    }

    /**
     * Creates the id of this installation once and keeps it in the preferences.
     */
    public static void setUniqueDeviceID(Context context) {
        if (TextUtils.isEmpty(PreferenceManager.getString(KEY_DEVICE_ID))) {
            PreferenceManager.putString(KEY_DEVICE_ID, UUID.randomUUID().toString());
        }
    }

    public static String getDeviceId() {
        return PreferenceManager.getString(KEY_DEVICE_ID);
    }

    /**
     * Turns a hex text such as "414243" into the string of those bytes ("ABC").
     */
    public static String hexToStringConversion(String hex) {
        if (hex == null) {
            return null;
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * Body header of the requests that extend models.Request. The auth token goes in only for a
     * signed-in user.
     */
    public static RequestHeader getRequestHeaders(boolean isUserLoggedIn) {
        DeviceDetails deviceDetails = new DeviceDetails();
        deviceDetails.setDeviceId(getDeviceId());
        deviceDetails.setDeviceType(getDeviceType());
        deviceDetails.setAppVersion(getAppVersion());

        RequestHeader requestHeader = new RequestHeader();
        requestHeader.setApiVersion(API_VERSION);
        requestHeader.setTransactionIdentifier(UUID.randomUUID().toString());
        requestHeader.setDeviceDetails(deviceDetails);
        if (isUserLoggedIn) {
            requestHeader.setAuthorization(getAuthTokenId());
        }
        return requestHeader;
    }

    // ---------------------------------------------------------------------------------------------
    // Session
    // ---------------------------------------------------------------------------------------------

    public static String getSessionId() {
        return PreferenceManager.getString(KEY_SESSION_ID);
    }

    public static void removeSessionId() {
        PreferenceManager.removeValue(KEY_SESSION_ID);
    }

    public static String getAuthTokenId() {
        return PreferenceManager.getString(KEY_AUTH_TOKEN_ID);
    }

    public static void removeAuthTokenId() {
        PreferenceManager.removeValue(KEY_AUTH_TOKEN_ID);
    }

    public static String getTrustedDeviceID() {
        return PreferenceManager.getString(KEY_TRUSTED_DEVICE_ID);
    }

    /**
     * Keeps the name=value part of a Set-Cookie header; the attributes after ';' are dropped.
     */
    public static void setCookieValue(String cookie) {
        if (!TextUtils.isEmpty(cookie)) {
            PreferenceManager.putString(KEY_COOKIE, cookie.split(";")[0].trim());
        }
    }

    public static String getCookieValue() {
        return PreferenceManager.getString(KEY_COOKIE);
    }

    // ---------------------------------------------------------------------------------------------
    // User state and identity
    // ---------------------------------------------------------------------------------------------

    public static boolean isUserAuthenticated() {
        return USER_STATE_AUTHENTICATED.equalsIgnoreCase(PreferenceManager.getString(KEY_USER_STATE));
    }

    public static boolean isUserRecognized() {
        return USER_STATE_RECOGNIZED.equalsIgnoreCase(PreferenceManager.getString(KEY_USER_STATE));
    }

    public static boolean isUserAuthOrRecognized() {
        return isUserAuthenticated() || isUserRecognized();
    }

    /**
     * A known user whose IMS status or profile call came back anonymous, or whose token the server
     * refused.
     */
    public static boolean isAnonymousRecognizedOrUnauthorizedToken(ResponseInfo responseInfo) {
        return responseInfo != null && (USER_STATE_ANONYMOUS.equalsIgnoreCase(responseInfo.getUserState())
                || "UNAUTHORIZED_TOKEN".equalsIgnoreCase(responseInfo.getErrorType()));
    }

    public static boolean isLoginWithAmazon() {
        return AppConstants.IS_AMAZON_LOGIN;
    }

    public static String getMembershipId() {
        return PreferenceManager.getString(KEY_MEMBERSHIP_ID);
    }

    public static void setMembershipId(String membershipId) {
        PreferenceManager.putString(KEY_MEMBERSHIP_ID, membershipId);
    }

    public static void removeMembershipId() {
        PreferenceManager.removeValue(KEY_MEMBERSHIP_ID);
    }

    public static String getLastName() {
        return PreferenceManager.getString(KEY_LAST_NAME);
    }

    public static void setLastName(String lastName) {
        PreferenceManager.putString(KEY_LAST_NAME, lastName);
    }

    public static void removeLastName() {
        PreferenceManager.removeValue(KEY_LAST_NAME);
    }

    public static String getUserTouchID() {
        return PreferenceManager.getString(KEY_USER_TOUCH_ID);
    }

    /**
     * An empty touch id clears the stored one.
     */
    public static void setUserTouchID(String touchId) {
        if (TextUtils.isEmpty(touchId)) {
            removeUserTouchID();
        } else {
            PreferenceManager.putString(KEY_USER_TOUCH_ID, touchId);
        }
    }

    public static void removeUserTouchID() {
        PreferenceManager.removeValue(KEY_USER_TOUCH_ID);
    }

    /**
     * Stores what a successful sign-in returned: the session, token, trusted device, user state and
     * touch id of the reply, and the customer's identity and profile sections.
     */
    public static void setUserLoginPrefData(Customer customer, ResponseInfo responseInfo) {
        if (responseInfo != null) {
            PreferenceManager.putString(KEY_SESSION_ID, responseInfo.getSessionId());
            PreferenceManager.putString(KEY_AUTH_TOKEN_ID, responseInfo.getAuthTokenId());
            PreferenceManager.putString(KEY_TRUSTED_DEVICE_ID, responseInfo.getTrustedDeviceId());
            PreferenceManager.putString(KEY_USER_STATE, responseInfo.getUserState());
            if (!TextUtils.isEmpty(responseInfo.getTouchId())) {
                setUserTouchID(responseInfo.getTouchId());
            }
        }
        if (customer != null) {
            saveCustomer(customer);
        }
    }

    /**
     * Refreshes the stored identity and profile sections of a signed-in or recognized user from a
     * retrieved profile. A profile looked up for an anonymous user is not stored.
     */
    public static void updateUserPrefData(Customer customer) {
        if (customer != null && isUserAuthOrRecognized()) {
            saveCustomer(customer);
        }
    }

    /**
     * The customer last loaded in memory, else the one kept in the preferences.
     */
    public static Customer getCustomerData() {
        Customer customer = CustomerProfileData.getInstance().getCustomer();
        if (customer == null) {
            customer = UserPreferences.getInstance().getCustomer();
        }
        return customer;
    }

    private static void saveCustomer(Customer customer) {
        String membershipId = null;
        if (customer.getMembershipDetails() != null) {
            membershipId = customer.getMembershipDetails().getMembershipId();
        }
        PersonalDetails personalDetails = customer.getPersonalDetails();
        if (TextUtils.isEmpty(membershipId) && personalDetails != null) {
            membershipId = personalDetails.getMembershipId();
        }
        setMembershipId(membershipId);
        if (personalDetails != null) {
            setLastName(personalDetails.getLastName());
        }
        com.eldetec.budget.utils.UserPreferences.getInstance().setCustomer(customer);
        // The card details and enhanced elements are the sections that UserPreferences reads
        // besides the ones budget.utils.UserPreferences writes.
        putOrRemoveObject("cardDetails", customer.getCardDetails());
        putOrRemoveObject("enhancedElements", customer.getEnhancedElements());
    }

    private static void putOrRemoveObject(String key, Object value) {
        if (value == null) {
            PreferenceManager.removeValue(key);
        } else {
            PreferenceManager.putObject(key, value);
        }
    }

    /**
     * Drops the user's identity and stored profile after the server turned the session anonymous.
     * The session and token the same reply brought are kept.
     */
    public static void removeData() {
        removeMembershipId();
        removeLastName();
        removeUserTouchID();
        UserPreferences.clearCustomerInfo();
        CustomerProfileData.getInstance().setCustomer(null);
    }

    /**
     * Sign-out: drops the session, the token, the user state, the identity and the stored profile.
     */
    public static void removeProfileData() {
        removeSessionId();
        removeAuthTokenId();
        PreferenceManager.removeValue(KEY_USER_STATE);
        removeMembershipId();
        removeLastName();
        removeUserTouchID();
        UserPreferences.clearCustomerInfo();
    }

    /**
     * The session ended: everything removeProfileData drops, and the customer held in memory.
     */
    public static void removeDataOnSessionExpire() {
        removeProfileData();
        CustomerProfileData.getInstance().setCustomer(null);
    }

    /**
     * Drops the membership id, last name and profile sections stored while nobody is signed in
     * (for example by a sign-up). Nothing is removed for an authenticated or recognized user.
     */
    public static void removeProfileDataOfAnonymous() {
        if (!isUserAuthOrRecognized()) {
            removeMembershipId();
            removeLastName();
            UserPreferences.clearCustomerInfo();
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Stored profile
    // ---------------------------------------------------------------------------------------------

    /**
     * Country of residence of the stored profile, or null.
     */
    public static String getCCRFromPreference() {
        PersonalDetails personalDetails = com.eldetec.budget.utils.UserPreferences.getPersonalDetails();
        return personalDetails != null ? personalDetails.getCountryCodeOfResidence() : null;
    }

    /**
     * Country of residence of the stored profile, else the client's country. Never null.
     */
    public static String getCountryCodeOfResidence() {
        String countryCode = getCCRFromPreference();
        return TextUtils.isEmpty(countryCode) ? getClientLocaleCountryCode() : countryCode.toUpperCase(Locale.ENGLISH);
    }

    /**
     * The primary email of the stored profile, else its first email, else "".
     */
    public static String getEmailId() {
        PersonalDetails personalDetails = com.eldetec.budget.utils.UserPreferences.getPersonalDetails();
        if (personalDetails == null) {
            return "";
        }
        if (!TextUtils.isEmpty(personalDetails.getPrimaryEmail())) {
            return personalDetails.getPrimaryEmail();
        }
        List<Email> emails = personalDetails.getEmails();
        if (emails != null) {
            for (Email email : emails) {
                if (email != null && Boolean.TRUE.equals(email.isPrimary()) && !TextUtils.isEmpty(email.getEmail())) {
                    return email.getEmail();
                }
            }
            if (!emails.isEmpty() && emails.get(0) != null && emails.get(0).getEmail() != null) {
                return emails.get(0).getEmail();
            }
        }
        return "";
    }

    /**
     * The primary phone number of the stored profile, else its first one, else "".
     */
    public static String getPhoneNumber() {
        PersonalDetails personalDetails = com.eldetec.budget.utils.UserPreferences.getPersonalDetails();
        if (personalDetails == null || personalDetails.getPhoneNumbers() == null) {
            return "";
        }
        List<PhoneNumber> phoneNumbers = personalDetails.getPhoneNumbers();
        for (PhoneNumber phoneNumber : phoneNumbers) {
            if (phoneNumber != null && Boolean.TRUE.equals(phoneNumber.isPrimary()) && !TextUtils.isEmpty(phoneNumber.getPhoneNumber())) {
                return phoneNumber.getPhoneNumber();
            }
        }
        if (!phoneNumbers.isEmpty() && phoneNumbers.get(0) != null && phoneNumbers.get(0).getPhoneNumber() != null) {
            return phoneNumbers.get(0).getPhoneNumber();
        }
        return "";
    }

    public static boolean isEmailNotPresent() {
        return TextUtils.isEmpty(getEmailId());
    }

    public static boolean isPhoneNumberNotPresent() {
        return TextUtils.isEmpty(getPhoneNumber());
    }

    /**
     * True when the stored profile asks the user to confirm the contact details.
     */
    public static boolean isConfirmContactInfo() {
        PersonalDetails personalDetails = com.eldetec.budget.utils.UserPreferences.getPersonalDetails();
        return personalDetails != null && personalDetails.isConfirmContactInfo();
    }

    /**
     * The contact details dialog is due for an authenticated user whose phone or email is missing,
     * or whose profile asks for a confirmation.
     */
    public static boolean showConfirmDetailsDialog() {
        return isUserAuthenticated() && (isPhoneNumberNotPresent() || isEmailNotPresent() || isConfirmContactInfo());
    }

    public static boolean isProfileNotActivated(MembershipDetails membershipDetails) {
        return membershipDetails != null && Boolean.FALSE.equals(membershipDetails.getActivationStatus());
    }

    /**
     * True when the first partner of the customer is Amazon and the profiles are linked.
     */
    public static boolean isAmazonLinked() {
        Customer customer = getCustomerData();
        if (customer != null && !isEmpty(customer.getPartnerInfoList())) {
            PartnerInfo partnerInfo = customer.getPartnerInfoList().get(0);
            return partnerInfo != null && "AMAZON".equalsIgnoreCase(partnerInfo.getPartnerCode())
                    && partnerInfo.isLinkedProfile();
        }
        return false;
    }

    /**
     * True when the discount code is the corporate id of the customer's Amazon partner profile.
     */
    public static boolean isUserHavingAmazonDiscount(String discountCode) {
        Customer customer = getCustomerData();
        if (TextUtils.isEmpty(discountCode) || customer == null || customer.getPartnerInfoList() == null) {
            return false;
        }
        for (PartnerInfo partnerInfo : customer.getPartnerInfoList()) {
            if (partnerInfo != null && "AMAZON".equalsIgnoreCase(partnerInfo.getPartnerCode())
                    && discountCode.equalsIgnoreCase(partnerInfo.getCorporateId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the booking marks Amazon discounts as restricted at this location and the code is
     * that restricted discount or the customer's Amazon discount.
     */
    public static boolean isLocationAmazonRestricted(String discountCode, BookingInfo bookingInfo) {
        if (TextUtils.isEmpty(discountCode) || bookingInfo == null) {
            return false;
        }
        PartnerInfo restrictedPartner = bookingInfo.getRestrictedPartnerDiscounts();
        return restrictedPartner != null && restrictedPartner.isAmazonLocRestricted()
                && (discountCode.equalsIgnoreCase(restrictedPartner.getCorporateId()) || isUserHavingAmazonDiscount(discountCode));
    }

    // ---------------------------------------------------------------------------------------------
    // Server flags
    // ---------------------------------------------------------------------------------------------

    public static boolean showEnhancedProfile() {
        return PreferenceManager.getBoolean("showEnhancedProfile", false);
    }

    public static boolean allowProfileDeletion() {
        return PreferenceManager.getBoolean("allowProfileDeletion", false);
    }

    public static boolean isGetMoreEnable() {
        return PreferenceManager.getBoolean("getMore", false);
    }

    public static boolean isAllowCS() {
        return PreferenceManager.getBoolean("allowCS", false);
    }

    public static boolean isAllowCaptcha() {
        return PreferenceManager.getBoolean("isAllowRecaptcha", false);
    }

    /**
     * The sign-in and sign-up services follow the same reCAPTCHA flag as the others.
     */
    public static boolean isAllowCaptchaSignInUp() {
        return isAllowCaptcha();
    }

    // ---------------------------------------------------------------------------------------------
    // Bot defence and reCAPTCHA
    // ---------------------------------------------------------------------------------------------

    public static String getEnterpriseSiteKey() {
        return "RECAPTCHA_SITE_KEY_PLACEHOLDER";
    }

    public static String getPerimeterSDKKey() {
        return PERIMETER_SDK_KEY;
    }

    public static String getPerimeterWebIdKey() {
        return PERIMETER_WEB_ID_KEY;
    }

    public static String getPerimeterAppDomainUrl() {
        return "https://api1.rental.example";
    }

    public static String getPerimeterWebDomainUrl() {
        return "https://www.rental.example";
    }

    public static void setPerimeterServiceType(String serviceType) {
        sPerimeterServiceType = serviceType;
    }

    public static String getPerimeterServiceType() {
        return sPerimeterServiceType;
    }

    public static boolean isPerimeterSdkBlockRequest() {
        return AppConstants.IS_PERIMETER_SDK_REQUEST_BLOCK;
    }

    // ---------------------------------------------------------------------------------------------
    // Client country and language
    // ---------------------------------------------------------------------------------------------

    /**
     * Country of the device locale in upper case, "US" when the locale has none.
     */
    public static String getClientLocaleCountryCode() {
        String country = Locale.getDefault().getCountry();
        return TextUtils.isEmpty(country) ? "US" : country.toUpperCase(Locale.ENGLISH);
    }

    /**
     * Language of the device locale in lower case ("en", "fr"), "en" when the locale has none.
     */
    public static String getClientLanguageCode() {
        String language = Locale.getDefault().getLanguage();
        return TextUtils.isEmpty(language) ? "en" : language.toLowerCase(Locale.ENGLISH);
    }

    public static boolean isClientCountryUS() {
        return "US".equalsIgnoreCase(getClientLocaleCountryCode());
    }

    public static boolean isClientCountryCA() {
        return "CA".equalsIgnoreCase(getClientLocaleCountryCode());
    }

    public static boolean isClientCountryAU() {
        return "AU".equalsIgnoreCase(getClientLocaleCountryCode());
    }

    public static boolean isClientCountryNZ() {
        return "NZ".equalsIgnoreCase(getClientLocaleCountryCode());
    }

    public static boolean isClientCountryUSCA() {
        return isClientCountryUS() || isClientCountryCA();
    }

    public static boolean isClientCountryAUNZ() {
        return isClientCountryAU() || isClientCountryNZ();
    }

    public static boolean isCountryUSOrCA(String countryCode) {
        return "US".equalsIgnoreCase(countryCode) || "CA".equalsIgnoreCase(countryCode);
    }

    // ---------------------------------------------------------------------------------------------
    // Reference lists
    // ---------------------------------------------------------------------------------------------

    /**
     * The countries of data/CountryData.json, never null.
     */
    public static List<CountryData> getCountryList(Context context) {
        List<CountryData> countryList = new ArrayList<>();
        CountryData countryData = MockUtil.getMockResponse(COUNTRY_DATA_FILE, CountryData.class);
        if (countryData != null && countryData.getCountryDataList() != null) {
            countryList.addAll(countryData.getCountryDataList());
        }
        return countryList;
    }

    /**
     * Countries offered as residence on sign-up: every listed country.
     */
    public static List<CountryData> getSignUpCountryList(Context context) {
        return getCountryList(context);
    }

    /**
     * States of the country for a spinner. A country with states starts with the "YY" select
     * entry; a country without gets the single "XX" not-applicable entry.
     */
    public static List<StateData> getStateList(Context context, String countryCode) {
        List<StateData> stateList = new ArrayList<>();
        for (CountryData country : getCountryList(context)) {
            if (country.getCountryCode() != null && country.getCountryCode().equalsIgnoreCase(countryCode)
                    && !isEmpty(country.getCountryDataList())) {
                stateList.add(newStateData("YY", context.getString(R.string.txt_select)));
                for (CountryData state : country.getCountryDataList()) {
                    stateList.add(newStateData(state.getCountryCode(), state.getCountryName()));
                }
                return stateList;
            }
        }
        stateList.add(newStateData("XX", context.getString(R.string.txt_not_applicable)));
        return stateList;
    }

    private static StateData newStateData(String stateCode, String stateName) {
        StateData stateData = new StateData();
        stateData.setStateCode(stateCode);
        stateData.setStateName(stateName);
        return stateData;
    }

    /**
     * The state code as listed in data/CountryData.json, or "" when the code is no listed state.
     */
    public static String getStateCode(String stateCode) {
        if (TextUtils.isEmpty(stateCode)) {
            return "";
        }
        for (CountryData country : getCountryList(getAppContext())) {
            if (country.getCountryDataList() != null) {
                for (CountryData state : country.getCountryDataList()) {
                    if (stateCode.trim().equalsIgnoreCase(state.getCountryCode())) {
                        return state.getCountryCode();
                    }
                }
            }
        }
        return "";
    }

    /**
     * Popular makes of the residence country for the favourite vehicle spinner, after the "ZZ"
     * select entry. Read from data/MakeData.json.
     */
    public static List<MakeModelDetails> getMakeDataList(Context context, String countryCode) {
        List<MakeModelDetails> makeList = new ArrayList<>();
        MakeModelDetails selectEntry = new MakeModelDetails();
        selectEntry.setMakeCode("ZZ");
        selectEntry.setMakeModelDescription(context.getString(R.string.txt_select));
        makeList.add(selectEntry);
        Map<String, List<MakeModelDetails>> makeData = MockUtil.getMockResponse(MAKE_DATA_FILE,
                new TypeToken<Map<String, List<MakeModelDetails>>>() {
                }.getType());
        if (makeData != null && countryCode != null && makeData.get(countryCode.toUpperCase(Locale.ENGLISH)) != null) {
            makeList.addAll(makeData.get(countryCode.toUpperCase(Locale.ENGLISH)));
        }
        return makeList;
    }

    /**
     * The reference data stored by BasePresenter, else the bundled data/AirlineInfoData.json.
     */
    private static ReferenceDataResponse getReferenceData() {
        ReferenceDataResponse referenceData = PreferenceManager.getObject("AirlineInfo", ReferenceDataResponse.class);
        if (referenceData == null) {
            referenceData = MockUtil.getMockResponse(AIRLINE_DATA_FILE, ReferenceDataResponse.class);
        }
        return referenceData;
    }

    public static List<AirlineInfoData> getAirlineData() {
        ReferenceDataResponse referenceData = getReferenceData();
        return referenceData != null ? referenceData.getAirlinesInfo() : null;
    }

    public static List<PartnerInfoData> getPartnerInfo() {
        ReferenceDataResponse referenceData = getReferenceData();
        return referenceData != null ? referenceData.getPartnerInfo() : null;
    }

    /**
     * Spinner position of the airline: its place in getAirlineData() after the select entry at 0,
     * or 0 when it is not listed.
     */
    public static int getAirlineNameIndex(String airlineCode) {
        List<AirlineInfoData> airlineList = getAirlineData();
        if (!TextUtils.isEmpty(airlineCode) && airlineList != null) {
            for (int i = 0; i < airlineList.size(); i++) {
                if (airlineCode.equalsIgnoreCase(airlineList.get(i).getAirlineCode())) {
                    return i + 1;
                }
            }
        }
        return 0;
    }

    /**
     * Spinner position of the partner: its place in getPartnerInfo() after the select entry at 0,
     * or 0 when it is not listed.
     */
    public static int getPartnerNameIndex(String partnerId) {
        List<PartnerInfoData> partnerList = getPartnerInfo();
        if (!TextUtils.isEmpty(partnerId) && partnerList != null) {
            for (int i = 0; i < partnerList.size(); i++) {
                if (partnerId.equalsIgnoreCase(partnerList.get(i).getPartnerId())) {
                    return i + 1;
                }
            }
        }
        return 0;
    }

    /**
     * Name of the listed partner with this code, or "".
     */
    public static String getPartnerName(String partnerCode) {
        List<PartnerInfoData> partnerList = getPartnerInfo();
        if (!TextUtils.isEmpty(partnerCode) && partnerList != null) {
            for (PartnerInfoData partnerInfoData : partnerList) {
                if (partnerCode.equalsIgnoreCase(partnerInfoData.getPartnerId())) {
                    return partnerInfoData.getPartnerName();
                }
            }
        }
        return "";
    }

    public static String getFlightName(String flightCode) {
        return UIUtil.getFlightName(flightCode);
    }

    /**
     * The frequent traveller bonus message as plain text.
     */
    public static String getFTPMessage(Context context, String message) {
        return TextUtils.isEmpty(message) ? "" : UIUtil.fromHtml(message).toString();
    }

    // ---------------------------------------------------------------------------------------------
    // Reservation helpers
    // ---------------------------------------------------------------------------------------------

    /**
     * The modified cost type of the options ("EQUAL_TO", ...), or null when there is none.
     */
    public static String getModifiedCostType(ReservationOptions reservationOptions) {
        if (reservationOptions == null || TextUtils.isEmpty(reservationOptions.getModifiedCost())) {
            return null;
        }
        return reservationOptions.getModifiedCost();
    }

    /**
     * The selected coverages as the request sends them: their codes only.
     */
    public static List<CoveragesDetails> getCoverageListForRequest(List<CoveragesDetails> selectedCoverages) {
        if (selectedCoverages == null) {
            return null;
        }
        List<CoveragesDetails> coverages = new ArrayList<>();
        for (CoveragesDetails coveragesDetails : selectedCoverages) {
            CoveragesDetails coverage = new CoveragesDetails();
            coverage.setCoveragesCode(coveragesDetails.getCoveragesCode());
            coverages.add(coverage);
        }
        return coverages;
    }

    /**
     * Currency of the rates, else the reservation's.
     */
    public static String getCurrencyCode(ReservationData reservationData, ReservationRatesDetails ratesDetails) {
        if (ratesDetails != null && ratesDetails.getBasicDetails() != null
                && !TextUtils.isEmpty(ratesDetails.getBasicDetails().getCurrencyCode())) {
            return ratesDetails.getBasicDetails().getCurrencyCode();
        }
        return reservationData != null ? reservationData.getCurrencyCode() : null;
    }

    /**
     * True when the options of the reservation (current, else existing) allow a cost control code.
     */
    public static boolean isCostControlEligible(ReservationData reservationData) {
        if (reservationData == null) {
            return false;
        }
        ReservationOptionsResponse optionsResponse = reservationData.getReservationOptionsResponse();
        if (optionsResponse == null) {
            optionsResponse = reservationData.getExistingOptionsResponse();
        }
        return optionsResponse != null && optionsResponse.getCostControlOptions() != null
                && optionsResponse.getCostControlOptions().isCostControlEligible();
    }

    /**
     * The amount with two decimals and a '.' separator, e.g. 12.5 gives "12.50".
     */
    public static String getTaxRateInUsLocale(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }

    // ---------------------------------------------------------------------------------------------
    // Ready line vehicles (analytics values, one entry per vehicle joined with ", ")
    // ---------------------------------------------------------------------------------------------

    /**
     * Empty class codes are written as "NA", e.g. "NA, ICAR".
     */
    public static String getCarClass(List<Vehicle> readyLineVehicleList) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < readyLineVehicleList.size(); i++) {
            String classCode = readyLineVehicleList.get(i).getBasicDetails().getVehicleClassCode();
            builder.append(TextUtils.isEmpty(classCode) ? "NA" : classCode);
            if (i < readyLineVehicleList.size() - 1) {
                builder.append(", ");
            }
        }
        return builder.toString();
    }

    public static String getVehicleYear(List<Vehicle> readyLineVehicleList) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < readyLineVehicleList.size(); i++) {
            String year = readyLineVehicleList.get(i).getFeatures().getYear();
            builder.append(TextUtils.isEmpty(year) ? "NA" : year);
            if (i < readyLineVehicleList.size() - 1) {
                builder.append(", ");
            }
        }
        return builder.toString();
    }

    public static String getMakeModel(List<Vehicle> readyLineVehicleList) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < readyLineVehicleList.size(); i++) {
            String name = readyLineVehicleList.get(i).getBasicDetails().getName();
            builder.append(TextUtils.isEmpty(name) ? "NA" : name);
            if (i < readyLineVehicleList.size() - 1) {
                builder.append(", ");
            }
        }
        return builder.toString();
    }

    /**
     * "Upgrade" when the checkout fees mark a car upgrade, else "Exchange".
     */
    public static String getUpSellType(List<Vehicle> readyLineVehicleList) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < readyLineVehicleList.size(); i++) {
            Vehicle vehicle = readyLineVehicleList.get(i);
            builder.append(vehicle.getCheckoutFees() != null && vehicle.getCheckoutFees().isCarUpgrade() ? "Upgrade" : "Exchange");
            if (i < readyLineVehicleList.size() - 1) {
                builder.append(", ");
            }
        }
        return builder.toString();
    }

    /**
     * The upgrade charge of an upgrade, "0" for an exchange; pairs with getUpSellType.
     */
    public static String getUpgradePrice(List<Vehicle> readyLineVehicleList) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < readyLineVehicleList.size(); i++) {
            Vehicle vehicle = readyLineVehicleList.get(i);
            if (vehicle.getCheckoutFees() != null && vehicle.getCheckoutFees().isCarUpgrade()) {
                builder.append(vehicle.getCheckoutFees().getUpgradeCharge());
            } else {
                builder.append("0");
            }
            if (i < readyLineVehicleList.size() - 1) {
                builder.append(", ");
            }
        }
        return builder.toString();
    }

    // ---------------------------------------------------------------------------------------------
    // Analytics
    // ---------------------------------------------------------------------------------------------

    /**
     * Trimmed and in upper case, as GATracker sends names; null stays null.
     */
    public static String getGAFormattedString(String value) {
        return value == null ? null : value.trim().toUpperCase(Locale.ENGLISH);
    }

    /**
     * Codes of the selected coverages joined with ", ", or "NA" when none is selected.
     */
    public static String getGASelectedCoverageValueString(Context context, List<Insurance> selectedCoverages) {
        if (isEmpty(selectedCoverages)) {
            return "NA";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < selectedCoverages.size(); i++) {
            builder.append(selectedCoverages.get(i).getCode());
            if (i < selectedCoverages.size() - 1) {
                builder.append(", ");
            }
        }
        return builder.toString();
    }

    /**
     * Tracks the add coverages step of a rental; the error code and message are added for a
     * failure.
     */
    public static void trackAddProtectionsCoveragesGA(String action, RentalData rentalData, ResponseInfo error) {
        SparseArray<String> dimensions = new SparseArray<>();
        String rentalAgreementNumber = null;
        if (rentalData != null && rentalData.getDetails() != null) {
            rentalAgreementNumber = rentalData.getDetails().getRentalAgreementNumber();
        }
        dimensions.put(1, getMembershipId());
        dimensions.put(40, rentalAgreementNumber);
        if (rentalData != null && rentalData.getPickupLocation() != null) {
            dimensions.put(6, rentalData.getPickupLocation().getCode());
        }
        if (error != null) {
            dimensions.put(29, String.valueOf(error.getErrorCode()));
            dimensions.put(49, error.getErrorMessage());
        }
        GATracker.getInstance().trackEvent("Avis Now Events", action, rentalAgreementNumber, 1L, dimensions);
    }

    /**
     * Analytics screen name of a fragment class name: the sign-up card and coverage steps
     * ("...Fragment1") have their own names; any other class name loses its "Fragment" suffix and
     * is split into words, e.g. "DriverLicenseFragment" gives "Driver License".
     */
    public static String getScreenName(String className) {
        if (TextUtils.isEmpty(className)) {
            return "";
        }
        if (className.equals("CreditCardInfoFragment1")) {
            return "Sign Up Credit Card Info";
        }
        if (className.equals("CoverageProtectionFragment1")) {
            return "Sign Up Coverage Protection";
        }
        String name = className.endsWith("Fragment") ? className.substring(0, className.length() - "Fragment".length()) : className;
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (i > 0 && Character.isUpperCase(c)) {
                builder.append(' ');
            }
            builder.append(c);
        }
        return builder.toString();
    }

    // ---------------------------------------------------------------------------------------------
    // Location
    // ---------------------------------------------------------------------------------------------

    public static void setLocation(Location location) {
        sLocation = location;
    }

    public static Location getLocation() {
        return sLocation;
    }

    /**
     * True when the two points are at most the given number of miles apart. A missing point is
     * never within reach.
     */
    public static boolean isWithinFiveMiles(int miles, LatLng from, LatLng to) {
        if (from == null || to == null) {
            return false;
        }
        float[] results = new float[1];
        Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, results);
        return results[0] * AppConstants.APPROX_METER_TO_MILES <= miles;
    }

    /**
     * Distance between the user and the car in miles with one decimal, e.g. "0.4 Miles"; "" when a
     * location is missing.
     */
    public static String calculateDistance(Context context, Location userLocation, Location carLocation) {
        if (userLocation == null || carLocation == null) {
            return "";
        }
        double miles = userLocation.distanceTo(carLocation) * AppConstants.APPROX_METER_TO_MILES;
        return String.format(Locale.getDefault(), "%.1f %s", miles, context.getString(R.string.txt_mileage));
    }

    /**
     * How long ago the time (milliseconds since the epoch) was, e.g. "5 minutes ago".
     */
    public static String getFormattedTimeAgo(Context context, long time) {
        return DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
    }

    // ---------------------------------------------------------------------------------------------
    // Views
    // ---------------------------------------------------------------------------------------------

    /**
     * Lets the content draw behind a transparent status bar.
     */
    public static void drawBehindStatusBar(Window window, Activity activity) {
        drawBehindStatusBar(window, activity, Color.TRANSPARENT);
    }

    /**
     * Lets the content draw behind the status bar, which takes the given colour.
     */
    public static void drawBehindStatusBar(Window window, Activity activity, int statusBarColor) {
        if (window == null) {
            return;
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.setStatusBarColor(statusBarColor);
    }

    /**
     * Adds a filter that keeps only letters and spaces, after the filters the field already has.
     */
    public static void setAlphabetsFilter(EditText editText) {
        InputFilter alphabetsFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder builder = new StringBuilder();
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    if (Character.isLetter(c) || c == ' ') {
                        builder.append(c);
                    }
                }
                // null keeps the input as it is.
                return builder.length() == end - start ? null : builder.toString();
            }
        };
        InputFilter[] filters = editText.getFilters();
        InputFilter[] newFilters = new InputFilter[filters.length + 1];
        System.arraycopy(filters, 0, newFilters, 0, filters.length);
        newFilters[filters.length] = alphabetsFilter;
        editText.setFilters(newFilters);
    }

    /**
     * Suffix of the image URLs for the screen density, e.g. "_xxhdpi".
     */
    public static String getResolution(Context context) {
        int density = context.getResources().getDisplayMetrics().densityDpi;
        if (density <= DisplayMetrics.DENSITY_MEDIUM) {
            return "_mdpi";
        } else if (density <= DisplayMetrics.DENSITY_HIGH) {
            return "_hdpi";
        } else if (density <= DisplayMetrics.DENSITY_XHIGH) {
            return "_xhdpi";
        } else if (density <= DisplayMetrics.DENSITY_XXHIGH) {
            return "_xxhdpi";
        }
        return "_xxxhdpi";
    }

    // ---------------------------------------------------------------------------------------------
    // Misc
    // ---------------------------------------------------------------------------------------------

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * Start of the PayPal checkout URL; the caller appends the query parameters.
     */
    public static String getPayPalURL() {
        return "https://www.paypal.example/checkoutnow?";
    }
}
