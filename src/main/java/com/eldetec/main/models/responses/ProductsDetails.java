/*
 * Holds one product entry parsed by Gson from the annotated JSON keys, and carries it between
 * Android components as a Parcelable. An entry can hold further entries in five child lists, so
 * one object may be a small tree of products. writeToParcel and the Parcel constructor walk that
 * tree recursively through CREATOR. Nullable Boolean fields are packed into single bytes with a
 * three-state code, and the remaining values go as strings, one nested parcelable or typed lists.
 * Both methods must keep the same field order.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProductsDetails implements Parcelable {

    /**
     * Key for equals and hashCode; change it only while the object is outside any hash-based set
     * or map, since its bucket is computed from this value.
     */
    @SerializedName("code")
    private String productCode;

    /**
     * Boolean wrappers here and below stay null when the JSON omits the key, which is why the
     * parcel code keeps a separate byte state for null instead of a plain true/false.
     */
    @SerializedName("editable")
    private Boolean productEditable;

    @SerializedName("optedInProfile")
    private Boolean optedInProfile;

    /**
     * Quantities, prices and counts are kept as the raw JSON strings; nothing in this class parses
     * them, so null checks and numeric parsing fall to the caller.
     */
    @SerializedName("maximumQuantityAllowed")
    private String productMaximumQuantityAllowed;

    @SerializedName("name")
    private String productName;

    @SerializedName("priceDeterminedAt")
    private String productPriceDeterminedAt;

    @SerializedName("priceForEntireRental")
    private String productPriceForEntireRental;

    @SerializedName("pricePerDay")
    private String productPricePerDay;

    @SerializedName("purchaseWith")
    private String productPurchaseWith;

    @SerializedName("quantityIncluded")
    private String productQuantityIncluded;

    @SerializedName("type")
    private String productType;

    @SerializedName("quantity")
    private String quantity;

    @SerializedName("redemptionDetails")
    private RedemptionDetails redemptionDetails;

    /**
     * Child entries of this same type, so an entry can nest a tree; each list is null, not empty,
     * when its key is absent.
     */
    @SerializedName("safetySeats")
    private List<ProductsDetails> safetySeats;

    @SerializedName("boxesProducts")
    private List<ProductsDetails> boxesProducts;

    @SerializedName("generalProducts")
    private List<ProductsDetails> generalProducts;

    private List<ProductsDetails> bobProducts;

    private List<ProductsDetails> boxProducts;

    @SerializedName("currency")
    private String currency;

    @SerializedName("savingsApplied")
    private Boolean savingsApplied;

    @SerializedName("discountAmount")
    private String discountAmount;

    @SerializedName("oneTimeFeeApplicable")
    private Boolean oneTimeFeeApplicable;

    @SerializedName("perDayFeeApplicable")
    private Boolean perDayFeeApplicable;

    @SerializedName("noOfDays")
    private String noOfDays;

    @SerializedName("totalCharges")
    private String totalCharges;

    @SerializedName("flagColor")
    private String flagColor;

    @SerializedName("flagCopy")
    private String flagCopy;

    @SerializedName("splitIneligible")
    private Boolean splitIneligible;

    @SerializedName("lorPriceWithTaxes")
    private String lorPriceWithTaxes;

    /**
     * Without an annotation Gson binds it to a key named qtty; it is the last value written to and
     * read from the parcel.
     */
    private String qtty;

    public List<ProductsDetails> getBoxesProducts() {
        return boxesProducts;
    }

    public void setBoxesProducts(List<ProductsDetails> boxesProducts) {
        this.boxesProducts = boxesProducts;
    }

    public List<ProductsDetails> getBoxProducts() {
        return boxProducts;
    }

    public String getDiscountAmount() {
        return discountAmount;
    }

    /**
     * Returns the wrapper as is, so the result can be null; unboxing it directly in a condition
     * throws NullPointerException.
     */
    public Boolean isSavingsApplied() {
        return savingsApplied;
    }

    public void setSavingsApplied(Boolean savingsApplied) {
        this.savingsApplied = savingsApplied;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public Boolean getProductEditable() {
        return productEditable;
    }

    public void setProductEditable(Boolean productEditable) {
        this.productEditable = productEditable;
    }

    public Boolean getOptedInProfile() {
        return optedInProfile;
    }

    public void setOptedInProfile(Boolean optedInProfile) {
        this.optedInProfile = optedInProfile;
    }

    public String getProductMaximumQuantityAllowed() {
        return productMaximumQuantityAllowed;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductPriceDeterminedAt(String productPriceDeterminedAt) {
        this.productPriceDeterminedAt = productPriceDeterminedAt;
    }

    public String getProductPriceForEntireRental() {
        return productPriceForEntireRental;
    }

    public String getProductPricePerDay() {
        return productPricePerDay;
    }

    public void setProductPricePerDay(String productPricePerDay) {
        this.productPricePerDay = productPricePerDay;
    }

    public String getProductPurchaseWith() {
        return productPurchaseWith;
    }

    public String getProductQuantityIncluded() {
        return productQuantityIncluded;
    }

    public void setProductQuantityIncluded(String productQuantityIncluded) {
        this.productQuantityIncluded = productQuantityIncluded;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public RedemptionDetails getRedemptionDetails() {
        return redemptionDetails;
    }

    public void setRedemptionDetails(RedemptionDetails redemptionDetails) {
        this.redemptionDetails = redemptionDetails;
    }

    public List<ProductsDetails> getSafetySeats() {
        return safetySeats;
    }

    public void setSafetySeats(List<ProductsDetails> safetySeats) {
        this.safetySeats = safetySeats;
    }

    public List<ProductsDetails> getGeneralProducts() {
        return generalProducts;
    }

    public void setGeneralProducts(List<ProductsDetails> generalProducts) {
        this.generalProducts = generalProducts;
    }

    public List<ProductsDetails> getBobProducts() {
        return bobProducts;
    }

    public void setBobProducts(List<ProductsDetails> bobProducts) {
        this.bobProducts = bobProducts;
    }

    public String getCurrency() {
        return currency;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getFlagColor() {
        return flagColor;
    }

    public String getFlagCopy() {
        return flagCopy;
    }

    public String getLorPriceWithTaxes() {
        return lorPriceWithTaxes;
    }

    public void setLorPriceWithTaxes(String lorPriceWithTaxes) {
        this.lorPriceWithTaxes = lorPriceWithTaxes;
    }

    /**
     * Entries with the same product code are the same product, so a selection holds each once.
     */
    @Override
    public boolean equals(Object other) {
        // With a null code the only match is the same instance, so two code-less entries never
        // compare equal even when every other field matches; instanceof also makes the result
        // false for null.
        return this == other || other instanceof ProductsDetails && productCode != null && productCode.equals(((ProductsDetails) other).productCode);
    }

    @Override
    public int hashCode() {
        // Mirrors equals: equal codes give equal hashes, and a null code falls back to the
        // identity hash, matching the identity-only equality equals allows then.
        return productCode != null ? productCode.hashCode() : System.identityHashCode(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the read order in the Parcel constructor; a field added, removed or
     * moved must change in both at the same position, or every later read takes the wrong bytes.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.productCode);
        // Three-state byte: 0 for null, 1 for true, 2 for false, so a null productEditable writes
        // 0 and Boolean.FALSE writes 2.
        parcel.writeByte((byte) (this.productEditable == null ? 0 : this.productEditable ? 1 : 2));
        parcel.writeByte((byte) (this.optedInProfile == null ? 0 : this.optedInProfile ? 1 : 2));
        parcel.writeString(this.productMaximumQuantityAllowed);
        parcel.writeString(this.productName);
        parcel.writeString(this.productPriceDeterminedAt);
        parcel.writeString(this.productPriceForEntireRental);
        parcel.writeString(this.productPricePerDay);
        parcel.writeString(this.productPurchaseWith);
        parcel.writeString(this.productQuantityIncluded);
        parcel.writeString(this.productType);
        parcel.writeString(this.quantity);
        // writeParcelable stores the class name before the contents and accepts null, which
        // readParcelable in the constructor relies on.
        parcel.writeParcelable(this.redemptionDetails, i);
        // writeTypedList writes a length and then each element through its own writeToParcel, so
        // nested entries recurse; a null list is written with length -1 and comes back as null
        // rather than empty.
        parcel.writeTypedList(this.safetySeats);
        parcel.writeTypedList(this.boxesProducts);
        parcel.writeTypedList(this.generalProducts);
        parcel.writeTypedList(this.bobProducts);
        parcel.writeTypedList(this.boxProducts);
        parcel.writeString(this.currency);
        parcel.writeByte((byte) (this.savingsApplied == null ? 0 : this.savingsApplied ? 1 : 2));
        parcel.writeString(this.discountAmount);
        parcel.writeByte((byte) (this.oneTimeFeeApplicable == null ? 0 : this.oneTimeFeeApplicable ? 1 : 2));
        parcel.writeByte((byte) (this.perDayFeeApplicable == null ? 0 : this.perDayFeeApplicable ? 1 : 2));
        parcel.writeString(this.noOfDays);
        parcel.writeString(this.totalCharges);
        parcel.writeString(this.flagColor);
        parcel.writeString(this.flagCopy);
        parcel.writeByte((byte) (this.splitIneligible == null ? 0 : this.splitIneligible ? 1 : 2));
        parcel.writeString(this.lorPriceWithTaxes);
        parcel.writeString(this.qtty);
    }

    /**
     * Public no-arg constructor for building an entry by hand or through Gson, which leaves every
     * field it does not find null.
     */
    public ProductsDetails() {
    }

    protected ProductsDetails(Parcel in) {
        this.productCode = in.readString();
        byte tmpProductEditable = in.readByte();
        // Decodes the three-state byte: 0 gives null, 1 gives true, and any other value, 2 as
        // written above, gives false.
        this.productEditable = tmpProductEditable == 0 ? null : tmpProductEditable == 1;
        byte tmpOptedInProfile = in.readByte();
        this.optedInProfile = tmpOptedInProfile == 0 ? null : tmpOptedInProfile == 1;
        this.productMaximumQuantityAllowed = in.readString();
        this.productName = in.readString();
        this.productPriceDeterminedAt = in.readString();
        this.productPriceForEntireRental = in.readString();
        this.productPricePerDay = in.readString();
        this.productPurchaseWith = in.readString();
        this.productQuantityIncluded = in.readString();
        this.productType = in.readString();
        this.quantity = in.readString();
        // The RedemptionDetails class loader lets readParcelable resolve the class name that
        // writeParcelable stored.
        this.redemptionDetails = in.readParcelable(RedemptionDetails.class.getClassLoader());
        // Passing this class's own CREATOR makes each child run this constructor, so the tree is
        // rebuilt depth first in the order it was written.
        this.safetySeats = in.createTypedArrayList(ProductsDetails.CREATOR);
        this.boxesProducts = in.createTypedArrayList(ProductsDetails.CREATOR);
        this.generalProducts = in.createTypedArrayList(ProductsDetails.CREATOR);
        this.bobProducts = in.createTypedArrayList(ProductsDetails.CREATOR);
        this.boxProducts = in.createTypedArrayList(ProductsDetails.CREATOR);
        this.currency = in.readString();
        byte tmpSavingsApplied = in.readByte();
        this.savingsApplied = tmpSavingsApplied == 0 ? null : tmpSavingsApplied == 1;
        this.discountAmount = in.readString();
        byte tmpOneTimeFeeApplicable = in.readByte();
        this.oneTimeFeeApplicable = tmpOneTimeFeeApplicable == 0 ? null : tmpOneTimeFeeApplicable == 1;
        byte tmpPerDayFeeApplicable = in.readByte();
        this.perDayFeeApplicable = tmpPerDayFeeApplicable == 0 ? null : tmpPerDayFeeApplicable == 1;
        this.noOfDays = in.readString();
        this.totalCharges = in.readString();
        this.flagColor = in.readString();
        this.flagCopy = in.readString();
        byte tmpSplitIneligible = in.readByte();
        this.splitIneligible = tmpSplitIneligible == 0 ? null : tmpSplitIneligible == 1;
        this.lorPriceWithTaxes = in.readString();
        this.qtty = in.readString();
    }

    /**
     * Used by the framework and by createTypedArrayList above to rebuild entries; newArray only
     * allocates an array of nulls.
     */
    public static final Creator<ProductsDetails> CREATOR = new Creator<ProductsDetails>() {
        public ProductsDetails createFromParcel(Parcel source) {
            return new ProductsDetails(source);
        }

        public ProductsDetails[] newArray(int size) {
            return new ProductsDetails[size];
        }
    };
}
