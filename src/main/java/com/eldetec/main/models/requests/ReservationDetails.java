/*
 * Holds the reservation fields sent in a request, named for JSON by the @SerializedName keys, and
 * lets Android pass the object between components as a Parcelable. Instances are built in one of
 * three ways: filled through setters, built from the ReservationData the user is editing, or built
 * from a ReservationResponseDetails for a booking that already exists. The ReservationData
 * constructors chain into the two-argument one, which sets the common fields, before adding their
 * own. The Parcel constructor and writeToParcel share one fixed field order, and both must change
 * together.
 */
package com.eldetec.main.models.requests;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.eldetec.main.constants.BoolUtils;
import com.eldetec.main.models.responses.CoveragesDetails;
import com.eldetec.main.models.responses.FrequentTravelerProgram;
import com.eldetec.main.models.responses.FulfillmentDetails;
import com.eldetec.main.models.responses.ProductsDetails;
import com.eldetec.main.models.responses.ReservationResponseDetails;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.CalenderUtils;
import com.eldetec.main.views.models.ReservationData;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Most fields are nullable wrappers or strings. Null stands for "not set", and the parcel code
 * keeps null apart from false or zero.
 */
public class ReservationDetails implements Parcelable {

    @SerializedName("pickupLocationCode")
    private String pickupLocationCode;

    @SerializedName("returnLocationCode")
    private String returnLocationCode;

    @SerializedName("pickupDateTime")
    private String pickupDateTime;

    @SerializedName("returnDateTime")
    private String returnDateTime;

    @SerializedName("optedInPush")
    private String optedInPush;

    @SerializedName("age")
    private String age;

    @SerializedName("countryCodeOfResidence")
    private String countryCodeOfResidence;

    @SerializedName("vehicleClassCode")
    private String vehicleClassCode;

    @SerializedName("rateCode")
    private String rateCode;

    @SerializedName("optedInEmailPromotions")
    private Boolean optedInEmailPromotions;

    @SerializedName("prepayIndicator")
    private Boolean prepayIndicator;

    @SerializedName("applyProfilePreferences")
    private Boolean applyProfilePreferences;

    @SerializedName("loyaltyIndicator")
    private String loyaltyIndicator;

    @SerializedName("confirmationNumber")
    private String confirmationNumber;

    @SerializedName("firstName")
    private String firstName;

    @SerializedName("lastName")
    private String lastName;

    @SerializedName("phoneNumber")
    private String phoneNumber;

    @SerializedName("emailAddress")
    private String emailAddress;

    @SerializedName("modifyRes")
    private Boolean modifyRes;

    @SerializedName("prepayRes")
    private Boolean prepayRes;

    @SerializedName("vehicleTypesOffered")
    private String vehicleTypesOffered;

    @SerializedName("enhancedCustomer")
    private EnhancedCustomer enhancedCustomer;

    @SerializedName("products")
    private ProductsDetails selectedProducts;

    @SerializedName("savingsApplicable")
    private Boolean savingsApplicable;

    @SerializedName("coverages")
    private List<CoveragesDetails> selectedCoverages;

    @SerializedName("pickupCountryCode")
    private String pickUpCountryCode;

    @SerializedName("couponCode")
    private String couponCode;

    @SerializedName("couponCount")
    private Integer couponCount;

    @SerializedName("membershipId")
    private String membershipId;

    @SerializedName("discountCode")
    private String discountCouponCode;

    @SerializedName("title")
    private String title;

    @SerializedName("contentType")
    private String contentType;

    @SerializedName("partnerId")
    private String partnerId;

    @SerializedName("attempts")
    private Integer attempts;

    @SerializedName("addWizardFlow")
    private Boolean addWizardFlow;

    @SerializedName("frequentTravelerProgram")
    private FrequentTravelerProgram frequentTravelerProgram;

    @SerializedName("originalVehicleClassCode")
    private String originalVehicleClassCode;

    @SerializedName("costControlCode")
    private String costControlCode;

    @SerializedName("walkup")
    private Boolean walkup;

    @SerializedName("fulfillmentDetails")
    private FulfillmentDetails fulfillmentDetails;

    @SerializedName("corpEmailId")
    private String corpEmailId;

