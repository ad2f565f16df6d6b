/*
 * Holds fuel data for a vehicle response. Gson fills the four fields from the JSON keys in the
 * annotations, and the Parcelable methods let the object move between Android components.
 * writeToParcel and the Parcel constructor must handle the fields in the same order, two nested
 * FuelDetails and then two strings, because a Parcel is read back strictly in sequence.
 */
package com.eldetec.main.models.responses.vehicles;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldetec.main.models.responses.FuelDetails;
import com.google.gson.annotations.SerializedName;

public class Fuel implements Parcelable {

    @SerializedName("pickup")
    private FuelDetails pickupFuelDetails;
    @SerializedName("current")
    private FuelDetails currentFuelDetails;
    @SerializedName("fuelReadingAtPickup")
    private String fuelReadingAtPickup;
    @SerializedName("fuelReadingAtReturn")
    private String fuelReadingAtReturn;

    public static final Creator<Fuel> CREATOR = new Creator<Fuel>() {
        @Override
        public Fuel createFromParcel(Parcel in) {
            return new Fuel(in);
        }

        @Override
        public Fuel[] newArray(int size) {
            return new Fuel[size];
        }
    };

    public String getFuelReadingAtPickup() {
        return fuelReadingAtPickup;
    }

    public String getFuelReadingAtReturn() {
        return fuelReadingAtReturn;
    }

    public FuelDetails getPickupFuelDetails() {
        return pickupFuelDetails;
    }

    public Fuel() {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the concrete class name along with the object, and a null detail
        // is written as a null marker that reads back as null.
        dest.writeParcelable(this.pickupFuelDetails, flags);
        dest.writeParcelable(this.currentFuelDetails, flags);
        dest.writeString(this.fuelReadingAtPickup);
        dest.writeString(this.fuelReadingAtReturn);
    }

    protected Fuel(Parcel in) {
        // The FuelDetails class loader lets readParcelable resolve the class name that
        // writeParcelable stored.
        this.pickupFuelDetails = in.readParcelable(FuelDetails.class.getClassLoader());
        this.currentFuelDetails = in.readParcelable(FuelDetails.class.getClassLoader());
        this.fuelReadingAtPickup = in.readString();
        this.fuelReadingAtReturn = in.readString();
    }
}
