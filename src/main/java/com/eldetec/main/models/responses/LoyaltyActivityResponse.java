/*
 * Wraps the list of loyalty activity entries from the API, which Gson fills under the key
 * "loyaltyActivityData", and makes it Parcelable. Only this list is written to and read from a
 * parcel. No inherited state is carried.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldetec.main.models.Response;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Model class for parsing Loyalty activity API response.
 */

public class LoyaltyActivityResponse extends Response implements Parcelable {


    @SerializedName("loyaltyActivityData")
    private List<LoyaltyActivityData> loyaltyActivityData = null;

    public LoyaltyActivityResponse() {

    }

    public List<LoyaltyActivityData> getLoyaltyActivityData() {
        return loyaltyActivityData;
    }

    private LoyaltyActivityResponse(Parcel in) {
        // Each element is rebuilt through LoyaltyActivityData.CREATOR, and a list written as null
        // comes back as null.
        loyaltyActivityData = in.createTypedArrayList(LoyaltyActivityData.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the list size and then each entry's own writeToParcel output, matching the read
        // in the constructor.
        dest.writeTypedList(loyaltyActivityData);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LoyaltyActivityResponse> CREATOR = new Creator<LoyaltyActivityResponse>() {
        @Override
        public LoyaltyActivityResponse createFromParcel(Parcel in) {
            return new LoyaltyActivityResponse(in);
        }

        @Override
        public LoyaltyActivityResponse[] newArray(int size) {
            return new LoyaltyActivityResponse[size];
        }
    };

}
