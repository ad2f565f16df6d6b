/*
 * Wraps the Google Analytics SDK in a process-wide singleton that must be set up once with
 * initialize before getInstance or any tracking call. get() creates and caches one tracker per
 * TrackerName, but every sending method here goes through the app tracker. The low-level
 * trackScreen and trackEvent overloads build hits with optional custom dimensions and metrics
 * keyed by SparseArray index, skip null values, and log most hits. funnelStep1 to funnelStep4 read
 * a ReservationData and send a series of events for each booking step, choosing the Modify
 * Reservation or Shop category from the modify flag and ending each step with a Funnel event. The
 * account, account-delete and SDK helpers add the membership id and similar values as dimensions
 * before passing the event to those overloads.
 */
package com.eldetec.main.analytics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.responses.BundleDetails;
import com.eldetec.main.models.responses.CoveragesDetails;
import com.eldetec.main.models.responses.ProductsDetails;
import com.eldetec.main.models.responses.rentals.RentalData;
import com.eldetec.main.models.responses.rentals.RentalDetails;
import com.eldetec.main.models.responses.rentals.RetrieveCurrentRentalsResponse;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.CalenderUtils;
import com.eldetec.main.utils.LogUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.utils.UserPreferences;
import com.eldetec.main.views.models.AirlineInfoData;
import com.eldetec.main.views.models.PartnerInfoData;
import com.eldetec.main.views.models.ReservationData;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The single instance holds the application context and the tracker cache; initialize, getInstance
 * and get are synchronized, so concurrent callers share one instance and one tracker per name.
 */
public final class GATracker {

    /**
     * These are custom dimension indices: each is used as a SparseArray key and handed unchanged
     * to setCustomDimension, so its number must match the dimension index defined for the
     * property.
     */
    private static final int CD_MEMBERSHIP_ID = 1;
    private static final int TIER = 30;
    private static final int CONTRACT_NUMBER = 40;
    /**
     * Every tracker created in get() uses this property id, so every TrackerName reports to the
     * same property.
     */
    private static final String GA_PROPERTY_ID = "UA-00000000-0";
    private static final int GA_SDK_EVENT = 75;
    private static final int BUNDLE_SELECTED = 134;
    private static final int BUNDLES_OFFERED = 133;
    private static final int EST_TOTAL = 47;
    /**
     * SHOP is the category for the booking funnel and GENERAL for SDK events, and ANONYMOUS stands
     * in for an empty membership id.
     */
    private static final String SHOP = "Shop";
    private static final String GENERAL = "General";
    private static final String ANONYMOUS = "Anonymous";
    /**
     * LABEL_FUNNEL is sent as the action, and the step name as the label, on the closing event of
     * each funnel step.
     */
    private static final String ACTION_BUNDLES_OFFERED = "Bundles_Offered";
    private static final String ACTION_BUNDLES_PURCHASED = "Bundles_Purchased";
    private static final String ACTION_SELECT_LOC_DATES = "Select Locations-Dates";
    private static final String ACTION_PAYMENT_TYPE = "Payment Type";
    private static final String ACTION_PAY_LATER = "Pay Later";
    private static final String ACTION_SELECT_CAR = "Select Car";
    private static final String ACTION_SELECT_ANCILLARY = "Ancillaries";
    private static final String ACTION_CONFIRM_RESERVATION = "Confirm Reservation";
    private static final String ACTION_MODIFIED_RESERVATION = "Modified Reservation";
    private static final String ACTION_FREQ_PARTNER_INFO = "Frequent Partner Information";
    private static final String ACTION_AIRLINE_INFO = "Airline";
    private static final String ACTION_RATE = "Rate";
    private static final String ACTION_FTP = "FTP Number";
    private static final String LABEL_FUNNEL = "Funnel";
    private static final String LABEL_CUSTOMER_PROFILE_EVENTS = "Customer Profile Events";
    private static final String LABEL_CONFIRM_DATES = "Confirm Dates";
    private static final String LABEL_CONFIRM_TIMES = "Confirm Times";
    private static final String LABEL_MODIFY_RESERVATION = "Modify Reservation";
    private static final String VALUE_ROUND_TRIP = "Roundtrip";
    private static final String VALUE_ONE_WAY = "One Way";
    private static final String VALUE_PAY_NOW = "Pay Now";
    private static final String AGE = "Demographics";
    private static final String VEHICLE_TYPE = "Vehicle Type";
    private static final String VEHICLE_CLASS = "Vehicle Class";
    private static final String CONFIRM_LOCATION = "Confirm Location";
    /**
     * Set once by initialize and never cleared in this class, so a second initialize in the same
     * process throws.
     */
    private static GATracker gaTrackerInstance;
    private static int GA_DISPATCH_PERIOD = 20; //Dispatch period in seconds
    private static long GA_SESSION_TIMEOUT = 1800; //Session timeout period in seconds = 30 mins
    /**
     * Filled lazily by get(); the EnumMap keeps at most one tracker per TrackerName.
     */
    private final Map<TrackerName, Tracker> mTrackers = new EnumMap<>(TrackerName.class);
    private final Context mContext;
    /**
     * Separates the item codes inside a bundle's parentheses in the strings built by funnelStep3.
     */
    private String constantComma = ",";

