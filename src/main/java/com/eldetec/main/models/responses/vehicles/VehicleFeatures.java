/*
 * Holds a vehicle's feature details as mapped from JSON by the Gson field names, and carries them
 * between Android components as a Parcelable. The Parcel constructor and writeToParcel share one
 * fixed field order, and the nullable air-conditioning flag is packed as a three-state byte.
 * getFeaturesType builds a single comma-separated summary line from localized resource strings. It
 * pulls in getFeaturesType1 for the air conditioning, transmission and smoke-free part, which in
 * turn calls getTransmissionType for the localized transmission label.
 */
package com.eldetec.main.models.responses.vehicles;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.eldetec.main.models.responses.CarFeatures;
import com.eldetec.main.utils.AppUtil;
import com.budget.androidapp.R;
import com.google.gson.annotations.SerializedName;

public class VehicleFeatures implements Parcelable {

    /**
     * Required by the Parcelable contract; it rebuilds instances through the protected Parcel
     * constructor.
     */
    public static final Creator<VehicleFeatures> CREATOR = new Creator<VehicleFeatures>() {
        @Override
        public VehicleFeatures createFromParcel(Parcel in) {
            return new VehicleFeatures(in);
        }

        @Override
        public VehicleFeatures[] newArray(int size) {
            return new VehicleFeatures[size];
        }
    };

    /**
     * Boxed so that a missing JSON value stays null, distinct from false; the parcel format and
     * getFeaturesType1 both handle that third state.
     */
    @SerializedName("airConditioned")
    private Boolean isAirConditioned;

    @SerializedName("seats")
    private String seats;

    @SerializedName("doors")
    private String doors;

    @SerializedName("parkingSpace")
    private String parkingSpace;

    @SerializedName("luggageCapacity")
    private LuggageCapacity luggageCapacity;

    /**
     * Raw value from the response; getTransmissionType treats only the exact text MANUAL
     * specially.
     */
    @SerializedName("transmissionType")
    private String transmissionType;

    @SerializedName("bluetoothEquipped")
    private boolean bluetoothEquipped;

    @SerializedName("smokeFree")
    private boolean smokeFree;

    @SerializedName("milesPerGallons")
    private String milesPerGallon;

    @SerializedName("fuelEfficiency")
    private FuelEfficiency fuelEfficiency;

    @SerializedName("safetyRating")
    private String safetyRating;

    @SerializedName("connectedCar")
    private boolean connectedCar;

    @SerializedName("year")
    private String year;

    @SerializedName("color")
    private String color;

    @SerializedName("connectedCarFeatures")
    private CarFeatures carFeatures;

    @SerializedName("vehicleFeatures")
    private VehicleExtendedFeatures vehicleFeatures;

    /**
     * No-argument constructor for building the object outside the parcel path, such as by Gson.
     */
    public VehicleFeatures() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; moving, adding or removing a
     * read without the matching write shifts every later field and corrupts the result.
     */
    protected VehicleFeatures(Parcel in) {
        doors = in.readString();
        seats = in.readString();
        parkingSpace = in.readString();
        transmissionType = in.readString();
        luggageCapacity = in.readParcelable(LuggageCapacity.class.getClassLoader());
        bluetoothEquipped = in.readByte() != 0;
        smokeFree = in.readByte() != 0;
        milesPerGallon = in.readString();

        // The byte is 0 for null, 1 for true and 2 for false, so 2 maps to false here rather than
        // to null.
        byte tmpIsAirConditioned = in.readByte();
        isAirConditioned = tmpIsAirConditioned == 0 ? null : tmpIsAirConditioned == 1;

        fuelEfficiency = in.readParcelable(FuelEfficiency.class.getClassLoader());
        connectedCar = in.readByte() != 0;
        carFeatures = in.readParcelable(CarFeatures.class.getClassLoader());
        year = in.readString();
        color = in.readString();
        vehicleFeatures = in.readParcelable(VehicleExtendedFeatures.class.getClassLoader());
        safetyRating = in.readString();
    }

    public String getDoors() {
        return doors;
    }

    public String getSeats() {
        return seats;
    }

    /**
     * Returns a localized label rather than the raw value: the exact, case-sensitive text MANUAL
     * gives the manual string, and anything else, including null or a lowercase manual, gives the
     * automatic string.
     */
    public String getTransmissionType() {
        Resources resources = AppUtil.getAppResources();

        if ("MANUAL".equals(transmissionType)) {
            return resources.getString(R.string.manual);
        }

        return resources.getString(R.string.automatic);
    }

