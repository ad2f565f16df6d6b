/*
 * Turns one reservation response into a single Google Analytics ecommerce purchase hit, and also
 * builds a flat map of reservation attributes. sendEcomData first runs initializeData, which
 * copies the reservation's parts into fields and parses the pickup and return dates. It then
 * builds a purchase ProductAction whose transaction ID may carry an event-type suffix, and runs a
 * fixed series of setters that each write custom dimensions and metrics into the shared
 * EventBuilder. Next it adds one Product per general product, safety seat and coverage, plus one
 * for the rental's payment type, and sends the hit through the ecommerce tracker.
 * getRoktCreateResData reads the same fields, so it depends on sendEcomData having run first on
 * the same instance.
 */
package com.eldetec.budget.analytics;

import android.text.TextUtils;

import com.eldetec.budget.utils.UserPreferences;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.models.requests.TravelInfo;
import com.eldetec.main.models.responses.BasicDetails;
import com.eldetec.main.models.responses.CommunicationPreferences;
import com.eldetec.main.models.responses.CouponInfo;
import com.eldetec.main.models.responses.CoveragesDetails;
import com.eldetec.main.models.responses.Discounts;
import com.eldetec.main.models.responses.FrequentTravelerProgram;
import com.eldetec.main.models.responses.PersonalDetails;
import com.eldetec.main.models.responses.ProductsDetails;
import com.eldetec.main.models.responses.RatesDetails;
import com.eldetec.main.models.responses.ReservationResponseDetails;
import com.eldetec.main.models.responses.locations.LocationDetails;
import com.eldetec.main.models.responses.vehicles.Vehicle;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.CalenderUtils;
import com.eldetec.main.utils.LogUtil;
import com.eldetec.main.utils.UIUtil;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * This class is responsible for sending ecommerce events
 */

public class EcomTrackingBudget {
    /**
     * Log tag used for every parse failure this class logs.
     */
    private static final String TAG = EcomTrackingBudget.class.getSimpleName();
    /**
     * Shared target of every set* method below; initializeData replaces it with a new builder, so
     * each sendEcomData call starts from an empty hit.
     */
    private HitBuilders.EventBuilder builder;
    /**
     * The fields from here to frequentTravelerProgram are copies of parts of
     * mReservationResponseDetails taken in initializeData, and are all null until sendEcomData has
     * run.
     */
    private PersonalDetails customerInfo;
    private Vehicle vehicleDetails;
    private LocationDetails pickupLocDetails;
    private LocationDetails returnLocDetails;
    private BasicDetails basicDetails;
    private CommunicationPreferences communicationPreferences;
    private Discounts discounts;
    private ProductsDetails productDetails;
    private List<CoveragesDetails> coveragesDetails;
    private RatesDetails ratesDetails;
    private CouponInfo couponDetails;
    private TravelInfo airlineInfoData;
    /**
     * pickUpDate and returnDate stay as they were when the source string is empty or fails to
     * parse, and setPickUpDateReturnDateDetails skips their dimensions while they are null.
     */
    private CalenderUtils.CustomDate pickUpDate;
    private CalenderUtils.CustomDate returnDate;
    /**
     * Rebuilt from empty on each setAncillaryList call and shared by the two append helpers so
     * that their separators line up.
     */
    private StringBuilder ancillaryProductBuilder;
    private FrequentTravelerProgram frequentTravelerProgram;
    private ReservationResponseDetails mReservationResponseDetails;
    /**
     * Both calendars default to the current time and move to the parsed dates only on a successful
     * parse, so with no dates getTravelType compares today's weekday with itself.
     */
    private Calendar pickupCal;
    private Calendar returnCal;
    /**
     * Optional: only "modify", "cancel" and "view" change the transaction ID; null or any other
     * value leaves the bare confirmation number.
     */
    private String mEventType;

    /**
     * Only stores the reservation; nothing is read from it until sendEcomData calls
     * initializeData.
     */
    public EcomTrackingBudget(ReservationResponseDetails reservationResponseDetails) {
        mReservationResponseDetails = reservationResponseDetails;
    }

    /**
     * Delegates to the one-argument constructor, then records the event type that later suffixes
     * the transaction ID.
     */
    public EcomTrackingBudget(ReservationResponseDetails reservationResponseDetails, String eventType) {
        this(reservationResponseDetails);
        mEventType = eventType;
    }

    /**
     * Takes a fresh snapshot on every call, overwriting the previous one, so a repeated
     * sendEcomData picks up the response's current contents.
     */
    private void initializeData() {
        vehicleDetails = mReservationResponseDetails.getVehicle();
        pickupLocDetails = mReservationResponseDetails.getPickupLocation();
        returnLocDetails = mReservationResponseDetails.getReturnLocation();
        basicDetails = mReservationResponseDetails.getBasicDetails();
        customerInfo = mReservationResponseDetails.getCustomerInfo();
        discounts = mReservationResponseDetails.getDiscounts();
        productDetails = mReservationResponseDetails.getProducts();
        coveragesDetails = mReservationResponseDetails.getCoverages();
        ratesDetails = mReservationResponseDetails.getRates();
        couponDetails = mReservationResponseDetails.getCoupon();
        communicationPreferences = mReservationResponseDetails.getCommunicationPreferences();
        airlineInfoData = mReservationResponseDetails.getTravelInfo();
        frequentTravelerProgram = mReservationResponseDetails.getFrequentTravelerProgram();
        // Both calendars start at now, so the weekday reads in setBasicDetails always have a value
        // even when a date string is missing.
        pickupCal = Calendar.getInstance();
        returnCal = Calendar.getInstance();

        // One try covers both dates, so a parse failure on the pickup string also skips the return
        // date, leaving returnDate unchanged and returnCal at now.
        try {
            if (!TextUtils.isEmpty(basicDetails.getPickupDateTime())) {
                pickUpDate = CalenderUtils.getYrMonthDateFormateString(basicDetails.getPickupDateTime());
                pickupCal.setTime(pickUpDate.getDateOfTheYear());
            }
            if (!TextUtils.isEmpty(basicDetails.getReturnDateTime())) {
                returnDate = CalenderUtils.getYrMonthDateFormateString(basicDetails.getReturnDateTime());
                returnCal.setTime(returnDate.getDateOfTheYear());

            }
        } catch (ParseException e) {
            // The failure is only logged; the hit is still built from whatever was parsed before
            // the exception.
            LogUtil.e(TAG, "", e);
        }
        // Created last, after all the data is in place, so the setters called from sendEcomData
        // write into a clean builder.
        builder = new HitBuilders.EventBuilder();
    }