    /**
     * Keeps only the application context, so the singleton does not hold on to the Activity or
     * Service that passed the context in.
     */
    private GATracker(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Must run once before any getInstance call; a repeated call throws IllegalStateException
     * instead of replacing the instance and its tracker cache.
     */
    public static synchronized void initialize(Context context) {
        if (gaTrackerInstance != null) {
            throw new IllegalStateException("Extra call to initialize analytics trackers");
        }

        gaTrackerInstance = new GATracker(context);
    }

    /**
     * Every tracking path reaches the tracker through here, including the static
     * accountGATracking, so any call made before initialize throws IllegalStateException.
     */
    public static synchronized GATracker getInstance() {
        if (gaTrackerInstance == null) {
            throw new IllegalStateException("Call initialize() before getInstance()");
        }

        return gaTrackerInstance;
    }

    /**
     * On the first request for a name, this sets the dispatch period on the shared GoogleAnalytics
     * instance and builds a tracker with exception reporting, advertising id collection and the
     * session timeout, then caches it. Later calls return the cached tracker, so changes to these
     * settings reach only trackers not yet created.
     */
    public synchronized Tracker get(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(mContext);
            analytics.setLocalDispatchPeriod(GA_DISPATCH_PERIOD);
            Tracker t = analytics.newTracker(GA_PROPERTY_ID);
            t.enableExceptionReporting(true);
            t.enableAdvertisingIdCollection(true);
            t.setSessionTimeout(GA_SESSION_TIMEOUT);
            mTrackers.put(trackerId, t);
        }
        return mTrackers.get(trackerId);
    }

    /**
     * All sending methods go through here, so every hit goes to APP_TRACKER, whatever other
     * trackers get() has created.
     */
    private synchronized Tracker getGoogleAnalyticsTracker() {
        GATracker analyticsInstance = GATracker.getInstance();
        Tracker tracker = analyticsInstance.get(TrackerName.APP_TRACKER);
        return tracker;
    }

    /**
     * This method sets the Screen name to the Tracker
     *
     * @param screenName - Screen Name in the application for which screen needs to be tracked.
     */
    public void trackScreen(String screenName) {
        Tracker tracker = getGoogleAnalyticsTracker();
        // The screen name is set on the shared tracker, not on the hit, so later hits from the
        // other methods keep carrying it until another screen name replaces it.
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        LogUtil.e("GATracker", "Screen Name - " + screenName);
    }

    /**
     * This method is used to track an event in the application
     *
     * @param category - Category interested in tracking
     * @param action   - Action to be tracked
     * @param label    - Label to track against the event
     */
    public void trackEvent(String category, String action, String label) {
        // Sends a plain event with no value or dimensions.
        Tracker tracker = getGoogleAnalyticsTracker();
        tracker.send(new HitBuilders.EventBuilder().setCategory(category)
                .setAction(action).setLabel(label).build());
        LogUtil.e("GATracker", "Category - " + category + ": Action - " + action + ": Label - " + label);
    }

    /**
     * This method is used to track an event in the application
     *
     * @param category - Category interested in tracking
     * @param action   - Action to be tracked
     * @param label    - Label to track against the event
     * @param value    - Value to be tracked
     */
    public void trackEvent(String category, String action, String label, long value) {
        // The funnel steps call this overload with a value of 1 for every event they send.
        Tracker tracker = getGoogleAnalyticsTracker();
        tracker.send(new HitBuilders.EventBuilder().setCategory(category)
                .setAction(action).setLabel(label).setValue(value).build());
        LogUtil.e("GATracker", "Category - " + category + ": Action - " + action + ": Label - " + label + ": Value - " + value);
    }

    /**
     * This method is used to track an event in the application
     *
     * @param category         - Category interested in tracking
     * @param action           - Action to be tracked
     * @param label            - Label to track against the event
     * @param customDimensions - CustomDimensions for which a hit needs to be send to the server
     */
    public void trackEvent(String category, String action, String label, SparseArray<String> customDimensions) {
        Tracker tracker = getGoogleAnalyticsTracker();
        HitBuilders.EventBuilder hitBuilder = new HitBuilders.EventBuilder();
        // Dimensions are read by position: keyAt gives the index and get(key) gives the text. A
        // null value is skipped, so callers may put a value that could be null and it is simply
        // left out. A null or empty array sends a plain event.
        if (customDimensions != null && customDimensions.size() != 0) {
            for (int i = 0; i < customDimensions.size(); i++) {
                int key = customDimensions.keyAt(i);
                if (customDimensions.get(key) != null) {
                    String value = customDimensions.get(key);
                    hitBuilder.setCustomDimension(key, value);
                    LogUtil.e("GATracker", " Custom Dimension - Key - " + key + ": Value - " + value);
                }
            }
        }

        hitBuilder.setCategory(category).setAction(action).setLabel(label);
        tracker.send(hitBuilder.build());
        LogUtil.e("GATracker", "Category - " + category + ": Action - " + action + ": Label - " + label);
    }

