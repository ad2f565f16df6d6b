package com.eldetec.main.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Carries four string values received as JSON, a transaction id, a merchant id, an org id and a
 * server URL, and passes them between components as a Parcelable. Gson maps the keys "org_Id" and
 * "cs_Url" to orgId and fingerprintServerURL.
 */
public class CSDetails implements Parcelable {
    public static final Parcelable.Creator<CSDetails> CREATOR = new Parcelable.Creator<CSDetails>() {
        @Override
        public CSDetails createFromParcel(Parcel source) {
            return new CSDetails(source);
        }

        @Override
        public CSDetails[] newArray(int size) {
            return new CSDetails[size];
        }
    };
    @Expose
    @SerializedName("transactionId")
    private String transactionId;
    @Expose
    @SerializedName("merchantId")
    private String merchantId;
    @Expose
    @SerializedName("org_Id")
    private String orgId;
    @Expose
    @SerializedName("cs_Url")
    private String fingerprintServerURL;

    protected CSDetails(Parcel in) {
        // readValue and writeValue store a type tag with each value, so null strings survive the
        // round trip; the four reads must stay in writeToParcel's order.
        this.transactionId = (String) in.readValue(String.class.getClassLoader());
        this.merchantId = (String) in.readValue(String.class.getClassLoader());
        this.orgId = (String) in.readValue(String.class.getClassLoader());
        this.fingerprintServerURL = (String) in.readValue(String.class.getClassLoader());
    }

    public CSDetails() {
        //DO nothing
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getOrgId() {
        return orgId;
    }

    public String getFingerprintServerURL() {
        return fingerprintServerURL;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.transactionId);
        dest.writeValue(this.merchantId);
        dest.writeValue(this.orgId);
        dest.writeValue(this.fingerprintServerURL);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
