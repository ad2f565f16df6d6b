/*
 * Holds a list of exclusive offers parsed by Gson and passes it through a Parcel as a typed list.
 */
package com.eldetec.main.models.responses.getmore;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldetec.main.models.Response;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetMoreOfferResponse extends Response implements Parcelable {

    @SerializedName("exclusiveOfferList")
    private List<ExclusiveOffer> exclusiveOfferLists;

    public List<ExclusiveOffer> getExclusiveOfferLists() {
        return exclusiveOfferLists;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList stores no class names, only each element's own data, so the constructor
        // must use ExclusiveOffer.CREATOR and every element comes back as a plain ExclusiveOffer;
        // a null list is written as null and createTypedArrayList returns null for it.
        dest.writeTypedList(this.exclusiveOfferLists);
    }

    protected GetMoreOfferResponse(Parcel in) {
        this.exclusiveOfferLists = in.createTypedArrayList(ExclusiveOffer.CREATOR);
    }

    public static final Creator<GetMoreOfferResponse> CREATOR = new Creator<GetMoreOfferResponse>() {
        @Override
        public GetMoreOfferResponse createFromParcel(Parcel source) {
            return new GetMoreOfferResponse(source);
        }

        @Override
        public GetMoreOfferResponse[] newArray(int size) {
            return new GetMoreOfferResponse[size];
        }
    };
}