    /**
     * This method is used to track an event in the application
     *
     * @param category         - Category interested in tracking
     * @param action           - Action to be tracked
     * @param label            - Label to track against the event
     * @param value            - Value to be tracked
     * @param customDimensions - CustomDimensions for which a hit needs to be send to the server
     */
    public void trackEvent(String category, String action, String label, long value, SparseArray<String> customDimensions) {
        Tracker tracker = getGoogleAnalyticsTracker();
        HitBuilders.EventBuilder hitBuilder = new HitBuilders.EventBuilder();
        // Dimensions are copied the same way as in the four-argument overload, and the value is
        // added too; the log line shows the event fields but not the value.
        if (customDimensions != null && customDimensions.size() != 0) {
            for (int i = 0; i < customDimensions.size(); i++) {
                int key = customDimensions.keyAt(i);
                if (customDimensions.get(key) != null) {
                    String dimensionValue = customDimensions.get(key);
                    hitBuilder.setCustomDimension(key, dimensionValue);
                    LogUtil.e("GATracker", " Custom Dimension - Key - " + key + ": Value - " + dimensionValue);
                }
            }
        }
        hitBuilder.setCategory(category).setAction(action).setLabel(label).setValue(value);
        tracker.send(hitBuilder.build());
        LogUtil.e("GATracker", "Category - " + category + ": Action - " + action + ": Label - " + label);
    }

    /**
     * This method is used to track an event in the application
     *
     * @param screenName       - Screen name set on the tracker before the hit is sent
     * @param category         - Category interested in tracking
     * @param action           - Action to be tracked
     * @param label            - Label to track against the event
     * @param customDimensions - CustomDimensions for which a hit needs to be send to the server
     */
    public void trackEventWithScreen(String screenName, String category, String action, String label, SparseArray<String> customDimensions) {
        // Works like the valued overload with the value fixed at 1, but first sets the screen name
        // on the shared tracker so this event is tied to that screen; the name then stays for
        // later hits.
        Tracker tracker = getGoogleAnalyticsTracker();
        HitBuilders.EventBuilder hitBuilder = new HitBuilders.EventBuilder();
        if (customDimensions != null && customDimensions.size() != 0) {
            for (int i = 0; i < customDimensions.size(); i++) {
                int key = customDimensions.keyAt(i);
                if (customDimensions.get(key) != null) {
                    String dimensionValue = customDimensions.get(key);
                    hitBuilder.setCustomDimension(key, dimensionValue);
                    LogUtil.e("GATracker", " Custom Dimension - Key - " + key + ": Value - " + dimensionValue);
                }
            }
        }
        hitBuilder.setCategory(category).setAction(action).setLabel(label).setValue(1);
        // Set before send, so this hit carries the screen name.
        tracker.setScreenName(screenName);
        LogUtil.e("GATracker", "Screen Name - " + screenName);
        tracker.send(hitBuilder.build());
        LogUtil.e("GATracker", "Category - " + category + ": Action - " + action + ": Label - " + label);
    }

    /**
     * This method is used to track an event in the application
     *
     * @param category         - Category interested in tracking
     * @param action           - Action to be tracked
     * @param label            - Label to track against the event
     * @param customDimensions - CustomDimensions for which a hit needs to be send to the server
     * @param customMetrics    - CustomMetrics for which a hit needs to be send to the server
     */
    public void trackEvent(String category, String action, String label, SparseArray<String> customDimensions, SparseArray<Float> customMetrics) {
        Tracker tracker = getGoogleAnalyticsTracker();
        HitBuilders.EventBuilder hitBuilder = new HitBuilders.EventBuilder();
        // Dimensions and then metrics are added with the same positional walk and null skipping;
        // unlike the other overloads, this one logs nothing.
        if (customDimensions != null && customDimensions.size() != 0) {
            for (int index = 0; index < customDimensions.size(); index++) {
                int key = customDimensions.keyAt(index);
                if (customDimensions.get(key) != null) {
                    hitBuilder.setCustomDimension(key, customDimensions.get(key));
                }
            }
        }

        // Metric values are Floats and are passed to setCustomMetric as float values.
        if (customMetrics != null && customMetrics.size() != 0) {
            for (int index = 0; index < customMetrics.size(); index++) {
                int key = customMetrics.keyAt(index);
                if (customMetrics.get(key) != null) {
                    hitBuilder.setCustomMetric(key, customMetrics.get(key));
                }
            }
        }
        hitBuilder.setCategory(category).setAction(action).setLabel(label);
        tracker.send(hitBuilder.build());
    }

