/*
 * Holds the full detail set of one reservation as read by Gson from a service reply, and makes it
 * Parcelable so it can travel between Android components. Gson fills the fields by their
 * serialized names. writeToParcel flattens those same fields and the Parcel constructor rebuilds
 * them. A Parcel carries no field names, so the write order and the read order must match exactly.
 * Adding, removing or moving a field on only one side shifts every later read. Only the pickup and
 * return locations can be replaced after construction; every other field is exposed through a
 * getter only.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldetec.main.models.Response;
import com.eldetec.main.models.requests.PrepayInfo;
import com.eldetec.main.models.requests.SplitBillOptionsData;
import com.eldetec.main.models.requests.TravelInfo;
import com.eldetec.main.models.responses.locations.LocationDetails;
import com.eldetec.main.models.responses.vehicles.Vehicle;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * writeToParcel writes only the fields declared here and never calls into Response, so inherited
 * state is not part of the parcel round trip.
 */
public class ReservationResponseDetails extends Response implements Parcelable {

    /**
     * Under the "reservationDetails" key this class nests another instance of itself. Parcelling
     * recurses into that instance through writeParcelable and readParcelable, so the depth is the
     * depth of the JSON nesting, and a missing key leaves the field null.
     */
    @SerializedName("reservationDetails")
    private ReservationResponseDetails reservationDetails;
    @SerializedName("vehicle")
    private Vehicle vehicle;
    @SerializedName("distanceDetails")
    private DistanceDetails distanceDetails;
    @SerializedName("basicDetails")
    private BasicDetails basicDetails;
    @SerializedName("travelInfo")
    private TravelInfo travelInfo;
    @SerializedName("frequentTravelerProgram")
    private FrequentTravelerProgram frequentTravelerProgram;
    @SerializedName("prepayInfo")
    private PrepayInfo prepayInfo;
    @SerializedName("pickupLocation")
    private LocationDetails pickupLocation;
    @SerializedName("returnLocation")
    private LocationDetails returnLocation;
    @SerializedName("customerInfo")
    private PersonalDetails customerInfo;
    @SerializedName("discounts")
    private Discounts discounts;
    @SerializedName("products")
    private ProductsDetails products;
    /**
     * Coverages are a list rather than a single object, so they go through writeTypedList and
     * createTypedArrayList instead of the class-loader path the other fields use.
     */
    @SerializedName("coverages")
    private List<CoveragesDetails> coverages;
    @SerializedName("taxes")
    private TaxesDetails taxes;
    @SerializedName("rates")
    private RatesDetails rates;
    @SerializedName("coupon")
    private CouponInfo  coupon;
    @SerializedName("communicationPreferences")
    private CommunicationPreferences communicationPreferences;
    @SerializedName("reservationOptions")
    private ReservationOptions reservationOptions;
    @SerializedName("costControlOptions")
    private CostControlOptions costControlOptions;
    @SerializedName("imsStatus")
    private IMSStatus imsStatus;
    @SerializedName("fulfillmentDetails")
    private FulfillmentDetails fulfillmentDetails;
    @SerializedName("splitBillOptions")
    private SplitBillOptionsData splitBillOptions;
    /**
     * Reads fields in exactly the order writeToParcel writes them. Each readParcelable is given
     * the class loader of the expected type so the framework can resolve the class name recorded
     * in the parcel; a field written as null comes back null.
     */
    protected ReservationResponseDetails(Parcel in) {
        reservationDetails = in.readParcelable(ReservationResponseDetails.class
                .getClassLoader());
        vehicle = in.readParcelable(Vehicle.class.getClassLoader());
        distanceDetails = in.readParcelable(DistanceDetails.class.getClassLoader());
        basicDetails = in.readParcelable(BasicDetails.class.getClassLoader());
        travelInfo = in.readParcelable(TravelInfo.class.getClassLoader());
        frequentTravelerProgram = in.readParcelable(FrequentTravelerProgram.class.getClassLoader());
        prepayInfo = in.readParcelable(PrepayInfo.class.getClassLoader());
        pickupLocation = in.readParcelable(LocationDetails.class.getClassLoader());
        returnLocation = in.readParcelable(LocationDetails.class.getClassLoader());
        customerInfo = in.readParcelable(PersonalDetails.class.getClassLoader());
        discounts = in.readParcelable(Discounts.class.getClassLoader());
        products = in.readParcelable(ProductsDetails.class.getClassLoader());
        // createTypedArrayList relies on CoveragesDetails.CREATOR because writeTypedList stores
        // the elements without their class names. A list written as null comes back null, not
        // empty.
        coverages = in.createTypedArrayList(CoveragesDetails.CREATOR);
        taxes = in.readParcelable(TaxesDetails.class.getClassLoader());
        rates = in.readParcelable(RatesDetails.class.getClassLoader());
        coupon = in.readParcelable(CouponInfo.class.getClassLoader());
        communicationPreferences = in.readParcelable(CommunicationPreferences.class.getClassLoader());
        reservationOptions = in.readParcelable(ReservationOptions.class.getClassLoader());
        costControlOptions = in.readParcelable(CostControlOptions.class.getClassLoader());
        imsStatus = in.readParcelable(IMSStatus.class.getClassLoader());
        fulfillmentDetails = in.readParcelable(FulfillmentDetails.class.getClassLoader());
        splitBillOptions = in.readParcelable(SplitBillOptionsData.class.getClassLoader());
    }