    public void sendEcomData() {
        // Must run first, because every setter and getter below reads the fields it fills.
        initializeData();

        // The base ID is the confirmation number; for example "123" with event type "cancel"
        // becomes "123-cancel".
        String transactionID = basicDetails.getConfirmationNumber();

        // The isEmpty check also guards against null, which a switch on a String would reject with
        // a NullPointerException.
        if (!TextUtils.isEmpty(mEventType)) {
            switch (mEventType) {
                case "modify":
                    transactionID = transactionID + "-modify";
                    break;
                case "cancel":
                    transactionID = transactionID + "-cancel";
                    break;
                case "view":
                    transactionID = transactionID + "-view";
                    break;
            }
        }

        // The affiliation is "Pay Now" or "Pay Later"; the coupon is null without coupon data; tax
        // and revenue fall back to 0 when the totals are missing or unparseable.
        ProductAction productAction = new ProductAction(ProductAction.ACTION_PURCHASE)
                .setTransactionId(transactionID).setTransactionAffiliation(getPaymentType())
                .setTransactionCouponCode(couponDetails != null ? couponDetails.getCouponCode() : null)
                .setTransactionTax(getTaxAmount()).setTransactionRevenue(getTotalReservationAmount());

        // Each custom dimension and metric index, as well as the label, action and category, is
        // written by only one of these setters, so their order does not change the values sent.
        setBasicDetails();
        setCommunicationPreferences();
        setCustomerInfo();
        setDiscountDetails();
        setVehicleDetails();
        setRatesDetails();
        setProductDetails();
        setAncillaryList();
        setPickUpReturnLocationDetails();
        setPickUpDateReturnDateDetails();
        setFTPData();
        setAirlineInfoData();
        setMiscellaneousFields();
        setReservationType();
        // Products are added in getProductList's order: general products, safety seats, coverages,
        // then the vehicle's payment-type product.
        builder.setProductAction(productAction);
        for (Product product : getProductList()) {
            builder.addProduct(product);
        }
        Tracker tracker = GATracker.getInstance().get(GATracker.TrackerName.ECOMMERCE_TRACKER);
        // "&cu" is the measurement parameter for currency; because it is set on the tracker rather
        // than on the hit, it also applies to later hits sent through the same tracker. It is
        // empty when basicDetails is null.
        tracker.set("&cu", basicDetails != null ? basicDetails.getCurrencyCode() : "");
        // build() turns everything set on the builder above into the parameter map that is sent.
        tracker.send(builder.build());
    }

    /**
     * This method will set ancillary product associated
     */
    private void setAncillaryList() {
        // Entries are joined by "," and each one is "code;quantity;price". For example, general
        // product "AB" with quantity "2" and price "20.00", followed by coverage "CD" with an
        // empty price and the note "Included", gives "AB;2;20.00,CD;1;Included". With nothing
        // present, dimension 92 is still set, to an empty string.
        ancillaryProductBuilder = new StringBuilder();
        if (productDetails != null && !AppUtil.isEmpty(productDetails.getGeneralProducts())) {
            for (ProductsDetails productsDetails : productDetails.getGeneralProducts()) {
                appendAncillaryProducts(";", ",", ancillaryProductBuilder, productsDetails);
            }
        }

        if (productDetails != null && !AppUtil.isEmpty(productDetails.getSafetySeats())) {
            for (ProductsDetails productsDetails : productDetails.getSafetySeats()) {
                appendAncillaryProducts(";", ",", ancillaryProductBuilder, productsDetails);
            }
        }

        // Coverages go last, with the quantity fixed at 1 because coverage details carry no
        // quantity here.
        if (!AppUtil.isEmpty(coveragesDetails)) {
            setAncillaryProducts(";", ",", 1, ancillaryProductBuilder);
        }

        builder.setCustomDimension(92, ancillaryProductBuilder.toString());
    }

    /**
     * This method will append Coverages in case of ancillary list
     *
     * @param semiColon    : Separator in ; format
     * @param coma         : Separator in , format
     * @param quantity     : Quantity associated
     * @param productBuild : Builder String
     */
    private void setAncillaryProducts(String semiColon, String coma, int quantity, StringBuilder productBuild) {
        // The loop variable shadows the field of the same name and walks the field's list; a comma
        // goes before each entry whenever the builder already holds text, which joins coverages
        // onto any products appended earlier.
        for (CoveragesDetails coveragesDetails : coveragesDetails) {
            if (!productBuild.toString().isEmpty()) {
                productBuild.append(coma);
            }
            if (coveragesDetails != null) {
                productBuild.append(coveragesDetails.getCoveragesCode());
                productBuild.append(semiColon);
                productBuild.append(quantity);
                productBuild.append(semiColon);
                // The price for the entire rental is preferred; when it is empty, the coverage's
                // selection note is written in that slot instead.
                productBuild.append(!TextUtils.isEmpty(coveragesDetails.getCoveragesPriceForEntireRental()) ? coveragesDetails.getCoveragesPriceForEntireRental() : coveragesDetails.getCoveragesSelectionNote());
            }
        }
    }