    /**
     * This method is used to track an event in the application
     *
     * @param reservationData - ReservationData
     */
    public void funnelStep1(ReservationData reservationData) {
        // Sends one event for each filled-in field of the search step. Each event goes under
        // Modify Reservation when the booking comes from a modification and under Shop otherwise;
        // a null reservation sends nothing.
        if (reservationData == null) {
            return;
        }

        String locationFrom = reservationData.getLocationFrom();
        if (!TextUtils.isEmpty(locationFrom)) {
            // The home screen option is sent under Shop even for a modification.
            trackEvent(SHOP, "Home Screen Options", locationFrom, 1);
        }

        // The location events need both ends: if either location is missing, none of them is sent,
        // including the trip type events below.
        if (reservationData.getPickUpLocation() != null && reservationData.getReturnLocation() != null) {
            String pickLabel = reservationData.getPickUpLocationFrom();
            String pickupLocationCode = reservationData.getPickUpLocation().getCode();
            String pickupLocationName = reservationData.getPickUpLocation().getName();
            String returnLabel = reservationData.getReturnLocationFrom();
            String returnLocationCode = reservationData.getReturnLocation().getCode();
            String returnLocationName = reservationData.getReturnLocation().getName();
            if (!TextUtils.isEmpty(pickupLocationCode)) {
                if (reservationData.isFromModifyRes()) {
                    trackEvent(LABEL_MODIFY_RESERVATION, "Select Pickup Location", pickupLocationCode, 1);
                } else {
                    trackEvent(SHOP, "Select Pickup Location", pickupLocationCode, 1);
                }
            }

            // Here the action is the pick-up label text stored in the reservation, and the label
            // is the location name.
            if (!TextUtils.isEmpty(pickLabel) && !TextUtils.isEmpty(pickupLocationName)) {
                if (reservationData.isFromModifyRes()) {
                    trackEvent(LABEL_MODIFY_RESERVATION, pickLabel, pickupLocationName, 1);
                } else {
                    trackEvent(SHOP, pickLabel, pickupLocationName, 1);
                }
            }

            if (!TextUtils.isEmpty(returnLocationCode)) {
                if (reservationData.isFromModifyRes()) {
                    trackEvent(LABEL_MODIFY_RESERVATION, "Select Dropoff Location", returnLocationCode, 1);
                } else {
                    trackEvent(SHOP, "Select Dropoff Location", returnLocationCode, 1);
                }
            }

            if (!TextUtils.isEmpty(returnLabel) && !TextUtils.isEmpty(returnLocationName)) {
                if (reservationData.isFromModifyRes()) {
                    trackEvent(LABEL_MODIFY_RESERVATION, returnLabel, returnLocationName, 1);
                } else {
                    trackEvent(SHOP, returnLabel, returnLocationName, 1);
                }
            }

            // Codes are compared ignoring case: pick-up ABC with return abc reports Roundtrip, and
            // ABC with XYZ reports One Way. An empty pick-up code also gives One Way, because the
            // first test fails.
            if (!TextUtils.isEmpty(pickupLocationCode) && pickupLocationCode.equalsIgnoreCase(returnLocationCode)) {
                if (reservationData.isFromModifyRes()) {
                    trackEvent(LABEL_MODIFY_RESERVATION, CONFIRM_LOCATION, VALUE_ROUND_TRIP, 1);
                } else {
                    trackEvent(SHOP, CONFIRM_LOCATION, VALUE_ROUND_TRIP, 1);
                }
            } else {
                if (reservationData.isFromModifyRes()) {
                    trackEvent(LABEL_MODIFY_RESERVATION, CONFIRM_LOCATION, VALUE_ONE_WAY, 1);
                } else {
                    trackEvent(SHOP, CONFIRM_LOCATION, VALUE_ONE_WAY, 1);

                }
            }

            // Sent only for a one-way trip that has a pick-up code; for ABC to XYZ it reports XYZ.
            // An empty pick-up code gives One Way above but no event here.
            if (!TextUtils.isEmpty(pickupLocationCode) && (!pickupLocationCode.equalsIgnoreCase(returnLocationCode))) {
                if (reservationData.isFromModifyRes()) {
                    trackEvent(LABEL_MODIFY_RESERVATION, "Change Return Location (One Way)", returnLocationCode, 1);
                } else {
                    trackEvent(SHOP, "Change Return Location (One Way)", returnLocationCode, 1);
                }
            }
        }

        // Dates and times are reformatted by CalenderUtils before sending, so the label format is
        // decided there.
        Date pickupDate = reservationData.getPickUpDate();
        if (pickupDate != null) {
            if (reservationData.isFromModifyRes()) {
                trackEvent(LABEL_MODIFY_RESERVATION, LABEL_CONFIRM_DATES, CalenderUtils.getGAFormattedDate(pickupDate), 1);
            } else {
                trackEvent(SHOP, LABEL_CONFIRM_DATES, CalenderUtils.getGAFormattedDate(pickupDate), 1);
            }
        }

        String pickupTime = reservationData.getPickUpTime();
        if (!TextUtils.isEmpty(pickupTime)) {
            if (reservationData.isFromModifyRes()) {
                trackEvent(LABEL_MODIFY_RESERVATION, LABEL_CONFIRM_TIMES, CalenderUtils.getGAFormattedTime(pickupTime), 1);
            } else {
                trackEvent(SHOP, LABEL_CONFIRM_TIMES, CalenderUtils.getGAFormattedTime(pickupTime), 1);
            }
        }

        String discountCode = reservationData.getDiscountCouponCode();
        if (!TextUtils.isEmpty(discountCode)) {
            if (reservationData.isFromModifyRes()) {
                trackEvent(LABEL_MODIFY_RESERVATION, "Discount Code", discountCode, 1);
            } else {
                trackEvent(SHOP, "Discount Code", discountCode, 1);
            }
        }

        String couponCode = reservationData.getCouponCode();
        if (!TextUtils.isEmpty(couponCode)) {
            if (reservationData.isFromModifyRes()) {
                trackEvent(LABEL_MODIFY_RESERVATION, "Coupon Code", couponCode, 1);
            } else {
                trackEvent(SHOP, "Coupon Code", couponCode, 1);
            }
        }

        // For users who are neither authenticated nor recognized, any age of 25 or more is
        // replaced by the bucket constant: 30 becomes VALUE_AGE_25_PLUS, while 21 stays 21. Known
        // users send the raw text. For the other users the text must be an integer, since
        // Integer.parseInt throws NumberFormatException otherwise.
        String age = reservationData.getAge();
        if (!TextUtils.isEmpty(age)) {
            if (!AppUtil.isUserAuthOrRecognized()) {
                if (Integer.parseInt(age) >= 25) {
                    age = GAConstants.VALUE_AGE_25_PLUS;
                }
            }

            if (reservationData.isFromModifyRes()) {
                trackEvent(LABEL_MODIFY_RESERVATION, AGE, age, 1);
            } else {
                trackEvent(SHOP, AGE, age, 1);
            }
        }

        // The country of residence is sent with the same Demographics action as the age.
        String countryResidence = reservationData.getCountryCodeOfResidence();
        if (!TextUtils.isEmpty(countryResidence)) {
            if (reservationData.isFromModifyRes()) {
                trackEvent(LABEL_MODIFY_RESERVATION, AGE, countryResidence, 1);
            } else {
                trackEvent(SHOP, AGE, countryResidence, 1);
            }
        }

        // This closing event (action Funnel, label Select Locations-Dates) is sent even when no
        // field above produced an event.
        if (reservationData.isFromModifyRes()) {
            trackEvent(LABEL_MODIFY_RESERVATION, LABEL_FUNNEL, ACTION_SELECT_LOC_DATES, 1);
        } else {
            trackEvent(SHOP, LABEL_FUNNEL, ACTION_SELECT_LOC_DATES, 1);
        }

    }

