/*
 * Holds a profile-settings response, mostly boolean flags plus string lists and nested product and
 * coverage lists, filled by Gson from the JSON keys in the annotations and carried between Android
 * components as a Parcelable. The Parcel constructor and writeToParcel must handle the same fields
 * in the same order, because the parcel stores only values, one byte per flag, with no field
 * names. CREATOR calls that constructor to rebuild an instance on the receiving side.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ViewProfile implements Parcelable {

    /**
     * Every flag below is written as byte 1 for true and 0 for false and read back with != 0, so
     * true survives a round trip as 1 and false as 0.
     */
    @SerializedName("makeModel")
    private boolean makeModel;
    @SerializedName("smsPreference")
    private boolean smsPreference;
    @SerializedName("pushPreference")
    private boolean pushPreference;
    @SerializedName("loyaltyPreference")
    private boolean loyaltyPreference;
    @SerializedName("state")
    private boolean state;
    @SerializedName("companyName")
    private boolean companyName;
    /**
     * createStringArrayList gives back null for a list written as null, so a profile whose JSON
     * lacked this key still has a null list after unparceling.
     */
    @SerializedName("insurances")
    private ArrayList<String> insurances;
    @SerializedName("awdNumber")
    private boolean awdNumber;
    @SerializedName("promoCode")
    private boolean promoCode;
    @SerializedName("products")
    private ArrayList<String> products;
    @SerializedName("zipCode")
    private boolean zipCode;
    @SerializedName("ftpMembershipNumber")
    private boolean ftpMembershipNumber;
    @SerializedName("address3")
    private boolean address3;
    @SerializedName("ftpPartnerCode")
    private boolean ftpPartnerCode;
    @SerializedName("eReceipt")
    private boolean eReceipt;

    @SerializedName("enableTrustedFlow")
    private boolean enableTrustedFlow;

    @SerializedName("city")
    private boolean city;

    @SerializedName("loyaltyEligible")
    private boolean loyaltyEligible;

    /**
     * Elements are read back with the ProductsDetails class loader; writeList records each
     * element's type so it can be rebuilt.
     */
    @SerializedName("productsList")
    private List<ProductsDetails> productsList;

    @SerializedName("coveragesList")
    private List<CoveragesDetails> coveragesList;

    public List<CoveragesDetails> getCoveragesList() {
        return coveragesList;
    }

    public List<ProductsDetails> getProductsList() {
        return productsList;
    }

    public boolean isMakeModel() {
        return makeModel;
    }

    public boolean isSmsPreference() {
        return smsPreference;
    }

    public boolean isState() {
        return state;
    }

    public ArrayList<String> getInsurances() {
        return insurances;
    }

    public boolean isAwdNumber() {
        return awdNumber;
    }

    public ArrayList<String> getProducts() {
        return products;
    }

    public boolean isZipCode() {
        return zipCode;
    }

    public boolean isAddress3() {
        return address3;
    }

    public boolean iseReceipt() {
        return eReceipt;
    }

    public boolean isCity() {
        return city;
    }

    /**
     * Reads fields strictly in the order writeToParcel writes them; moving one line here without
     * the matching line there shifts every later value onto the wrong field.
     */
    protected ViewProfile(Parcel in) {
        makeModel = in.readByte() != 0;
        smsPreference = in.readByte() != 0;
        pushPreference = in.readByte() != 0;
        loyaltyPreference = in.readByte() != 0;
        state = in.readByte() != 0;
        companyName = in.readByte() != 0;
        insurances = in.createStringArrayList();
        awdNumber = in.readByte() != 0;
        promoCode = in.readByte() != 0;
        products = in.createStringArrayList();
        zipCode = in.readByte() != 0;
        ftpMembershipNumber = in.readByte() != 0;
        address3 = in.readByte() != 0;
        ftpPartnerCode = in.readByte() != 0;
        eReceipt = in.readByte() != 0;
        enableTrustedFlow = in.readByte() != 0;
        city = in.readByte() != 0;
        loyaltyEligible = in.readByte() != 0;
        // readList fills an existing list, so one is created first; a list written as null comes
        // back here as an empty list, not null.
        coveragesList = new ArrayList<>();
        in.readList(coveragesList, CoveragesDetails.class.getClassLoader());
        productsList = new ArrayList<>();
        in.readList(productsList, ProductsDetails.class.getClassLoader());
    }

    public static final Creator<ViewProfile> CREATOR = new Creator<ViewProfile>() {
        @Override
        public ViewProfile createFromParcel(Parcel in) {
            return new ViewProfile(in);
        }

        @Override
        public ViewProfile[] newArray(int size) {
            return new ViewProfile[size];
        }
    };

    /**
     * Used by Gson, which leaves any key missing from the JSON at the Java default: false for
     * flags, null for lists.
     */
    public ViewProfile() {
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (makeModel ? 1 : 0));
        dest.writeByte((byte) (smsPreference ? 1 : 0));
        dest.writeByte((byte) (pushPreference ? 1 : 0));
        dest.writeByte((byte) (loyaltyPreference ? 1 : 0));
        dest.writeByte((byte) (state ? 1 : 0));
        dest.writeByte((byte) (companyName ? 1 : 0));
        dest.writeStringList(insurances);
        dest.writeByte((byte) (awdNumber ? 1 : 0));
        dest.writeByte((byte) (promoCode ? 1 : 0));
        dest.writeStringList(products);
        dest.writeByte((byte) (zipCode ? 1 : 0));
        dest.writeByte((byte) (ftpMembershipNumber ? 1 : 0));
        dest.writeByte((byte) (address3 ? 1 : 0));
        dest.writeByte((byte) (ftpPartnerCode ? 1 : 0));
        dest.writeByte((byte) (eReceipt ? 1 : 0));
        dest.writeByte((byte) (enableTrustedFlow ? 1 : 0));
        dest.writeByte((byte) (city ? 1 : 0));
        dest.writeByte((byte) (loyaltyEligible ? 1 : 0));
        // Coverages come before products here, the reverse of the field declarations, and the
        // constructor reads them in this same order.
        dest.writeList(coveragesList);
        dest.writeList(productsList);
    }
}
