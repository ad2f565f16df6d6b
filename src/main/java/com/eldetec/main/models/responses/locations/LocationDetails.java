/*
 * Describes one location as returned by a location search: contact text, nested address, services,
 * distance, basic-details and directions objects, flags and holiday hours. Gson fills the
 * annotated fields from JSON, while locationFrom has no annotation and is set by callers through
 * setLocationFrom. writeToParcel and the Parcel constructor must stay in lockstep field by field.
 * Nested objects go through writeParcelable, which also records each object's class name so
 * readParcelable can rebuild it with the given class loader.
 */
package com.eldetec.main.models.responses.locations;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldetec.main.models.HolidayHours;
import com.eldetec.main.models.responses.PickUpLocationBasicDetails;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * @class Location Detail
 */
public class LocationDetails implements Parcelable {

    @SerializedName("hoursOfOperation")
    private String hoursOfOperation;
    @SerializedName("phoneNumber")
    private String phoneNumber;
    /**
     * Declared as Address, so an AddressEP held here keeps its subclass through a parcel:
     * writeParcelable stores the runtime class name and readParcelable looks up that class's
     * CREATOR.
     */
    @SerializedName("address")
    private Address address;
    @SerializedName("supportedServices")
    private SupportedServices supportedServices;
    @SerializedName("name")
    private String name;
    @SerializedName("relativeDistance")
    private RelativeDistance relativeDistance;
    @SerializedName("code")
    private String code;
    @SerializedName("airportLocation")
    private boolean airportLocation;
    @SerializedName("basicDetails")
    private PickUpLocationBasicDetails basicDetails;

    @SerializedName("directions")
    private Directions directions;
    @SerializedName("locationType")
    private String locationType;
    @SerializedName("proximityRadius")
    private String proximityRadius;
    @SerializedName("inHouseLocation")
    private boolean inHouseLocation;

    @SerializedName("holidayHoursOfOperation")
    private List<HolidayHours> holidayHoursList;


    /**
     * Without an annotation Gson can only fill this from a key of this exact name; it is parceled
     * between inHouseLocation and the holiday list, so a value set by a caller survives a round
     * trip.
     */
    private String locationFrom;

    public LocationDetails() {
    }

    public Directions getDirections() {
        return directions;
    }

    public PickUpLocationBasicDetails getBasicDetails() {
        return basicDetails;
    }

    public String getHoursOfOperation() {
        return hoursOfOperation;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public Address getAddress() {
        return address;
    }

    public SupportedServices getSupportedServices() {
        return supportedServices;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * After unparceling, the byte 1 written for true is read back as true via != 0.
     */
    public boolean getAirportLocation() {
        return airportLocation;
    }

    public String getLocationFrom() {
        return locationFrom;
    }

    public void setLocationFrom(String from) {
        this.locationFrom = from;
    }

    public String getLocationType() {
        return locationType;
    }

    public List<HolidayHours> getHolidayHoursList() {
        return holidayHoursList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.hoursOfOperation);
        dest.writeString(this.phoneNumber);
        // A null nested object is written as a null marker and readParcelable returns null for it,
        // so missing JSON sections stay null on the receiving side.
        dest.writeParcelable(this.address, flags);
        dest.writeParcelable(this.supportedServices, flags);
        dest.writeString(this.name);
        dest.writeParcelable(this.relativeDistance, flags);
        dest.writeString(this.code);
        dest.writeByte((byte) (this.airportLocation ? 1 : 0));
        dest.writeParcelable(this.basicDetails, flags);
        dest.writeParcelable(this.directions, flags);
        dest.writeString(this.locationType);
        dest.writeString(this.proximityRadius);
        dest.writeByte((byte) (this.inHouseLocation ? 1 : 0));
        // locationFrom is written after the Gson-backed fields and before the list; the
        // constructor reads it at the same point.
        dest.writeString(this.locationFrom);
        dest.writeList(holidayHoursList);
    }

    protected LocationDetails(Parcel in) {
        this.hoursOfOperation = in.readString();
        this.phoneNumber = in.readString();
        this.address = in.readParcelable(Address.class.getClassLoader());
        this.supportedServices = in.readParcelable(SupportedServices.class.getClassLoader());
        this.name = in.readString();
        this.relativeDistance = in.readParcelable(RelativeDistance.class.getClassLoader());
        this.code = in.readString();
        this.airportLocation = in.readByte() != 0;
        this.basicDetails = in.readParcelable(PickUpLocationBasicDetails.class.getClassLoader());
        this.directions = in.readParcelable(Directions.class.getClassLoader());
        this.locationType = in.readString();
        this.proximityRadius = in.readString();
        this.inHouseLocation = in.readByte() != 0;
        this.locationFrom = in.readString();
        // readList adds to an existing list, so a fresh one is created; a null holidayHoursList
        // written by writeList comes back as an empty list rather than null.
        this.holidayHoursList = new ArrayList<>();
        in.readList(this.holidayHoursList, HolidayHours.class.getClassLoader());
    }

    public static final Creator<LocationDetails> CREATOR = new Creator<LocationDetails>() {
        @Override
        public LocationDetails createFromParcel(Parcel source) {
            return new LocationDetails(source);
        }

        @Override
        public LocationDetails[] newArray(int size) {
            return new LocationDetails[size];
        }
    };
}