    /**
     * Sends the vehicle and payment choices of the car selection step, then its closing Funnel
     * event; a null booking sends nothing.
     */
    public void funnelStep2(ReservationData bookingData) {
        if (bookingData == null) {
            return;
        }

        String carCategory = bookingData.getCarCategory();
        if (!TextUtils.isEmpty(carCategory)) {
            if (bookingData.isFromModifyRes()) {
                trackEvent(LABEL_MODIFY_RESERVATION, VEHICLE_TYPE, carCategory, 1);
            } else {
                trackEvent(SHOP, VEHICLE_TYPE, carCategory, 1);
            }
        }

        // The vehicle and its basic details are read without null checks, so both must be set
        // before this step runs.
        String vehicleClassCode = bookingData.getVehicle().getBasicDetails().getVehicleClassCode();
        if (!TextUtils.isEmpty(vehicleClassCode)) {
            if (bookingData.isFromModifyRes()) {
                trackEvent(LABEL_MODIFY_RESERVATION, VEHICLE_CLASS, vehicleClassCode, 1);
            } else {
                trackEvent(SHOP, VEHICLE_CLASS, vehicleClassCode, 1);
            }
        }

        // Pay Now is always sent under Shop; only Pay Later follows the modify flag.
        if (bookingData.isUsingPrepay()) {
            trackEvent(SHOP, ACTION_PAYMENT_TYPE, VALUE_PAY_NOW, 1);
        } else {
            if (bookingData.isFromModifyRes()) {
                trackEvent(LABEL_MODIFY_RESERVATION, ACTION_PAYMENT_TYPE, ACTION_PAY_LATER, 1);
            } else {
                trackEvent(SHOP, ACTION_PAYMENT_TYPE, ACTION_PAY_LATER, 1);
            }
        }

        if (bookingData.isFromModifyRes()) {
            trackEvent(LABEL_MODIFY_RESERVATION, LABEL_FUNNEL, ACTION_SELECT_CAR, 1);
        } else {
            trackEvent(SHOP, LABEL_FUNNEL, ACTION_SELECT_CAR, 1);
        }

    }

