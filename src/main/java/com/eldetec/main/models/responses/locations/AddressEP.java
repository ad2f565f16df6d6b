/*
 * Extends Address with a primary flag and a position index, adding both after the parent's parcel
 * data.
 */
package com.eldetec.main.models.responses.locations;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AddressEP extends Address {

    @SerializedName("primary")
    private boolean primary;
    /**
     * Starts at -1 because Gson builds instances through the no-arg constructor, so this
     * initializer is kept when the JSON has no positionInd key.
     */
    @SerializedName("positionInd")
    private int positionInd=-1;

    public AddressEP() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent writes its fields first and the Parcel constructor calls super(in) first, so
        // the subclass fields always follow the parent's in the stream.
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (this.primary ? 1 : 0));
        dest.writeInt(this.positionInd);
    }

    protected AddressEP(Parcel in) {
        super(in);
        this.primary = in.readByte() != 0;
        this.positionInd = in.readInt();
    }

    public boolean isPrimary() {
        return primary;
    }

    public int getPositionInd() {
        return positionInd;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<AddressEP> CREATOR = new Parcelable.Creator<AddressEP>() {
        @Override
        public AddressEP createFromParcel(Parcel source) {
            return new AddressEP(source);
        }

        @Override
        public AddressEP[] newArray(int size) {
            return new AddressEP[size];
        }
    };
}