    /**
     * This method will append General products
     *
     * @param semiColon       : Separator in ; format
     * @param coma            : Separator in , format
     * @param productsBuilder : Builder String
     * @param productDetail   : Product detail list
     */
    private void appendAncillaryProducts(String semiColon, String coma, StringBuilder productsBuilder, ProductsDetails productDetail) {
        // The separator test looks at the whole shared builder, so the first entry of the
        // safety-seat list still gets a comma when general products came before it.
        if (!productsBuilder.toString().isEmpty()) {
            productsBuilder.append(coma);
        }
        if (productDetail != null) {
            productsBuilder.append(productDetail.getProductCode());
            productsBuilder.append(semiColon);
            // Quantity and price are appended as their raw strings, without the number parsing
            // that getGeneralProductList applies.
            productsBuilder.append(productDetail.getQuantity());
            productsBuilder.append(semiColon);
            productsBuilder.append(productDetail.getProductPriceForEntireRental());
        }
    }

    private void setReservationType() {
        // A fixed value that is sent whatever mEventType is.
        builder.setCustomDimension(95, "RES CREATE");
    }

    private void setAirlineInfoData() {
        // Dimension 87 gets whatever AppUtil.getFlightName returns for the flight code, and is
        // left unset when there is no code.
        if (airlineInfoData != null && !TextUtils.isEmpty(airlineInfoData.getFlightCode())) {
            builder.setCustomDimension(87,
                    AppUtil.getFlightName(airlineInfoData.getFlightCode()));
        }
    }

    private void setFTPData() {
        // Dimension 86 carries the membership number, and only when it is non-empty.
        if (frequentTravelerProgram != null && !TextUtils.isEmpty(frequentTravelerProgram.getMembershipNumber())) {
            builder.setCustomDimension(86,
                    frequentTravelerProgram.getMembershipNumber());
        }
    }

    private void setMiscellaneousFields() {
        // Dimension 5 repeats the transaction affiliation, dimension 17 is today's date, and
        // dimensions 30 and 35 come from UserPreferences rather than from the reservation.
        builder.setCategory("Ecommerce");
        builder.setCustomDimension(1, getCustomerID());
        builder.setCustomDimension(4, getUserState());
        builder.setCustomDimension(5, getPaymentType());
        builder.setCustomDimension(17, CalenderUtils.getGAFormattedDate(new Date()));
        builder.setCustomDimension(22, "Reservation");
        builder.setCustomDimension(30, UserPreferences.getInstance().getUserTier());
        builder.setCustomDimension(35, UserPreferences.getInstance().isUserLoyaltyEnrolled() ? "Loyalty" : "Non Loyalty");
    }

    private void setRatesDetails() {
        // The car rate total and the reservation total are parsed with Float.valueOf into metrics
        // 4 and 5; each is skipped when its string is empty.
        if (ratesDetails != null && ratesDetails.getTotals() != null) {
            if (!TextUtils.isEmpty(ratesDetails.getTotals().getCarRateTotal())) {
                builder.setCustomMetric(4, Float.valueOf(ratesDetails.getTotals().getCarRateTotal()));
            }

            if (!TextUtils.isEmpty(ratesDetails.getTotals().getReservationTotal())) {
                builder.setCustomMetric(5, Float.valueOf(ratesDetails.getTotals().getReservationTotal()));
            }

            // getTotalPointsRedeemed turns the parsed points into null unless the user is
            // authenticated or recognized and the count is above zero.
            if (ratesDetails.getTotals().getRedemptionTotals() != null && !TextUtils.isEmpty(ratesDetails.getTotals().getRedemptionTotals().getTotalPointsRedeemed())) {
                builder.setCustomDimension(19,
                        getTotalPointsRedeemed(Integer.valueOf(ratesDetails.getTotals().getRedemptionTotals().getTotalPointsRedeemed())));
            }
        }
    }

    private void setProductDetails() {
        // All four dimensions come from the same products object; each getter returns null when no
        // item qualifies.
        if (productDetails != null) {
            builder.setCustomDimension(34, getFreeRentalDaysPoints(productDetails));
            builder.setCustomDimension(36, getLoyaltyPointsRedeemed(productDetails));
            builder.setCustomDimension(37, getFreeRentalDays(productDetails));
            builder.setCustomDimension(38, getCarUpSellPoints(productDetails));
        }
    }

    private void setCustomerInfo() {
        if (customerInfo != null) {
            // Age is written through String.valueOf; dimension 83 needs every link of the
            // UserPreferences chain to be non-null, which is checked step by step.
            builder.setCustomDimension(3, customerInfo.getCountryCodeOfResidence());
            builder.setCustomDimension(25, String.valueOf(customerInfo.getAge()));
            if (UserPreferences.getInstance() != null && UserPreferences.getInstance().getCustomer() != null &&
                    UserPreferences.getInstance().getCustomer().getMembershipDetails() != null &&
                    UserPreferences.getInstance().getCustomer().getMembershipDetails().getProfileCompletion() != null) {
                builder.setCustomDimension(83,
                        UserPreferences.getInstance().getCustomer().getMembershipDetails().getProfileCompletion());
            }
        }
    }

    private void setCommunicationPreferences() {
        if (communicationPreferences != null) {
            // The Boolean is null-checked before it is unboxed into getUserEmailOptInEnabled's
            // boolean parameter, since unboxing null throws.
            if (communicationPreferences.getOptedInEmailPromotions() != null) {
                builder.setCustomDimension(24,
                        getUserEmailOptInEnabled(communicationPreferences.getOptedInEmailPromotions()));
            }

            if (communicationPreferences.getOptedInPush() != null) {
                // Writes the string "true" or "false"; the inner null check repeats the outer one.
                builder.setCustomDimension(51,
                        communicationPreferences.getOptedInPush() != null && communicationPreferences.getOptedInPush()
                                ? "true" : "false");
            }
        }
    }