    /**
     * Reports each chosen product and coverage code, then the offered bundles and the chosen
     * bundle as encoded strings, then the step's closing Funnel event; a null reservation sends
     * nothing.
     */
    public void funnelStep3(ReservationData reservationData) {
        if (reservationData == null) {
            return; //If NULL, no more tracking
        }

        // Products and coverages each send one Ancillaries event per non-empty code, so a list of
        // three codes gives three events.
        if (reservationData.getSelectedProducts() != null) {
            for (ProductsDetails productDetails : reservationData.getSelectedProducts()) {
                String productCode = productDetails.getProductCode();
                if (!TextUtils.isEmpty(productCode)) {
                    if (reservationData.isFromModifyRes()) {
                        trackEvent(LABEL_MODIFY_RESERVATION, ACTION_SELECT_ANCILLARY, productCode, 1);
                    } else {
                        trackEvent(SHOP, ACTION_SELECT_ANCILLARY, productCode, 1);
                    }
                }
            }
        }

        if (reservationData.getSelectedCoverages() != null) {
            for (CoveragesDetails coveragesDetails : reservationData.getSelectedCoverages()) {
                String coverageCode = coveragesDetails.getCoveragesCode();
                if (!TextUtils.isEmpty(coverageCode)) {
                    if (reservationData.isFromModifyRes()) {
                        trackEvent(LABEL_MODIFY_RESERVATION, ACTION_SELECT_ANCILLARY, coverageCode, 1);
                    } else {
                        trackEvent(SHOP, ACTION_SELECT_ANCILLARY, coverageCode, 1);
                    }
                }
            }
        }


        // Builds one string for all offered bundles. Each bundle is name:pricePerDay(items), each
        // item is code;1;rate, items are joined by commas and bundles by hyphens. Take Basic at 10
        // with coverage C1 at 5 and product P1 with no rates, and Plus at 15 with only coverage C2
        // at 7. The result is Basic:10(C1;1;5,P1;1;0)-Plus:15(C2;1;7).
        if (!UIUtil.isEmptyList(reservationData.getBundleDetailsList())) {
            StringBuilder builder = new StringBuilder();
            List<BundleDetails> bundleDetailsList = reservationData.getBundleDetailsList();
            int bundleCount = 0;
            for (BundleDetails bundle : bundleDetailsList) {
                builder.append(bundle.getBundleName()).append(":").append(bundle.getPricePerDay()).append("(");

                //Adding Coverages
                if (!UIUtil.isEmptyList(bundle.getBundledCoverages())) {
                    int coverageCount = 0;
                    String coverageRate;
                    for (CoveragesDetails coveragesDetails : bundle.getBundledCoverages()) {
                        // The rate falls back from the per-day price to the LorPriceWithTaxes
                        // value, and to 0 when both are empty.
                        if (!TextUtils.isEmpty(coveragesDetails.getCoveragesPricePerDay())) {
                            coverageRate = coveragesDetails.getCoveragesPricePerDay();
                        } else {
                            coverageRate = coveragesDetails.getLorPriceWithTaxes();
                        }
                        // The last coverage drops its comma only when no products follow;
                        // otherwise the comma separates it from the first product.
                        if (coverageCount == bundle.getBundledCoverages().size() - 1 && UIUtil.isEmptyList(bundle.getBundledProducts())) {
                            builder.append(coveragesDetails.getCoveragesCode()).append(";").append(1).append(";").append(!TextUtils.isEmpty(coverageRate) ? coverageRate : "0");
                        } else {
                            builder.append(coveragesDetails.getCoveragesCode()).append(";").append(1).append(";").append(!TextUtils.isEmpty(coverageRate) ? coverageRate : "0").append(constantComma);
                        }
                        coverageCount++;
                    }
                }

                //Adding Products
                if (!UIUtil.isEmptyList(bundle.getBundledProducts())) {
                    int productCount = 0;
                    String productRate;
                    for (ProductsDetails productsDetails : bundle.getBundledProducts()) {
                        if (!TextUtils.isEmpty(productsDetails.getProductPricePerDay())) {
                            productRate = productsDetails.getProductPricePerDay();
                        } else {
                            productRate = productsDetails.getLorPriceWithTaxes();
                        }

                        // The last product always ends the item list, so it never takes a comma.
                        if (productCount == bundle.getBundledProducts().size() - 1) {
                            builder.append(productsDetails.getProductCode()).append(";").append(1).append(";").append(!TextUtils.isEmpty(productRate) ? productRate : "0");
                        } else {
                            builder.append(productsDetails.getProductCode()).append(";").append(1).append(";").append(!TextUtils.isEmpty(productRate) ? productRate : "0").append(constantComma);
                        }
                        productCount++;
                    }
                }
                builder.append(")");

                /*
                 * Adding Hyphen if it's not the last item
                 */
                if (bundleCount != bundleDetailsList.size() - 1) {
                    builder.append("-");
                }
                bundleCount++;
            }
            // The whole string goes in the BUNDLES_OFFERED dimension of one Shop event, even for a
            // modification.
            SparseArray<String> customDimenSions = new SparseArray<>();
            customDimenSions.put(BUNDLES_OFFERED, builder.toString());
            trackEvent(SHOP, ACTION_SELECT_ANCILLARY, ACTION_BUNDLES_OFFERED, 1, customDimenSions);
        }

        // A position of -1 or a null bundle means nothing was chosen. Otherwise the chosen bundle
        // is sent without prices as name(codes), for example Basic(C1,P1), as the label of a Shop
        // Ancillaries event.
        if (reservationData.getSelectedBundlePosition() != -1 && reservationData.getSelectedBundle() != null) {
            BundleDetails bundleDetails = reservationData.getSelectedBundle();
            StringBuilder builder = new StringBuilder();
            builder.append(bundleDetails.getBundleName()).append("(");
            if (!UIUtil.isEmptyList(bundleDetails.getBundledCoverages())) {
                int coverageCount = 0;
                for (CoveragesDetails coveragesDetails : bundleDetails.getBundledCoverages()) {
                    // Same comma rule as the offered-bundle string: the last coverage keeps its
                    // comma only when products follow.
                    if (coverageCount == bundleDetails.getBundledCoverages().size() - 1 && UIUtil.isEmptyList(bundleDetails.getBundledProducts())) {
                        builder.append(coveragesDetails.getCoveragesCode());
                    } else {
                        builder.append(coveragesDetails.getCoveragesCode()).append(constantComma);
                    }
                    coverageCount++;
                }
            }

            if (!UIUtil.isEmptyList(bundleDetails.getBundledProducts())) {
                int productCount = 0;
                for (ProductsDetails productsDetails : bundleDetails.getBundledProducts()) {
                    if (productCount == bundleDetails.getBundledProducts().size() - 1) {
                        builder.append(productsDetails.getProductCode());
                    } else {
                        builder.append(productsDetails.getProductCode()).append(constantComma);
                    }
                    productCount++;
                }
            }
            builder.append(")");
            trackEvent(SHOP, ACTION_SELECT_ANCILLARY, builder.toString(), 1);
        }


        // Closing event of the ancillary step, sent whether or not anything above was reported.
        if (reservationData.isFromModifyRes()) {
            trackEvent(LABEL_MODIFY_RESERVATION, LABEL_FUNNEL, "Select Ancillaries", 1);
        } else {
            trackEvent(SHOP, LABEL_FUNNEL, "Select Ancillaries", 1);
        }
    }

