/*
 * Describes one rental coverage option as Gson maps it from JSON, with prices, discount and flag
 * text kept as strings and five yes/no values kept as nullable Booleans. It can cross a Parcel,
 * and those five Booleans use a three-state byte so that an absent value stays distinct from
 * false. Setters let callers change the code, label, name, per-day price, selection note, editable
 * and selected state after mapping.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CoveragesDetails implements Parcelable {

    public static final Creator<CoveragesDetails> CREATOR = new Creator<CoveragesDetails>() {
        @Override
        public CoveragesDetails createFromParcel(Parcel in) {
            return new CoveragesDetails(in);
        }

        @Override
        public CoveragesDetails[] newArray(int size) {
            return new CoveragesDetails[size];
        }
    };
    @SerializedName("code")
    private String coveragesCode;
    /**
     * Boolean, not boolean, so a JSON key that is absent or null leaves this null rather than
     * false.
     */
    @SerializedName("editable")
    private Boolean coveragesEditable;
    @SerializedName("currency")
    private String coveragesCurrency;
    @SerializedName("label")
    private String coveragesLabel;
    @SerializedName("name")
    private String coveragesName;
    @SerializedName("priceForEntireRental")
    private String coveragesPriceForEntireRental;
    @SerializedName("pricePerDay")
    private String coveragesPricePerDay;
    @SerializedName("selectionNote")
    private String coveragesSelectionNote;
    @SerializedName("selected")
    private Boolean coveragesSelected;
    @SerializedName("flagColor")
    private String flagColor;
    @SerializedName("flagCopy")
    private String flagCopy;
    @SerializedName("savingsApplied")
    private Boolean savingsApplied;
    @SerializedName("discountAmount")
    private String discountAmount;
    @SerializedName("oneTimeFeeApplicable")
    private Boolean oneTimeFeeApplicable;
    @SerializedName("perDayFeeApplicable")
    private Boolean perDayFeeApplicable;
    @SerializedName("lorPriceWithTaxes")
    private String lorPriceWithTaxes;


    /**
     * Leaves every field null, including the Booleans.
     */
    public CoveragesDetails() {
    }

    /**
     * Reads in writeToParcel's order, which differs from the field declarations: currency, for
     * example, comes after the selection note, not after editable.
     */
    protected CoveragesDetails(Parcel in) {
        coveragesCode = in.readString();
        // nullable Booleans are stored as 0 = null, 1 = true, 2 = false
        byte editableByte = in.readByte();
        // Example: false was written as 2; 2 is neither 0 nor 1, so this yields false, while 0
        // yields null.
        coveragesEditable = editableByte == 0 ? null : editableByte == 1;
        byte selectedByte = in.readByte();
        coveragesSelected = selectedByte == 0 ? null : selectedByte == 1;
        coveragesLabel = in.readString();
        coveragesName = in.readString();
        coveragesPriceForEntireRental = in.readString();
        coveragesPricePerDay = in.readString();
        coveragesSelectionNote = in.readString();
        coveragesCurrency = in.readString();
        byte savingsAppliedByte = in.readByte();
        savingsApplied = savingsAppliedByte == 0 ? null : savingsAppliedByte == 1;
        discountAmount = in.readString();
        flagColor = in.readString();
        flagCopy = in.readString();
        byte oneTimeFeeByte = in.readByte();
        oneTimeFeeApplicable = oneTimeFeeByte == 0 ? null : oneTimeFeeByte == 1;
        byte perDayFeeByte = in.readByte();
        perDayFeeApplicable = perDayFeeByte == 0 ? null : perDayFeeByte == 1;
        lorPriceWithTaxes = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(coveragesCode);
        // Example: null writes 0, true writes 1 and false writes 2; a plain 1/0 encoding would
        // turn null into false on the other side.
        dest.writeByte((byte) (coveragesEditable == null ? 0 : coveragesEditable ? 1 : 2));
        dest.writeByte((byte) (coveragesSelected == null ? 0 : coveragesSelected ? 1 : 2));
        dest.writeString(coveragesLabel);
        dest.writeString(coveragesName);
        dest.writeString(coveragesPriceForEntireRental);
        dest.writeString(coveragesPricePerDay);
        dest.writeString(coveragesSelectionNote);
        dest.writeString(coveragesCurrency);
        // The same three-state byte as the two flags above; keep its position in step with the
        // constructor.
        dest.writeByte((byte) (savingsApplied == null ? 0 : savingsApplied ? 1 : 2));
        dest.writeString(discountAmount);
        dest.writeString(flagColor);
        dest.writeString(flagCopy);
        // Both fee flags are written back to back, matching the two reads in the constructor.
        dest.writeByte((byte) (oneTimeFeeApplicable == null ? 0 : oneTimeFeeApplicable ? 1 : 2));
        dest.writeByte((byte) (perDayFeeApplicable == null ? 0 : perDayFeeApplicable ? 1 : 2));
        // Last value in the parcel; a new field must be added at the same point in both methods.
        dest.writeString(lorPriceWithTaxes);
    }

    public String getDiscountAmount() {
        return discountAmount;
    }

    public String getCoveragesCode() {
        return coveragesCode;
    }

    /**
     * Setters replace the value in place, and the next writeToParcel sends the new value.
     */
    public void setCoveragesCode(String coveragesCode) {
        this.coveragesCode = coveragesCode;
    }

    public Boolean getCoveragesEditable() {
        return coveragesEditable;
    }

    public void setCoveragesEditable(Boolean coveragesEditable) {
        this.coveragesEditable = coveragesEditable;
    }

    public String getCoveragesCurrency() {
        return coveragesCurrency;
    }

    public String getCoveragesLabel() {
        return coveragesLabel;
    }

    public void setCoveragesLabel(String coveragesLabel) {
        this.coveragesLabel = coveragesLabel;
    }

    public String getCoveragesName() {
        return coveragesName;
    }

    public void setCoveragesName(String coveragesName) {
        this.coveragesName = coveragesName;
    }

    public String getCoveragesPriceForEntireRental() {
        return coveragesPriceForEntireRental;
    }

    public String getCoveragesPricePerDay() {
        return coveragesPricePerDay;
    }

    public void setCoveragesPricePerDay(String coveragesPricePerDay) {
        this.coveragesPricePerDay = coveragesPricePerDay;
    }

    public String getCoveragesSelectionNote() {
        return coveragesSelectionNote;
    }

    public void setCoveragesSelectionNote(String coveragesSelectionNote) {
        this.coveragesSelectionNote = coveragesSelectionNote;
    }

    public Boolean getCoveragesSelected() {
        return coveragesSelected;
    }

    public void setCoveragesSelected(Boolean coveragesSelected) {
        this.coveragesSelected = coveragesSelected;
    }

    /**
     * Returns the Boolean itself, so a caller that unboxes it gets a NullPointerException when the
     * value is null.
     */
    public Boolean isSavingsApplied() {
        return savingsApplied;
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
}
