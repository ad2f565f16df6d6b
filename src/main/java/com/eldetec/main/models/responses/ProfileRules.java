/*
 * Pairs the view rules and default values of a profile-rules response, mapping the JSON key
 * viewRules onto the viewProfile field, and parcels both as nested Parcelables in a fixed order.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ProfileRules implements Parcelable{

    @SerializedName("viewRules")
    private ViewProfile viewProfile;

    @SerializedName("defaultValues")
    private ProfileDefaultValues defaultValues;

    public ViewProfile getViewProfile() {
        return viewProfile;
    }

    public ProfileDefaultValues getDefaultValues() {
        return defaultValues;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Each nested object is written with its class name so the constructor can rebuild it; a
        // null one is written as null and reads back as null.
        parcel.writeParcelable(this.viewProfile, i);
        parcel.writeParcelable(this.defaultValues, i);
    }

    private ProfileRules(Parcel in) {
        // Reads in the same order as writeToParcel, using each type's class loader to resolve the
        // stored class name.
        this.viewProfile = in.readParcelable(ViewProfile.class.getClassLoader());
        this.defaultValues = in.readParcelable(ProfileDefaultValues.class.getClassLoader());
    }

    public static final Creator<ProfileRules> CREATOR = new Creator<ProfileRules>() {
        public ProfileRules createFromParcel(Parcel source) {
            return new ProfileRules(source);
        }

        public ProfileRules[] newArray(int size) {
            return new ProfileRules[size];
        }
    };
}
