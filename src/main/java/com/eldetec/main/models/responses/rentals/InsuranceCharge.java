/*
 * Carries one set of coverage charges: money amounts kept as server-formatted strings, a currency
 * code and a list of Insurance entries. Gson fills it, and it moves across Android components as a
 * Parcelable. The parcel layout is positional, so writeToParcel and the private Parcel constructor
 * walk the same sequence. Because the constructor is private, CREATOR is the route by which a
 * parcel becomes an instance.
 */
package com.eldetec.main.models.responses.rentals;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldetec.main.models.responses.Insurance;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InsuranceCharge implements Parcelable {
    @SerializedName("timeAndMileage")
    private String timeAndMileage;
    @SerializedName("totalCharges")
    private String totalCharges;
    @SerializedName("currencyCode")
    private String currencyCode;
    @SerializedName("insuranceTotal")
    private String insuranceTotal;
    @SerializedName("productsTotal")
    private String productsTotal;
    @SerializedName("taxAndFeesTotal")
    private String taxAndFeesTotal;
    @SerializedName("estimatedAdditionalCharges")
    private String estimatedAdditionalCharges;


    /**
     * Gson only overwrites this when an insurances key is present, so a missing key leaves it null
     * rather than empty, and callers of getCoverageDetails must check for null.
     */
    @SerializedName("insurances")
    private List<Insurance> coverageDetails = null;

    public InsuranceCharge() {

    }

    public String getTimeAndMileage() {
        return timeAndMileage;
    }

    public String getTotalCharges() {
        return totalCharges;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getInsuranceTotal() {
        return insuranceTotal;
    }

    public String getProductsTotal() {
        return productsTotal;
    }

    public String getTaxAndFeesTotal() {
        return taxAndFeesTotal;
    }

    public List<Insurance> getCoverageDetails() {
        return coverageDetails;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.timeAndMileage);
        dest.writeString(this.totalCharges);
        dest.writeString(this.currencyCode);
        dest.writeString(this.insuranceTotal);
        dest.writeString(this.productsTotal);
        dest.writeString(this.taxAndFeesTotal);
        // The list is written before estimatedAdditionalCharges, out of declaration order, and the
        // constructor reads it at the same spot. A null list is written as length -1 and rebuilt
        // as null by createTypedArrayList.
        dest.writeTypedList(this.coverageDetails);
        dest.writeString(this.estimatedAdditionalCharges);
    }

    private InsuranceCharge(Parcel in) {
        this.timeAndMileage = in.readString();
        this.totalCharges = in.readString();
        this.currencyCode = in.readString();
        this.insuranceTotal = in.readString();
        this.productsTotal = in.readString();
        this.taxAndFeesTotal = in.readString();
        // Insurance.CREATOR is passed directly because typed lists store no class name per
        // element, so each item is rebuilt as a plain Insurance.
        this.coverageDetails = in.createTypedArrayList(Insurance.CREATOR);
        this.estimatedAdditionalCharges = in.readString();
    }

    public static final Creator<InsuranceCharge> CREATOR = new Creator<InsuranceCharge>() {
        @Override
        public InsuranceCharge createFromParcel(Parcel source) {
            return new InsuranceCharge(source);
        }

        @Override
        public InsuranceCharge[] newArray(int size) {
            return new InsuranceCharge[size];
        }
    };
}
