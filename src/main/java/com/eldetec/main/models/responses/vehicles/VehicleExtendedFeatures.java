/*
 * Holds four lists of feature strings, grouped as convenience, comfort, connectivity and safety,
 * which Gson reads from capitalized JSON keys. It copies the lists through a Parcel as string
 * lists.
 */
package com.eldetec.main.models.responses.vehicles;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VehicleExtendedFeatures implements Parcelable {
    /**
     * Each list starts as null and stays null when its key is missing from the JSON, so the
     * getters may return null.
     */
    @SerializedName("Convenience")
    private List<String> convenience = null;
    @SerializedName("Comfort")
    private List<String> comfort = null;
    @SerializedName("Connectivity")
    private List<String> connectivity = null;
    @SerializedName("Safety")
    private List<String> safety = null;

    public VehicleExtendedFeatures() {
    }

    public static final Creator<VehicleExtendedFeatures> CREATOR = new Creator<VehicleExtendedFeatures>() {
        @Override
        public VehicleExtendedFeatures createFromParcel(Parcel in) {
            return new VehicleExtendedFeatures(in);
        }

        @Override
        public VehicleExtendedFeatures[] newArray(int size) {
            return new VehicleExtendedFeatures[size];
        }
    };

    protected VehicleExtendedFeatures(Parcel in) {
        // createStringArrayList reads the lists in the order writeToParcel wrote them, and returns
        // null for a list that was written as null.
        convenience = in.createStringArrayList();
        comfort = in.createStringArrayList();
        connectivity = in.createStringArrayList();
        safety = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The four lists go out in declaration order, and a null list is written as a -1 length
        // marker.
        dest.writeStringList(convenience);
        dest.writeStringList(comfort);
        dest.writeStringList(connectivity);
        dest.writeStringList(safety);
    }

    public List<String> getSafety() {
        return this.safety;
    }

    public List<String> getConvenience() {
        return this.convenience;
    }

    public List<String> getComfort() {
        return this.comfort;
    }

    public List<String> getConnectivity() {
        return connectivity;
    }

}
