/*
 * Holds every value gathered while a rental reservation is built, in one mutable object shared
 * through a lazily created static instance. The values include locations, dates and times, the
 * chosen vehicle, coverages and products, coupon, payment, customer and partner details, and the
 * fees, taxes and totals. Callers get the shared object from getInstance and change it through the
 * setters. reset drops that shared object and zeroes AppConstants.partnerIDSteps, so the next
 * getInstance starts from default values. Apart from coupon-code uppercasing, the getters and
 * setters read and write fields directly, with no checks or copies.
 */
package com.eldetec.main.views.models;

import android.text.TextUtils;

import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.models.requests.EnhancedCustomer;
import com.eldetec.main.models.requests.PrepayInfo;
import com.eldetec.main.models.requests.SplitBillOptionsData;
import com.eldetec.main.models.requests.WalletDetails;
import com.eldetec.main.models.responses.BundleDetails;
import com.eldetec.main.models.responses.CardDetails;
import com.eldetec.main.models.responses.CoveragesDetails;
import com.eldetec.main.models.responses.DistanceDetails;
import com.eldetec.main.models.responses.FeesDetails;
import com.eldetec.main.models.responses.FulfillmentDetails;
import com.eldetec.main.models.responses.PersonalDetails;
import com.eldetec.main.models.responses.ProductsDetails;
import com.eldetec.main.models.responses.ReservationOptions;
import com.eldetec.main.models.responses.ReservationOptionsResponse;
import com.eldetec.main.models.responses.TaxesDetails;
import com.eldetec.main.models.responses.TotalDetails;
import com.eldetec.main.models.responses.locations.LocationDetails;
import com.eldetec.main.models.responses.vehicles.BasicDetails;
import com.eldetec.main.models.responses.vehicles.FindVehiclesToBookResponse;
import com.eldetec.main.models.responses.vehicles.Vehicle;
import com.eldetec.main.models.responses.vehicles.VehicleData;