    private void setBasicDetails() {
        if (basicDetails != null) {
            // The confirmation number serves as both the event label and dimension 11.
            builder.setLabel(basicDetails.getConfirmationNumber());
            builder.setCustomDimension(11, basicDetails.getConfirmationNumber());
            if (!TextUtils.isEmpty(basicDetails.getReservationDays())) {
                // The weekdays use Calendar.DAY_OF_WEEK (1 is Sunday, 7 is Saturday) from the
                // calendars set in initializeData; the rental days string is parsed once for the
                // travel type and again for metric 1.
                builder.setCustomDimension(31,
                        getTravelType(Integer.valueOf(basicDetails.getReservationDays()), pickupCal.get(Calendar.DAY_OF_WEEK), returnCal.get(Calendar.DAY_OF_WEEK)));
                builder.setCustomMetric(1, Integer.valueOf(basicDetails.getReservationDays()));
            }
            builder.setCustomDimension(32, basicDetails.getCurrencyCode());
            builder.setCustomDimension(97, AppUtil.getClientLocaleCountryCode());
        }
    }

    private void setVehicleDetails() {
        if (vehicleDetails != null) {
            // Dimensions 9 and 94 both carry Core or Non Core, 21 carries the class code only when
            // it starts with X, and 96 carries the raw class code.
            if (vehicleDetails.getBasicDetails() != null) {
                builder.setCustomDimension(9,
                        getProductType(vehicleDetails.getBasicDetails().getVehicleClassCode()));
                builder.setCustomDimension(94,
                        getProductType(vehicleDetails.getBasicDetails().getVehicleClassCode()));
                builder.setCustomDimension(10,
                        AppUtil.getGAFormattedString(vehicleDetails.getBasicDetails().getClassName()));
                builder.setCustomDimension(21,
                        !TextUtils.isEmpty(vehicleDetails.getBasicDetails().getVehicleClassCode())
                                ? getSignatureSeriesCarClass(vehicleDetails.getBasicDetails().getVehicleClassCode()) : null);
                builder.setCustomDimension(28, vehicleDetails.getBasicDetails().getName());
                builder.setCustomDimension(96, vehicleDetails.getBasicDetails().getVehicleClassCode());
            }
            if (vehicleDetails.getPayLaterRateInfo() != null) {
                // Dimension 23 holds the rate code of the pay-later rate info, when present.
                builder.setCustomDimension(23, vehicleDetails.getPayLaterRateInfo().getRateCode());
            }
        }
    }


    private void setPickUpReturnLocationDetails() {
        if (pickupLocDetails != null) {
            // For pickup, dimension 6 is the location code, 33, 7 and 8 are country, city and
            // state from the address, and 88 is the airport flag passed through String.valueOf and
            // AppUtil.getGAFormattedString.
            builder.setCustomDimension(6, pickupLocDetails.getCode());
            if (pickupLocDetails.getAddress() != null) {
                builder.setCustomDimension(33, pickupLocDetails.getAddress().getCountryCode());
                builder.setCustomDimension(7, pickupLocDetails.getAddress().getCity());
                builder.setCustomDimension(8, pickupLocDetails.getAddress().getStateCode());
            }
            builder.setCustomDimension(88, AppUtil.getGAFormattedString(String.valueOf(pickupLocDetails.getAirportLocation())));
        }
        if (returnLocDetails != null) {
            // For return, dimension 12 is the code, and 89, 90 and 91 are state, country and city,
            // in a different index order from pickup.
            builder.setCustomDimension(12, returnLocDetails.getCode());
            if (returnLocDetails.getAddress() != null) {
                builder.setCustomDimension(89, returnLocDetails.getAddress().getStateCode());
                builder.setCustomDimension(90, returnLocDetails.getAddress().getCountryCode());
                builder.setCustomDimension(91, returnLocDetails.getAddress().getCity());
            }
        }
        // The trip type needs both location codes, so it is skipped when either side is missing.
        if (pickupLocDetails != null && returnLocDetails != null) {
            builder.setCustomDimension(18,
                    UIUtil.getTripType(pickupLocDetails.getCode(), returnLocDetails.getCode()));
        }
    }

    private void setPickUpDateReturnDateDetails() {
        if (pickUpDate != null) {
            // The event action is the pickup date string, and it is left unset when the pickup
            // date did not parse.
            builder.setAction(pickUpDate.getGaFormattedDate());
            builder.setCustomDimension(13, pickUpDate.getGaFormattedDate());
            builder.setCustomDimension(14, pickUpDate.getGaFormattedTime());
            builder.setCustomDimension(26, pickUpDate.getGaFormattedMonth());
            if (pickUpDate.getDateOfTheYear() != null) {
                // Measures the booking window from now until pickup: weeks go to metric 2, days go
                // to metric 3 and also to dimension 99 as text; each call takes its own new
                // Date().
                builder.setCustomMetric(2, getBookingWindowWeeks(new Date(), pickUpDate.getDateOfTheYear()));
                builder.setCustomMetric(3, getBookingWindowDays(new Date(), pickUpDate.getDateOfTheYear()));
                builder.setCustomDimension(99, String.valueOf(getBookingWindowDays(new Date(), pickUpDate.getDateOfTheYear())));
            }
        }
        if (returnDate != null) {
            builder.setCustomDimension(16, returnDate.getGaFormattedTime());
            builder.setCustomDimension(27, returnDate.getGaFormattedMonth());
            builder.setCustomDimension(15, returnDate.getGaFormattedDate());
        }
        // Dimension 98 is the rental days string, as sent.
        if (!TextUtils.isEmpty(basicDetails.getReservationDays())) {
            builder.setCustomDimension(98, basicDetails.getReservationDays());
        }
    }

    private void setDiscountDetails() {
        if (discounts != null) {
            // Dimension 20 reads "Affiliated Booking" whenever a discount code exists; dimension
            // 93 comes from UserPreferences and is written only when the reservation has
            // discounts.
            builder.setCustomDimension(2, discounts.getDiscountCode());
            builder.setCustomDimension(93, UserPreferences.getInstance().getDiscountNumber());
            builder.setCustomDimension(20,
                    TextUtils.isEmpty(discounts.getDiscountCode()) ? "Unaffiliated Booking" : "Affiliated Booking");
            builder.setCustomDimension(73, discounts.getPartnerId());
        }
    }

