/*
 * Models one rental as returned by the server, with locations, vehicle, details, charges,
 * coverages, payment and customer data. It also carries client-side flow state: which of location,
 * date and time the user has picked, a changed return location and a nested summary copy. Gson
 * fills the SerializedName fields, and the plain fields are set through setters or rebuilt from a
 * parcel. Between screens the whole object is flattened by writeToParcel and rebuilt by the
 * protected Parcel constructor, which must read exactly the same sequence of values. Reordering or
 * adding a field on only one side shifts every later read.
 */
package com.eldetec.main.models.responses.rentals;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldetec.main.models.Response;
import com.eldetec.main.models.requests.SplitBillOptionsData;
import com.eldetec.main.models.responses.CardDetails;
import com.eldetec.main.models.responses.CouponInfo;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.models.responses.DiscountInfo;
import com.eldetec.main.models.responses.FeesDetails;
import com.eldetec.main.models.responses.Insurance;
import com.eldetec.main.models.responses.PaymentInfo;
import com.eldetec.main.models.responses.ProductsList;
import com.eldetec.main.models.responses.RateTotals;
import com.eldetec.main.models.responses.RatesInfo;
import com.eldetec.main.models.responses.WiFiDetails;
import com.eldetec.main.models.responses.locations.LocationDetails;
import com.eldetec.main.models.responses.vehicles.Vehicle;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RentalData extends Response implements Parcelable {
    @SerializedName("pickupLocation")
    private LocationDetails pickupLocation;
    @SerializedName("returnLocation")
    private LocationDetails returnLocation;
    @SerializedName("vehicle")
    private Vehicle vehicle;
    @SerializedName("details")
    private RentalDetails details;
    @SerializedName("rentalOptions")
    private RentalOptions rentalOptions;
    @SerializedName("coupon")
    private CouponInfo coupon;
    @SerializedName("discountInfo")
    private DiscountInfo discountInfo;
    @SerializedName("paymentInfo")
    private PaymentInfo paymentInfo;
    @SerializedName("fees")
    private FeesDetails fees;
    @SerializedName("pdfRawData")
    private byte[] pdfRawData;
    @SerializedName("rateTotals")
    private RateTotals rateTotals;
    @SerializedName("insurances")
    private List<Insurance> insurances;
    @SerializedName("ratesInfo")
    private RatesInfo ratesInfo;
    @SerializedName("yourRates")
    private List<FeesDetails> yourRate;
    @SerializedName("customer")
    private Customer customer;
    @SerializedName("availableAddOns")
    private RentalOptions availableAddOns;
    @SerializedName("wifiDetails")
    private WiFiDetails wiFiDetails;
    @SerializedName("cardDetails")
    private CardDetails cardDetails;
    @SerializedName("splitBillOptions")
    private SplitBillOptionsData splitBillOptions;
    @SerializedName("products")
    private ProductsList productsList;

    /**
     * Being a primitive, this stays false when the JSON key is absent. It is the last value in the
     * parcel, after isRentalSummaryFlow.
     */
    @SerializedName("safetyEligible")
    private boolean safetyEligible;

    /**
     * These fields carry no SerializedName annotation and hold client-side state. secondaryCard
     * has no accessor in this class, so here it is just written to and read from parcels.
     */
    private LocationDetails changedReturnLocation;
    private CardDetails secondaryCard;
    /**
     * The three selection flags are independent of each other, and each is parcelled as one byte:
     * 1 for true, 0 for false.
     */
    private boolean isLocationSelected;
    private boolean isDateSelected;
    private boolean isTimeSelected;
    /**
     * This nested RentalData is parcelled in full, including its own nested summary, so the chain
     * of summaries must end in null. An instance set as its own summary would make writing recurse
     * without end.
     */
    private RentalData rentalSummaryData;
    private boolean isRentalSummaryFlow;

    public LocationDetails getPickupLocation() {
        return pickupLocation;
    }

    public CouponInfo getCoupon() {
        return coupon;
    }

    public void setCoupon(CouponInfo coupon) {
        this.coupon = coupon;
    }

    public PaymentInfo getPaymentInfo() {
        return paymentInfo;
    }

    public FeesDetails getFees() {
        return fees;
    }

    public void setFees(FeesDetails fees) {
        this.fees = fees;
    }

    /**
     * Returns the array Gson built from the pdfRawData key itself, not a copy, so changes the
     * caller makes show in this object and in any later parcel.
     */
    public byte[] getPdfRawData() {
        return pdfRawData;
    }

    public RateTotals getRateTotals() {
        return rateTotals;
    }

    public void setRateTotals(RateTotals rateTotals) {
        this.rateTotals = rateTotals;
    }

    public List<Insurance> getInsurances() {
        return insurances;
    }

    public void setInsurances(List<Insurance> insurances) {
        this.insurances = insurances;
    }

    public RatesInfo getRatesInfo() {
        return ratesInfo;
    }

    public void setRatesInfo(RatesInfo ratesInfo) {
        this.ratesInfo = ratesInfo;
    }

    public List<FeesDetails> getYourRate() {
        return yourRate;
    }

    public void setYourRate(List<FeesDetails> yourRate) {
        this.yourRate = yourRate;
    }

    public Customer getCustomer() {

        return customer;
    }

    public ProductsList getProductsList() {
        return productsList;
    }

    public void setProductsList(ProductsList productsList) {
        this.productsList = productsList;
    }


    public boolean isLocationSelected() {
        return isLocationSelected;
    }

    public void setLocationSelected(boolean locationSelected) {
        isLocationSelected = locationSelected;
    }

    public boolean isDateSelected() {
        return isDateSelected;
    }

    public void setDateSelected(boolean dateSelected) {
        isDateSelected = dateSelected;
    }

    public boolean isTimeSelected() {
        return isTimeSelected;
    }

    public void setTimeSelected(boolean timeSelected) {
        isTimeSelected = timeSelected;
    }

    public LocationDetails getReturnLocation() {
        return returnLocation;
    }

    public void setReturnLocation(LocationDetails returnLocation) {
        this.returnLocation = returnLocation;
    }

    public Vehicle getVehicle() {
        return vehicle;
    }

    public RentalDetails getDetails() {
        return details;
    }

    public void setDetails(RentalDetails details) {
        this.details = details;
    }

    public RentalOptions getRentalOptions() {
        return rentalOptions;
    }

    public void setRentalOptions(RentalOptions rentalOptions) {
        this.rentalOptions = rentalOptions;
    }

    public LocationDetails getChangedReturnLocation() {
        return changedReturnLocation;
    }

    public void setChangedReturnLocation(LocationDetails changedReturnLocation) {
        this.changedReturnLocation = changedReturnLocation;
    }


    /**
     * The summary set here is carried through parcels, written between isTimeSelected and
     * isRentalSummaryFlow.
     */
    public void setRentalSummaryData(RentalData rentalSummaryData) {
        this.rentalSummaryData = rentalSummaryData;
    }



    public boolean isRentalSummaryFlow() {
        return isRentalSummaryFlow;
    }

    public void setRentalSummaryFlow(boolean rentalSummaryFlow) {
        isRentalSummaryFlow = rentalSummaryFlow;
    }

    public WiFiDetails getWiFiDetails() {
        return wiFiDetails;
    }

    public CardDetails getCardDetails() {
        return cardDetails;
    }
    /**
     * Zero declares that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only fields declared in this class are written; values held by Response are not
        // parcelled, so they are absent after a round trip. Each writeParcelable stores the nested
        // object's class name before its data, and a null field is stored as a null marker that
        // reads back as null.
        dest.writeParcelable(this.pickupLocation, flags);
        dest.writeParcelable(this.returnLocation, flags);
        dest.writeParcelable(this.vehicle, flags);
        dest.writeParcelable(this.details, flags);
        dest.writeParcelable(this.rentalOptions, flags);
        dest.writeParcelable(this.coupon, flags);
        dest.writeParcelable(this.discountInfo, flags);
        dest.writeParcelable(this.paymentInfo, flags);
        dest.writeParcelable(this.fees, flags);
        // A null array is written as length -1, and createByteArray returns null for it, so an
        // absent PDF stays absent.
        dest.writeByteArray(this.pdfRawData);
        dest.writeParcelable(this.rateTotals, flags);
        // Typed lists store no class name per element, so the reader must supply the matching
        // CREATOR: Insurance.CREATOR here and FeesDetails.CREATOR for yourRate.
        dest.writeTypedList(this.insurances);
        dest.writeParcelable(this.ratesInfo, flags);
        dest.writeTypedList(this.yourRate);
        dest.writeParcelable(this.customer, flags);
        dest.writeParcelable(this.availableAddOns, flags);
        dest.writeParcelable(this.wiFiDetails, flags);
        dest.writeParcelable(this.cardDetails, flags);
        dest.writeParcelable(this.splitBillOptions, flags);
        dest.writeParcelable(this.productsList, flags);
        dest.writeParcelable(this.changedReturnLocation, flags);
        dest.writeParcelable(this.secondaryCard, flags);
        // Booleans go out as single bytes. For example, location picked but not date or time
        // writes 1, 0, 0, and the reader turns each back with != 0.
        dest.writeByte(isLocationSelected ? (byte) 1 : (byte) 0);
        dest.writeByte(isDateSelected ? (byte) 1 : (byte) 0);
        dest.writeByte(isTimeSelected ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.rentalSummaryData, flags);
        dest.writeByte(isRentalSummaryFlow ? (byte) 1 : (byte) 0);
        // The cast is written differently from the lines above, but the byte is the same 1 or 0.
        dest.writeByte((byte) (this.safetyEligible ? 1 : 0));
    }

    public RentalData() {
    }

    /**
     * Each read must match the write at the same position: the first read takes pickupLocation
     * because it was written first, and so on down to safetyEligible.
     */
    protected RentalData(Parcel in) {
        this.pickupLocation = in.readParcelable(LocationDetails.class.getClassLoader());
        this.returnLocation = in.readParcelable(LocationDetails.class.getClassLoader());
        this.vehicle = in.readParcelable(Vehicle.class.getClassLoader());
        this.details = in.readParcelable(RentalDetails.class.getClassLoader());
        this.rentalOptions = in.readParcelable(RentalOptions.class.getClassLoader());
        this.coupon = in.readParcelable(CouponInfo.class.getClassLoader());
        this.discountInfo = in.readParcelable(DiscountInfo.class.getClassLoader());
        this.paymentInfo = in.readParcelable(PaymentInfo.class.getClassLoader());
        this.fees = in.readParcelable(FeesDetails.class.getClassLoader());
        this.pdfRawData = in.createByteArray();
        this.rateTotals = in.readParcelable(RateTotals.class.getClassLoader());
        this.insurances = in.createTypedArrayList(Insurance.CREATOR);
        this.ratesInfo = in.readParcelable(RatesInfo.class.getClassLoader());
        this.yourRate = in.createTypedArrayList(FeesDetails.CREATOR);
        this.customer = in.readParcelable(Customer.class.getClassLoader());
        // availableAddOns is also a RentalOptions, so it uses the same class loader as
        // rentalOptions; only its position in the parcel tells the two apart.
        this.availableAddOns = in.readParcelable(RentalOptions.class.getClassLoader());
        this.wiFiDetails = in.readParcelable(WiFiDetails.class.getClassLoader());
        this.cardDetails = in.readParcelable(CardDetails.class.getClassLoader());
        this.splitBillOptions = in.readParcelable(SplitBillOptionsData.class.getClassLoader());
        this.productsList = in.readParcelable(ProductsList.class.getClassLoader());
        this.changedReturnLocation = in.readParcelable(LocationDetails.class.getClassLoader());
        this.secondaryCard = in.readParcelable(CardDetails.class.getClassLoader());
        this.isLocationSelected = in.readByte() != 0;
        this.isDateSelected = in.readByte() != 0;
        this.isTimeSelected = in.readByte() != 0;
        // Reading the nested summary calls back into this constructor through CREATOR, which is
        // found via the class name stored on write.
        this.rentalSummaryData = in.readParcelable(RentalData.class.getClassLoader());
        this.isRentalSummaryFlow = in.readByte() != 0;
        this.safetyEligible = in.readByte() != 0;
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild RentalData objects,
     * including the nested rentalSummaryData. newArray serves typed array reads.
     */
    public static final Parcelable.Creator<RentalData> CREATOR = new Parcelable.Creator<RentalData>() {
        @Override
        public RentalData createFromParcel(Parcel source) {
            return new RentalData(source);
        }

        @Override
        public RentalData[] newArray(int size) {
            return new RentalData[size];
        }
    };

}