    /**
     * Reports partner, airline, rate and wallet details, then the chosen bundle with its total,
     * then closes the booking with an event that carries the estimated total; a null reservation
     * sends nothing.
     */
    @SuppressLint("DefaultLocale")
    public void funnelStep4(ReservationData reservationData) {
        if (reservationData == null) {
            return; //If NULL, no more tracking
        }
        PartnerInfoData partnerInfoData = reservationData.getPartnerInfoData();
        if (partnerInfoData != null && !TextUtils.isEmpty(partnerInfoData.getPartnerName())) {
            if (reservationData.isFromModifyRes()) {
                trackEvent(LABEL_MODIFY_RESERVATION, ACTION_FREQ_PARTNER_INFO, partnerInfoData.getPartnerName(), 1);
            } else {
                trackEvent(SHOP, ACTION_FREQ_PARTNER_INFO, partnerInfoData.getPartnerName(), 1);
            }
        }


        // The partner membership number is sent as the label of an FTP Number event.
        if (partnerInfoData != null && !TextUtils.isEmpty(partnerInfoData.getMembershipNumber())) {
            if (reservationData.isFromModifyRes()) {
                trackEvent(LABEL_MODIFY_RESERVATION, ACTION_FTP, partnerInfoData.getMembershipNumber(), 1);
            } else {
                trackEvent(SHOP, ACTION_FTP, partnerInfoData.getMembershipNumber(), 1);
            }

        }

        AirlineInfoData airlineInfoData = reservationData.getAirlineInfoData();
        if (airlineInfoData != null && !TextUtils.isEmpty(airlineInfoData.getAirlineName())) {
            if (reservationData.isFromModifyRes()) {
                // Airline names are upper-cased with the device default locale, which the
                // DefaultLocale lint suppression on this method accepts.
                trackEvent(LABEL_MODIFY_RESERVATION, ACTION_AIRLINE_INFO, airlineInfoData.getAirlineName().toUpperCase(), 1);
            } else {
                trackEvent(SHOP, ACTION_AIRLINE_INFO, airlineInfoData.getAirlineName().toUpperCase(), 1);
            }

        }

        String estTotal = reservationData.getEstimatedTotal();
        // The estimated total text is sent unchanged as the Rate label.
        if (!TextUtils.isEmpty(estTotal)) {
            if (reservationData.isFromModifyRes()) {
                trackEvent(LABEL_MODIFY_RESERVATION, ACTION_RATE, estTotal, 1);
            } else {
                trackEvent(SHOP, ACTION_RATE, estTotal, 1);
            }

        }

        String paymentType = reservationData.getPaymentType();
        // Wallet events ignore the modify flag and always go under Shop.
        if (!TextUtils.isEmpty(paymentType)) {
            trackEvent(SHOP, "Wallet", paymentType, 1);
        }

        if (reservationData.getSelectedBundlePosition() != -1 && reservationData.getSelectedBundle() != null) {
            //Currency Should be pass as 2dp.
            double estTotalPrice = 0;
            // For currencies other than AUD and NZD, the bundle's per-day price is multiplied by
            // the reservation days: 12.5 per day over 3 days gives 37.5. For AUD and NZD the price
            // is used as it is. Both texts must parse as numbers, or a NumberFormatException is
            // thrown.
            if (!reservationData.getCurrencyCode().equalsIgnoreCase("AUD") && !reservationData.getCurrencyCode().equalsIgnoreCase("NZD")) {
                int rentalDays = Integer.parseInt(reservationData.getReservationDays());
                estTotalPrice = Double.parseDouble(reservationData.getSelectedBundle().getPricePerDay()) * rentalDays;
            } else {
                estTotalPrice = Double.parseDouble(reservationData.getSelectedBundle().getPricePerDay());
            }

            SparseArray<String> customDimensions = new SparseArray<>();
            // %.2f rounds to two decimals in the default locale, giving for example Basic:37.50;
            // some locales write a comma instead of the point.
            customDimensions.put(BUNDLE_SELECTED, reservationData.getSelectedBundle().getBundleName().concat(":").concat(String.format("%.2f", estTotalPrice)));
            trackEvent(SHOP, ACTION_SELECT_ANCILLARY, ACTION_BUNDLES_PURCHASED, 1, customDimensions);
        }

        // The estimated total goes in the EST_TOTAL dimension; if it is null, the dimension is
        // dropped by the null check in trackEvent.
        if (reservationData.isFromModifyRes()) {
            SparseArray<String> customDimensions = new SparseArray<>();
            customDimensions.put(EST_TOTAL, reservationData.getEstimatedTotal());
            trackEvent(LABEL_MODIFY_RESERVATION, LABEL_FUNNEL, ACTION_MODIFIED_RESERVATION, 1, customDimensions);
        } else {
            SparseArray<String> customDimensions = new SparseArray<>();
            customDimensions.put(EST_TOTAL, reservationData.getEstimatedTotal());
            trackEvent(SHOP, LABEL_FUNNEL, ACTION_CONFIRM_RESERVATION, 1, customDimensions);
        }
    }