    private String getUserState() {
        // Authentication is checked first, so a user who is both authenticated and recognized
        // reports "Authenticated".
        if (AppUtil.isUserAuthenticated()) {
            return "Authenticated";
        } else if (AppUtil.isUserRecognized()) {
            return "Recognized";
        } else {
            return "Anonymous";
        }
    }

    private String getCustomerID() {
        // Returns null for anonymous users, and dimension 1 is then set to null.
        if (AppUtil.isUserAuthOrRecognized()) {
            return AppUtil.getMembershipId();
        }
        return null;
    }

    /**
     * This method will return the list of products associated with booking
     *
     * @return : productList
     */
    private ArrayList<Product> getProductList() {
        // The list order is general products, safety seats, coverages, then at most one
        // payment-type product for the vehicle.
        ArrayList<Product> productList = new ArrayList<>();
        //General Products
        if (productDetails != null && productDetails.getGeneralProducts() != null) {
            productList.addAll(getGeneralProductList(productDetails.getGeneralProducts()));
        }

        //Safety Seats
        if (productDetails != null && productDetails.getSafetySeats() != null) {
            productList.addAll(getSafetySeatList(productDetails.getSafetySeats()));
        }

        //Add coverages
        if (coveragesDetails != null) {
            productList.addAll(getCoverageList(coveragesDetails));
        }

        //Add Payment type product
        if (mReservationResponseDetails.getVehicle() != null) {
            productList.add(getPaymentTypeProduct(mReservationResponseDetails.getVehicle()));
        }

        return productList;
    }

    private String getTotalPointsRedeemed(int totalPointsRedeemed) {
        // Zero, a negative count or an anonymous user gives null, which leaves dimension 19 empty.
        if (AppUtil.isUserAuthOrRecognized() && totalPointsRedeemed > 0) {
            return String.valueOf(totalPointsRedeemed);
        }

        return null;
    }

    private ArrayList<Product> getGeneralProductList(List<ProductsDetails> generalProdList) {
        ArrayList<Product> productList = new ArrayList<>();

        // Each entry uses its product code as both name and ID, brand "Ancillary" and an empty
        // category; price and quantity share one try, so a bad price string also skips the
        // quantity parse and leaves quantity at 0, which getECommProduct then omits.
        for (int i = 0; i < generalProdList.size(); i++) {
            String name = generalProdList.get(i).getProductCode();
            double price = 0.0;
            int quantity = 0;

            try {
                if (!TextUtils.isEmpty(generalProdList.get(i).getProductPriceForEntireRental())) {
                    price = Double.valueOf(generalProdList.get(i).getProductPriceForEntireRental());
                }

                if (!TextUtils.isEmpty(generalProdList.get(i).getQuantity())) {
                    quantity = Integer.valueOf(generalProdList.get(i).getQuantity());
                }
            } catch (NumberFormatException ex) {
                LogUtil.e(TAG, NumberFormatException.class.getSimpleName() + ex);
            }

            String variant = getProductVariant(generalProdList.get(i).getProductCode());
            // Code FSO always gets quantity 1 and no variant, whatever quantity was parsed.
            if (name.equalsIgnoreCase("FSO")) {
                quantity = 1;
                variant = "";
            }

            productList.add(getECommProduct(name, name,
                    price, "Ancillary", "", variant, quantity));
        }
        return productList;
    }

    private String getProductVariant(String productcode) {
        if (!TextUtils.isEmpty(productcode)) {
            // The three listed codes are "Services", any other non-empty code is "Products", and
            // an empty code gives "", which leaves the variant unset.
            if (productcode.equalsIgnoreCase("XMR") || productcode.equalsIgnoreCase("ADR") || productcode.equalsIgnoreCase("RSN")) {
                return "Services";
            } else {
                return "Products";
            }
        }
        return "";
    }

    private String getCoverageVariant(String coveragesCode) {
        if (!TextUtils.isEmpty(coveragesCode)) {
            // Only the listed codes, matched ignoring case, get "Coverages"; any other code gives
            // "", so getECommProduct sets no variant.
            if (coveragesCode.equalsIgnoreCase("LDW") || coveragesCode.equalsIgnoreCase("RSN") || coveragesCode.equalsIgnoreCase("PAE") || coveragesCode.equalsIgnoreCase("PAI") || coveragesCode.equalsIgnoreCase("SLI") || coveragesCode.equalsIgnoreCase("ALI") || coveragesCode.equalsIgnoreCase("PPC") || coveragesCode.equalsIgnoreCase("PEP")) {
                return "Coverages";
            }
        }
        return "";
    }

    private ArrayList<Product> getSafetySeatList(List<ProductsDetails> generalProdList) {
        ArrayList<Product> productList = new ArrayList<>();

        // Same handling as getGeneralProductList but without the FSO override; a failed parse
        // leaves price or quantity at 0, and that attribute is then omitted.
        for (int i = 0; i < generalProdList.size(); i++) {
            String name = generalProdList.get(i).getProductCode();
            double price = 0.0;
            int quantity = 0;

            try {
                if (!TextUtils.isEmpty(generalProdList.get(i).getProductPriceForEntireRental())) {
                    price = Double.valueOf(generalProdList.get(i).getProductPriceForEntireRental());
                }

                if (!TextUtils.isEmpty(generalProdList.get(i).getQuantity())) {
                    quantity = Integer.valueOf(generalProdList.get(i).getQuantity());
                }
            } catch (NumberFormatException ex) {
                LogUtil.e(TAG, NumberFormatException.class.getSimpleName(), ex);
            }

            productList.add(getECommProduct(name, name,
                    price, "Ancillary", "", getProductVariant(generalProdList.get(i).getProductCode()), quantity));
        }

        return productList;
    }

