/*
 * Turns reservation and customer data into Localytics analytics: flat string attribute maps for
 * reservation events, numbered custom dimensions, and lifetime-value amounts converted to whole
 * cents. The two reservation trackers fill a HashMap attribute by attribute, using a "Not Filled
 * In", "YES"/"NO" or "0" placeholder when a source value is absent. The private lookup helpers
 * scan product and coverage lists by code, and each map is finally handed to
 * LocalyticsTracker.trackEvent together with a cent value. The customer dimensions and the
 * trip-status dimension use separate indices (0 to 5 and 7 to 9 versus 6), so calling both methods
 * fills the whole set.
 */
package com.eldetec.main.utils;

import android.text.TextUtils;

import com.eldetec.main.analytics.LocalyticsTracker;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.models.responses.CommunicationPreferences;
import com.eldetec.main.models.responses.CoveragesDetails;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.models.responses.ProductsDetails;
import com.eldetec.main.models.responses.ReservationResponseDetails;
import com.eldetec.main.models.responses.rentals.RetrieveCurrentRentalsResponse;
import com.eldetec.main.views.models.ReservationData;
import com.localytics.android.Localytics;

import java.util.HashMap;
import java.util.List;

/**
 * Stateless holder of static helpers; it keeps no fields besides the log tag, so its methods can
 * be called in any order.
 */
public class LocalyticsUtil {
    /**
     * Log tag used by the number parsers and by sendCustomDimensions when they write through
     * LogUtil.
     */
    private static final String TAG = "LocalyticsUtil";

