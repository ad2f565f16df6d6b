/*
 * Describes a bundle of products and coverages with its name, price per day and discount, read
 * from JSON and passed between components as a Parcelable. The Parcel constructor and
 * writeToParcel share one field order. That order puts pricePerDay before the two discount
 * strings, unlike the declarations.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BundleDetails implements Parcelable {
    @SerializedName("bundleName")
    private String bundleName;
    @SerializedName("discountAmount")
    private String discountAmount;
    @SerializedName("discountPercentage")
    private String discountPercentage;
    @SerializedName("pricePerDay")
    private String pricePerDay;
    @SerializedName("bundledProducts")
    private List<ProductsDetails> bundledProducts;
    @SerializedName("bundledCoverages")
    private List<CoveragesDetails> bundledCoverages;

    public String getBundleName() {
        return bundleName;
    }

    public String getPricePerDay() {
        return pricePerDay;
    }

    public List<ProductsDetails> getBundledProducts() {
        return bundledProducts;
    }

    public List<CoveragesDetails> getBundledCoverages() {
        return bundledCoverages;
    }

    protected BundleDetails(Parcel in) {
        bundleName = in.readString();
        pricePerDay = in.readString();
        discountAmount = in.readString();
        discountPercentage = in.readString();
        // Each list is rebuilt with its element type's CREATOR; a null list written by
        // writeTypedList reads back as null rather than empty.
        bundledProducts = in.createTypedArrayList(ProductsDetails.CREATOR);
        bundledCoverages = in.createTypedArrayList(CoveragesDetails.CREATOR);

    }

    public static final Creator<BundleDetails> CREATOR = new Creator<BundleDetails>() {
        @Override
        public BundleDetails createFromParcel(Parcel in) {
            return new BundleDetails(in);
        }

        @Override
        public BundleDetails[] newArray(int size) {
            return new BundleDetails[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bundleName);
        dest.writeString(pricePerDay);
        dest.writeString(discountAmount);
        dest.writeString(discountPercentage);
        // The two lists go last and in this order, matching the reads in the Parcel constructor.
        dest.writeTypedList(bundledProducts);
        dest.writeTypedList(bundledCoverages);
    }
}
