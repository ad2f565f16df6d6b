/*
 * A ready-line response: currency, exchange ready-line name and count, a vehicle list, a safety
 * flag and rental data. It is filled by Gson and passed between components as a Parcelable.
 * writeToParcel and the parcel constructor handle the fields in the same fixed order, which
 * differs from the declaration order, so any new field has to go into both at the same position.
 */
package com.eldetec.main.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldetec.main.models.responses.rentals.RentalData;
import com.eldetec.main.models.responses.vehicles.Vehicle;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReadyLineResponseInfo extends Response implements Parcelable {

    @Expose
    @SerializedName("currencyCode")
    private String currencyCode;
    @Expose
    @SerializedName("exchangeReadylineName")
    private String exchangeReadylineName;
    @Expose
    @SerializedName("exchangeReadylineCount")
    private Integer exchangeReadylineCount;
    @Expose
    @SerializedName("readyLineVehiclesList")
    private List<Vehicle> readyLineVehiclesList = null;
    /**
     * A primitive, so it is false when the JSON lacks the key.
     */
    @Expose
    @SerializedName("safetyEligible")
    private boolean safetyEligible;

    @SerializedName("rental")
    private RentalData rentalData;

    public static final Creator<ReadyLineResponseInfo> CREATOR = new Creator<ReadyLineResponseInfo>() {
        @Override
        public ReadyLineResponseInfo createFromParcel(Parcel in) {
            return new ReadyLineResponseInfo(in);
        }

        @Override
        public ReadyLineResponseInfo[] newArray(int size) {
            return new ReadyLineResponseInfo[size];
        }
    };

    /**
     * Order: vehicle list, count, name, currency, safety flag, rental data. This matches
     * writeToParcel.
     */
    protected ReadyLineResponseInfo(Parcel in) {
        readyLineVehiclesList = in.createTypedArrayList(Vehicle.CREATOR);
        // Written with writeValue, so a null count comes back as null instead of failing.
        exchangeReadylineCount = (Integer) in.readValue(Integer.class.getClassLoader());
        exchangeReadylineName = in.readString();
        currencyCode = in.readString();
        // The boolean travels as one byte: 1 for true, 0 for false.
        safetyEligible = in.readByte() != 0;
        rentalData = in.readParcelable(RentalData.class.getClassLoader());
    }

    /**
     * A no-argument constructor for creating the object directly, for example by Gson.
     */
    public ReadyLineResponseInfo() {
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public List<Vehicle> getReadyLineVehiclesList() {
        return readyLineVehiclesList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(readyLineVehiclesList);
        dest.writeValue(exchangeReadylineCount);
        dest.writeString(exchangeReadylineName);
        dest.writeString(currencyCode);
        dest.writeByte((byte) (safetyEligible ? 1 : 0));
        dest.writeParcelable(rentalData, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
