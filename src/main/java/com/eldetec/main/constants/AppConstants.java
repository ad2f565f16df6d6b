/*
 * Holds app-wide static values, enums and flags. Two numeric factors are final. Most other fields
 * are mutable statics, so a value assigned by one caller is seen by every other caller in the
 * process until it is reassigned or the process ends. The enums name action types, screens that
 * open one model, steps of the rental and sign-up fragment flows, and payment methods.
 */
package com.eldetec.main.constants;

public final class AppConstants
{
	public static final Double APPROX_MILE = 0.0167;
	/**
	 * Multiplying a distance in meters by this factor gives approximate miles; for example, 1000
	 * meters times 0.000621 gives 0.621 miles.
	 */
	public static final Double APPROX_METER_TO_MILES = 0.000621;
	public static boolean IS_AMAZON_LOGIN = false;
	public static int partnerIDSteps = 0;

	public static String ADD_ONS_AVAILABLE = "ADDONS_AVAILABLE";
	public static String WI_FI_ADDED = "WIFI_ADDED";
	public static String ADD_ONS_NOT_AVAILABLE = "ADDONS_NOT_AVAILABLE";
	public static boolean isHomeScreenDownloaded = false;

	public static String DATA_CENTER;

	/**
	 * Includes the leading dot, so it can be appended straight to a base name; for example,
	 * "photo" + imageFormatJPG gives "photo.jpg".
	 */
	public static String imageFormatJPG = ".jpg";
	public static String PARK_WHIZ_URL_LINK = "https://static.example/index.html";//Production
	
	public static boolean doNotRent = false;
	public static boolean isScanDlLocked = false;
    public static  boolean KEY_IS_FROM_SPLASH = false;
	public static  boolean KEY_IS_FIRST_TIME_ACCOUNT = false;
	public static boolean isShowPreferredVehicle;
	public static Integer CURRENT_TAB = 0;
	public static String KEY_GET_MORE_RESPONSE = "GET_MORE_RESPONSE";
	public static boolean KEY_IS_FIRST_TIME_RENTAL = false;
	public static boolean IS_PERIMETER_SDK_REQUEST_BLOCK = false;

	public enum GC_ACTION_TYPE{
		LOGIN,
		ACCOUNT_LOOKUP,
		USERNAME,
		ACCOUNT_SIGNUP,
		ACCOUNT_CARD_UPDATE,
		DL_VALIDATION,
		RES_CHECKOUT,
		RENTAL_UPDATE,
		RENTAL_CHECKIN,
		RENTAL_CHECKOUT,
		RES_VEHICLESHOP,
		RES_RATESHOP
	};
	
	/**
	 * Enum class for the pages/screens which call GET MORE api service
	 */

	public enum OPEN_GET_MORE_MODEL {
		HOME_SCREEN,
		RESERVATION_COMPLETE_SCREEN;
	};

	/*
	 * ENUM class for Rental activity fragment content
	 */
	public enum RES_FRAGMENT_INDEX
	{
		/**
		 * Each constant's ordinal follows its position in this list, starting at 0 for
		 * CONFIRM_LOCATION, so reordering the list changes every later ordinal.
		 */
		CONFIRM_LOCATION,
		PICK_UP_RETURN_DATE,
		TIME_PICKER,
		CONFIRM_SELECTION,
		PERSONAL_INFORMATION,
		VEHICLE_CLASS,
		VEHICLE_SELECTION,
		SELECT_ADDONS,
		COVERAGE_PROTECTION,
		CONFIRM_AIRLINE,
		PAYMENT_OPTIONS,
		SAVED_CREDIT_CARD,
		MANUAL_CREDIT_CARD,
		CONFIRM_AND_PAY,
		FREQUENT_PARTNER,
		CONTACT_INFORMATION,
		CSS_WEIGHT_INFO,
		LOYALTY_POINT_FRAGMENT,
		TRAVEL_INFO,
		VIEW_SAVED_CREDIT_CARD,
		PAYLATER_SPLITBILL_VIEW,
		SPLITBILL_ITEMIZED_VIEW,
	}

	/**
	 * Enum class for sign up activity fragment controller
	 */
	public enum SIGN_UP_FRAGMENT_INDEX
	{
		ACC_CRT_WIZARD,
		ACC_OFFLINE_STEP_1,
		ACC_OFFLINE_STEP_2,
		ACC_CRT_DRIVER,
		ACC_CRT_CREDIT_CARD,
		ACC_CRT_PROTECTION_COVERAGES,
		ACC_CRT_CONFIRMATION,
		ACC_CRT_TERMS_CONDITIONS,
		ACC_OFFLINE_REVIEW,
		ACC_OFFLINE_CONSENT,
		ACC_OFFLINE_ACTIVATE
	}

	public static enum PAYMENT_METHODS
	{
		SAVED_CARD, NEW_CARD, AMEX, VISA, MASTERPASS,PAY_AT_COUNTER,PAYPAL
	}
}
