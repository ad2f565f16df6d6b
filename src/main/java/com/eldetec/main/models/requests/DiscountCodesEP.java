/*
 * Adds a primary flag and a position index to a discount code, and extends the Parcel format by
 * appending both after the parent's two strings.
 */
package com.eldetec.main.models.requests;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DiscountCodesEP extends DiscountCodes {

    @SerializedName("primary")
    private boolean primary;

    /**
     * Starts at -1, and it stays -1 when the object comes from the no-arg constructor and the JSON
     * has no "positionInd" key.
     */
    @SerializedName("positionInd")
    private int positionInd=-1;

    public DiscountCodesEP() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The boolean goes out as one byte, 1 or 0, and comes back as true for any non-zero byte.
        dest.writeByte(this.primary ? (byte) 1 : (byte) 0);
        dest.writeInt(this.positionInd);
    }

    protected DiscountCodesEP(Parcel in) {
        super(in);
        this.primary = in.readByte() != 0;
        this.positionInd = in.readInt();
    }

    /**
     * Its own CREATOR means unparcelling through this type builds the subclass, not a plain
     * DiscountCodes.
     */
    public static final Parcelable.Creator<DiscountCodesEP> CREATOR = new Parcelable.Creator<DiscountCodesEP>() {
        @Override
        public DiscountCodesEP createFromParcel(Parcel source) {
            return new DiscountCodesEP(source);
        }

        @Override
        public DiscountCodesEP[] newArray(int size) {
            return new DiscountCodesEP[size];
        }
    };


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
}