    @SerializedName("splitBillOptions")
    private SplitBillOptionsData splitBillOptionsData;

    /**
     * Android calls CREATOR to rebuild instances from a Parcel. createFromParcel hands the work to
     * the protected Parcel constructor.
     */
    public static final Creator<ReservationDetails> CREATOR = new Creator<ReservationDetails>() {
        @Override
        public ReservationDetails createFromParcel(Parcel in) {
            return new ReservationDetails(in);
        }

        @Override
        public ReservationDetails[] newArray(int size) {
            // Gives back an array of the requested size with every slot null, as the
            // Parcelable.Creator contract expects.
            return new ReservationDetails[size];
        }
    };

    /**
     * Leaves every field null, for callers that fill the request only through setters.
     */
    public ReservationDetails() {
    }

    // Nullable booleans are stored as a byte: 0 = null, 1 = true, 2 = false
    protected ReservationDetails(Parcel in) {
        // Reads must follow writeToParcel field for field. A field read out of order shifts every
        // value after it, so a new field has to go in the same place in both methods.
        pickupLocationCode = in.readString();
        returnLocationCode = in.readString();
        pickupDateTime = in.readString();
        returnDateTime = in.readString();
        optedInPush = in.readString();
        age = in.readString();
        countryCodeOfResidence = in.readString();
        vehicleClassCode = in.readString();
        rateCode = in.readString();
        byte optedInEmailPromotionsVal = in.readByte();
        // Example: a written byte of 2 is not 0 and not 1, so the field becomes Boolean.FALSE. A 1
        // gives TRUE, and a 0 gives null.
        optedInEmailPromotions = optedInEmailPromotionsVal == 0x00 ? null : optedInEmailPromotionsVal == 0x01;
        byte prepayIndicatorVal = in.readByte();
        prepayIndicator = prepayIndicatorVal == 0x00 ? null : prepayIndicatorVal == 0x01;
        byte applyProfilePreferencesVal = in.readByte();
        applyProfilePreferences = applyProfilePreferencesVal == 0x00 ? null : applyProfilePreferencesVal == 0x01;
        loyaltyIndicator = in.readString();
        confirmationNumber = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        phoneNumber = in.readString();
        emailAddress = in.readString();
        byte modifyResVal = in.readByte();
        modifyRes = modifyResVal == 0x00 ? null : modifyResVal == 0x01;
        byte prepayResVal = in.readByte();
        prepayRes = prepayResVal == 0x00 ? null : prepayResVal == 0x01;
        vehicleTypesOffered = in.readString();
        // The nested type's own class loader is passed so its CREATOR can be found. A null written
        // by writeParcelable reads back as null.
        selectedProducts = in.readParcelable(ProductsDetails.class.getClassLoader());
        // If writeTypedList wrote a null list, this reads back null rather than an empty list.
        selectedCoverages = in.createTypedArrayList(CoveragesDetails.CREATOR);
        pickUpCountryCode = in.readString();
        couponCode = in.readString();
        // A presence byte comes before the int. 0 means null and no int follows. For example, a
        // count of 3 was written as the byte 1 followed by the int 3.
        if (in.readByte() == 0) {
            couponCount = null;
        } else {
            couponCount = in.readInt();
        }
        membershipId = in.readString();
        discountCouponCode = in.readString();
        title = in.readString();
        contentType = in.readString();
        partnerId = in.readString();
        if (in.readByte() == 0) {
            attempts = null;
        } else {
            attempts = in.readInt();
        }
        byte addWizardFlowVal = in.readByte();
        addWizardFlow = addWizardFlowVal == 0x00 ? null : addWizardFlowVal == 0x01;
        frequentTravelerProgram = in.readParcelable(FrequentTravelerProgram.class.getClassLoader());
        originalVehicleClassCode = in.readString();
        byte savingsApplicableVal = in.readByte();
        savingsApplicable = savingsApplicableVal == 0x00 ? null : savingsApplicableVal == 0x01;
        costControlCode = in.readString();
        byte walkupVal = in.readByte();
        walkup = walkupVal == 0x00 ? null : walkupVal == 0x01;
        fulfillmentDetails = in.readParcelable(FulfillmentDetails.class.getClassLoader());
        corpEmailId = in.readString();
        // This is the last value written by writeToParcel, so nothing may be read after it.
        splitBillOptionsData = in.readParcelable(SplitBillOptionsData.class.getClassLoader());
    }

