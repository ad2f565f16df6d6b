/*
 * Groups the product entries of a response into five category lists, filled by Gson from the
 * matching JSON keys, and passes them between components as a Parcelable. Each list is written and
 * read with ProductsDetails.CREATOR, so the child lists nested inside every entry travel with it.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProductsList implements Parcelable {

    @SerializedName("generalProducts")
    private List<ProductsDetails> generalProducts;

    @SerializedName("safetySeats")
    private List<ProductsDetails> safetySeats;

    @SerializedName("boxesProducts")
    private List<ProductsDetails> boxesProducts;

    /**
     * Redemption entries and suggested redemption entries come as separate lists; either one is
     * null when its key is absent.
     */
    @SerializedName("redemptionProducts")
    private List<ProductsDetails> redemptionProducts;


    @SerializedName("suggestedRedemptionProducts")
    private List<ProductsDetails> suggestedRedemptionProducts;

    public List<ProductsDetails> getGeneralProducts() {
        return generalProducts;
    }

    public List<ProductsDetails> getSafetySeats() {
        return safetySeats;
    }

    public List<ProductsDetails> getRedemptionProducts() {
        return redemptionProducts;
    }

    public List<ProductsDetails> getBoxesProducts() {
        return boxesProducts;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Lists go out in a fixed order that the Parcel constructor repeats; a null list is sent
        // as length -1 and comes back as null, not as an empty list.
        parcel.writeTypedList(this.generalProducts);
        parcel.writeTypedList(this.safetySeats);
        parcel.writeTypedList(this.boxesProducts);
        parcel.writeTypedList(this.redemptionProducts);
        parcel.writeTypedList(this.suggestedRedemptionProducts);
    }

    protected ProductsList(Parcel in) {
        this.generalProducts = in.createTypedArrayList(ProductsDetails.CREATOR);
        this.safetySeats = in.createTypedArrayList(ProductsDetails.CREATOR);
        this.boxesProducts = in.createTypedArrayList(ProductsDetails.CREATOR);
        this.redemptionProducts = in.createTypedArrayList(ProductsDetails.CREATOR);
        this.suggestedRedemptionProducts = in.createTypedArrayList(ProductsDetails.CREATOR);
    }

    /**
     * Entry point the framework uses to rebuild a list group from a parcel; newArray returns an
     * array of nulls.
     */
    public static final Creator<ProductsList> CREATOR = new Creator<ProductsList>() {
        public ProductsList createFromParcel(Parcel source) {
            return new ProductsList(source);
        }

        public ProductsList[] newArray(int size) {
            return new ProductsList[size];
        }
    };
}
