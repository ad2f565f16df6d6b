/*
 * Holds two lists of direction text lines, preferred and general, filled by Gson and carried
 * through a Parcel as string lists.
 */
package com.eldetec.main.models.responses.locations;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Directions implements Parcelable {

    /**
     * The field is named preferredService but holds the preferredDirections JSON list and is
     * returned by getPreferredDirections.
     */
    @SerializedName("preferredDirections")
    private List<String> preferredService;
    @SerializedName("generalDirections")
    private List<String> generalDirection;

    public List<String> getPreferredDirections() {
        return preferredService;
    }

    public List<String> getGeneralDirection() {
        return generalDirection;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Preferred lines go first and general second; createStringArrayList in the constructor
        // reads them back in that order and returns null for a list written as null.
        dest.writeStringList(this.preferredService);
        dest.writeStringList(this.generalDirection);
    }

    public Directions() {
    }

    protected Directions(Parcel in) {
        this.preferredService = in.createStringArrayList();
        this.generalDirection = in.createStringArrayList();
    }

    public static final Parcelable.Creator<Directions> CREATOR = new Parcelable.Creator<Directions>() {
        @Override
        public Directions createFromParcel(Parcel source) {
            return new Directions(source);
        }

        @Override
        public Directions[] newArray(int size) {
            return new Directions[size];
        }
    };
}
