/*
 * Offer data made Parcelable so it can travel in a Bundle between fragments. writeToParcel writes
 * all nine nullable strings in declaration order. The secondary constructor reads them back in
 * that same order, and Android rebuilds the offer through the CREATOR companion.
 */
package com.eldetec.main.models.responses.getmore

import android.os.Parcel
import android.os.Parcelable

data class ExclusiveOffer(
    val offerName: String?,
    val offerText: String?,
    val offerTitle: String?,
    val offerIconUrl: String?,
    val offerCodeNumber: String?,
    val termsConditionURL: String?,
    val offerDescription: String?,
    val offerPageUrl: String?,
    val offerImageUrl: String?) : Parcelable {
    /**
     * Parcel reads are positional, so this order must match writeToParcel exactly. Swapping two
     * reads would silently swap the two fields.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()) {
    }

    /**
     * Null fields are written as null and come back as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(offerName)
        parcel.writeString(offerText)
        parcel.writeString(offerTitle)
        parcel.writeString(offerIconUrl)
        parcel.writeString(offerCodeNumber)
        parcel.writeString(termsConditionURL)
        parcel.writeString(offerDescription)
        parcel.writeString(offerPageUrl)
        parcel.writeString(offerImageUrl)
    }

    override fun describeContents(): Int {
        // Returning 0 declares that the parcel holds no file descriptors.
        return 0
    }

    /**
     * Naming the companion CREATOR gives Java the static CREATOR field that Android looks up to
     * unparcel.
     */
    companion object CREATOR : Parcelable.Creator<ExclusiveOffer> {
        override fun createFromParcel(parcel: Parcel): ExclusiveOffer {
            return ExclusiveOffer(parcel)
        }

        override fun newArray(size: Int): Array<ExclusiveOffer?> {
            // Used when an array of offers is unparceled; the slots start as null until filled.
            return arrayOfNulls(size)
        }
    }

}