    /**
     * The Parcelable framework looks up this static CREATOR by name to rebuild instances and
     * arrays. Removing it or renaming it breaks unparcelling.
     */
    public static final Creator<ReservationResponseDetails> CREATOR = new Creator<ReservationResponseDetails>() {
        @Override
        public ReservationResponseDetails createFromParcel(Parcel in) {
            return new ReservationResponseDetails(in);
        }

        @Override
        public ReservationResponseDetails[] newArray(int size) {
            return new ReservationResponseDetails[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence mirrors the Parcel constructor field for field; both must change together.
        dest.writeParcelable(reservationDetails, flags);
        dest.writeParcelable(vehicle, flags);
        dest.writeParcelable(distanceDetails, flags);
        dest.writeParcelable(basicDetails, flags);
        dest.writeParcelable(travelInfo, flags);
        dest.writeParcelable(frequentTravelerProgram, flags);
        dest.writeParcelable(prepayInfo, flags);
        dest.writeParcelable(pickupLocation, flags);
        dest.writeParcelable(returnLocation, flags);
        dest.writeParcelable(customerInfo, flags);
        dest.writeParcelable(discounts, flags);
        dest.writeParcelable(products, flags);
        // writeTypedList writes a count and then each element's contents, with no class names; the
        // reader supplies the element type through its CREATOR.
        dest.writeTypedList(coverages);
        dest.writeParcelable(taxes, flags);
        dest.writeParcelable(rates, flags);
        dest.writeParcelable(coupon, flags);
        dest.writeParcelable(communicationPreferences, flags);
        dest.writeParcelable(reservationOptions, flags);
        dest.writeParcelable(costControlOptions, flags);
        dest.writeParcelable(imsStatus, flags);
        dest.writeParcelable(fulfillmentDetails, flags);
        dest.writeParcelable(splitBillOptions, flags);
    }

    public IMSStatus getImsStatus() {
        return imsStatus;
    }

    public ReservationResponseDetails getReservationDetails() {
        return reservationDetails;
    }

    public Vehicle getVehicle() {
        return vehicle;
    }

    public DistanceDetails getDistanceDetails() {
        return distanceDetails;
    }

    public BasicDetails getBasicDetails() {
        return basicDetails;
    }

    public TravelInfo getTravelInfo() {
        return travelInfo;
    }

    public FrequentTravelerProgram getFrequentTravelerProgram() {
        return frequentTravelerProgram;
    }

    public LocationDetails getPickupLocation() {
        return pickupLocation;
    }

    /**
     * Stores the given reference as is, so later changes made by the caller are visible through
     * this object.
     */
    public void setPickupLocation(LocationDetails pickupLocation) {
        this.pickupLocation = pickupLocation;
    }

    public LocationDetails getReturnLocation() {
        return returnLocation;
    }

    public void setReturnLocation(LocationDetails returnLocation) {
        this.returnLocation = returnLocation;
    }

    public PersonalDetails getCustomerInfo() {
        return customerInfo;
    }

    public Discounts getDiscounts() {
        return discounts;
    }

    public ProductsDetails getProducts() {
        return products;
    }

    public List<CoveragesDetails> getCoverages() {
        return coverages;
    }

    public TaxesDetails getTaxes() {
        return taxes;
    }

    public RatesDetails getRates() {
        return rates;
    }

    public CouponInfo getCoupon() {
        return coupon;
    }

    public PrepayInfo getPrepayInfo() {
        return prepayInfo;
    }

    public CommunicationPreferences getCommunicationPreferences() {
        return communicationPreferences;
    }

    public ReservationOptions getReservationOptions() {
        return reservationOptions;
    }

    public CostControlOptions getCostControlOptions() {
        return costControlOptions;
    }

    /**
     * Gson can use this no-argument constructor when deserialising. Every field starts as null and
     * stays null for any key absent from the JSON.
     */
    public ReservationResponseDetails() {
    }

    public SplitBillOptionsData getSplitBillOptions() {
        return splitBillOptions;
    }

    public FulfillmentDetails getFulfillmentDetails() {
        return fulfillmentDetails;
    }
}