import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ReservationData {

    /**
     * This field is public and also has a getter and a setter further down. Direct assignment and
     * setSelectedPaymentMethod write the same value, so either route changes what
     * getSelectedPaymentMethod returns.
     */
    public AppConstants.PAYMENT_METHODS selectedPaymentMethod;
    private boolean disableAgeCOR;
    /**
     * Every boolean starts false on a new instance, including the one built after reset. A flag is
     * true only after its setter has been called with true.
     */
    private boolean isOptedInPush, isOptedInEmail, isUsingPrepay, isFirstRRServiceCall,isFromModifyRes;
    /**
     * Null until the first getInstance call, and null again after reset. getInstance checks this
     * null to decide whether to build a new object.
     */
    private static ReservationData instance = null;
    private CardDetails cardDetails;
    private WalletDetails walletDetails;
    private PersonalDetails customerInfo;
    private EnhancedCustomer enhancedCustomer;
    private PartnerInfoData partnerInfoData;
    private AirlineInfoData airlineInfoData;
    /**
     * Starts at 0 on every new instance and is stored as given by setAirlinePos, with no bounds
     * check against any airline list.
     */
    private int airlinePos;
    /**
     * The pick-up and return locations are separate references. Setting one never changes the
     * other, even when the two describe the same place.
     */
    private LocationDetails pickUpLocation, returnLocation;
    private SplitBillOptionsData splitBillOptionsData;
    /**
     * All of these strings start null. Their setters store values as given, except couponCode,
     * which setCouponCode uppercases. Totals, days and hours are held here as text, with no
     * parsing.
     */
    private String locationFrom, pickUpLocationFrom, returnLocationFrom, pickUpTime, returnTime, age,
            countryCodeOfResidence, countryNameOfResidence,discountCouponCode,
            carCategory, couponCode, authCode, paymentType, rateCode, currencyCode, estimatedTotal, loyaltyIndicator,
            confirmationNumber, firstName, lastName, email, phoneNumber, membershipID, partnerId,
            partnerName,reservationDays, reservationHours,reservationRevenueTotal;
    /**
     * The Date objects are kept by reference. If a caller changes a Date after passing it in, the
     * stored pick-up or return date changes too.
     */
    private Date pickUpDate, returnDate;
    private FulfillmentDetails fulfillmentDetails;
    private DistanceDetails distanceDetails;
    private Vehicle selectedVehicle;
    private BasicDetails upgradeVehicleInfo;
    /**
     * The lists are stored as the references the setters receive. Adding to or clearing a caller's
     * list afterwards changes what the matching getter returns.
     */
    private List<CoveragesDetails> selectedCoverages, selectedCoveragesData;
    private List<ProductsDetails> safetySeats,generalProducts, selectedProducts, safetySeatsDetails, selectedRedemptionProducts,boxesProductsDetails,boxesProducts;
    /**
     * The counters start at 0 and are set on their own. Nothing here keeps totalProducts or
     * totalCoverages equal to the sizes of the product or coverage lists, so callers must set
     * both.
     */
    private int availableCouponCount, totalProducts, totalCoverages,couponCount;
    private String couponDescription, couponDiscountAmount,couponType,inAppCouponCode ,inAppAWD;
    /**
     * Flags that drive pricing display and required-field checks. Like the other booleans, they
     * are false until set.
     */
    private boolean showPriceIncludedTax, isPartnerIdRequired,corporateEmailIdRequired,isFeesTaxesIncluded,
            underAgeFeeIsApplicable,isMemberIdReqd;
    private List<FeesDetails> fees;
    private TaxesDetails taxes;
    private TotalDetails totalDetails;
    private PrepayInfo prepayInfo;
    private ReservationOptions reservationOptions;
    private String costControlCode ,corpEmailId;
    private FindVehiclesToBookResponse findVehiclesToBookResponse;
    private List<BundleDetails> bundleDetailsList;
    private BundleDetails selectedBundle;
    /**
     * selectedBundlePosition starts at -1, while fnks, lnks and ccks start at 0. Those three
     * change only through their own setters and take any int without a range check.
     */
    private int selectedBundlePosition = -1, fnks = 0, lnks = 0, ccks = 0;
    private VehicleData vehicleData;
    /**
     * The current and existing option responses are kept in separate fields, each with its own
     * getter and setter. Storing one never overwrites the other.
     */
    private ReservationOptionsResponse reservationOptionsResponse,existingOptionsResponse;

    /**
     * Does nothing, so every field keeps its Java default or the initializer shown above. An
     * object made directly with this constructor is not the shared one from getInstance, and reset
     * does not affect it.
     */
    public ReservationData() {

    }


    public List<BundleDetails> getBundleDetailsList() {
        return bundleDetailsList;
    }


    public BundleDetails getSelectedBundle() {
        return selectedBundle;
    }

    public int getSelectedBundlePosition() {
        return selectedBundlePosition;
    }


    /**
     * These accessors copy the int value straight in or out. Negative numbers and zero are stored
     * unchanged.
     */
    public int getFnks() {
        return fnks;
    }

    public void setFnks(int fnks) {
        this.fnks = fnks;
    }

    public int getLnks() {
        return lnks;
    }

    public void setLnks(int lnks) {
        this.lnks = lnks;
    }

    public int getCcks() {
        return ccks;
    }

    public void setCcks(int ccks) {
        this.ccks = ccks;
    }


    /**
     * The corporate email value and the flag that says it is required are set separately. Setting
     * one does not change the other.
     */
    public String getCorpEmailId() {
        return corpEmailId;
    }

    public void setCorpEmailId(String corpEmailId) {
        this.corpEmailId = corpEmailId;
    }

    public boolean isCorporateEmailIdRequired() {
        return corporateEmailIdRequired;
    }

    public void setCorporateEmailIdRequired(boolean corporateEmailIdRequired) {
        this.corporateEmailIdRequired = corporateEmailIdRequired;
    }

    public List<ProductsDetails> getBoxesProductsDetails() {
        return boxesProductsDetails;
    }

    public void setBoxesProductsDetails(List<ProductsDetails> boxesProductsDetails) {
        this.boxesProductsDetails = boxesProductsDetails;
    }

    /**
     * The in-app coupon code is a separate field from couponCode. It is stored exactly as given,
     * with none of the uppercasing that setCouponCode applies.
     */
    public String getInAppCouponCode() {
        return inAppCouponCode;
    }

    public void setInAppCouponCode(String inAppCouponCode) {
        this.inAppCouponCode = inAppCouponCode;
    }

    public String getInAppAWD() {
        return inAppAWD;
    }

    public void setInAppAWD(String inAppAWD) {
        this.inAppAWD = inAppAWD;
    }

    public PersonalDetails getCustomerInfo() {
        return customerInfo;
    }

    public void setCustomerInfo(PersonalDetails customerInfo) {
        this.customerInfo = customerInfo;
    }

    public EnhancedCustomer getEnhancedCustomer() {
        return enhancedCustomer;
    }

    /**
     * Returns whatever setExistingOptionsResponse last stored, or null on a fresh instance. It is
     * independent of getReservationOptionsResponse.
     */
    public ReservationOptionsResponse getExistingOptionsResponse() {
        return existingOptionsResponse;
    }

    public void setExistingOptionsResponse(ReservationOptionsResponse existingOptionsResponse) {
        this.existingOptionsResponse = existingOptionsResponse;
    }

    public void setUpgradeVehicleInfo(BasicDetails upgradeVehicleInfo) {
        this.upgradeVehicleInfo = upgradeVehicleInfo;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public AppConstants.PAYMENT_METHODS getSelectedPaymentMethod() {
        return selectedPaymentMethod;
    }

    public void setSelectedPaymentMethod(AppConstants.PAYMENT_METHODS selectedPaymentMethod) {
        this.selectedPaymentMethod = selectedPaymentMethod;
    }

    /**
     * setOptInPush and getOptInPush read and write the isOptedInPush field. The getter uses a get
     * prefix rather than is, unlike isOptedInEmail.
     */
    public void setOptInPush(boolean isOptedInPush) {
        this.isOptedInPush = isOptedInPush;
    }

    public boolean getOptInPush() {
        return isOptedInPush;
    }

    public boolean isOptedInEmail() {
        return isOptedInEmail;
    }

    public void setOptedInEmail(boolean optedInEmail) {
        isOptedInEmail = optedInEmail;
    }

    /**
     * Builds the shared object on the first call, then returns that same object on every later
     * call until reset clears it. For example, getInstance().setAge("25") followed by
     * getInstance().getAge() gives "25", but after reset a new getInstance().getAge() gives null.
     */
    public static ReservationData getInstance() {
        if (instance == null) {
            instance = new ReservationData();
        }
        return instance;
    }

    /**
     * This is an instance method that clears the static reference. The object it is called on
     * keeps all its field values, so any caller still holding that reference keeps seeing the old
     * data. Only later getInstance calls get a fresh object. It also sets the shared
     * AppConstants.partnerIDSteps counter back to 0, so that step count starts over along with the
     * reservation.
     */
    public void reset() {
        instance = null;
        AppConstants.partnerIDSteps = 0;
    }


    public LocationDetails getPickUpLocation() {
        return pickUpLocation;
    }

    public void setPickUpLocation(LocationDetails pickUpLocation) {
        this.pickUpLocation = pickUpLocation;
    }

    public LocationDetails getReturnLocation() {
        return returnLocation;
    }

    public void setReturnLocation(LocationDetails returnLocation) {
        this.returnLocation = returnLocation;
    }

    /**
     * locationFrom is stored separately from pickUpLocationFrom and returnLocationFrom. Each of
     * the three setters changes only its own string.
     */
    public String getLocationFrom() {
        return locationFrom;
    }

    public void setLocationFrom(String locationFrom) {
        this.locationFrom = locationFrom;

    }

    public String getPickUpLocationFrom() {
        return pickUpLocationFrom;
    }

    public void setPickUpLocationFrom(String pickUpLocationFrom) {
        this.pickUpLocationFrom = pickUpLocationFrom;
    }

    public String getReturnLocationFrom() {
        return returnLocationFrom;
    }

    public void setReturnLocationFrom(String returnLocationFrom) {
        this.returnLocationFrom = returnLocationFrom;
    }

    /**
     * Returns the stored Date reference itself. Changing the returned object changes the pick-up
     * date held here.
     */
    public Date getPickUpDate() {
        return pickUpDate;
    }

    public void setPickUpDate(Date pickUpDate) {
        this.pickUpDate = pickUpDate;
    }

    public Date getReturnDate() {
        return returnDate;
    }

    public void setReturnDate(Date returnDate) {
        this.returnDate = returnDate;
    }

    /**
     * The times are plain strings, separate from pickUpDate and returnDate. Nothing here combines
     * them or checks that they agree.
     */
    public String getPickUpTime() {
        return pickUpTime;
    }

    public void setPickUpTime(String pickUpTime) {
        this.pickUpTime = pickUpTime;
    }

    public String getReturnTime() {
        return returnTime;
    }

    public void setReturnTime(String returnTime) {
        this.returnTime = returnTime;
    }

    /**
     * Age is kept as text exactly as given, with no numeric conversion or range check.
     */
    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getCountryCodeOfResidence() {
        return countryCodeOfResidence;
    }

    public void setCountryCodeOfResidence(String countryCodeOfResidence) {
        this.countryCodeOfResidence = countryCodeOfResidence;
    }

    public void setCountryNameOfResidence(String countryNameOfResidence) {
        this.countryNameOfResidence = countryNameOfResidence;
    }

    public String getDiscountCouponCode() {
        return discountCouponCode;
    }

    public void setDiscountCouponCode(String discountCouponCode) {
        this.discountCouponCode = discountCouponCode;
    }

    public boolean isPartnerIdRequired() {
        return isPartnerIdRequired;
    }

    public void setPartnerIdRequired(boolean partnerIdRequired) {
        isPartnerIdRequired = partnerIdRequired;
    }

    public String getCarCategory() {
        return carCategory;
    }

    public void setCarCategory(String carCategory) {
        this.carCategory = carCategory;
    }

    /**
     * getVehicle and setVehicle use the selectedVehicle field, which is separate from vehicleData
     * and from the find-vehicles response.
     */
    public Vehicle getVehicle() {
        return selectedVehicle;
    }

    public void setVehicle(Vehicle selectedVehicle) {
        this.selectedVehicle = selectedVehicle;
    }

    public DistanceDetails getDistanceDetails() {
        return distanceDetails;
    }

    public void setDistanceDetails(DistanceDetails distanceDetails) {
        this.distanceDetails = distanceDetails;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        // A non-empty code is uppercased with Locale.ROOT, so the result does not depend on the
        // device language; for example, "save10" is stored as "SAVE10". TextUtils.isEmpty is true
        // for both null and "", so those two values are stored unchanged and no
        // NullPointerException is thrown.
        this.couponCode = !TextUtils.isEmpty(couponCode) ? couponCode.toUpperCase(Locale.ROOT) :couponCode;
    }

    public boolean isUsingPrepay() {
        return isUsingPrepay;
    }

    public void setUsingPrepay(boolean usingPrepay) {
        isUsingPrepay = usingPrepay;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getRateCode() {
        return rateCode;
    }

    public void setRateCode(String rateCode) {
        this.rateCode = rateCode;
    }

    public boolean isShowPriceIncludedTax() {
        return showPriceIncludedTax;
    }

    public void setShowPriceIncludedTax(boolean showPriceIncludedTax) {
        this.showPriceIncludedTax = showPriceIncludedTax;
    }

    /**
     * couponCount and availableCouponCount are separate counters with separate setters. Updating
     * one leaves the other as it was.
     */
    public int getCouponCount() {
        return couponCount;
    }

    public void setCouponCount(int couponCount) {
        this.couponCount = couponCount;
    }

    public String getCouponDiscountAmount() {
        return couponDiscountAmount;
    }

    public void setCouponDiscountAmount(String couponDiscountAmount) {
        this.couponDiscountAmount = couponDiscountAmount;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getEstimatedTotal() {
        return estimatedTotal;
    }

    /**
     * The estimated total is stored as the given string, with no parsing, rounding or currency
     * formatting. currencyCode is held in a separate field.
     */
    public void setEstimatedTotal(String estimatedTotal) {
        this.estimatedTotal = estimatedTotal;
    }

    public List<ProductsDetails> getSafetySeats() {
        return safetySeats;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show up
     * in getSafetySeats.
     */
    public void setSafetySeats(List<ProductsDetails> safetySeats) {
        this.safetySeats = safetySeats;
    }

    public List<ProductsDetails> getGeneralProducts() {
        return generalProducts;
    }

    public void setGeneralProducts(List<ProductsDetails> generalProducts) {
        this.generalProducts = generalProducts;
    }

    public List<ProductsDetails> getSelectedProducts() {
        return selectedProducts;
    }

    /**
     * The selected products, selected redemption products and both boxes lists are all separate
     * references. Replacing one leaves the others unchanged.
     */
    public void setSelectedProducts(List<ProductsDetails> selectedProducts) {
        this.selectedProducts = selectedProducts;
    }

    public List<CoveragesDetails> getSelectedCoverages() {
        return selectedCoverages;
    }

    /**
     * selectedCoverages and selectedCoveragesData are separate lists with separate setters.
     * Callers that need both in step must set both.
     */
    public void setSelectedCoverages(List<CoveragesDetails> selectedCoverages) {
        this.selectedCoverages = selectedCoverages;
    }

    public TotalDetails getTotalDetails() {
        return totalDetails;
    }

    public void setTotalDetails(TotalDetails totalDetails) {
        this.totalDetails = totalDetails;
    }

    public int getAvailableCouponCount() {
        return availableCouponCount;
    }

    public void setAvailableCouponCount(int availableCouponCount) {
        this.availableCouponCount = availableCouponCount;
    }

    public String getCouponDescription() {
        return couponDescription;
    }

    public void setCouponDescription(String couponDescription) {
        this.couponDescription = couponDescription;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }


    public String getMembershipID() {
        return membershipID;
    }

    public void setMembershipID(String membershipID) {
        this.membershipID = membershipID;
    }


    public PartnerInfoData getPartnerInfoData() {
        return partnerInfoData;
    }

    public void setPartnerInfoData(PartnerInfoData partnerInfoData) {
        this.partnerInfoData = partnerInfoData;
    }

    public AirlineInfoData getAirlineInfoData() {
        return airlineInfoData;
    }

    public void setAirlineInfoData(AirlineInfoData airlineInfoData) {
        this.airlineInfoData = airlineInfoData;
    }

    public int getAirlinePos() {
        return airlinePos;
    }

    public void setAirlinePos(int airlinePos) {
        this.airlinePos = airlinePos;
    }

    /**
     * The fees list and the taxes object are stored as given. Nothing here adds them up or checks
     * them against totalDetails.
     */
    public List<FeesDetails> getFees() {
        return fees;
    }

    public void setFees(List<FeesDetails> fees) {
        this.fees = fees;
    }

    public TaxesDetails getTaxes() {
        return taxes;
    }

    public void setTaxes(TaxesDetails taxes) {
        this.taxes = taxes;
    }


    public String getLoyaltyIndicator() {
        return loyaltyIndicator;
    }

    public void setLoyaltyIndicator(String loyaltyIndicator) {
        this.loyaltyIndicator = loyaltyIndicator;
    }

    public String getConfirmationNumber() {
        return confirmationNumber;
    }

    public void setConfirmationNumber(String confirmationNumber) {
        this.confirmationNumber = confirmationNumber;
    }

    public List<ProductsDetails> getSafetySeatsDetails() {
        return safetySeatsDetails;
    }

    public void setSafetySeatsDetails(List<ProductsDetails> safetySeatsDetails) {
        this.safetySeatsDetails = safetySeatsDetails;
    }

    public int getTotalProducts() {
        return totalProducts;
    }

    public void setTotalProducts(int totalProducts) {
        this.totalProducts = totalProducts;
    }

    public int getTotalCoverages() {
        return totalCoverages;
    }

    public void setTotalCoverages(int totalCoverages) {
        this.totalCoverages = totalCoverages;
    }

    public List<CoveragesDetails> getSelectedCoveragesData() {
        return selectedCoveragesData;
    }

    public void setSelectedCoveragesData(List<CoveragesDetails> selectedCoveragesData) {
        this.selectedCoveragesData = selectedCoveragesData;
    }

    /**
     * getPartnerID and setPartnerID read and write the partnerId field. partnerName and
     * partnerInfoData are separate fields that these calls do not change.
     */
    public String getPartnerID() {
        return partnerId;
    }

    public void setPartnerID(String partnerId) {
        this.partnerId = partnerId;
    }

    public WalletDetails getWalletDetails() {
        return walletDetails;
    }

    public void setWalletDetails(WalletDetails walletDetails) {
        this.walletDetails = walletDetails;
    }

    public CardDetails getCardDetails() {
        return cardDetails;
    }

    /**
     * The card argument is stored as the cardDetails reference, next to walletDetails. Setting one
     * payment source does not clear the other.
     */
    public void setCardDetails(CardDetails card) {
        this.cardDetails = card;
    }

    public String getCouponType() {
        return couponType;
    }

    public void setCouponType(String couponType) {
        this.couponType = couponType;
    }

    public ReservationOptions getReservationOptions() {
        return reservationOptions;
    }

    public void setReservationOptions(ReservationOptions reservationOptions) {
        this.reservationOptions = reservationOptions;
    }

    public FindVehiclesToBookResponse getFindVehiclesToBookResponse() {
        return findVehiclesToBookResponse;
    }

    public void setFindVehiclesToBookResponse(FindVehiclesToBookResponse findVehiclesToBookResponse) {
        this.findVehiclesToBookResponse = findVehiclesToBookResponse;
    }

    public VehicleData getVehicleData() {
        return vehicleData;
    }

    public void setVehicleData(VehicleData vehicleData) {
        this.vehicleData = vehicleData;
    }

    public ReservationOptionsResponse getReservationOptionsResponse() {
        return reservationOptionsResponse;
    }

    public void setReservationOptionsResponse(ReservationOptionsResponse reservationOptionsResponse) {
        this.reservationOptionsResponse = reservationOptionsResponse;
    }

    public String getPartnerName() {
        return partnerName;
    }

    public void setPartnerName(String partnerName) {
        this.partnerName = partnerName;
    }

    public boolean isFirstRRServiceCall() {
        return isFirstRRServiceCall;
    }

    /**
     * Starts false on every new instance, including the one getInstance builds after reset, until
     * this setter is called with true.
     */
    public void setFirstRRServiceCall(boolean firstRRServiceCall) {
        isFirstRRServiceCall = firstRRServiceCall;
    }

    public String getReservationDays() {
        return reservationDays;
    }

    /**
     * Reservation days and hours are kept as text, separately. Nothing here derives them from
     * pickUpDate and returnDate.
     */
    public void setReservationDays(String reservationDays) {
        this.reservationDays = reservationDays;
    }

    public String getReservationHours() {
        return reservationHours;
    }

    public void setReservationHours(String reservationHours) {
        this.reservationHours = reservationHours;
    }

    public List<ProductsDetails> getSelectedRedemptionProducts() {
        return selectedRedemptionProducts;
    }

    public void setSelectedRedemptionProducts(List<ProductsDetails> selectedRedemptionProducts) {
        this.selectedRedemptionProducts = selectedRedemptionProducts;
    }

    public PrepayInfo getPrepayInfo() {
        return prepayInfo;
    }

    public void setPrepayInfo(PrepayInfo prepayInfo) {
        this.prepayInfo = prepayInfo;
    }

    public String getReservationRevenueTotal() {
        return reservationRevenueTotal;
    }

    public void setReservationRevenueTotal(String reservationRevenueTotal) {
        this.reservationRevenueTotal = reservationRevenueTotal;
    }

    public boolean isDisableAgeCOR() {
        return disableAgeCOR;
    }

    public void setDisableAgeCOR(boolean disableAgeCOR) {
        this.disableAgeCOR = disableAgeCOR;
    }

    public boolean isFeesTaxesIncluded() {
        return isFeesTaxesIncluded;
    }

    public void setFeesTaxesIncluded(boolean feesTaxesIncluded) {
        isFeesTaxesIncluded = feesTaxesIncluded;
    }

    public boolean isUnderAgeFeeIsApplicable() {
        return underAgeFeeIsApplicable;
    }

    public void setUnderAgeFeeIsApplicable(boolean underAgeFeeIsApplicable) {
        this.underAgeFeeIsApplicable = underAgeFeeIsApplicable;
    }

    public boolean isMemberIdReqd() {
        return isMemberIdReqd;
    }

    public void setMemberIdReqd(boolean memberIdReqd) {
        isMemberIdReqd = memberIdReqd;
    }

    public String getCostControlCode() {
        return costControlCode;
    }

    public void setCostControlCode(String costControlCode) {
        this.costControlCode = costControlCode;
    }

    public boolean isFromModifyRes() {
        return isFromModifyRes;
    }

    /**
     * Starts false on a new instance, so a reservation built after reset is not marked as a
     * modification until this setter is called with true.
     */
    public void setFromModifyRes(boolean fromModifyRes) {
        isFromModifyRes = fromModifyRes;
    }


    public void setSplitBillOptionsData(SplitBillOptionsData splitBillOptionsData) {
        this.splitBillOptionsData = splitBillOptionsData;
    }

    public FulfillmentDetails getFulfillmentDetails() {
        return fulfillmentDetails;
    }

    public void setFulfillmentDetails(FulfillmentDetails fulfillmentDetails) {
        this.fulfillmentDetails = fulfillmentDetails;
    }

    public List<ProductsDetails> getBoxesProducts() {
        return boxesProducts;
    }

    /**
     * Stores the list reference that is passed in. It is separate from boxesProductsDetails, which
     * has its own setter.
     */
    public void setBoxesProducts(List<ProductsDetails> boxesProducts) {
        this.boxesProducts = boxesProducts;
    }
}
