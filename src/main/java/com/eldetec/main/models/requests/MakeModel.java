/*
 * Country, make and make-model codes that Gson sends under the short keys "countryCd", "makeCd"
 * and "makeModelCd"; the codes can also be passed in an Android Parcel.
 */
package com.eldetec.main.models.requests;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MakeModel implements Parcelable {

    @SerializedName("countryCd")
    private String countryCode;
    @SerializedName("makeCd")
    private String makeCode;
    @SerializedName("makeModelCd")
    private String makeModelCode;

    /**
     * No-arg constructor, used to build the object in code before calling the setters.
     */
    public MakeModel() {
    }

    /**
     * Reads the three strings in the order writeToParcel writes them. Changing one order without
     * the other would swap the codes.
     */
    protected MakeModel(Parcel in) {
        this.countryCode = in.readString();
        this.makeCode = in.readString();
        this.makeModelCode = in.readString();
    }

    public static final Creator<MakeModel> CREATOR = new Creator<MakeModel>() {
        @Override
        public MakeModel createFromParcel(Parcel in) {
            return new MakeModel(in);
        }

        @Override
        public MakeModel[] newArray(int size) {
            return new MakeModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.countryCode);
        dest.writeString(this.makeCode);
        dest.writeString(this.makeModelCode);
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setMakeCode(String makeCode) {
        this.makeCode = makeCode;
    }

    public void setMakeModelCode(String makeModelCode) {
        this.makeModelCode = makeModelCode;
    }
}