    public boolean isBluetoothEquipped() {
        return bluetoothEquipped;
    }

    public boolean isSmokeFree() {
        return smokeFree;
    }

    public LuggageCapacity getLuggageCapacity() {
        return luggageCapacity;
    }

    public String getMilesPerGallon() {
        return milesPerGallon;
    }

    public Boolean getAirConditioned() {
        return isAirConditioned;
    }

    public String getYear() {
        return year;
    }

    public String getColor() {
        return color;
    }

    /**
     * Appends air conditioning (only when the flag is non-null and true), the transmission label
     * and smoke-free, each followed by a comma and a space, then drops the final separator.
     */
    public String getFeaturesType1() {
        Resources resources = AppUtil.getAppResources();
        String airConditionerString = resources.getString(R.string.txt_car_air_conditioner);
        String smokeFreeString = resources.getString(R.string.txt_smoke_free);
        String finalFeatures = "";

        if (isAirConditioned != null && isAirConditioned) {
            finalFeatures = finalFeatures + airConditionerString.concat(",").concat(" ");
        }

        if (!TextUtils.isEmpty(getTransmissionType())) {
            finalFeatures = finalFeatures + getTransmissionType().concat(",").concat(" ");
        }

        if (smokeFree) {
            finalFeatures = finalFeatures + smokeFreeString.concat(",").concat(" ");
        }

        // The check confirms that the text ends in a comma and a space before removing those two
        // characters. For example, with A, M and S standing for the three resource strings, 'A, M,
        // S, ' becomes 'A, M, S'.
        if (!TextUtils.isEmpty(finalFeatures) && finalFeatures.lastIndexOf(",") == finalFeatures.length() - 2) {
            finalFeatures = finalFeatures.substring(0, finalFeatures.length() - 2);
        }

        return finalFeatures;
    }

    /**
     * Builds the full summary: miles per gallon first, then the getFeaturesType1 text, then
     * Bluetooth, separated by commas.
     */
    public String getFeaturesType() {
        Resources resources = AppUtil.getAppResources();
        String finalFeatures = "";

        if (!TextUtils.isEmpty(milesPerGallon)) {
            String milesString = resources.getString(R.string.txt_mpg).toUpperCase();
            // This entry ends in a bare comma with no space, so the next entry supplies its own
            // leading space. For milesPerGallon 30 and an upper-cased unit label U, this adds '30
            // U,'.
            finalFeatures = finalFeatures + milesPerGallon.concat(" ").concat(milesString + ",");
        }

        String startingString = getFeaturesType1();

        if (!TextUtils.isEmpty(startingString)) {
            // Continuing the example, a getFeaturesType1 result 'A, M' and Bluetooth label B give
            // '30 U, A, M, B, ', which the trim below cuts to '30 U, A, M, B'. With no mileage,
            // the text starts with a space.
            finalFeatures = finalFeatures + " " + startingString.concat(",").concat(" ");
        }

        String bluetoothString = resources.getString(R.string.txt_car_bluetooth);

        if (bluetoothEquipped) {
            finalFeatures = finalFeatures + bluetoothString.concat(",").concat(" ");
        }

        if (!TextUtils.isEmpty(finalFeatures) && finalFeatures.lastIndexOf(",") == finalFeatures.length() - 2) {
            finalFeatures = finalFeatures.substring(0, finalFeatures.length() - 2);
        }

        return finalFeatures;
    }

    public boolean isConnectedCar() {
        return connectedCar;
    }

    public VehicleExtendedFeatures getVehicleFeatures() {
        return vehicleFeatures;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order must mirror the Parcel constructor field for field; nested objects go through
     * writeParcelable so that their own creators restore them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(doors);
        dest.writeString(seats);
        dest.writeString(parkingSpace);
        dest.writeString(transmissionType);
        dest.writeParcelable(luggageCapacity, flags);
        dest.writeByte((byte) (bluetoothEquipped ? 1 : 0));
        dest.writeByte((byte) (smokeFree ? 1 : 0));
        dest.writeString(milesPerGallon);
        // Null is kept as 0 so that a reader can tell an unknown value from false.
        dest.writeByte((byte) (isAirConditioned == null ? 0 : isAirConditioned ? 1 : 2));
        dest.writeParcelable(fuelEfficiency, flags);
        dest.writeByte((byte) (connectedCar ? 1 : 0));
        dest.writeParcelable(carFeatures, flags);
        dest.writeString(year);
        dest.writeString(color);
        dest.writeParcelable(vehicleFeatures, flags);
        dest.writeString(safetyRating);
    }
}
