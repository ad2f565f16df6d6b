/*
 * Describes one purchasable add-on. Gson fills it from JSON, where the keys differ from some field
 * names ("description" for productDesc, "selected" for isSelected), and Android passes it between
 * components as a Parcelable. writeToParcel and the Parcel constructor handle the same seven
 * values in the same order: code, pricePerDay, isSelected, productDesc, name, currency, isChecked.
 * The two flags travel as single bytes.
 */
package com.eldetec.main.views.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PurchaseAddonsData implements Parcelable {

    @SerializedName("name")
    private String name;

    @SerializedName("code")
    private String code;

    @SerializedName("pricePerDay")
    private String pricePerDay;

    @SerializedName("currency")
    private String currency;

    @SerializedName("selected")
    private boolean isSelected;

    @SerializedName("description")
    private String productDesc;

    /**
     * Boxed Boolean with three states (null, true and false), so it needs a three-valued byte
     * instead of the 0/1 byte used for isSelected.
     */
    private Boolean isChecked;

    /**
     * Explicit no-arg constructor, needed because declaring the Parcel constructor removes Java's
     * implicit default one.
     */
    public PurchaseAddonsData(){}

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPricePerDay() {
        return pricePerDay;
    }

    public void setPricePerDay(String pricePerDay) {
        this.pricePerDay = pricePerDay;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    /**
     * Reads in exactly the order writeToParcel wrote; reordering any read here or there would put
     * values into the wrong fields.
     */
    protected PurchaseAddonsData(Parcel in) {
        code = in.readString();
        pricePerDay = in.readString();
        // Any nonzero byte reads as true, matching the 0x01 written for true.
        isSelected = in.readByte() != 0x00;
        productDesc = in.readString();
        name = in.readString();
        currency = in.readString();
        // 0 = null, 1 = true, anything else = false
        byte isCheckedVal = in.readByte();
        isChecked = isCheckedVal == 0x00 ? null : Boolean.valueOf(isCheckedVal == 0x01);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(pricePerDay);
        dest.writeByte((byte) (isSelected ? 0x01 : 0x00));
        dest.writeString(productDesc);
        dest.writeString(name);
        dest.writeString(currency);
        // Writes null as 0x00, true as 0x01 and false as 0x02. For example, false writes 2, which
        // the reader maps to FALSE because it is neither 0 nor 1.
        if (isChecked == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (isChecked ? 0x01 : 0x02));
        }
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild instances from a Parcel
     * and to size arrays of them.
     */
    public static final Creator<PurchaseAddonsData> CREATOR = new Creator<PurchaseAddonsData>() {
        @Override
        public PurchaseAddonsData createFromParcel(Parcel in) {
            return new PurchaseAddonsData(in);
        }

        @Override
        public PurchaseAddonsData[] newArray(int size) {
            return new PurchaseAddonsData[size];
        }
    };
}