    private ArrayList<Product> getCoverageList(List<CoveragesDetails> coveragesDetailList) {
        ArrayList<Product> productList = new ArrayList<>();

        // Coverages always have quantity 1; a failed or empty price leaves 0, so the product
        // carries no price.
        for (int i = 0; i < coveragesDetailList.size(); i++) {
            String name = coveragesDetailList.get(i).getCoveragesCode();
            double price = 0.0;

            try {
                if (!TextUtils.isEmpty(coveragesDetailList.get(i).getCoveragesPriceForEntireRental())) {
                    price = Double.valueOf(coveragesDetailList.get(i).getCoveragesPriceForEntireRental());
                }
            } catch (NumberFormatException ex) {
                LogUtil.e(TAG, NumberFormatException.class.getSimpleName(), ex);
            }

            productList.add(getECommProduct(name, name,
                    price, "Ancillary", "", getCoverageVariant(coveragesDetailList.get(i).getCoveragesCode()), 1));
        }

        return productList;
    }

    /**
     * Builds the product for the rental itself: its name is the payment type, its ID and category
     * are the vehicle class code, its brand is the model and its price is the reservation total.
     */
    private Product getPaymentTypeProduct(Vehicle vehicle) {
        String paymentType = getPaymentType();
        String model = "";
        String vehicleClassCode = "";
        String category = "";
        double reservationAmount = getTotalReservationAmount();

        if (vehicle.getBasicDetails() != null) {
            if (vehicle.getBasicDetails().getVehicleClassCode() != null) {
                vehicleClassCode = vehicle.getBasicDetails().getVehicleClassCode();
            }
            // The category is assigned even when the class code was null, as "", and
            // getECommProduct checks the category only for null, so an empty category is still
            // set.
            category = vehicleClassCode;

            if (vehicle.getBasicDetails().getModel() != null) {
                model = vehicle.getBasicDetails().getModel();
            }
        }

        return getECommProduct(paymentType, vehicleClassCode, reservationAmount,
                model, category, "", 1);
    }

    private Product getECommProduct(String name, String ID, double price, String brand, String category, String variant, int quantity) {
        // String attributes are set only when non-empty and trimmed, while price and quantity are
        // set only when positive. The category alone needs just non-null, so an empty one is still
        // set.
        Product product = new Product();

        if (!TextUtils.isEmpty(name)) {
            product.setName(name.trim());
        }

        if (!TextUtils.isEmpty(ID)) {
            product.setId(ID.trim());
        }

        if (price > 0) {
            product.setPrice(price);
        }

        if (!TextUtils.isEmpty(brand)) {
            product.setBrand(brand.trim());
        }

        if (category != null) {
            product.setCategory(category.trim());
        }

        if (!TextUtils.isEmpty(variant)) {
            product.setVariant(variant.trim());
        }

        if (quantity > 0) {
            product.setQuantity(quantity);
        }

        // The reservation's coupon code, when present, is attached to every product as well as to
        // the transaction.
        if (couponDetails != null) {
            String couponCode = couponDetails.getCouponCode();
            if (!TextUtils.isEmpty(couponCode)) {
                product.setCouponCode(couponCode.trim());
            }
        }
        return product;
    }

    private String getPaymentType() {
        // "Pay Now" requires both prepay info and a true indicator; anything else counts as pay
        // later.
        if (mReservationResponseDetails.getPrepayInfo() != null && mReservationResponseDetails.getPrepayInfo().isPrepayIndicator()) {
            return "Pay Now";
        }
        return "Pay Later";
    }

    /**
     * This method will return the tax amount
     *
     * @return : Tax Amount
     */
    private double getTaxAmount() {
        // For example, "12.50" is parsed to 12.5, handed to AppUtil.getTaxRateInUsLocale, and the
        // result is parsed again; a NumberFormatException at either parse, or missing totals,
        // returns 0.
        if (ratesDetails != null && ratesDetails.getTotals() != null && !TextUtils.isEmpty(ratesDetails.getTotals().getFeesAndTaxesTotal())) {
            try {
                return Double.valueOf(AppUtil.getTaxRateInUsLocale(Double.valueOf(ratesDetails.getTotals().getFeesAndTaxesTotal())));
            } catch (NumberFormatException e) {
                LogUtil.e(TAG, NumberFormatException.class.getSimpleName(), e);
            }
        }
        return 0;
    }

    /**
     * This method will return the total reservation amount
     *
     * @return : Total reservation amount
     */
    private double getTotalReservationAmount() {
        // Follows the same path as getTaxAmount on the reservation total; the result is used as
        // the transaction revenue and as the payment-type product's price.
        if (ratesDetails != null && ratesDetails.getTotals() != null && !TextUtils.isEmpty(ratesDetails.getTotals().getReservationTotal())) {
            try {
                return Double.valueOf(AppUtil.getTaxRateInUsLocale(Double.valueOf(ratesDetails.getTotals().getReservationTotal())));
            } catch (NumberFormatException e) {
                LogUtil.e(TAG, NumberFormatException.class.getSimpleName(), e);
            }
        }
        return 0;
    }

    private String getProductType(String vehicleClassCode) {
        if (!TextUtils.isEmpty(vehicleClassCode)) {
            // The code is uppercased with the default locale before the prefix test, so "xa" and
            // "XA" give "Core", "B" gives "Non Core", and an empty code gives null.
            return vehicleClassCode.toUpperCase(Locale.getDefault()).startsWith("X") ? "Core" : "Non Core";
        }
        return null;
    }

    /**
     * This method will return the car class code if it is a signature series class
     *
     * @param vehicleClassCode : Class Code of the car
     * @return : Car Class
     */
    private String getSignatureSeriesCarClass(String vehicleClassCode) {
        if (!TextUtils.isEmpty(vehicleClassCode)) {
            // On a match the code is returned as given, not uppercased, so "xa" returns "xa".
            return vehicleClassCode.toUpperCase(Locale.getDefault()).startsWith("X") ? vehicleClassCode : null;
        }
        return null;
    }

