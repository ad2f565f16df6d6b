/*
 * Wraps two WalletDetails objects, card details and wallet details, in a server response that
 * extends Response. Gson fills both from JSON. The Parcelable methods nest each object with
 * writeParcelable and read them back in the same order using the WalletDetails class loader.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldetec.main.models.Response;
import com.eldetec.main.models.requests.WalletDetails;
import com.google.gson.annotations.SerializedName;

public class PaymentWalletResponse extends Response implements Parcelable {

    @SerializedName("cardDetails")
    private WalletDetails cardDetails;

    @SerializedName("walletDetails")
    private WalletDetails walletDetails;


    public WalletDetails getCardDetails() {
        return cardDetails;
    }

    public WalletDetails getWalletDetails() {
        return walletDetails;
    }

    public static final Parcelable.Creator<PaymentWalletResponse> CREATOR = new Parcelable.Creator<PaymentWalletResponse>() {
        public PaymentWalletResponse createFromParcel(Parcel in) {
            return new PaymentWalletResponse(in);
        }

        public PaymentWalletResponse[] newArray(int size) {
            return new PaymentWalletResponse[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Card details go first and wallet details second, matching the two reads in the
        // constructor.
        dest.writeParcelable((Parcelable) cardDetails, flags);
        dest.writeParcelable((Parcelable) walletDetails, flags);

    }

    /**
     * Private, so outside code gets instances only from Gson or through CREATOR.
     */
    private PaymentWalletResponse(Parcel parcel) {
        // The class loader lets Android resolve the concrete Parcelable class name stored with
        // each nested object.
        cardDetails = parcel.readParcelable(WalletDetails.class.getClassLoader());
        walletDetails = parcel.readParcelable(WalletDetails.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