    /**
     * Sends one event built from the in-app booking model; ltvValueInCent is passed through
     * unchanged for completed and modified bookings and is ignored for abandoned ones. A null
     * reservationData sends nothing at all.
     */
    public static void trackCreateResToLocalytics(final ReservationData reservationData, boolean isAbandoned, boolean isModified, long ltvValueInCent) {
        if (reservationData != null) {

            // Every attribute below is written on every call, usually with a placeholder on
            // missing data, so each event carries the same key set; Payment Method is the one key
            // that can stay absent.
            HashMap<String, String> eventDetailsMap = new HashMap<>();

            // Location names and codes are upper-cased before sending, so "Paris" and "PARIS"
            // report as the same value; the null check on the location comes first so getName is
            // never called on null.
            if (reservationData.getPickUpLocation() != null && !TextUtils.isEmpty(reservationData.getPickUpLocation().getName()))
                eventDetailsMap.put("Pick-up Location", reservationData.getPickUpLocation().getName().toUpperCase());
            else
                eventDetailsMap.put("Pick-up Location", "Not Filled In");

            if (reservationData.getPickUpLocation() != null && !TextUtils.isEmpty(reservationData.getPickUpLocation().getCode()))
                eventDetailsMap.put("Pick-up Location Code", reservationData.getPickUpLocation().getCode().toUpperCase());
            else
                eventDetailsMap.put("Pick-up Location Code", "Not Filled In");

            if (reservationData.getReturnLocation() != null && !TextUtils.isEmpty(reservationData.getReturnLocation().getName()))
                eventDetailsMap.put("Return Location", reservationData.getReturnLocation().getName().toUpperCase());
            else
                eventDetailsMap.put("Return Location", "Not Filled In");

            if (reservationData.getReturnLocation() != null && !TextUtils.isEmpty(reservationData.getReturnLocation().getCode()))
                eventDetailsMap.put("Return Location Code", reservationData.getReturnLocation().getCode().toUpperCase());
            else
                eventDetailsMap.put("Return Location Code", "Not Filled In");

            // Days, age and car category are copied as given without upper-casing, unlike the
            // names and codes around them.
            if (!TextUtils.isEmpty(reservationData.getReservationDays()))
                eventDetailsMap.put("Days Reserved", reservationData.getReservationDays());
            else
                eventDetailsMap.put("Days Reserved", "Not Filled In");

            if (!TextUtils.isEmpty(reservationData.getAge()))
                eventDetailsMap.put("Age", reservationData.getAge());
            else
                eventDetailsMap.put("Age", "Not Filled In");

            // Discount and coupon codes are upper-cased here, whereas the cancel event sends the
            // same keys without changing case.
            if (!TextUtils.isEmpty(reservationData.getDiscountCouponCode()))
                eventDetailsMap.put("Discount Code", reservationData.getDiscountCouponCode().toUpperCase());
            else
                eventDetailsMap.put("Discount Code", "Not Filled In");

            if (!TextUtils.isEmpty(reservationData.getCouponCode()))
                eventDetailsMap.put("Coupon Code", reservationData.getCouponCode().toUpperCase());
            else
                eventDetailsMap.put("Coupon Code", "Not Filled In");

            if (!TextUtils.isEmpty(reservationData.getCarCategory()))
                eventDetailsMap.put("Car Category", reservationData.getCarCategory());
            else
                eventDetailsMap.put("Car Category", "Not Filled In");


            // Both the vehicle and its basic details are checked before the class name is read,
            // and the same chain guards the class code below.
            if (reservationData.getVehicle() != null && reservationData.getVehicle().getBasicDetails() != null && !TextUtils.isEmpty(reservationData.getVehicle().getBasicDetails().getClassName()))
                eventDetailsMap.put("Car Class", reservationData.getVehicle().getBasicDetails().getClassName().toUpperCase());
            else
                eventDetailsMap.put("Car Class", "Not Filled In");

            if (reservationData.getVehicle() != null && reservationData.getVehicle().getBasicDetails() != null && !TextUtils.isEmpty(reservationData.getVehicle().getBasicDetails().getVehicleClassCode()))
                eventDetailsMap.put("Car Class Code", reservationData.getVehicle().getBasicDetails().getVehicleClassCode().toUpperCase());
            else
                eventDetailsMap.put("Car Class Code", "Not Filled In");

            // Reports only whether any product was chosen at all; the per-code flags that follow
            // look for specific codes inside the same list.
            if (reservationData.getSelectedProducts() != null && !reservationData.getSelectedProducts().isEmpty()) {
                eventDetailsMap.put("Equipment and Services Included", "YES");
            } else {
                eventDetailsMap.put("Equipment and Services Included", "NO");
            }

            // Each flag is "YES" only when isProductSelected finds a product whose code equals the
            // literal exactly, so the comparison is case-sensitive.
            if (isProductSelected(reservationData.getSelectedProducts(), "RSN"))
                eventDetailsMap.put("Extended Roadside added", "YES");
            else
                eventDetailsMap.put("Extended Roadside added", "NO");

            if (isProductSelected(reservationData.getSelectedProducts(), "FSO"))
                eventDetailsMap.put("Fuel added", "YES");
            else
                eventDetailsMap.put("Fuel added", "NO");


            if (isProductSelected(reservationData.getSelectedProducts(), "GPS"))
                eventDetailsMap.put("GPS added", "YES");
            else
                eventDetailsMap.put("GPS added", "NO");


            if (isProductSelected(reservationData.getSelectedProducts(), "XMR"))
                eventDetailsMap.put("Satellite Added", "YES");
            else
                eventDetailsMap.put("Satellite Added", "NO");

            if (isProductSelected(reservationData.getSelectedProducts(), "TOL"))
                eventDetailsMap.put("Etoll Unlimited Added", "YES");
            else
                eventDetailsMap.put("Etoll Unlimited Added", "NO");


            // These two attributes carry a quantity string rather than YES/NO; getProductCount
            // returns "0" when the code is not in the list, so both keys are always present.
            eventDetailsMap.put("Child Booster added", getProductCount(reservationData.getSelectedProducts(), "CBS"));
            eventDetailsMap.put("Child Safety added", getProductCount(reservationData.getSelectedProducts(), "CSS"));


            // Same pattern as the product block: one overall YES/NO for the coverage list,
            // followed by one flag per coverage code.
            if (reservationData.getSelectedCoverages() != null && !reservationData.getSelectedCoverages().isEmpty())
                eventDetailsMap.put("Protection & Coverage Included", "YES");
            else
                eventDetailsMap.put("Protection & Coverage Included", "NO");

            // Coverage flags come from isCoverageSelected, which compares each coverage's code
            // with the literal exactly.
            if (isCoverageSelected(reservationData.getSelectedCoverages(), "ALI"))
                eventDetailsMap.put("Additional Liability Insurance", "YES");
            else
                eventDetailsMap.put("Additional Liability Insurance", "NO");

            if (isCoverageSelected(reservationData.getSelectedCoverages(), "LDW"))
                eventDetailsMap.put("Loss Damage Waiver", "YES");
            else
                eventDetailsMap.put("Loss Damage Waiver", "NO");

            if (isCoverageSelected(reservationData.getSelectedCoverages(), "PAI"))
                eventDetailsMap.put("Personal Accident Insurance", "YES");
            else
                eventDetailsMap.put("Personal Accident Insurance", "NO");

            if (isCoverageSelected(reservationData.getSelectedCoverages(), "PEP"))
                eventDetailsMap.put("Personal Effects Protection", "YES");
            else
                eventDetailsMap.put("Personal Effects Protection", "NO");

            if (isCoverageSelected(reservationData.getSelectedCoverages(), "ADR"))
                eventDetailsMap.put("Additional Driver Added", "YES");
            else
                eventDetailsMap.put("Additional Driver Added", "NO");

            if (isCoverageSelected(reservationData.getSelectedCoverages(), "CIS"))
                eventDetailsMap.put("Collision Damage Waiver", "YES");
            else
                eventDetailsMap.put("Collision Damage Waiver", "NO");

            if (isCoverageSelected(reservationData.getSelectedCoverages(), "SKR"))
                eventDetailsMap.put("Ski Racks", "YES");
            else
                eventDetailsMap.put("Ski Racks", "NO");

            // "Travel Information Included" depends only on the airline object existing, while
            // "Airline Name" also needs a non-empty name, so the pair can read YES and "Not Filled
            // In".
            if (reservationData.getAirlineInfoData() != null)
                eventDetailsMap.put("Travel Information Included", "YES");
            else
                eventDetailsMap.put("Travel Information Included", "NO");

            if (reservationData.getAirlineInfoData() != null && !TextUtils.isEmpty(reservationData.getAirlineInfoData().getAirlineName()))
                eventDetailsMap.put("Airline Name", reservationData.getAirlineInfoData().getAirlineName().toUpperCase());
            else
                eventDetailsMap.put("Airline Name", "Not Filled In");

            // Reservation Type and Payment Method are set together; a missing payment method
            // leaves both as "Not Filled In".
            if (reservationData.getSelectedPaymentMethod() == null) {
                eventDetailsMap.put("Reservation Type", "Not Filled In");
                eventDetailsMap.put("Payment Method", "Not Filled In");
            } else if (reservationData.getSelectedPaymentMethod() == AppConstants.PAYMENT_METHODS.PAY_AT_COUNTER) {
                eventDetailsMap.put("Reservation Type", "PAY LATER");
                eventDetailsMap.put("Payment Method", "Not Filled In");

            } else {
                eventDetailsMap.put("Reservation Type", "PAY NOW");
                // Switch over the payment-method enum, mapping each constant to the label
                // reported.
                switch (reservationData.getSelectedPaymentMethod()) {
                    case AMEX:
                        eventDetailsMap.put("Payment Method", "AMEX EXPRESS CHECKOUT");
                        break;

                    case MASTERPASS:
                        eventDetailsMap.put("Payment Method", "MASTERPASS");
                        break;

                    case VISA:
                        eventDetailsMap.put("Payment Method", "VISA  CHECKOUT");
                        break;

                    case SAVED_CARD:
                        eventDetailsMap.put("Payment Method", "CREDIT CARD ON FILE");
                        break;

                    case NEW_CARD:
                        eventDetailsMap.put("Payment Method", "NEW CREDIT CARD");
                        break;

                    // Any payment method not listed above falls through without writing a Payment
                    // Method entry, so the map then lacks that key.
                    default:
                        break;
                }
            }
            // The confirmation number is sent as is, without changing case.
            if (!TextUtils.isEmpty(reservationData.getConfirmationNumber()))
                eventDetailsMap.put("Confirmation Number", reservationData.getConfirmationNumber());
            else
                eventDetailsMap.put("Confirmation Number", "Not Filled In");

            // The user state is read from AppUtil at send time rather than from the reservation
            // model.
            if (AppUtil.isUserAuthOrRecognized()) {
                eventDetailsMap.put("User State", "AUTHENTICATED");
            } else {
                eventDetailsMap.put("User State", "ANONYMOUS");
            }

            // isAbandoned is checked first, so it wins over isModified: with both true the event
            // is "Abandoned" and the value sent is 0. Otherwise a modification sends "Reservation
            // Modified" and the default is "Reservation Completed", both with the caller's cent
            // value.
            if (isAbandoned)
                LocalyticsTracker.getInstance().trackEvent("Abandoned", eventDetailsMap, 0L);
            else if (isModified)
                LocalyticsTracker.getInstance().trackEvent("Reservation Modified", eventDetailsMap, ltvValueInCent);
            else
                LocalyticsTracker.getInstance().trackEvent("Reservation Completed", eventDetailsMap, ltvValueInCent);
        }
    }


