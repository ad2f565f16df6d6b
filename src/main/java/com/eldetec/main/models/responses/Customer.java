/*
 * Groups a customer's profile pieces, nested objects and lists, as Gson maps them from JSON, and
 * lets the whole tree pass through a Parcel. Every nested type is itself Parcelable: writeToParcel
 * hands single objects to writeParcelable and lists to writeTypedList, and the parcel constructor
 * reads them back in the same order with readParcelable and createTypedArrayList. Getters and
 * setters hand over the stored references, so a caller that changes a returned object or list
 * changes this customer.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Customer implements Parcelable {
    public static final Creator<Customer> CREATOR = new Creator<Customer>() {
        @Override
        public Customer createFromParcel(Parcel in) {
            return new Customer(in);
        }

        @Override
        public Customer[] newArray(int size) {
            return new Customer[size];
        }
    };
    @SerializedName("membershipDetails")
    private MembershipDetails membershipDetails;
    @SerializedName("driversLicense")
    private DriversLicense driversLicense;
    @SerializedName("communicationPreferences")
    private CommunicationPreferences communicationPreferences;
    @SerializedName("passwordResetDetails")
    private PasswordResetDetails passwordResetDetails;
    @SerializedName("loyaltyDetails")
    private LoyaltyDetails loyaltyDetails;
    @SerializedName("travelPreferences")
    private TravelPreferences travelPreferences;
    @SerializedName("personalDetails")
    private PersonalDetails personalDetails;
    /**
     * Two JSON keys fill two separate fields of the same type; neither overrides the other.
     */
    @SerializedName("frequentTravelerProgram")
    private FrequentTravelerProgram frequentTravelerProgram;
    @SerializedName("frequentTraveler")
    private FrequentTravelerProgram frequentTraveler;
    /**
     * Coverages and products share the Insurance element type but come from different keys and
     * stay in separate lists.
     */
    @SerializedName("coverages")
    private List<Insurance> coverages;
    @SerializedName("products")
    private List<Insurance> products;
    @SerializedName("cardDetails")
    private List<CardDetails> cardDetails;
    @SerializedName("partnerInfo")
    private List<PartnerInfo> partnerInfoList;
    @SerializedName("enhancedElements")
    private EnhancedElements enhancedElements;

    /**
     * Leaves every part null until Gson or the setters fill it.
     */
    public Customer() {
    }

    /**
     * Called from CREATOR.createFromParcel with a parcel that writeToParcel filled.
     */
    protected Customer(Parcel in) {
        // readParcelable needs each type's class loader to find and rebuild it; a part written as
        // null comes back as null.
        membershipDetails = in.readParcelable(MembershipDetails.class.getClassLoader());
        driversLicense = in.readParcelable(DriversLicense.class.getClassLoader());
        communicationPreferences = in.readParcelable(CommunicationPreferences.class.getClassLoader());
        passwordResetDetails = in.readParcelable(PasswordResetDetails.class.getClassLoader());
        loyaltyDetails = in.readParcelable(LoyaltyDetails.class.getClassLoader());
        travelPreferences = in.readParcelable(TravelPreferences.class.getClassLoader());
        personalDetails = in.readParcelable(PersonalDetails.class.getClassLoader());
        frequentTravelerProgram = in.readParcelable(FrequentTravelerProgram.class.getClassLoader());
        // Read with FrequentTravelerProgram's loader because frequentTraveler has that type too.
        frequentTraveler = in.readParcelable(FrequentTravelerProgram.class.getClassLoader());
        // createTypedArrayList rebuilds each element through Insurance.CREATOR; a list written as
        // null comes back as null, and an empty list as an empty ArrayList.
        coverages = in.createTypedArrayList(Insurance.CREATOR);
        products = in.createTypedArrayList(Insurance.CREATOR);
        cardDetails = in.createTypedArrayList(CardDetails.CREATOR);
        partnerInfoList = in.createTypedArrayList(PartnerInfo.CREATOR);
        // Read last because it is written last, after the four lists.
        enhancedElements = in.readParcelable(EnhancedElements.class.getClassLoader());
    }

    public MembershipDetails getMembershipDetails() {
        return membershipDetails;
    }

    public void setMembershipDetails(MembershipDetails membershipDetails) {
        this.membershipDetails = membershipDetails;
    }

    public DriversLicense getDriversLicense() {
        return driversLicense;
    }

    public void setDriversLicense(DriversLicense driversLicense) {
        this.driversLicense = driversLicense;
    }

    public CommunicationPreferences getCommunicationPreferences() {
        return communicationPreferences;
    }

    public void setCommunicationPreferences(CommunicationPreferences communicationPreferences) {
        this.communicationPreferences = communicationPreferences;
    }

    public void setPasswordResetDetails(PasswordResetDetails passwordResetDetails) {
        this.passwordResetDetails = passwordResetDetails;
    }

    public LoyaltyDetails getLoyaltyDetails() {
        return loyaltyDetails;
    }

    public void setLoyaltyDetails(LoyaltyDetails loyaltyDetails) {
        this.loyaltyDetails = loyaltyDetails;
    }

    public TravelPreferences getTravelPreferences() {
        return travelPreferences;
    }

    public void setTravelPreferences(TravelPreferences travelPreferences) {
        this.travelPreferences = travelPreferences;
    }

    public PersonalDetails getPersonalDetails() {
        return personalDetails;
    }

    public void setPersonalDetails(PersonalDetails personalDetails) {
        this.personalDetails = personalDetails;
    }

    public FrequentTravelerProgram getFrequentTravelerProgram() {
        return frequentTravelerProgram;
    }

    public void setFrequentTravelerProgram(FrequentTravelerProgram frequentTravelerProgram) {
        this.frequentTravelerProgram = frequentTravelerProgram;
    }

    public List<Insurance> getCoverages() {
        return coverages;
    }

    /**
     * Replaces the list reference; passing null makes writeToParcel write a null list.
     */
    public void setCoverages(List<Insurance> coverages) {
        this.coverages = coverages;
    }

    public List<Insurance> getProducts() {
        return products;
    }

    public void setProducts(List<Insurance> products) {
        this.products = products;
    }

    public List<CardDetails> getCardDetails() {
        return cardDetails;
    }

    public void setCardDetails(List<CardDetails> cardDetails) {
        this.cardDetails = cardDetails;
    }

    public List<PartnerInfo> getPartnerInfoList() {
        return partnerInfoList;
    }

    public void setPartnerInfoList(List<PartnerInfo> partnerInfoList) {
        this.partnerInfoList = partnerInfoList;
    }

    public EnhancedElements getEnhancedElements() {
        return enhancedElements;
    }

    public void setEnhancedElements(EnhancedElements enhancedElements) {
        this.enhancedElements = enhancedElements;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the parcel constructor: nine single objects, then four lists, then
        // enhancedElements; moving one write without the matching read misaligns every later
        // field.
        dest.writeParcelable(membershipDetails, flags);
        dest.writeParcelable(driversLicense, flags);
        dest.writeParcelable(communicationPreferences, flags);
        dest.writeParcelable(passwordResetDetails, flags);
        dest.writeParcelable(loyaltyDetails, flags);
        dest.writeParcelable(travelPreferences, flags);
        dest.writeParcelable(personalDetails, flags);
        dest.writeParcelable(frequentTravelerProgram, flags);
        dest.writeParcelable(frequentTraveler, flags);
        // writeTypedList writes the length and then each element's own writeToParcel data, without
        // class names, which is why the reader must name each CREATOR.
        dest.writeTypedList(coverages);
        dest.writeTypedList(products);
        dest.writeTypedList(cardDetails);
        dest.writeTypedList(partnerInfoList);
        dest.writeParcelable(enhancedElements, flags);
    }
}
