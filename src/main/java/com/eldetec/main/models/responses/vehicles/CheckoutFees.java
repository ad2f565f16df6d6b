/*
 * Describes the charges and upgrade flags shown at vehicle checkout, parsed from JSON and passed
 * between Android components as a Parcelable. The two charge amounts are boxed Doubles that may be
 * absent, so the parcel stores each behind a presence byte. The Parcel constructor reads that byte
 * to decide whether a double follows.
 */
package com.eldetec.main.models.responses.vehicles;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CheckoutFees implements Parcelable {
    @SerializedName("earlyPickupCharge")
    private String earlyPickupCharge;
    @SerializedName("freeUpgradeApplied")
    private boolean freeUpgradeApplied;
    @SerializedName("carUpgrade")
    private boolean carUpgrade;
    /**
     * Boxed so that a missing JSON value stays null instead of becoming 0.0.
     */
    @SerializedName("upgradeCharge")
    private Double upgradeCharge;
    @SerializedName("showUpgradePrice")
    private boolean showUpgradePrice;
    @SerializedName("perDayPrice")
    private boolean perDayPrice;
    @SerializedName("taxFeesExcluded")
    private boolean taxFeesExcluded;
    @SerializedName("totalUpgradeCharge")
    private Double totalUpgradeCharge;

    public String getEarlyPickupCharge() {
        return earlyPickupCharge;
    }

    public boolean isCarUpgrade() {
        return carUpgrade;
    }

    public Double getUpgradeCharge() {
        return upgradeCharge;
    }

    public boolean isShowUpgradePrice() {
        return showUpgradePrice;
    }

    public CheckoutFees() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.earlyPickupCharge);
        dest.writeByte(this.freeUpgradeApplied ? (byte) 1 : (byte) 0);
        dest.writeByte(this.carUpgrade ? (byte) 1 : (byte) 0);
        // writeDouble takes a primitive, so unboxing null would throw; a 0 byte marks absence and
        // nothing else is written. For 12.5, the parcel gets byte 1 followed by the double 12.5.
        if (this.upgradeCharge == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(this.upgradeCharge);
        }
        dest.writeByte(this.showUpgradePrice ? (byte) 1 : (byte) 0);
        dest.writeByte(this.perDayPrice ? (byte) 1 : (byte) 0);
        dest.writeByte(this.taxFeesExcluded ? (byte) 1 : (byte) 0);
        if (this.totalUpgradeCharge == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(this.totalUpgradeCharge);
        }
    }

    protected CheckoutFees(Parcel in) {
        this.earlyPickupCharge = in.readString();
        this.freeUpgradeApplied = in.readByte() != 0;
        this.carUpgrade = in.readByte() != 0;
        // A 0 byte means no double was written, so reading one here would consume the next field's
        // data; any other byte means a double follows.
        if (in.readByte() == 0) {
            this.upgradeCharge = null;
        } else {
            this.upgradeCharge = in.readDouble();
        }
        this.showUpgradePrice = in.readByte() != 0;
        this.perDayPrice = in.readByte() != 0;
        this.taxFeesExcluded = in.readByte() != 0;
        // Same presence check for the last field; the write side must keep this flag-then-value
        // layout.
        if (in.readByte() == 0) {
            this.totalUpgradeCharge = null;
        } else {
            this.totalUpgradeCharge = in.readDouble();
        }
    }

    public static final Parcelable.Creator<CheckoutFees> CREATOR = new Parcelable.Creator<CheckoutFees>() {
        @Override
        public CheckoutFees createFromParcel(Parcel source) {
            return new CheckoutFees(source);
        }

        @Override
        public CheckoutFees[] newArray(int size) {
            return new CheckoutFees[size];
        }
    };
}