    /**
     * Builds the "Reservation Canceled" event from a server reservation response, reusing most of
     * the attribute keys of the create event. Its own current communication preferences can be
     * passed in alongside those stored on the reservation; nothing is sent when reservationData is
     * null.
     */
    public static void trackCancelResToLocalytics(final ReservationResponseDetails reservationData, final CommunicationPreferences currentCommunicationPreferences) {
        if (reservationData != null) {
            HashMap<String, String> eventDetailsMap = new HashMap<>();
            if (reservationData.getPickupLocation() != null && !TextUtils.isEmpty(reservationData.getPickupLocation().getName()))
                eventDetailsMap.put("Pick-up Location", reservationData.getPickupLocation().getName().toUpperCase());
            else
                eventDetailsMap.put("Pick-up Location", "Not Filled In");

            if (reservationData.getPickupLocation() != null && !TextUtils.isEmpty(reservationData.getPickupLocation().getCode()))
                eventDetailsMap.put("Pick-up Location Code", reservationData.getPickupLocation().getCode().toUpperCase());
            else
                eventDetailsMap.put("Pick-up Location Code", "Not Filled In");

            if (reservationData.getReturnLocation() != null && !TextUtils.isEmpty(reservationData.getReturnLocation().getName()))
                eventDetailsMap.put("Return Location", reservationData.getReturnLocation().getName().toUpperCase());
            else
                eventDetailsMap.put("Return Location", "Not Filled In");

            if (reservationData.getReturnLocation() != null && !TextUtils.isEmpty(reservationData.getReturnLocation().getCode()))
                eventDetailsMap.put("Return Location Code", reservationData.getReturnLocation().getCode().toUpperCase());
            else
                eventDetailsMap.put("Return Location Code", "Not Filled In");

            // Age is held as an object here, so it is turned into text with String.valueOf once
            // its null check has passed.
            if (reservationData.getCustomerInfo() != null && reservationData.getCustomerInfo().getAge() != null)
                eventDetailsMap.put("Age", String.valueOf(reservationData.getCustomerInfo().getAge()));
            else
                eventDetailsMap.put("Age", "Not Filled In");

            if (reservationData.getBasicDetails() != null && !TextUtils.isEmpty(reservationData.getBasicDetails().getReservationDays()))
                eventDetailsMap.put("Days Reserved", reservationData.getBasicDetails().getReservationDays());
            else
                eventDetailsMap.put("Days Reserved", "Not Filled In");


            // Discount and coupon codes are sent as returned by the response, with their case
            // unchanged.
            if (reservationData.getDiscounts() != null && !TextUtils.isEmpty(reservationData.getDiscounts().getDiscountCode()))
                eventDetailsMap.put("Discount Code", reservationData.getDiscounts().getDiscountCode());
            else
                eventDetailsMap.put("Discount Code", "Not Filled In");

            if (reservationData.getCoupon() != null && !TextUtils.isEmpty(reservationData.getCoupon().getCouponCode()))
                eventDetailsMap.put("Coupon Code", reservationData.getCoupon().getCouponCode());
            else
                eventDetailsMap.put("Coupon Code", "Not Filled In");


            if (reservationData.getVehicle() != null && reservationData.getVehicle().getBasicDetails() != null && !TextUtils.isEmpty(reservationData.getVehicle().getBasicDetails().getClassName()))
                eventDetailsMap.put("Car Class", reservationData.getVehicle().getBasicDetails().getClassName().toUpperCase());
            else
                eventDetailsMap.put("Car Class", "Not Filled In");

            if (reservationData.getVehicle() != null && reservationData.getVehicle().getBasicDetails() != null && !TextUtils.isEmpty(reservationData.getVehicle().getBasicDetails().getVehicleClassCode()))
                eventDetailsMap.put("Car Class Code", reservationData.getVehicle().getBasicDetails().getVehicleClassCode().toUpperCase());
            else
                eventDetailsMap.put("Car Class Code", "Not Filled In");

            // "YES" as soon as either the general product list or the safety seat list exists,
            // even if that list is empty.
            if (reservationData.getProducts() != null && (reservationData.getProducts().getGeneralProducts() != null || reservationData.getProducts().getSafetySeats() != null)) {
                eventDetailsMap.put("Equipment and Services Included", "YES");
            } else {
                eventDetailsMap.put("Equipment and Services Included", "NO");
            }

            // Optional products are looked up in the general product list, each guarded by a null
            // check on the products object before getGeneralProducts is called.
            if (reservationData.getProducts() != null && isProductSelected(reservationData.getProducts().getGeneralProducts(), "FSO"))
                eventDetailsMap.put("Fuel added", "YES");
            else
                eventDetailsMap.put("Fuel added", "NO");


            if (reservationData.getProducts() != null && isProductSelected(reservationData.getProducts().getGeneralProducts(), "GPS"))
                eventDetailsMap.put("GPS added", "YES");
            else
                eventDetailsMap.put("GPS added", "NO");


            if (reservationData.getProducts() != null && isProductSelected(reservationData.getProducts().getGeneralProducts(), "XMR"))
                eventDetailsMap.put("Satellite Added", "YES");
            else
                eventDetailsMap.put("Satellite Added", "NO");

            if (reservationData.getProducts() != null && isProductSelected(reservationData.getProducts().getGeneralProducts(), "TOL"))
                eventDetailsMap.put("Etoll Unlimited Added", "YES");
            else
                eventDetailsMap.put("Etoll Unlimited Added", "NO");

            // Child seat counts come from the safety seat list; when the response has no products
            // object at all, both child seat keys are left out of the map instead of being set to
            // "0".
            if (reservationData.getProducts() != null) {
                eventDetailsMap.put("Child Booster added", getProductCount(reservationData.getProducts().getSafetySeats(), "CBS"));
                eventDetailsMap.put("Child Safety added", getProductCount(reservationData.getProducts().getSafetySeats(), "CSS"));

            }

            // Coverage flags below use the response's coverage list; unlike the create event, the
            // "Extended Roadside added" flag is looked up among these coverages.
            if (reservationData.getCoverages() != null && !reservationData.getCoverages().isEmpty())
                eventDetailsMap.put("Protection & Coverage Included", "YES");
            else
                eventDetailsMap.put("Protection & Coverage Included", "NO");


            if (isCoverageSelected(reservationData.getCoverages(), "ALI"))
                eventDetailsMap.put("Additional Liability Insurance", "YES");
            else
                eventDetailsMap.put("Additional Liability Insurance", "NO");

            // Looks up the same code that the create event checks among products, but here in the
            // coverage list.
            if (isCoverageSelected(reservationData.getCoverages(), "RSN"))
                eventDetailsMap.put("Extended Roadside added", "YES");
            else
                eventDetailsMap.put("Extended Roadside added", "NO");

            if (isCoverageSelected(reservationData.getCoverages(), "LDW"))
                eventDetailsMap.put("Loss Damage Waiver", "YES");
            else
                eventDetailsMap.put("Loss Damage Waiver", "NO");

            if (isCoverageSelected(reservationData.getCoverages(), "PAI"))
                eventDetailsMap.put("Personal Accident Insurance", "YES");
            else
                eventDetailsMap.put("Personal Accident Insurance", "NO");

            if (isCoverageSelected(reservationData.getCoverages(), "PEP"))
                eventDetailsMap.put("Personal Effects Protection", "YES");
            else
                eventDetailsMap.put("Personal Effects Protection", "NO");

            if (isCoverageSelected(reservationData.getCoverages(), "ADR"))
                eventDetailsMap.put("Additional Driver Added", "YES");
            else
                eventDetailsMap.put("Additional Driver Added", "NO");
            if (reservationData.getTravelInfo() != null)
                eventDetailsMap.put("Travel Information Included", "YES");
            else
                eventDetailsMap.put("Travel Information Included", "NO");

            // The airline name is derived from the flight code through AppUtil.getFlightName,
            // because this response supplies a flight code rather than a name.
            if (reservationData.getTravelInfo() != null && !TextUtils.isEmpty(reservationData.getTravelInfo().getFlightCode()))
                eventDetailsMap.put("Airline Name", AppUtil.getFlightName(reservationData.getTravelInfo().getFlightCode()));
            else
                eventDetailsMap.put("Airline Name", "Not Filled In");

            // Opt-in is reported when either source says so: the preferences passed by the caller
            // or those stored on the reservation. Only when both are absent or opted out is
            // OPT-OUT sent.
            if ((currentCommunicationPreferences != null && currentCommunicationPreferences.getOptedInPush()) || (reservationData.getCommunicationPreferences() != null && reservationData.getCommunicationPreferences().getOptedInPush())) {
                eventDetailsMap.put("Push Travel Notifications", "OPT-IN");
            } else {
                eventDetailsMap.put("Push Travel Notifications", "OPT-OUT");
            }

            // PAY NOW is sent only when prepay info exists and its indicator is true; a missing
            // prepay object counts as PAY LATER.
            if (reservationData.getPrepayInfo() != null) {
                if (reservationData.getPrepayInfo().isPrepayIndicator()) {
                    eventDetailsMap.put("Reservation Type", "PAY NOW");
                } else {
                    eventDetailsMap.put("Reservation Type", "PAY LATER");
                }
            } else {
                eventDetailsMap.put("Reservation Type", "PAY LATER");
            }

            if (reservationData.getBasicDetails() != null && !TextUtils.isEmpty(reservationData.getBasicDetails().getConfirmationNumber()))
                eventDetailsMap.put("Confirmation Number", reservationData.getBasicDetails().getConfirmationNumber());
            else
                eventDetailsMap.put("Confirmation Number", "Not Filled In");

            // The revenue total is negated into cents with getLTVInCent(false, ...), so a total of
            // "250.00" is sent as -25000 and a cancellation lowers the tracked value; an empty or
            // unparsable total sends 0.
            LocalyticsTracker.getInstance().trackEvent("Reservation Canceled", eventDetailsMap, LocalyticsUtil.getLTVInCent(false, reservationData.getRates().getTotals().getRevenueReservationTotal()));
        }


    }


