/*
 * Builds the request payloads for changing an existing reservation out of the shared
 * ReservationData singleton, and fills that singleton from a fetched reservation.
 * setReservationData resets the singleton and copies in the locations, vehicle, products with a
 * positive quantity, selected coverages, dates, rates, customer, travel and discount details.
 * getFindVehicleToBookService and getReservationOptionsService then read the singleton back into a
 * new ReservationDetails and wrap it in a service that reports to the listener given at
 * construction. Because the getters read whatever the singleton holds when they are called, it has
 * to be filled before they run.
 */
package com.eldetec.main.models;

import android.text.TextUtils;

import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.models.requests.FindVehiclesToBookRequest;
import com.eldetec.main.models.requests.PrepayInfo;
import com.eldetec.main.models.requests.ReservationDetails;
import com.eldetec.main.models.requests.ReservationOptionsRequest;
import com.eldetec.main.models.requests.SplitBillOptionsData;
import com.eldetec.main.models.requests.TravelInfo;
import com.eldetec.main.models.responses.BasicDetails;
import com.eldetec.main.models.responses.CommunicationPreferences;
import com.eldetec.main.models.responses.CouponInfo;
import com.eldetec.main.models.responses.CoveragesDetails;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.models.responses.Discounts;
import com.eldetec.main.models.responses.Email;
import com.eldetec.main.models.responses.FrequentTravelerProgram;
import com.eldetec.main.models.responses.PersonalDetails;
import com.eldetec.main.models.responses.PhoneNumber;
import com.eldetec.main.models.responses.ProductsDetails;
import com.eldetec.main.models.responses.RatesDetails;
import com.eldetec.main.models.responses.ReservationResponseDetails;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.network.services.FindVehiclesToBookService;
import com.eldetec.main.network.services.ReservationOptionsService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.CalenderUtils;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.models.AirlineInfoData;
import com.eldetec.main.views.models.PartnerInfoData;
import com.eldetec.main.views.models.ReservationData;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class ModifyReservationHelper {
    /**
     * Passed to every service this helper creates, so results of both the vehicle search and the
     * options request arrive at the same listener.
     */
    private IResponseListener responseListener;

    public ModifyReservationHelper(IResponseListener responseListener) {
        this.responseListener = responseListener;
    }

    /**
     * Besides building the search details, this writes to the shared singleton: it clears the
     * loyalty indicator and stores the membership ID there, so later readers of ReservationData
     * see those changes too.
     */
    private ReservationDetails callFindVehicleToBookService(boolean fromModify) {
        ReservationData reservationData = ReservationData.getInstance();
        // Cleared on the singleton itself before ReservationDetails is constructed from it on the
        // next line.
        reservationData.setLoyaltyIndicator("");
        ReservationDetails reservationDetails = new ReservationDetails(reservationData);
        // Requires a pick-up location with an address to be set on the singleton; neither is
        // checked for null here.
        reservationDetails.setPickUpCountryCode(reservationData.getPickUpLocation().getAddress().getCountryCode());
        reservationDetails.setModifyRes(fromModify);

        // If we have make and model details, they exist in profile preference
        Customer customer = AppUtil.getCustomerData();
        // Profile preferences are requested only when the logged-in customer has at least one
        // saved make/model; otherwise the flag is left unset.
        if (customer != null && customer.getEnhancedElements() != null
                && !UIUtil.isEmptyList(customer.getEnhancedElements().getMakeModels()))
            reservationDetails.setApplyProfilePreferences(Boolean.TRUE);

        // Both prepay fields carry the same value taken from the singleton.
        reservationDetails.setPrepayRes(reservationData.isUsingPrepay());
        reservationDetails.setPrepayIndicator(reservationData.isUsingPrepay());

        reservationDetails.setAge(String.valueOf(reservationData.getAge()));
        reservationDetails.setCountryCodeOfResidence(reservationData.getCountryCodeOfResidence());
        reservationDetails.setMembershipId(AppUtil.getMembershipId());
        reservationDetails.setLastName(reservationData.getLastName());
        // The same membership ID goes into the request and back into the singleton.
        reservationData.setMembershipID(AppUtil.getMembershipId());
        // Partner ID and the attempt count are sent only when both the discount coupon code and
        // the partner ID are non-empty; a partner ID without a coupon code is left out.
        if (!TextUtils.isEmpty(reservationData.getDiscountCouponCode())
                && !TextUtils.isEmpty(reservationData.getPartnerID())) {
            reservationDetails.setPartnerId(reservationData.getPartnerID());
            reservationDetails.setAttempts(AppConstants.partnerIDSteps);
        }
        // Only a location type equal to COMMERCIAL, ignoring case, asks for commercial vehicles;
        // an empty, null or any other type falls back to PASSENGER.
        if (!TextUtils.isEmpty(reservationData.getPickUpLocation().getLocationType()) && reservationData.getPickUpLocation().getLocationType().equalsIgnoreCase("COMMERCIAL"))
            reservationDetails.setVehicleTypesOffered("COMMERCIAL");
        else
            reservationDetails.setVehicleTypesOffered("PASSENGER");
        return reservationDetails;
    }

    /**
     * Each call builds a fresh request, so it reflects the singleton as it is at that moment.
     */
    public FindVehiclesToBookService getFindVehicleToBookService(boolean modifyFlow) {
        return new FindVehiclesToBookService(new FindVehiclesToBookRequest(callFindVehicleToBookService(modifyFlow)), responseListener);
    }

    public ReservationOptionsService getReservationOptionsService(boolean changeCoverageEnabled) {
        return new ReservationOptionsService(new ReservationOptionsRequest(getReservationDetailsForOptions(changeCoverageEnabled)), responseListener);
    }

    /**
     * Builds the options request for a modification: the modify flag is always true and profile
     * preferences are always off. Each selected product is copied into a new object that carries
     * only its code, quantity, name and type.
     */
    private ReservationDetails getReservationDetailsForOptions(boolean changeCoverageEnabled) {
        ReservationData reservationData = ReservationData.getInstance();
        ReservationDetails reservationDetails = new ReservationDetails(ReservationData.getInstance(), 0, true);
        reservationDetails.setApplyProfilePreferences(Boolean.FALSE);
        reservationDetails.setModifyRes(Boolean.TRUE);
        reservationDetails.setLoyaltyIndicator(reservationData.getLoyaltyIndicator());
        reservationDetails.setAddWizardFlow(changeCoverageEnabled);
        // Reassigned for each product group, so each group gets its own list.
        List<ProductsDetails> selectedProducts;
        // A single container that collects the safety seat, box and general product groups.
        ProductsDetails products = new ProductsDetails();
        List<ProductsDetails> generalProductsData = reservationData.getGeneralProducts();
        List<ProductsDetails> safetySeats = reservationData.getSafetySeats();
        List<ProductsDetails> boxesProducts = reservationData.getBoxesProducts();
        // The cost control code is sent only when the reservation is eligible and the code is
        // non-empty.
        if (AppUtil.isCostControlEligible(reservationData) && !TextUtils.isEmpty(reservationData.getCostControlCode()))
            reservationDetails.setCostControlCode(reservationData.getCostControlCode());
        // Safety seats with no product type default to SPEC_EQUIP.
        if (safetySeats != null && !safetySeats.isEmpty()) {
            selectedProducts = new ArrayList<>();
            for (ProductsDetails safetyProducts : safetySeats) {
                ProductsDetails productsDetails = new ProductsDetails();
                productsDetails.setProductCode(safetyProducts.getProductCode());
                productsDetails.setQuantity(safetyProducts.getQuantity());
                productsDetails.setProductName(safetyProducts.getProductName());
                if (safetyProducts.getProductType() != null)
                    productsDetails.setProductType(safetyProducts.getProductType());
                else
                    productsDetails.setProductType("SPEC_EQUIP");
                selectedProducts.add(productsDetails);
            }
            if (!selectedProducts.isEmpty())
                products.setSafetySeats(selectedProducts);
        }
        // Boxed products with no product type default to COUNTER_PROD.
        if (boxesProducts != null && !boxesProducts.isEmpty()) {
            selectedProducts = new ArrayList<>();
            for (ProductsDetails boxProducts : boxesProducts) {
                ProductsDetails productsDetails = new ProductsDetails();
                productsDetails.setProductCode(boxProducts.getProductCode());
                productsDetails.setQuantity(boxProducts.getQuantity());
                productsDetails.setProductName(boxProducts.getProductName());
                if (boxProducts.getProductType() != null)
                    productsDetails.setProductType(boxProducts.getProductType());
                else
                    productsDetails.setProductType("COUNTER_PROD");
                selectedProducts.add(productsDetails);
            }
            if (!selectedProducts.isEmpty())
                products.setBoxesProducts(selectedProducts);
        }
        // General products with no product type also default to COUNTER_PROD.
        if (generalProductsData != null && !generalProductsData.isEmpty()) {
            selectedProducts = new ArrayList<>();
            for (ProductsDetails generalProducts : generalProductsData) {
                ProductsDetails productsDetails = new ProductsDetails();
                productsDetails.setProductCode(generalProducts.getProductCode());
                productsDetails.setQuantity(generalProducts.getQuantity());
                productsDetails.setProductName(generalProducts.getProductName());
                if (generalProducts.getProductType() != null)
                    productsDetails.setProductType(generalProducts.getProductType());
                else
                    productsDetails.setProductType("COUNTER_PROD");
                selectedProducts.add(productsDetails);
            }
            if (!selectedProducts.isEmpty())
                products.setGeneralProducts(selectedProducts);
        }
        // Products are omitted only when all three lists are null. For example, an empty safety
        // seat list with the other two null still sends the container, with no groups set.
        if (safetySeats == null && generalProductsData == null && boxesProducts == null)
            reservationDetails.setSelectedProducts(null);
        else
            reservationDetails.setSelectedProducts(products);

        // Only the coverage codes are copied. A null coverage list leaves selected coverages
        // unset, while an empty list sends an empty list.
        List<CoveragesDetails> coveragesDetails = new ArrayList<>();
        if (reservationData.getSelectedCoveragesData() != null) {
            for (int i = 0; i < reservationData.getSelectedCoveragesData().size(); i++) {
                CoveragesDetails newCoveragesDetails = new CoveragesDetails();
                newCoveragesDetails.setCoveragesCode(reservationData.getSelectedCoveragesData().get(i).getCoveragesCode());
                coveragesDetails.add(newCoveragesDetails);
            }
            reservationDetails.setSelectedCoverages(coveragesDetails);
        }
        return reservationDetails;
    }

    /**
     * Replaces the singleton's contents with the fetched reservation. A null argument leaves the
     * singleton in its freshly reset state. Each section is copied only when the response has it,
     * so missing sections keep the reset defaults.
     */
    public void setReservationData(ReservationResponseDetails onGoing) {
        ReservationData reservationData = ReservationData.getInstance();
        reservationData.reset();
        // Fetched again after reset so that the writes below go to whatever instance getInstance
        // returns afterwards.
        reservationData = ReservationData.getInstance();
        if (onGoing != null) {
            PrepayInfo prepayInfo = onGoing.getPrepayInfo();
            // Without prepay info, the prepay flag keeps its reset value.
            if (prepayInfo != null) {
                reservationData.setUsingPrepay(prepayInfo.isPrepayIndicator());
            }
            reservationData.setPickUpLocation(onGoing.getPickupLocation());
            reservationData.setReturnLocation(onGoing.getReturnLocation());
            reservationData.setVehicle(onGoing.getVehicle());
            List<ProductsDetails> selectedProducts = new ArrayList<>();
            List<ProductsDetails> generalProducts = new ArrayList<>();
            List<ProductsDetails> safetySeats;
            List<ProductsDetails> boxesProducts;
            ProductsDetails productsDetails = onGoing.getProducts();
            // When the response has no products, the three product lists are not set, but
            // selectedProducts is still set below as an empty list.
            if (productsDetails != null) {
                List<ProductsDetails> generalProductsData = productsDetails.getGeneralProducts();
                if (!UIUtil.isEmptyList(generalProductsData)) {
                    for (ProductsDetails generalProduct : generalProductsData) {
                        // A general product is kept only when its quantity is exactly the string
                        // "1"; "2" or "01" are dropped.
                        if (generalProduct.getQuantity().equals("1")) {
                            selectedProducts.add(generalProduct);
                            generalProducts.add(generalProduct);
                        }
                    }
                }
                reservationData.setGeneralProducts(generalProducts);
                safetySeats = new ArrayList<>();
                List<ProductsDetails> safetySeatsData = productsDetails.getSafetySeats();
                if (!UIUtil.isEmptyList(safetySeatsData)) {
                    for (ProductsDetails safetySeat : safetySeatsData) {
                        // Seats are kept when the quantity parses above zero: "2" is kept, while
                        // "0" or a null quantity is skipped.
                        if (safetySeat.getQuantity() != null && Integer.parseInt(safetySeat.getQuantity()) > 0) {
                            selectedProducts.add(safetySeat);
                            safetySeats.add(safetySeat);
                        }
                    }
                }
                reservationData.setSafetySeats(safetySeats);
                boxesProducts = new ArrayList<>();
                List<ProductsDetails> boxesProductsData = productsDetails.getBoxesProducts();
                if (!UIUtil.isEmptyList(boxesProductsData)) {
                    for (ProductsDetails boxesProducts1 : boxesProductsData) {
                        if (boxesProducts1.getQuantity() != null && Integer.parseInt(boxesProducts1.getQuantity()) > 0) {
                            selectedProducts.add(boxesProducts1);
                            boxesProducts.add(boxesProducts1);
                        }
                    }
                }
                reservationData.setBoxesProducts(boxesProducts);
            }
            // The combined list holds general products, then seats, then boxes, in that order.
            reservationData.setSelectedProducts(selectedProducts);
            List<CoveragesDetails> coveragesDetails = onGoing.getCoverages();
            if (!UIUtil.isEmptyList(coveragesDetails)) {
                List<CoveragesDetails> selectedCoveragesData1 = new ArrayList<>();
                for (CoveragesDetails coveragesDetails1 : coveragesDetails) {
                    new CoveragesDetails().setCoveragesCode(coveragesDetails1.getCoveragesCode());
                    // Only coverages explicitly marked selected are kept. The same list is stored
                    // as both the selected coverages data and the selected coverages.
                    if (coveragesDetails1.getCoveragesSelected() != null && coveragesDetails1.getCoveragesSelected())
                        selectedCoveragesData1.add(coveragesDetails1);
                }
                reservationData.setSelectedCoveragesData(selectedCoveragesData1);
                reservationData.setSelectedCoverages(selectedCoveragesData1);
            }
            BasicDetails basicDetails = onGoing.getBasicDetails();
            if (basicDetails != null) {
                try {
                    // Both dates are parsed in one try block. If the pick-up date fails to parse,
                    // the return date and time are also left unset.
                    CalenderUtils.CustomDate customDate = CalenderUtils.getYrMonthDateFormateString(basicDetails.getPickupDateTime());
                    reservationData.setPickUpDate(customDate.getDateOfTheYear());
                    reservationData.setPickUpTime(customDate.getTime());

                    customDate = CalenderUtils.getYrMonthDateFormateString(basicDetails.getReturnDateTime());
                    reservationData.setReturnDate(customDate.getDateOfTheYear());
                    reservationData.setReturnTime(customDate.getTime());
                } catch (ParseException ex) {
                    // Do Nothing
                }
                // These fields are set whether or not the dates parsed.
                reservationData.setCurrencyCode(basicDetails.getCurrencyCode());
                reservationData.setLoyaltyIndicator(basicDetails.getLoyaltyEligibility());
                reservationData.setReservationDays(basicDetails.getReservationDays());
                reservationData.setReservationHours(basicDetails.getReservationHours());
                reservationData.setRateCode(basicDetails.getRateCode());
                reservationData.setConfirmationNumber(basicDetails.getConfirmationNumber());
            }
            RatesDetails ratesDetails = onGoing.getRates();
            if (ratesDetails != null) {
                reservationData.setTotalDetails(ratesDetails.getTotals());
                reservationData.setFees(ratesDetails.getFees());
            }
            PersonalDetails personalDetails = onGoing.getCustomerInfo();
            if (personalDetails != null) {
                reservationData.setMembershipID(personalDetails.getMembershipId());
                reservationData.setAge(String.valueOf(personalDetails.getAge()));
                reservationData.setFirstName(personalDetails.getFirstName());
                reservationData.setLastName(personalDetails.getLastName());
                reservationData.setCountryCodeOfResidence(personalDetails.getCountryCodeOfResidence());
                reservationData.setCountryNameOfResidence(UIUtil.getCountryName(personalDetails.getCountryCodeOfResidence()));
                List<Email> emails = personalDetails.getEmails();
                // Only the first email and the first phone number are kept.
                if (!UIUtil.isEmptyList(emails))
                    reservationData.setEmail(emails.get(0).getEmail());
                List<PhoneNumber> phoneNumbers = personalDetails.getPhoneNumbers();
                if (!UIUtil.isEmptyList(phoneNumbers))
                    reservationData.setPhoneNumber(phoneNumbers.get(0).getPhoneNumber());
            }
            CommunicationPreferences communicationPreferences = onGoing.getCommunicationPreferences();
            if (communicationPreferences != null) {
                reservationData.setOptedInEmail(communicationPreferences.getOptedInEmailPromotions());
                reservationData.setOptInPush(communicationPreferences.getOptedInPush());
            }
            reservationData.setTaxes(onGoing.getTaxes());
            reservationData.setDistanceDetails(onGoing.getDistanceDetails());
            TravelInfo travelInfo = onGoing.getTravelInfo();
            if (travelInfo != null) {
                // The airline name is looked up from the flight code; the code and flight number
                // are copied as they are.
                AirlineInfoData airlineInfoData = new AirlineInfoData();
                airlineInfoData.setAirlineCode(travelInfo.getFlightCode());
                airlineInfoData.setFlightNumber(travelInfo.getFlightNumber());
                airlineInfoData.setAirlineName(UIUtil.getFlightName(travelInfo.getFlightCode()));
                reservationData.setAirlineInfoData(airlineInfoData);
            }
            FrequentTravelerProgram frequentTravelerProgram = onGoing.getFrequentTravelerProgram();
            if (frequentTravelerProgram != null) {
                PartnerInfoData partnerInfoData = new PartnerInfoData();
                partnerInfoData.setBonusMilesMessage(frequentTravelerProgram.getBonusMilesMessage());
                partnerInfoData.setPartnerId(frequentTravelerProgram.getPartnerCode());
                partnerInfoData.setMembershipNumber(frequentTravelerProgram.getMembershipNumber());
                // The partner name is looked up from the partner code.
                partnerInfoData.setPartnerName(AppUtil.getPartnerName(frequentTravelerProgram.getPartnerCode()));
                reservationData.setPartnerInfoData(partnerInfoData);
            }
            CouponInfo couponInfo = onGoing.getCoupon();
            if (couponInfo != null) {
                reservationData.setCouponCode(couponInfo.getCouponCode());
                reservationData.setCouponDiscountAmount(couponInfo.getCouponDiscountAmount());
            }
            Discounts discounts = onGoing.getDiscounts();
            if (discounts != null)
                reservationData.setDiscountCouponCode(discounts.getDiscountCode());
            SplitBillOptionsData splitBillOptionsData = onGoing.getSplitBillOptions();
            if (splitBillOptionsData != null)
                reservationData.setSplitBillOptionsData(splitBillOptionsData);
            if (onGoing.getCostControlOptions() != null)
                reservationData.setCostControlCode(onGoing.getCostControlOptions().getCostControlCode());
        }
    }
}