    /**
     * This method will return the products redeemed with loyalty points, or null if none
     *
     * @param productsDetails : Product Details
     * @return : Points Redeemed
     */
    private String getLoyaltyPointsRedeemed(ProductsDetails productsDetails) {
        if (productsDetails != null) {
            // Each safety seat with a redeemed quantity above zero adds "code : quantity , ". For
            // example, seat "AB" with 2 and general product "CD" with 1 give "AB : 2 , CD : 1 , ",
            // which the substring below trims to "AB : 2 , CD : 1".
            StringBuilder builderPoints = new StringBuilder();
            if (!UIUtil.isEmptyList(productsDetails.getSafetySeats())) {
                for (ProductsDetails safetySeatDetails : productsDetails.getSafetySeats()) {
                    if (safetySeatDetails.getRedemptionDetails() != null && !TextUtils.isEmpty(safetySeatDetails.getRedemptionDetails().getRedeemedQuantity())
                            && Integer.valueOf(safetySeatDetails.getRedemptionDetails().getRedeemedQuantity()) > 0) {
                        builderPoints.append(safetySeatDetails.getProductCode().concat(" : ").concat(safetySeatDetails.getRedemptionDetails().getRedeemedQuantity()).concat(" , "));
                    }
                }
            }
            // getGeneralProdRedeem contributes at most one entry, the first qualifying general
            // product, or "" when none qualifies.
            builderPoints.append(getGeneralProdRedeem(productsDetails));

            if (!TextUtils.isEmpty(builderPoints)) {
                // Every appended entry ends in the three characters " , ", so cutting three
                // removes the trailing separator; this only runs when at least one entry was
                // added.
                return builderPoints.substring(0, builderPoints.length() - 3);
            }
        }
        return null;
    }

    /**
     * This method will return General product details redeemed
     *
     * @param productsDetails : Product Information
     * @return : Value string
     */
    private String getGeneralProdRedeem(ProductsDetails productsDetails) {
        // Returns on the first general product that has a positive redeemed quantity and a code
        // other than FRD, and the caller appends the result as is.
        if (!UIUtil.isEmptyList(productsDetails.getGeneralProducts())) {
            for (ProductsDetails generalProdDetails : productsDetails.getGeneralProducts()) {
                if (generalProdDetails.getRedemptionDetails() != null && !TextUtils.isEmpty(generalProdDetails.getRedemptionDetails().getRedeemedQuantity())
                        && Integer.valueOf(generalProdDetails.getRedemptionDetails().getRedeemedQuantity()) > 0
                        && !generalProdDetails.getProductCode().equalsIgnoreCase("FRD")) {
                    return generalProdDetails.getProductCode().concat(" : ").concat(generalProdDetails.getRedemptionDetails().getRedeemedQuantity()).concat(" , ");
                }
            }
        }
        return "";
    }

    /**
     * This method will return free rental days
     *
     * @param productsDetails : Product Details
     * @return : Free rental days
     */
    private String getFreeRentalDays(ProductsDetails productsDetails) {
        // Matches the first FRD general product whose redeemed quantity parses above zero, and
        // returns that quantity string unchanged.
        if (productsDetails != null && !UIUtil.isEmptyList(productsDetails.getGeneralProducts())) {
            for (ProductsDetails productsDetailsObj : productsDetails.getGeneralProducts()) {
                if (productsDetailsObj.getRedemptionDetails() != null && !TextUtils.isEmpty(productsDetailsObj.getRedemptionDetails().getRedeemedQuantity())
                        && Integer.valueOf(productsDetailsObj.getRedemptionDetails().getRedeemedQuantity()) > 0
                        && productsDetailsObj.getProductCode().equalsIgnoreCase("FRD")) {
                    return productsDetailsObj.getRedemptionDetails().getRedeemedQuantity();
                }
            }
        }
        return null;
    }

    /**
     * This method will get free rental days point redeemed
     *
     * @param productsDetails : Products Details
     * @return : Total free days in String Format
     */
    private String getFreeRentalDaysPoints(ProductsDetails productsDetails) {
        // Uses the same match as getFreeRentalDays but returns the total points redeemed rather
        // than the quantity.
        if (productsDetails != null && !UIUtil.isEmptyList(productsDetails.getGeneralProducts())) {
            for (ProductsDetails productsDetailsObj : productsDetails.getGeneralProducts()) {
                if (productsDetailsObj.getRedemptionDetails() != null && !TextUtils.isEmpty(productsDetailsObj.getRedemptionDetails().getRedeemedQuantity())
                        && Integer.valueOf(productsDetailsObj.getRedemptionDetails().getRedeemedQuantity()) > 0
                        && productsDetailsObj.getProductCode().equalsIgnoreCase("FRD")) {
                    return productsDetailsObj.getRedemptionDetails().getTotalPointsRedeemed();
                }
            }
        }
        return null;
    }

    /**
     * This method will return UPS point redeemed
     *
     * @param productsDetails : Products Details
     * @return : Points redeemed
     */
    private String getCarUpSellPoints(ProductsDetails productsDetails) {
        // Matches the first UPS general product whose redeemed quantity is positive, and returns
        // its total points redeemed.
        if (productsDetails != null && !UIUtil.isEmptyList(productsDetails.getGeneralProducts())) {
            for (ProductsDetails productsDetailsObj : productsDetails.getGeneralProducts()) {
                if (productsDetailsObj.getRedemptionDetails() != null && !TextUtils.isEmpty(productsDetailsObj.getRedemptionDetails().getRedeemedQuantity())
                        && Integer.valueOf(productsDetailsObj.getRedemptionDetails().getRedeemedQuantity()) > 0
                        && productsDetailsObj.getProductCode().equalsIgnoreCase("UPS")) {
                    return productsDetailsObj.getRedemptionDetails().getTotalPointsRedeemed();
                }
            }
        }
        return null;
    }

