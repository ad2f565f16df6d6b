/*
 * Holds the rental details a request sends: locations, agreement and confirmation numbers, vehicle
 * readings, selected products and coverages, coordinates and split-bill options. Callers fill it
 * through setters, and Gson maps the fields by their @SerializedName keys. As a Parcelable it is
 * flattened by writeToParcel and rebuilt by the Parcel constructor through CREATOR. The write and
 * read sequences must mirror each other exactly, and that sequence differs from the declaration
 * order: baseRate, confirmationNumber and upsellPrice come last, after splitBillOptions.
 */
package com.eldetec.main.models.requests;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldetec.main.models.responses.Insurance;
import com.eldetec.main.models.responses.ProductsDetails;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RentalRequestData implements Parcelable {

    /**
     * Counts and readings such as this one, mva and mileage are stored as strings exactly as
     * given; nothing here parses or checks them.
     */
    public void setNoOfRentalNeeded(String noOfRentalNeeded) {
        this.noOfRentalNeeded = noOfRentalNeeded;
    }

    public void setPickupLocationCode(String pickupLocationCode) {
        this.pickupLocationCode = pickupLocationCode;
    }

    public void setReturnLocationCode(String returnLocationCode) {
        this.returnLocationCode = returnLocationCode;
    }

    public void setRentalAgreementNumber(String rentalAgreementNumber) {
        this.rentalAgreementNumber = rentalAgreementNumber;
    }

    public void setEmail(String[] email) {
        this.email = email;
    }

    /**
     * Takes a Boolean so that null is a valid third state; the Parcel encoding keeps null apart
     * from false with its own byte code.
     */
    public void setExpressConsentTermsAccepted(Boolean expressConsentTermsAccepted) {
        isExpressConsentTermsAccepted = expressConsentTermsAccepted;
    }

    public void setReturnDateTime(String returnDateTime) {
        this.returnDateTime = returnDateTime;
    }

    public void setPreviousEstimatedTotal(String previousEstimatedTotal) {
        this.previousEstimatedTotal = previousEstimatedTotal;
    }

    public void setSelectedProducts(List<ProductsDetails> selectedProducts) {
        this.selectedProducts = selectedProducts;
    }

    public void setSelectedCoverages(List<Insurance> selectedCoverages) {
        this.selectedCoverages = selectedCoverages;
    }

    public void setMva(String mva) {
        this.mva = mva;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public void setParkingSpace(String parkingSpace) {
        this.parkingSpace = parkingSpace;
    }

    public void setFuelAtPickup(String fuelAtPickup) {
        this.fuelAtPickup = fuelAtPickup;
    }

    /**
     * Nullable Double, so null and 0.0 are different values. They stay different through the
     * Parcel because a presence byte is written before any number.
     */
    public void setAdditionalPerDay(Double additionalPerDay) {
        this.additionalPerDay = additionalPerDay;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    @SerializedName("noOfRentalNeeded")
    private String noOfRentalNeeded;

    /**
     * pickupLocation, baseRate, returnLocation, rentalAgreementPrefix, confirmationNumber,
     * upsellPrice and splitBillOptions have no setter here; inside this class they get values only
     * from the Parcel constructor.
     */
    @SerializedName("pickupLocation")
    private String pickupLocation;

    @SerializedName("baseRate")
    private Double baseRate;

    @SerializedName("pickupLocationCode")
    private String pickupLocationCode;

    @SerializedName("returnLocation")
    private String returnLocation;

    @SerializedName("returnLocationCode")
    private String returnLocationCode;

    @SerializedName("rentalAgreementPrefix")
    private String rentalAgreementPrefix;

    @SerializedName("rentalAgreementNumber")
    private String rentalAgreementNumber;

    @SerializedName("confirmationNumber")
    private String confirmationNumber;

    /**
     * An array, so the request can carry several addresses; Gson writes it as a JSON array of
     * strings.
     */
    @SerializedName("email")
    private String[] email;

    /**
     * The Java field carries an is prefix, but the JSON key is expressConsentTermsAccepted.
     */
    @SerializedName("expressConsentTermsAccepted")
    private Boolean isExpressConsentTermsAccepted;

    @SerializedName("returnDateTime")
    private String returnDateTime;

    @SerializedName("previousEstimatedTotal")
    private String previousEstimatedTotal;

    @SerializedName("selectedProducts")
    private List<ProductsDetails> selectedProducts;

    @SerializedName("selectedCoverages")
    private List<Insurance> selectedCoverages;

    @SerializedName("mva")
    private String mva;

    @SerializedName("mileage")
    private String mileage;

    @SerializedName("parkingSpace")
    private String parkingSpace;

    @SerializedName("fuelAtPickup")
    private String fuelAtPickup;

    @SerializedName("additionalPerDay")
    private Double additionalPerDay;

    @SerializedName("upsellPrice")
    private String upsellPrice;

    @SerializedName("latitude")
    private Double latitude;

    @SerializedName("longitude")
    private Double longitude;

    @SerializedName("splitBillOptions")
    private SplitBillOptionsData splitBillOptions;

    /**
     * Reads every value in the same order writeToParcel writes them. A Parcel holds no field
     * names, so changing one method without the same change to the other shifts every later read.
     */
    protected RentalRequestData(Parcel in) {
        noOfRentalNeeded = in.readString();
        pickupLocation = in.readString();
        pickupLocationCode = in.readString();
        returnLocation = in.readString();
        returnLocationCode = in.readString();
        rentalAgreementPrefix = in.readString();
        rentalAgreementNumber = in.readString();
        // createStringArray returns null when writeStringArray was given null, so a missing email
        // array survives the round trip.
        email = in.createStringArray();
        // 0 = null, 1 = true, 2 = false
        byte tmpIsExpressConsentTermsAccepted = in.readByte();
        // Example: byte 2 is not 0, and 2 == 1 is false, so the field becomes false; byte 1 gives
        // true.
        isExpressConsentTermsAccepted = tmpIsExpressConsentTermsAccepted == 0 ? null : tmpIsExpressConsentTermsAccepted == 1;
        returnDateTime = in.readString();
        previousEstimatedTotal = in.readString();
        // Each list is rebuilt with its element type's CREATOR; a null list written by
        // writeTypedList comes back as null rather than empty.
        selectedProducts = in.createTypedArrayList(ProductsDetails.CREATOR);
        selectedCoverages = in.createTypedArrayList(Insurance.CREATOR);
        mva = in.readString();
        mileage = in.readString();
        parkingSpace = in.readString();
        fuelAtPickup = in.readString();
        // Each nullable Double is preceded by a presence byte. When that byte is 0 no double was
        // written, so none is read and the next read starts at the following field.
        if (in.readByte() == 0) {
            additionalPerDay = null;
        } else {
            additionalPerDay = in.readDouble();
        }
        if (in.readByte() == 0) {
            latitude = null;
        } else {
            latitude = in.readDouble();
        }
        if (in.readByte() == 0) {
            longitude = null;
        } else {
            longitude = in.readDouble();
        }
        // Read between longitude and baseRate because that is where writeToParcel puts it.
        splitBillOptions = in.readParcelable(SplitBillOptionsData.class.getClassLoader());
        if (in.readByte() == 0) {
            baseRate = null;
        } else {
            baseRate = in.readDouble();
        }
        confirmationNumber = in.readString();
        upsellPrice = in.readString();
    }

    /**
     * Android finds this public static field by the name CREATOR to rebuild instances and to
     * allocate arrays of them.
     */
    public static final Creator<RentalRequestData> CREATOR = new Creator<RentalRequestData>() {
        @Override
        public RentalRequestData createFromParcel(Parcel in) {
            return new RentalRequestData(in);
        }

        @Override
        public RentalRequestData[] newArray(int size) {
            return new RentalRequestData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * No-argument constructor for callers that fill the object through setters; every field starts
     * null.
     */
    public RentalRequestData() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(noOfRentalNeeded);
        dest.writeString(pickupLocation);
        dest.writeString(pickupLocationCode);
        dest.writeString(returnLocation);
        dest.writeString(returnLocationCode);
        dest.writeString(rentalAgreementPrefix);
        dest.writeString(rentalAgreementNumber);
        dest.writeStringArray(email);
        // Example: null writes 0, true writes 1 and false writes 2, matching the decoding in the
        // Parcel constructor.
        dest.writeByte((byte) (isExpressConsentTermsAccepted == null ? 0 : isExpressConsentTermsAccepted ? 1 : 2));
        dest.writeString(returnDateTime);
        dest.writeString(previousEstimatedTotal);
        dest.writeTypedList(selectedProducts);
        dest.writeTypedList(selectedCoverages);
        dest.writeString(mva);
        dest.writeString(mileage);
        dest.writeString(parkingSpace);
        dest.writeString(fuelAtPickup);
        // Example: an additionalPerDay of 12.5 writes byte 1 and then the double 12.5; null writes
        // only byte 0.
        if (additionalPerDay == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(additionalPerDay);
        }
        if (latitude == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(latitude);
        }
        if (longitude == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(longitude);
        }
        // The nested Parcelable is written with the same flags; the reader uses
        // SplitBillOptionsData's class loader to find its CREATOR.
        dest.writeParcelable(splitBillOptions, flags);
        if (baseRate == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(baseRate);
        }
        // confirmationNumber and upsellPrice are the last two values; a new field must go at the
        // same position in both this method and the Parcel constructor.
        dest.writeString(confirmationNumber);
        dest.writeString(upsellPrice);
    }
}
