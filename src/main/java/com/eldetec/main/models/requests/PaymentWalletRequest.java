/*
 * Wraps one WalletDetails object as the walletDetails member of a request body and passes false to
 * the inherited setRequestHeader.
 */
package com.eldetec.main.models.requests;

import com.eldetec.main.models.Request;
import com.google.gson.annotations.SerializedName;

public class PaymentWalletRequest extends Request {

    public PaymentWalletRequest(WalletDetails walletDetails) {
        setWalletDetails(walletDetails);
        setRequestHeader(false);
    }

    @SerializedName("walletDetails")
    private WalletDetails walletDetails;

    public WalletDetails getWalletDetails() {
        return walletDetails;
    }

    /**
     * Private, so the wallet details can be set only by the constructor; the getter is the only
     * public access.
     */
    private void setWalletDetails(WalletDetails walletDetails) {
        this.walletDetails = walletDetails;
    }
}