    /**
     * This method will return #Weeks remaining for Pickup from Now
     *
     * @param previousDate : Previous date
     * @param presentDate  : Present Date
     * @return : Difference in weeks
     */
    private int getBookingWindowWeeks(Date previousDate, Date presentDate) {
        // The loop counts up to the ceiling of days / 7. For 10 days, i=0 fails the range test and
        // counts 1, then i=1 finds 10 in (7, 14], counts 2 and stops. Exactly 7 days gives 1, and
        // zero or negative days never enter the loop, giving 0.
        int bookingWindowWeeks = 0;
        if (previousDate != null && presentDate != null) {
            int daysDifference = getBookingWindowDays(previousDate, presentDate);

            for (int i = 0; i < daysDifference; i++) {
                if (daysDifference > i * 7 && daysDifference <= (i + 1) * 7) {
                    bookingWindowWeeks++;
                    break;
                } else {
                    bookingWindowWeeks++;
                }
            }

            return bookingWindowWeeks;
        }
        return bookingWindowWeeks;
    }

    /**
     * This method will return #Days  remaining for Pickup from Now
     *
     * @param previousDate : Previous date
     * @param presentDate  : Present Date
     * @return : Difference in days
     */
    private int getBookingWindowDays(Date previousDate, Date presentDate) {
        // The result is the second date minus the first, so "now" goes first. A pickup 36 hours
        // ahead gives 129600 s / 86400 = 1.5, rounded up to 2; a pickup 12 hours ago gives -0.5,
        // whose ceiling -0.0 casts to 0.
        int bookingWindowDays = 0;
        if (previousDate != null && presentDate != null) {
            // whole seconds first, then days rounded up
            bookingWindowDays = (int) Math.ceil((presentDate.getTime() - previousDate.getTime()) / 1000L / 86400.0);
        }
        return bookingWindowDays;
    }

    /**
     * This method will return the reservation data to be sent to Rokt
     *
     * @return : RoktCreate Reservation Data
     */
    public Map<String, String> getRoktCreateResData() {
        // Reads only fields that sendEcomData fills. Most keys are added only when their source is
        // present, but currency, paymenttype and language are always put, and a HashMap accepts a
        // null value for them.
        Map<String, String> roktAttributes = new HashMap<>();
        if (customerInfo != null) {
            roktAttributes.put("emailEnc", !TextUtils.isEmpty(customerInfo.getPrimaryEmail()) ? customerInfo.getPrimaryEmail() : "");
            // A fixed key identifier sent beside the email value.
            roktAttributes.put("piiencryptionkeyid", "MobileRoktPublicKeyProduction201809");
            roktAttributes.put("country", customerInfo.getCountryCodeOfResidence());
        }
        if (!TextUtils.isEmpty(ratesDetails.getTotals().getReservationTotal())) {
            // The amount is the raw reservation total string, not the parsed double used for
            // revenue.
            roktAttributes.put("amount", ratesDetails.getTotals().getReservationTotal());
        }
        roktAttributes.put("currency", basicDetails.getCurrencyCode());
        roktAttributes.put("paymenttype", getPaymentType());
        if (basicDetails != null) {
            roktAttributes.put("confirmationref", basicDetails.getConfirmationNumber());
            if (!TextUtils.isEmpty(basicDetails.getReservationDays())) {
                roktAttributes.put("rentaldays", basicDetails.getReservationDays());
            }
        }
        if (pickupLocDetails != null && pickupLocDetails.getAddress() != null) {
            roktAttributes.put("departcity", pickupLocDetails.getAddress().getCity());
            roktAttributes.put("departstate", pickupLocDetails.getAddress().getStateCode());
            roktAttributes.put("departcountry", pickupLocDetails.getAddress().getCountryCode());
        }
        if (returnLocDetails != null && returnLocDetails.getAddress() != null) {
            roktAttributes.put("destcity", returnLocDetails.getAddress().getCity());
            roktAttributes.put("deststate", returnLocDetails.getAddress().getStateCode());
            roktAttributes.put("destcountry", returnLocDetails.getAddress().getCountryCode());
        }

        if (pickUpDate != null) {
            // Uses the same formatted date and time strings as dimensions 13 and 14.
            roktAttributes.put("traveldate", pickUpDate.getGaFormattedDate());
            roktAttributes.put("traveltime", pickUpDate.getGaFormattedTime());
        }

        if (vehicleDetails != null && vehicleDetails.getBasicDetails() != null) {
            // Maps the class code from getClassCode through getProductType to Core, Non Core or
            // null.
            roktAttributes.put("cartype", getProductType(vehicleDetails.getBasicDetails().getClassCode()));
        }

        roktAttributes.put("language", AppUtil.getClientLanguageCode());

        return roktAttributes;
    }

    /**
     * This method will return Travel type
     *
     * @param rentalDays : Rental Days Selected
     * @param pickupDay  : PickUp Day
     * @param returnDay  : Return Day
     * @return : Travel Type
     */
    private String getTravelType(int rentalDays, int pickupDay, int returnDay) {
        // A rental shorter than 7 days whose pickup weekday does not come after the return weekday
        // counts as Business. For example, Monday (2) to Thursday (5) is Business; Friday (6) to
        // Monday (2) is Leisure since 6 > 2; and any rental of 7 days or more is Leisure.
        if (rentalDays < 7 && pickupDay <= returnDay) {
            return "Business";
        }
        return "Leisure";
    }

    /**
     * Maps the opt-in flag to the label sent in dimension 24.
     */
    private static String getUserEmailOptInEnabled(boolean isOptedIn) {
        if (isOptedIn) {
            return "Opt In";
        } else {
            return "Opt Out";
        }
    }
}