    /**
     * Builds the non-rental ReservationData version first, then optionally overwrites the pickup
     * country code. When the flag is true, the pickup location and its address must be non-null.
     */
    public ReservationDetails(boolean shouldCheckPickUpCountryCode, ReservationData reservationData) {
        this(reservationData);
        if (shouldCheckPickUpCountryCode) {
            setPickUpCountryCode(reservationData.getPickUpLocation().getAddress().getCountryCode());
        }
    }

    public ReservationDetails(ReservationData reservationData) {
        // forRental is false here, so the coupon fields are always decided in the two-argument
        // constructor.
        this(reservationData, false);
    }

    /**
     * Copies the locations and dates that every ReservationData request needs. Empty optional
     * strings are normalized to null instead of being sent as "". Pickup and return locations and
     * dates must be non-null.
     */
    public ReservationDetails(ReservationData reservationData, boolean forRental) {
        setPickupLocationCode(reservationData.getPickUpLocation().getCode());
        setReturnLocationCode(reservationData.getReturnLocation().getCode());
        // The pattern has no zone or offset, so the string carries local time as CalenderUtils
        // formats it.
        setPickupDateTime(CalenderUtils.covertDateToString("yyyy-MM-dd'T'HH:mm:ss", reservationData.getPickUpDate()));
        setReturnDateTime(CalenderUtils.covertDateToString("yyyy-MM-dd'T'HH:mm:ss", reservationData.getReturnDate()));
        // For rentals the coupon fields are left as they are, which is null on a new object.
        if(!forRental) {
            // The coupon is kept only when BoolUtils.isNonCouponSelectedVehicle() is false and a
            // non-empty code exists. For example, an empty code gives a count of 0 and a null
            // code.
            if (!BoolUtils.isNonCouponSelectedVehicle() && !TextUtils.isEmpty(reservationData.getCouponCode())) {
                setCouponCount(reservationData.getCouponCount());
                setCouponCode(reservationData.getCouponCode());
            } else {
                setCouponCount(0);
                setCouponCode(null);
            }
        }
        // An empty age leaves the field null, because there is no assignment.
        if (!TextUtils.isEmpty(reservationData.getAge())) {
            setAge(reservationData.getAge());
        }
        // TextUtils.isEmpty treats both null and "" as empty, so each of these fields ends up
        // either null or a non-empty value.
        setLastName(TextUtils.isEmpty(reservationData.getLastName()) ? null : reservationData.getLastName());
        setDiscountCouponCode(TextUtils.isEmpty(reservationData.getDiscountCouponCode()) ? null :
                reservationData.getDiscountCouponCode());
        setPartnerId(TextUtils.isEmpty(reservationData.getPartnerID()) ? null : reservationData.getPartnerID());
        setConfirmationNumber(TextUtils.isEmpty(reservationData.getConfirmationNumber()) ? null : reservationData.getConfirmationNumber());
        setLoyaltyIndicator(TextUtils.isEmpty(reservationData.getLoyaltyIndicator()) ? null : reservationData.getLoyaltyIndicator());
        setCountryCodeOfResidence(TextUtils.isEmpty(reservationData.getCountryCodeOfResidence()) ? null : reservationData.getCountryCodeOfResidence());
        setRateCode(TextUtils.isEmpty(reservationData.getRateCode()) ? null : reservationData.getRateCode());
    }

    /**
     * Adds the prepay flag and vehicle class on top of the ReservationData constructor.
     * reservationData.getVehicle() and its basic details must be non-null.
     */
    public ReservationDetails(ReservationData reservationData, int someNumber, boolean shouldCheckPickUpCountryCode) {
        this(reservationData);
        setPrepayIndicator(reservationData.isUsingPrepay());
        setVehicleClassCode(reservationData.getVehicle().getBasicDetails().getVehicleClassCode());
        // This repeats the pickup country check from the (boolean, ReservationData) constructor.
        // The country code comes from the pickup location's address.
        if (shouldCheckPickUpCountryCode) {
            setPickUpCountryCode(reservationData.getPickUpLocation().getAddress().getCountryCode());
        }
    }

