/*
 * Carries a summary of one vehicle category from a search reply, including its lowest price with
 * and without taxes and fees, and can be passed between Android components as a Parcelable. Gson
 * fills the fields from JSON, and writeToParcel and the Parcel constructor must traverse the same
 * eight fields in the same order.
 */
package com.eldetec.main.models.responses.vehicles;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BasicDetails implements Parcelable {
    @SerializedName("categoryCode")
    private String categoryCode;
    @SerializedName("categoryName")
    private String categoryName;
    @SerializedName("couponApplied")
    private boolean couponApplied;
    @SerializedName("currencyCode")
    private String currencyCode;
    /**
     * Prices are kept as the strings received, so this class does no rounding or currency
     * formatting.
     */
    @SerializedName("lowestPrice")
    private String lowestPrice;
    @SerializedName("lowestPriceIncTaxesAndFees")
    private String lowestPriceIncTaxesAndFees;
    @SerializedName("lowestPriceVehicleImageURL")
    private String lowestPriceVehicleImageURL;
    @SerializedName("vehicleCount")
    private int vehicleCount;

    public String getCategoryName() {
        return categoryName;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getLowestPriceIncTaxesAndFees() {
        return lowestPriceIncTaxesAndFees;
    }

    public String getLowestPriceVehicleImageURL() {
        return lowestPriceVehicleImageURL;
    }

    public int getVehicleCount() {
        return vehicleCount;
    }

    public BasicDetails() {
    }

    public String getLowestPrice() {
        return lowestPrice;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.categoryCode);
        dest.writeString(this.categoryName);
        dest.writeByte(this.couponApplied ? (byte) 1 : (byte) 0);
        dest.writeString(this.currencyCode);
        dest.writeString(this.lowestPrice);
        dest.writeString(this.lowestPriceIncTaxesAndFees);
        dest.writeString(this.lowestPriceVehicleImageURL);
        dest.writeInt(this.vehicleCount);
    }

    /**
     * Reads in write order; a category with vehicleCount 3 and couponApplied true comes back with
     * 3 and true, because the byte 1 is non-zero.
     */
    protected BasicDetails(Parcel in) {
        this.categoryCode = in.readString();
        this.categoryName = in.readString();
        this.couponApplied = in.readByte() != 0;
        this.currencyCode = in.readString();
        this.lowestPrice = in.readString();
        this.lowestPriceIncTaxesAndFees = in.readString();
        this.lowestPriceVehicleImageURL = in.readString();
        this.vehicleCount = in.readInt();
    }

    public static final Parcelable.Creator<BasicDetails> CREATOR = new Parcelable.Creator<BasicDetails>() {
        @Override
        public BasicDetails createFromParcel(Parcel source) {
            return new BasicDetails(source);
        }

        @Override
        public BasicDetails[] newArray(int size) {
            return new BasicDetails[size];
        }
    };
}
