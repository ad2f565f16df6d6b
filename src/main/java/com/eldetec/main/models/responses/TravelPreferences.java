/*
 * Holds a user's travel preferences: an awd string, a company name, a favourite location, discount
 * codes, preferred make and model entries, and a corporate flag. Gson maps the JSON key
 * "favoriteLocation" onto the favouriteLocation field. The parcel layout is two strings, one
 * Parcelable, two typed lists, then the boxed flag through writeValue so that a null flag
 * survives. The constructor reads this layout in the same order.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldetec.main.models.requests.DiscountCodes;
import com.eldetec.main.models.responses.locations.LocationDetails;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TravelPreferences implements Parcelable {

    @SerializedName("awd")
    private String awd;

    @SerializedName("companyName")
    private String companyName;

    /**
     * The JSON key is spelled differently from the field, so renaming the field is harmless, but
     * the annotation value must stay as it is.
     */
    @SerializedName("favoriteLocation")
    private LocationDetails favouriteLocation;

    @SerializedName("discountCodes")
    private List<DiscountCodes> discountCodes;

    @SerializedName("makeModelDetails")
    private List<MakeModelDetails> makeModelDetails;

    /**
     * A boxed Boolean, so an absent key leaves it null. isCorporateUser returns it unboxed-free,
     * and a caller using it directly in a condition will throw if it is null.
     */
    @SerializedName("corporateUser")
    private Boolean corporateUser;

    public TravelPreferences() { }

    protected TravelPreferences(Parcel in) {
        awd = in.readString();
        companyName = in.readString();
        favouriteLocation = in.readParcelable(LocationDetails.class.getClassLoader());
        // Both lists are rebuilt through their element CREATORs because writeTypedList stores no
        // class names. A list written as null comes back null.
        discountCodes = in.createTypedArrayList(DiscountCodes.CREATOR);
        makeModelDetails = in.createTypedArrayList(MakeModelDetails.CREATOR);
        // readValue reads the type tag written by writeValue and returns a Boolean or null, which
        // the cast keeps as is.
        corporateUser = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    public static final Creator<TravelPreferences> CREATOR = new Creator<TravelPreferences>() {
        @Override
        public TravelPreferences createFromParcel(Parcel in) {
            return new TravelPreferences(in);
        }

        @Override
        public TravelPreferences[] newArray(int size) {
            return new TravelPreferences[size];
        }
    };

    public List<DiscountCodes> getDiscountCodes() {
        return discountCodes;
    }

    public void setDiscountCodes(List<DiscountCodes> discountCodes) {
        this.discountCodes = discountCodes;
    }

    public String getAwd() {
        return awd;
    }

    public List<MakeModelDetails> getMakeModelDetails() {
        return makeModelDetails;
    }

    public void setMakeModelDetails(List<MakeModelDetails> makeModelDetails) {
        this.makeModelDetails = makeModelDetails;
    }

    public Boolean isCorporateUser() {
        return corporateUser;
    }

    /**
     * Takes a primitive, so this setter cannot put the flag back to null.
     */
    public void setCorporateUser(boolean corporateUser) {
        this.corporateUser = corporateUser;
    }

    public LocationDetails getFavouriteLocation() {
        return favouriteLocation;
    }

    public void setFavouriteLocation(LocationDetails favouriteLocation) {
        this.favouriteLocation = favouriteLocation;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(awd);
        dest.writeString(companyName);
        dest.writeParcelable(favouriteLocation, flags);
        dest.writeTypedList(discountCodes);
        dest.writeTypedList(makeModelDetails);
        dest.writeValue(corporateUser);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
