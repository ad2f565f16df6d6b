/*
 * Gathers the parts of a reservation-options reply parsed by Gson, such as products, coverages,
 * rates, options and bundles, and moves them between Android components as one Parcelable.
 * writeToParcel sends the nested objects one after another with writeParcelable and the two lists
 * with writeTypedList. The Parcel constructor reads all twelve values back in the same order,
 * using readParcelable for objects and createTypedArrayList with each element's CREATOR for lists.
 * csDetails is the only field with a setter, so it can be replaced after parsing and before
 * parcelling.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldetec.main.models.CSDetails;
import com.eldetec.main.models.Response;
import com.eldetec.main.models.requests.SplitBillOptionsData;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReservationOptionsResponse extends Response implements Parcelable {
    @SerializedName("products")
    private ProductsList productsList;
    @SerializedName("coverages")
    private List<CoveragesDetails> coveragesDetails;
    @SerializedName("rates")
    private ReservationRatesDetails reservationRatesDetails;
    @SerializedName("reservationOptions")
    private ReservationOptions reservationOptions;
    @SerializedName("frequentTraveler")
    private FrequentTravelerProgram frequentTraveler;
    /**
     * The fully qualified vehicles.BasicDetails is a separate class from the same-package
     * BasicDetails that ReservationRatesDetails uses.
     */
    @SerializedName("upgradeVehicleInfo")
    private com.eldetec.main.models.responses.vehicles.BasicDetails upgradeVehicleInfo;
    @SerializedName("costControlOptions")
    private CostControlOptions costControlOptions;
    @SerializedName("imsStatus")
    private IMSStatus imsStatus;
    @SerializedName("fulfillmentDetails")
    private FulfillmentDetails fulfillmentDetails;
    @SerializedName("splitBillOptions")
    private SplitBillOptionsData splitBillOptions;
    @SerializedName("csDetails")
    private CSDetails csDetails;
    @SerializedName("bundles")
    private List<BundleDetails> bundles;

    /**
     * Lists come back through createTypedArrayList with the element CREATOR and objects through
     * readParcelable with a class loader; each style must match writeTypedList or writeParcelable
     * in writeToParcel, since the two formats differ.
     */
    protected ReservationOptionsResponse(Parcel in) {
        productsList = in.readParcelable(ProductsList.class.getClassLoader());
        coveragesDetails = in.createTypedArrayList(CoveragesDetails.CREATOR);
        reservationRatesDetails = in.readParcelable(ReservationRatesDetails.class.getClassLoader());
        reservationOptions = in.readParcelable(ReservationOptions.class.getClassLoader());
        frequentTraveler = in.readParcelable(FrequentTravelerProgram.class.getClassLoader());
        upgradeVehicleInfo = in.readParcelable(com.eldetec.main.models.responses.vehicles.BasicDetails.class.getClassLoader());
        costControlOptions = in.readParcelable(CostControlOptions.class.getClassLoader());
        imsStatus = in.readParcelable(IMSStatus.class.getClassLoader());
        fulfillmentDetails= in.readParcelable(FulfillmentDetails.class.getClassLoader());
        splitBillOptions= in.readParcelable(SplitBillOptionsData.class.getClassLoader());
        csDetails = in.readParcelable(CSDetails.class.getClassLoader());
        bundles = in.createTypedArrayList(BundleDetails.CREATOR);
    }

    /**
     * Android looks up this field by name to rebuild instances, for example when another object
     * reads one with readParcelable.
     */
    public static final Creator<ReservationOptionsResponse> CREATOR = new Creator<ReservationOptionsResponse>() {
        @Override
        public ReservationOptionsResponse createFromParcel(Parcel in) {
            return new ReservationOptionsResponse(in);
        }

        @Override
        public ReservationOptionsResponse[] newArray(int size) {
            return new ReservationOptionsResponse[size];
        }
    };

    public IMSStatus getImsStatus() {
        return imsStatus;
    }

    public ProductsList getProductsList() {
        return productsList;
    }

    public List<CoveragesDetails> getCoveragesDetails() {
        return coveragesDetails;
    }

    public ReservationRatesDetails getReservationRatesDetails() {
        return reservationRatesDetails;
    }

    public ReservationOptions getReservationOptions() {
        return reservationOptions;
    }


    /**
     * The getter says FrequentTravelerProgram while the field and JSON key say frequentTraveler;
     * both name the same value.
     */
    public FrequentTravelerProgram getFrequentTravelerProgram() {
        return frequentTraveler;
    }

    public com.eldetec.main.models.responses.vehicles.BasicDetails getUpgradeVehicleInfo() {
        return upgradeVehicleInfo;
    }


    public ReservationOptionsResponse() {
    }

    public CostControlOptions getCostControlOptions() {
        return costControlOptions;
    }

    public FulfillmentDetails getFulfillmentDetails() {
        return fulfillmentDetails;
    }

    public CSDetails getCSDetails() {
        return csDetails;
    }

    public void setCSDetails(CSDetails csDetails) {
        this.csDetails = csDetails;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format shared with the Parcel constructor, with productsList
        // first and bundles last; a new field must be added at the same position in both methods.
        dest.writeParcelable(productsList, flags);
        dest.writeTypedList(coveragesDetails);
        dest.writeParcelable(reservationRatesDetails, flags);
        dest.writeParcelable(reservationOptions,flags);
        dest.writeParcelable(frequentTraveler, flags);
        dest.writeParcelable(upgradeVehicleInfo, flags);
        dest.writeParcelable(costControlOptions, flags);
        dest.writeParcelable(imsStatus, flags);
        dest.writeParcelable(fulfillmentDetails, flags);
        dest.writeParcelable(splitBillOptions, flags);
        dest.writeParcelable(csDetails, flags);
        dest.writeTypedList(bundles);
    }
}
