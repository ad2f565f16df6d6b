/*
 * Extends CardDetails with one integer, positionInd, appended after the parent's Parcel layout.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

public class CardDetailsEP extends CardDetails {

    @SerializedName("positionInd")
    private int positionInd = -1;

    public CardDetailsEP() {
    }

    protected CardDetailsEP(Parcel in) {
        // The parent must consume all its fields first so that readInt finds the int written last
        // by writeToParcel.
        super(in);
        positionInd = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(positionInd);
    }

    public int getPositionInd() {
        return positionInd;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Shadows the parent's CREATOR, so a Parcel read through this one also restores positionInd.
     */
    public static final Creator<CardDetailsEP> CREATOR = new Creator<CardDetailsEP>() {
        @Override
        public CardDetailsEP createFromParcel(Parcel in) {
            return new CardDetailsEP(in);
        }

        @Override
        public CardDetailsEP[] newArray(int size) {
            return new CardDetailsEP[size];
        }
    };
}
