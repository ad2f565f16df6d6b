/*
 * Carries six string values (two fees, a type, a currency, an amount and a balance) that callers
 * set one by one and Gson writes out under the @SerializedName keys; the class has no getters.
 */
package com.eldetec.main.models.requests;

import com.google.gson.annotations.SerializedName;

public class PassThruPrepayInfo {

    @SerializedName("noShowFee")
    private String noShowFee;

    @SerializedName("type")
    private String type;

    @SerializedName("cancellationFee")
    private String cancellationFee;

    @SerializedName("reservationCurrency")
    private String reservationCurrency;

    @SerializedName("amount")
    private String amount;

    @SerializedName("balanceAmount")
    private String balanceAmount;

    /**
     * Fees and amounts are stored exactly as passed, so any number formatting is up to the caller.
     * A field that is never set stays null, and Gson's default settings leave it out of the JSON.
     */
    public void setCancellationFee(String cancellationFee) {
        this.cancellationFee = cancellationFee;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setReservationCurrency(String reservationCurrency) {
        this.reservationCurrency = reservationCurrency;
    }

    public void setNoShowFee(String noShowFee) {
        this.noShowFee = noShowFee;
    }

    public void setBalanceAmount(String balanceAmount) {
        this.balanceAmount = balanceAmount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
