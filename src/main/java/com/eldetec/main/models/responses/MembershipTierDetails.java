/*
 * Holds a membership-tier progress record. Gson fills it from the JSON keys in each
 * @SerializedName, and Android passes it between components as a Parcelable. writeToParcel and the
 * Parcel constructor must handle the seven fields in the same order, because a Parcel stores no
 * field names and values are read back purely by position. Counts and amounts stay as the strings
 * the response carries; only the progress percentage is numeric.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MembershipTierDetails implements Parcelable {

    @SerializedName("totalRentalsInCurrentTier")
    private String totalRentalsInCurrentTier;

    @SerializedName("spendRequiredForNextTier")
    private String spendRequiredForNextTier;

    @SerializedName("rentalsRequiredForNextTier")
    private String rentalsRequiredForNextTier;

    /**
     * Boxed Integer, so a missing key leaves null instead of 0 and callers can tell "not sent"
     * from zero progress.
     */
    @SerializedName("currentTierProgressPercent")
    private Integer currentTierProgressPercent;

    @SerializedName("rentalsSpentInCurrentTier")
    private String rentalsSpentInCurrentTier;

    @SerializedName("nextTierName")
    private String nextTierName;

    @SerializedName("currentTierName")
    private String currentTierName;

    public String getRentalsRequiredForNextTier() {
        return rentalsRequiredForNextTier;
    }

    public Integer getCurrentTierProgressPercent() {
        return currentTierProgressPercent;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(totalRentalsInCurrentTier);
        dest.writeString(spendRequiredForNextTier);
        dest.writeString(rentalsRequiredForNextTier);
        // writeValue writes a type tag before the value, so a null percentage survives the round
        // trip, which a plain writeInt could not do.
        dest.writeValue(currentTierProgressPercent);
        dest.writeString(rentalsSpentInCurrentTier);
        dest.writeString(nextTierName);
        dest.writeString(currentTierName);

    }

    public static final Parcelable.Creator<MembershipTierDetails> CREATOR = new Parcelable.Creator<MembershipTierDetails>() {
        public MembershipTierDetails createFromParcel(Parcel in) {
            return new MembershipTierDetails(in);
        }

        public MembershipTierDetails[] newArray(int size) {
            return new MembershipTierDetails[size];
        }
    };

    /**
     * Reads in exactly the order writeToParcel wrote. Adding or moving a field on only one side
     * shifts every later read onto the wrong data.
     */
    protected MembershipTierDetails(Parcel in) {
        totalRentalsInCurrentTier = in.readString();
        spendRequiredForNextTier = in.readString();
        rentalsRequiredForNextTier = in.readString();
        // readValue gives back null when it meets the tag written for a null percentage, so in
        // that case the cast yields null rather than failing.
        currentTierProgressPercent = (Integer) in.readValue(Integer.class.getClassLoader());
        rentalsSpentInCurrentTier = in.readString();
        nextTierName = in.readString();
        currentTierName = in.readString();
    }

    public String getRentalsSpentInCurrentTier() {
        return rentalsSpentInCurrentTier;
    }

    public String getTotalRentalsInCurrentTier() {
        return totalRentalsInCurrentTier;
    }

    @Override
    public int describeContents() {
        // Zero, because none of the parcelled fields carries a file descriptor.
        return 0;
    }
}
