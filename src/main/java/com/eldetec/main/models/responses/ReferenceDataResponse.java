/*
 * Holds reference lists and a flag from a Response subclass parsed by Gson, and flattens them into
 * an Android Parcel. The four lists go through writeList, the promotional block through
 * writeParcelable and the boolean as a single byte. The Parcel constructor rebuilds them in that
 * same order, passing each element class's loader so the list items can be resolved.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldetec.main.models.Response;
import com.eldetec.main.views.models.AirlineInfoData;
import com.eldetec.main.views.models.PartnerData;
import com.eldetec.main.views.models.PartnerInfoData;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ReferenceDataResponse extends Response implements Parcelable {
    @SerializedName("airlinesInfo")
    private List<AirlineInfoData> airlinesInfo;
    @SerializedName("partnerInfo")
    private List<PartnerInfoData> partnerInfo;
    @SerializedName("promotionalInfo")
    private PromotionalInfo promotionalInfo;
    @SerializedName("partnerAirlines")
    private List<PartnerData> partnerAirlines;
    @SerializedName("partnerHotels")
    private List<PartnerData> partnerHotels;
    /**
     * Gson leaves this false when the key is absent from the JSON.
     */
    @SerializedName("allowQuantum")
    private boolean allowQuantum;

    public boolean isAllowQuantum() {
        return allowQuantum;
    }

    public PromotionalInfo getPromotionalInfo() {
        return promotionalInfo;
    }

    public List<AirlineInfoData> getAirlinesInfo() {
        return airlinesInfo;
    }
    public List<PartnerInfoData> getPartnerInfo() {
        return partnerInfo;
    }


    public ReferenceDataResponse() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.airlinesInfo);
        dest.writeList(this.partnerInfo);
        dest.writeParcelable(this.promotionalInfo, flags);
        dest.writeList(this.partnerAirlines);
        dest.writeList(this.partnerHotels);
        // Parcel has no boolean write used here, so the flag goes out as 1 or 0 and comes back
        // through readByte() != 0: true writes 1, and 1 reads as true.
        dest.writeByte(this.allowQuantum ? (byte) 1 : (byte) 0);
    }

    protected ReferenceDataResponse(Parcel in) {
        // readList appends into an existing list, so each field gets a fresh ArrayList first;
        // after this constructor the four list fields are non-null.
        this.airlinesInfo = new ArrayList<AirlineInfoData>();
        in.readList(this.airlinesInfo, AirlineInfoData.class.getClassLoader());
        this.partnerInfo = new ArrayList<PartnerInfoData>();
        in.readList(this.partnerInfo, PartnerInfoData.class.getClassLoader());
        // The PromotionalInfo loader lets readParcelable find the class that writeParcelable named
        // in the stream.
        this.promotionalInfo = in.readParcelable(PromotionalInfo.class.getClassLoader());
        this.partnerAirlines = new ArrayList<PartnerData>();
        in.readList(this.partnerAirlines, PartnerData.class.getClassLoader());
        this.partnerHotels = new ArrayList<PartnerData>();
        in.readList(this.partnerHotels, PartnerData.class.getClassLoader());
        this.allowQuantum = in.readByte() != 0;
    }

    public static final Creator<ReferenceDataResponse> CREATOR = new Creator<ReferenceDataResponse>() {
        @Override
        public ReferenceDataResponse createFromParcel(Parcel source) {
            return new ReferenceDataResponse(source);
        }

        @Override
        public ReferenceDataResponse[] newArray(int size) {
            return new ReferenceDataResponse[size];
        }
    };
}
