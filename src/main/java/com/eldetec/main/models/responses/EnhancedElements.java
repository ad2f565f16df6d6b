/*
 * Holds six lists of profile items whose element types are all Parcelable, so the whole set can be
 * parceled as one object. The setters store the list they are given, so later changes to that list
 * show here. makeModels has a getter only and comes from JSON or the parcel. Writing and reading
 * go through the lists in the same order, each read with its element type's CREATOR.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldetec.main.models.requests.DiscountCodesEP;
import com.eldetec.main.models.responses.locations.AddressEP;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The enhanced-profile lists of a customer. Keys match the same lists at the top level of the
 * authentication response, whose updates the app copies in here.
 */
public class EnhancedElements implements Parcelable {

    @SerializedName("emails")
    private List<Email> emails;

    @SerializedName("phoneNumbers")
    private List<PhoneNumber> phoneNumbers;

    /**
     * The key is singular but holds a list of AddressEP.
     */
    @SerializedName("address")
    private List<AddressEP> address;

    /**
     * The field name differs from its JSON key, "discounts".
     */
    @SerializedName("discounts")
    private List<DiscountCodesEP> discountCodes;

    @SerializedName("cardDetails")
    private List<CardDetailsEP> cardDetails;

    @SerializedName("makeModels")
    private List<MakeModelDetails> makeModels;

    public List<Email> getEmails() {
        return emails;
    }

    public void setEmails(List<Email> emails) {
        this.emails = emails;
    }

    public List<PhoneNumber> getPhoneNumbers() {
        return phoneNumbers;
    }

    public void setPhoneNumbers(List<PhoneNumber> phoneNumbers) {
        this.phoneNumbers = phoneNumbers;
    }

    public List<AddressEP> getAddress() {
        return address;
    }

    public void setAddress(List<AddressEP> address) {
        this.address = address;
    }

    public List<DiscountCodesEP> getDiscountCodes() {
        return discountCodes;
    }

    public void setDiscountCodes(List<DiscountCodesEP> discountCodes) {
        this.discountCodes = discountCodes;
    }

    public List<CardDetailsEP> getCardDetails() {
        return cardDetails;
    }

    public void setCardDetails(List<CardDetailsEP> cardDetails) {
        this.cardDetails = cardDetails;
    }

    public List<MakeModelDetails> getMakeModels() {
        return makeModels;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each writeTypedList writes a size, or -1 for null, then the elements, so a null list
        // stays null after unparceling and an empty one stays empty.
        dest.writeTypedList(emails);
        dest.writeTypedList(phoneNumbers);
        dest.writeTypedList(address);
        dest.writeTypedList(discountCodes);
        dest.writeTypedList(cardDetails);
        dest.writeTypedList(makeModels);
    }

    /**
     * Each list must be read with the CREATOR of the type written at that position; a mismatched
     * CREATOR or a different order would misread all later lists.
     */
    protected EnhancedElements(Parcel in) {
        emails = in.createTypedArrayList(Email.CREATOR);
        phoneNumbers = in.createTypedArrayList(PhoneNumber.CREATOR);
        address = in.createTypedArrayList(AddressEP.CREATOR);
        discountCodes = in.createTypedArrayList(DiscountCodesEP.CREATOR);
        cardDetails = in.createTypedArrayList(CardDetailsEP.CREATOR);
        makeModels = in.createTypedArrayList(MakeModelDetails.CREATOR);
    }

    public static final Creator<EnhancedElements> CREATOR = new Creator<EnhancedElements>() {
        @Override
        public EnhancedElements createFromParcel(Parcel in) {
            return new EnhancedElements(in);
        }

        @Override
        public EnhancedElements[] newArray(int size) {
            return new EnhancedElements[size];
        }
    };
}
