/*
 * Response subclass whose only own content is the DiscountInfo that Gson fills from the
 * "discountInfo" key; it is not Parcelable.
 */
package com.eldetec.main.models.responses;

import com.eldetec.main.models.Response;
import com.google.gson.annotations.SerializedName;

public class DiscountCodeDetails extends Response {

    @SerializedName("discountInfo")
    private DiscountInfo discountInfo;

    public DiscountInfo getDiscountInfo() {
        return discountInfo;
    }
}