    /**
     * Rebuilds a request from an existing reservation. Pickup and return locations, basic details
     * and the vehicle must be present, because they are dereferenced without checks.
     */
    public ReservationDetails(ReservationResponseDetails reservationData) {
        setPickupLocationCode(reservationData.getPickupLocation().getCode());
        setReturnLocationCode(reservationData.getReturnLocation().getCode());
        setPickupDateTime(reservationData.getBasicDetails().getPickupDateTime());
        setReturnDateTime(reservationData.getBasicDetails().getReturnDateTime());
        if(null != reservationData.getCoupon()) {
            // A count of 0 is stored as null, so it is not sent as a number. Example: a coupon
            // with count 2 keeps 2, and one with count 0 keeps null.
            setCouponCount(reservationData.getCoupon().getCouponCount() == 0 ? null :
                    reservationData.getCoupon().getCouponCount());
            setCouponCode(reservationData.getCoupon().getCouponCode());
        }

        // The membership id comes from AppUtil and not from the response, so it reflects the app's
        // current state.
        setMembershipId(AppUtil.getMembershipId());
        if (reservationData.getDiscounts() != null) {
            setDiscountCouponCode(reservationData.getDiscounts().getDiscountCode());
            // The discount code is copied as it is, even if empty, while an empty partner id
            // becomes null.
            setPartnerId(TextUtils.isEmpty(reservationData.getDiscounts().getPartnerId()) ? null : reservationData.getDiscounts().getPartnerId());
        }

        if (reservationData.getCustomerInfo() != null) {
            setFirstName(reservationData.getCustomerInfo().getFirstName());
            setLastName(reservationData.getCustomerInfo().getLastName());
            // The first email and the first phone number are used. Both lists must hold at least
            // one entry, or get(0) throws.
            setEmailAddress(reservationData.getCustomerInfo().getEmails().get(0).getEmail());
            setPhoneNumber(reservationData.getCustomerInfo().getPhoneNumbers().get(0).getPhoneNumber());
            setCountryCodeOfResidence(reservationData.getCustomerInfo().getCountryCodeOfResidence());
            // The age may arrive as any object. String.valueOf turns, for example, the Integer 30
            // into "30", and a null age leaves the field unset.
            Object ageValue = reservationData.getCustomerInfo().getAge();
            String age = ageValue == null ? null : String.valueOf(ageValue);
            if (!TextUtils.isEmpty(age)) {
                setAge(age);
            }
        }

        setConfirmationNumber(reservationData.getBasicDetails().getConfirmationNumber());

        setLoyaltyIndicator("N");

        setRateCode(reservationData.getBasicDetails().getRateCode());

        // This is true only when prepay info exists and its indicator is true. Otherwise it is
        // false, never null.
        boolean isPrepayWithCheckInCheckOut = reservationData.getPrepayInfo() != null && reservationData.getPrepayInfo().isPrepayIndicator();
        setPrepayIndicator(isPrepayWithCheckInCheckOut);

        if(reservationData.getFulfillmentDetails() != null) {
            setFulfillmentDetails(reservationData.getFulfillmentDetails());
        }
        // The vehicle class is read without a null check, so the response must carry vehicle
        // details.
        setVehicleClassCode(reservationData.getVehicle().getBasicDetails().getVehicleClassCode());
        // New ProductsDetails objects are built so that only code, type and quantity go into the
        // request.
        if (reservationData.getProducts() != null) {
            // First check the general products
            List<ProductsDetails> productsDetailsList = new ArrayList<>();
            if (reservationData.getProducts().getGeneralProducts() != null) {
                for (ProductsDetails productsDetails : reservationData.getProducts().getGeneralProducts()) {
                    ProductsDetails newProductsDetails = new ProductsDetails();
                    newProductsDetails.setProductCode(productsDetails.getProductCode());
                    newProductsDetails.setProductType(productsDetails.getProductType());
                    newProductsDetails.setQuantity(productsDetails.getQuantity());
                    productsDetailsList.add(newProductsDetails);
                }
            }

            // Check for safety seats
            List<ProductsDetails> safetySeatsDetailsList = new ArrayList<>();
            if (reservationData.getProducts().getSafetySeats() != null) {
                for (ProductsDetails productsDetails : reservationData.getProducts().getSafetySeats()) {
                    ProductsDetails newProductsDetails = new ProductsDetails();
                    newProductsDetails.setProductCode(productsDetails.getProductCode());
                    newProductsDetails.setProductType(productsDetails.getProductType());
                    newProductsDetails.setQuantity(productsDetails.getQuantity());
                    safetySeatsDetailsList.add(newProductsDetails);
                }
            }

            // Create new product
            ProductsDetails newProductsDetails = new ProductsDetails();
            // An empty list is not set, so the container holds neither list when both inputs were
            // empty or null. It is still assigned as selectedProducts.
            if (!productsDetailsList.isEmpty()) {
                newProductsDetails.setGeneralProducts(productsDetailsList);
            }
            if (!safetySeatsDetailsList.isEmpty()) {
                newProductsDetails.setSafetySeats(safetySeatsDetailsList);
            }

            // Set product details
            setSelectedProducts(newProductsDetails);
        }

        // Each coverage is reduced to its code. An empty input list gives an empty list, not null.
        if (reservationData.getCoverages() != null) {
            List<CoveragesDetails> coveragesDetailsList = new ArrayList<>();
            for (CoveragesDetails coveragesDetails : reservationData.getCoverages()) {
                CoveragesDetails newCoveragesDetails = new CoveragesDetails();
                newCoveragesDetails.setCoveragesCode(coveragesDetails.getCoveragesCode());
                coveragesDetailsList.add(newCoveragesDetails);
            }
            setSelectedCoverages(coveragesDetailsList);
        }
    }