    /**
     * Tracks a customer profile event, with the membership id and the
     * current rental agreement number as custom dimensions when available.
     *
     * @param eventName - Action to be tracked
     */
    public static void accountGATracking(String eventName) {

        // Static so callers need no instance, but it still goes through getInstance and throws if
        // initialize has not run. A null event name sends nothing.
        if (eventName == null) {
            return;
        }

        String membershipId = AppUtil.getMembershipId();

        SparseArray<String> gaCustomDimensions = new SparseArray<>();

        // The membership id is added as a dimension only when it is non-empty, yet it is also the
        // event label below, so that label may be empty or null.
        if (!TextUtils.isEmpty(membershipId)) {
            gaCustomDimensions.put(CD_MEMBERSHIP_ID, membershipId);
        }

        // The agreement number comes from the stored current-rentals response and is added only
        // when a rental with details and a non-empty number is present.
        RentalData rentalData = RetrieveCurrentRentalsResponse.getRentalData();

        if (null != rentalData) {
            RentalDetails rentalListDetails = rentalData.getDetails();
            if (rentalListDetails != null) {
                String rentalNumber = rentalListDetails.getRentalAgreementNumber();

                if (!TextUtils.isEmpty(rentalNumber)) {
                    gaCustomDimensions.put(CONTRACT_NUMBER, rentalNumber);
                }
            }
        }

        GATracker.getInstance().trackEvent(LABEL_CUSTOMER_PROFILE_EVENTS, eventName, membershipId, 1, gaCustomDimensions);
    }

    /**
     * This method is used to track an event in the application
     *
     * @param screen           - Screen name; when empty no screen is set
     * @param category         - Category interested in tracking
     * @param action           - Action to be tracked
     * @param label            - Label to track against the event
     * @param customDimensions - CustomDimensions for which a hit needs to be send to the server
     */
    public void trackAccountDeleteEvent(String screen, String category, String action, String label, SparseArray<String> customDimensions) {
        // A null or empty caller array is replaced by a new one. Otherwise the caller's own array
        // is filled in place with the membership id and tier, so the caller sees these entries
        // afterwards.
        SparseArray<String> customDimensionsObj = new SparseArray<>();
        if (customDimensions != null && customDimensions.size() != 0) {
            customDimensionsObj = customDimensions;
        }

        String membershipId = AppUtil.getMembershipId();
        // A null membership id is stored but then skipped when dimensions are copied. A missing
        // UserPreferences gives an empty tier, which is still sent.
        customDimensionsObj.put(CD_MEMBERSHIP_ID, membershipId);

        customDimensionsObj.put(TIER, (UserPreferences.getInstance() != null) ? UserPreferences.getInstance().getUserTier() : "");
        // With a screen name, the event goes through trackEventWithScreen, which leaves that name
        // set on the tracker; otherwise it is sent with value 1 and the screen is not changed.
        if (!TextUtils.isEmpty(screen)) {
            trackEventWithScreen(screen, category, action, label, customDimensionsObj);
        } else {
            trackEvent(category, action, label, 1, customDimensionsObj);
        }
    }

    /**
     * @param action           - Action to be tracked
     * @param label            - Label to track against the event
     * @param customDimensions - CustomDimensions for which a hit needs to be send to the server
     */
    public void trackPerimeterSdk(String action, String label, SparseArray<String> customDimensions) {
        // Only a null array is replaced; any other caller array, even an empty one, is changed in
        // place.
        if (customDimensions == null) {
            customDimensions = new SparseArray<>();
        }

        // An empty membership id is reported as Anonymous, so this dimension is always filled. The
        // user state comes from a stored preference and is dropped by the null check if it is
        // missing.
        String membershipId = !TextUtils.isEmpty(AppUtil.getMembershipId()) ? AppUtil.getMembershipId() : ANONYMOUS;
        customDimensions.put(CD_MEMBERSHIP_ID, membershipId);
        customDimensions.put(GA_SDK_EVENT, PreferenceManager.getString("userState"));
        trackEvent(GENERAL, action, label, 1, customDimensions);
    }

    /**
     * Enum used to identify the tracker that needs to be used for tracking.
     */
    public enum TrackerName {
        /**
         * Each name gets its own tracker from get(), but all of them share one property id, and
         * only APP_TRACKER is used for sending in this class.
         */
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }
}