    /**
     * Returns true at the first coverage whose code equals productCode; an empty code returns
     * false without scanning.
     */
    private static boolean isCoverageSelected(List<CoveragesDetails> selectedCoverages, String productCode) {
        if (!TextUtils.isEmpty(productCode) && !UIUtil.isEmptyList(selectedCoverages)) {
            for (CoveragesDetails coveragesDetails : selectedCoverages) {
                // equals is called on each element's own code, so every coverage in the list is
                // expected to carry a non-null code.
                if (coveragesDetails.getCoveragesCode().equals(productCode)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same scan as isCoverageSelected but over product details: true at the first exact code
     * match, false for an empty code or list.
     */
    private static boolean isProductSelected(List<ProductsDetails> selectedProducts, String productCode) {
        if (!TextUtils.isEmpty(productCode) && !UIUtil.isEmptyList(selectedProducts)) {
            for (ProductsDetails productsDetails : selectedProducts) {
                if (productsDetails.getProductCode().equals(productCode)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the quantity of the first product whose code matches, as text, so it can go straight
     * into the string attribute map.
     */
    private static String getProductCount(List<ProductsDetails> selectedProducts, String productCode) {
        if (!TextUtils.isEmpty(productCode) && !UIUtil.isEmptyList(selectedProducts)) {
            for (ProductsDetails productsDetails : selectedProducts) {
                if (productsDetails.getProductCode().equals(productCode)) {
                    // Only the first match counts; a second entry with the same code is ignored,
                    // not added to the total.
                    return productsDetails.getQuantity();
                }
            }
        }
        // "0" covers an empty code, an empty list and a code that is not present, so callers
        // always get a count string.
        return "0";
    }

    /**
     * Turns a decimal amount in text into whole cents, positive or negated. For example "49.99"
     * gives 4999, or -4999 with positive false.
     */
    public static long getLTVInCent(boolean positive, String doubleVal) {
        try {
            if (!TextUtils.isEmpty(doubleVal)) {
                // Double.parseDouble throws on text such as "abc"; the catch below logs it and the
                // method falls through to return 0.
                double value = Double.parseDouble(doubleVal);
                // Math.round absorbs binary rounding error, so 49.99 * 100 = 4998.999… still comes
                // out as 4999 cents.
                if (positive)
                    return Math.round(value * 100);
                else
                    return Math.round(-100 * value);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "getLTVInCent->Exception: " + e.toString());
        }
        // Reached for empty input and for parse failures, so callers cannot tell a zero amount
        // from a missing one.
        return 0;
    }


    /**
     * Cent difference between an original and a modified revenue, original minus modified:
     * "120.00" and "100.00" give 2000, while a higher modified revenue gives a negative result.
     * Either string empty or unparsable returns 0.
     */
    public static long getLTVInCent(String originalRev, String modifiedRev) {
        try {
            if (!TextUtils.isEmpty(originalRev) && !TextUtils.isEmpty(modifiedRev)) {
                double original = Double.parseDouble(originalRev);
                double modified = Double.parseDouble(modifiedRev);
                // Equal values short-circuit to 0 and skip the log line below.
                if (original == modified)
                    return 0;
                else {
                    // Scaling by 100 after subtracting keeps one rounding step: (120.00 - 100.00)
                    // * 100 = 2000.0, rounded to 2000.
                    final double diff = (original - modified) * 100;
                    LogUtil.e("Modified Track Value", " :" + Math.round(diff));
                    return Math.round(diff);
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "getLTVInCent->Exception: " + e.toString());
        }
        return 0;
    }


    /**
     * Sends the customer-level custom dimensions by fixed index; index 6 is left to
     * sendCustomDimTripStatusToLocalytics.
     */
    public static void sendCustomDimensions(final Customer customer) {
        LogUtil.e(TAG, "sendCustomDimensions called");

        // Index 0 is sent before the null check, so the signed-in state is reported even when no
        // customer is given.
        if (AppUtil.isUserAuthOrRecognized()) {
            LocalyticsTracker.getInstance().trackCustomDimension(0, "Yes");
        } else {
            LocalyticsTracker.getInstance().trackCustomDimension(0, "No");
        }
        // After this, every other index needs a customer object; a null customer sends only index
        // 0.
        if (customer == null)
            return;

        // Index 1 is sent only with a non-empty tier; otherwise nothing is sent and any earlier
        // value is left as it was.
        if (customer.getMembershipDetails() != null) {
            String membershipTier = customer.getMembershipDetails().getMembershipTier();
            if (!TextUtils.isEmpty(membershipTier)) {
                LocalyticsTracker.getInstance().trackCustomDimension(1, membershipTier);
            }

        }

        // The country of residence on index 2 is upper-cased and, like the tier, skipped when
        // empty.
        if (customer.getPersonalDetails() != null && !TextUtils.isEmpty(customer.getPersonalDetails().getCountryCodeOfResidence())) {
            String countryCode = customer.getPersonalDetails().getCountryCodeOfResidence().toUpperCase();
            LocalyticsTracker.getInstance().trackCustomDimension(2, countryCode);
        }

        // Index 3 is always sent: "Enrolled" needs both eligibility and opt-in, "Not Enrolled" is
        // eligible without opt-in, and both an ineligible customer and missing loyalty details
        // give "Opt-out".
        if (customer.getLoyaltyDetails() != null) {
            final boolean eligibleForLoyalty = customer.getLoyaltyDetails().getEligibleForLoyalty();
            if (eligibleForLoyalty && customer.getLoyaltyDetails().getOptedIntoLoyalty()) {
                LocalyticsTracker.getInstance().trackCustomDimension(3, "Enrolled");
            } else if (eligibleForLoyalty) {
                LocalyticsTracker.getInstance().trackCustomDimension(3, "Not Enrolled");
            } else {
                LocalyticsTracker.getInstance().trackCustomDimension(3, "Opt-out");
            }
        } else {
            LocalyticsTracker.getInstance().trackCustomDimension(3, "Opt-out");
        }

        // Index 4 falls back to "Optout", spelled without a hyphen, unlike the "Opt-out" on index
        // 3.
        if (customer.getMembershipDetails() != null && !TextUtils.isEmpty(customer.getMembershipDetails().getSelfServiceStatus())) {
            final String selfServiceStatus = customer.getMembershipDetails().getSelfServiceStatus();
            LocalyticsTracker.getInstance().trackCustomDimension(4, selfServiceStatus);
        } else {
            LocalyticsTracker.getInstance().trackCustomDimension(4, "Optout");
        }

        // Index 5 is "Yes" only when a frequent traveler membership number is present; a missing
        // program or empty number both give "No".
        if (customer.getFrequentTravelerProgram() != null) {
            if (!TextUtils.isEmpty(customer.getFrequentTravelerProgram().getMembershipNumber())) {
                LocalyticsTracker.getInstance().trackCustomDimension(5, "Yes");
            } else {
                LocalyticsTracker.getInstance().trackCustomDimension(5, "No");
            }
        } else {
            LocalyticsTracker.getInstance().trackCustomDimension(5, "No");
        }

        // The membership id is upper-cased onto index 7 and skipped when empty.
        if (customer.getMembershipDetails() != null && !TextUtils.isEmpty(customer.getMembershipDetails().getMembershipId())) {
            LocalyticsTracker.getInstance().trackCustomDimension(7, customer.getMembershipDetails().getMembershipId().toUpperCase());
        }

        // Indices 8 and 9 are sent only when their preference objects exist; a missing object
        // sends nothing, not a placeholder.
        if (customer.getTravelPreferences() != null) {
            if (!TextUtils.isEmpty(customer.getTravelPreferences().getAwd())) {
                LocalyticsTracker.getInstance().trackCustomDimension(8, customer.getTravelPreferences().getAwd());
            } else {
                LocalyticsTracker.getInstance().trackCustomDimension(8, "Not Filled In");
            }
        }

        // Index 9 is the push opt-in flag sent as the text "True" or "False".
        if (customer.getCommunicationPreferences() != null) {
            if (customer.getCommunicationPreferences().getOptedInPush()) {
                LocalyticsTracker.getInstance().trackCustomDimension(9, "True");
            } else {
                LocalyticsTracker.getInstance().trackCustomDimension(9, "False");
            }
        }
    }

    /**
     * Sets custom dimension 6 to the trip status; it is meant to be called alongside
     * sendCustomDimensions, which never writes index 6.
     */
    public static void sendCustomDimTripStatusToLocalytics() {
        if (AppUtil.isUserAuthOrRecognized()) {
            // The rentals come from a static accessor on RetrieveCurrentRentalsResponse rather
            // than from a parameter, so the result depends on what that accessor holds at call
            // time.
            final RetrieveCurrentRentalsResponse responseObj = RetrieveCurrentRentalsResponse.getRetrieveCurrentRentalsResponse();
            if (responseObj != null && responseObj.getRentals() != null && !responseObj.getRentals().isEmpty()) {
                LocalyticsTracker.getInstance().trackCustomDimension(6, "Active Trip");
            } else {
                LocalyticsTracker.getInstance().trackCustomDimension(6, "No Active Trip");
            }
        } else {
            // A user who is neither authenticated nor recognized is always reported with no active
            // trip, without the rentals being read.
            LocalyticsTracker.getInstance().trackCustomDimension(6, "No Active Trip");
        }
    }


    /**
     * Calls the Localytics SDK directly rather than going through LocalyticsTracker, to close
     * whatever in-app message the SDK is showing.
     */
    public static void dismissLocaltyicsInApp() {
        Localytics.dismissCurrentInAppMessage();
    }
}
