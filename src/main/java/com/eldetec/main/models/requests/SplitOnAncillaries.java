/*
 * Lists the coverages and products a bill split applies to, mapped from the JSON keys "coverages"
 * and "products". It is Parcelable so it can pass between Android components. Both lists are
 * written and read as typed lists with coverages first, and the two orders must stay matched.
 */
package com.eldetec.main.models.requests;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldetec.main.models.responses.Insurance;
import com.eldetec.main.models.responses.ProductsDetails;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SplitOnAncillaries implements Parcelable {
    @SerializedName("coverages")
    private List<Insurance> coveragesList;
    @SerializedName("products")
    private List<ProductsDetails> productsDetailsList;

    /**
     * Private, so unparcelling goes only through CREATOR, and each element is rebuilt by its own
     * type's CREATOR.
     */
    private SplitOnAncillaries(Parcel parcel) {
        coveragesList = parcel.createTypedArrayList(Insurance.CREATOR);
        productsDetailsList = parcel.createTypedArrayList(ProductsDetails.CREATOR);
    }

    public SplitOnAncillaries() {
    }

    public static final Parcelable.Creator<SplitOnAncillaries> CREATOR = new Parcelable.Creator<SplitOnAncillaries>() {
        @Override
        public SplitOnAncillaries createFromParcel(Parcel in) {
            return new SplitOnAncillaries(in);
        }

        @Override
        public SplitOnAncillaries[] newArray(int size) {
            return new SplitOnAncillaries[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(coveragesList);
        dest.writeTypedList(productsDetailsList);
    }
}