    public void setSavingsApplicable(Boolean savingsApplicable) {
        this.savingsApplicable = savingsApplicable;
    }

    public void setFrequentTravelerProgram(FrequentTravelerProgram frequentTravelerProgram) {
        this.frequentTravelerProgram = frequentTravelerProgram;
    }

    public void setPickupLocationCode(String pickupLocationCode) {
        this.pickupLocationCode = pickupLocationCode;
    }

    public void setReturnLocationCode(String returnLocationCode) {
        this.returnLocationCode = returnLocationCode;
    }

    /**
     * Returns the string as stored, which is formatted differently depending on the constructor
     * used.
     */
    public String getPickupDateTime() {
        return pickupDateTime;
    }

    public void setPickupDateTime(String pickupDateTime) {
        this.pickupDateTime = pickupDateTime;
    }

    public void setReturnDateTime(String returnDateTime) {
        this.returnDateTime = returnDateTime;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setCountryCodeOfResidence(String countryCodeOfResidence) {
        this.countryCodeOfResidence = countryCodeOfResidence;
    }

    public void setVehicleClassCode(String vehicleClassCode) {
        this.vehicleClassCode = vehicleClassCode;
    }

    public void setRateCode(String rateCode) {
        this.rateCode = rateCode;
    }

    public void setOptedInEmailPromotions(Boolean optedInEmailPromotions) {
        this.optedInEmailPromotions = optedInEmailPromotions;
    }

    public void setPrepayIndicator(Boolean prepayIndicator) {
        this.prepayIndicator = prepayIndicator;
    }

    public void setApplyProfilePreferences(Boolean applyProfilePreferences) {
        this.applyProfilePreferences = applyProfilePreferences;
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

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setModifyRes(Boolean modifyRes) {
        this.modifyRes = modifyRes;
    }

    public void setPrepayRes(Boolean prepayRes) {
        this.prepayRes = prepayRes;
    }

    public void setVehicleTypesOffered(String vehicleTypesOffered) {
        this.vehicleTypesOffered = vehicleTypesOffered;
    }

    public ProductsDetails getSelectedProducts() {
        return selectedProducts;
    }

    public void setSelectedProducts(ProductsDetails selectedProducts) {
        this.selectedProducts = selectedProducts;
    }

    public void setSelectedCoverages(List<CoveragesDetails> selectedCoverages) {
        this.selectedCoverages = selectedCoverages;
    }

    public void setPickUpCountryCode(String pickUpCountryCode) {
        this.pickUpCountryCode = pickUpCountryCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    /**
     * Accepts null. The response constructor relies on this to clear a zero count.
     */
    public void setCouponCount(Integer couponCount) {
        this.couponCount = couponCount;
    }

    public void setOptedInPush(String optedInPush) {
        this.optedInPush = optedInPush;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getMembershipId() {
        return membershipId;
    }

    public void setMembershipId(String membershipId) {
        this.membershipId = membershipId;
    }

    public void setDiscountCouponCode(String discountCouponCode) {
        this.discountCouponCode = discountCouponCode;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public void setAttempts(Integer attempts) {
        this.attempts = attempts;
    }

    /**
     * Takes a primitive, so this setter can only store TRUE or FALSE. Null comes only from the
     * default value or a parcel.
     */
    public void setAddWizardFlow(boolean addWizardFlow) {
        this.addWizardFlow = addWizardFlow;
    }

    public void setCostControlCode(String costControlCode) {
        this.costControlCode = costControlCode;
    }

    public void setFulfillmentDetails(FulfillmentDetails fulfillmentDetails) {
        this.fulfillmentDetails = fulfillmentDetails;
    }

    public void setCorpEmailId(String corpEmailId) {
        this.corpEmailId = corpEmailId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the contract for the Parcel constructor. Keep both in step.
        dest.writeString(pickupLocationCode);
        dest.writeString(returnLocationCode);
        dest.writeString(pickupDateTime);
        dest.writeString(returnDateTime);
        dest.writeString(optedInPush);
        dest.writeString(age);
        dest.writeString(countryCodeOfResidence);
        dest.writeString(vehicleClassCode);
        dest.writeString(rateCode);
        // This is the tri-state encoding the Parcel constructor decodes. Example: null writes 0,
        // true writes 1, and false writes 2.
        dest.writeByte((byte) (optedInEmailPromotions == null ? 0x00 : optedInEmailPromotions ? 0x01 : 0x02));
        dest.writeByte((byte) (prepayIndicator == null ? 0x00 : prepayIndicator ? 0x01 : 0x02));
        dest.writeByte((byte) (applyProfilePreferences == null ? 0x00 : applyProfilePreferences ? 0x01 : 0x02));
        dest.writeString(loyaltyIndicator);
        dest.writeString(confirmationNumber);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(phoneNumber);
        dest.writeString(emailAddress);
        dest.writeByte((byte) (modifyRes == null ? 0x00 : modifyRes ? 0x01 : 0x02));
        dest.writeByte((byte) (prepayRes == null ? 0x00 : prepayRes ? 0x01 : 0x02));
        dest.writeString(vehicleTypesOffered);
        // The flags are passed on so nested Parcelables see the same write context.
        dest.writeParcelable(selectedProducts, flags);
        // writeTypedList records null and size, so a null list reads back as null.
        dest.writeTypedList(selectedCoverages);
        dest.writeString(pickUpCountryCode);
        dest.writeString(couponCode);
        // A presence byte is written first so the reader can tell null from a real 0. Example:
        // null writes only 0, while 0 writes 1 and then 0.
        if (couponCount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(couponCount);
        }
        dest.writeString(membershipId);
        dest.writeString(discountCouponCode);
        dest.writeString(title);
        dest.writeString(contentType);
        dest.writeString(partnerId);
        if (attempts == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(attempts);
        }
        dest.writeByte((byte) (addWizardFlow == null ? 0x00 : addWizardFlow ? 0x01 : 0x02));
        dest.writeParcelable(frequentTravelerProgram, flags);
        dest.writeString(originalVehicleClassCode);
        dest.writeByte((byte) (savingsApplicable == null ? 0x00 : savingsApplicable ? 0x01 : 0x02));
        dest.writeString(costControlCode);
        dest.writeByte((byte) (walkup == null ? 0x00 : walkup ? 0x01 : 0x02));
        dest.writeParcelable(fulfillmentDetails, flags);
        dest.writeString(corpEmailId);
        // This is the final value in the parcel. Any new field added after it must also be read
        // after splitBillOptionsData.
        dest.writeParcelable(splitBillOptionsData, flags);
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no file descriptors.
        return 0;
    }
}
