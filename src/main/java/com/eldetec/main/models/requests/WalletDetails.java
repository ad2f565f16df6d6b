/*
 * Gathers wallet and express-checkout payment data mapped by Gson: callback, return and cancel
 * URLs, tokens and checkout ids, card and billing details, and amount, subtotal and currency.
 * Unlike its Parcelable siblings, it is a plain field holder with uneven accessors. Some fields,
 * such as merchantCheckoutId and requestToken, have only getters and are filled only by Gson,
 * while others, such as amount and locale, have only setters. Amounts are kept as strings, so no
 * rounding or formatting happens here.
 */
package com.eldetec.main.models.requests;

import com.eldetec.main.models.responses.locations.Address;
import com.google.gson.annotations.SerializedName;

public class WalletDetails {


    @SerializedName("callbackUrl")
    private String callbackUrl;
    /**
     * The keys returnURL and callbackUrl differ in casing, and Gson matches the exact names given
     * in these annotations.
     */
    @SerializedName("returnURL")
    private String returnURL;
    @SerializedName("expressCheckoutType")
    private String expressCheckoutType;
    @SerializedName("billingAgreementId")
    private String billingAgreementId;
    @SerializedName("maskedCreditCardNo")
    private String maskedCreditCardNo;
    @SerializedName("cardType")
    private String cardType;
    @SerializedName("expirationDate")
    private String expirationDate;
    @SerializedName("merchantReferenceId")
    private String merchantReferenceId;
    @SerializedName("requestToken")
    private String requestToken;
    @SerializedName("merchantCheckoutId")
    private String merchantCheckoutId;
    @SerializedName("customerId")
    private String customerId;
    @SerializedName("subtotal")
    private String subtotal;
    /**
     * Boxed, so it stays null until set. setRequestTokenForMP takes a primitive, so once the value
     * is set it cannot be put back to null.
     */
    @SerializedName("requestTokenForMP")
    private Boolean requestTokenForMP;
    @SerializedName("requestId")
    private String requestId;

    /**
     * Unboxes the dpan field, so calling this before setDpan or Gson has filled it throws
     * NullPointerException.
     */
    public boolean isDpan() {
        return dpan;
    }

    public void setDpan(boolean dpan) {
        this.dpan = dpan;
    }

    /**
     * The keys "dpan" and "isDpan" map to two separate fields. Only dpan has accessors, so isDpan
     * is filled only by Gson and is never copied from dpan.
     */
    @SerializedName("dpan")
    private Boolean dpan;
    @SerializedName("isDpan")
    private Boolean isDpan;
    /**
     * Boxed like requestTokenForMP, but its setter also takes a Boolean, so it can be reset to
     * null.
     */
    @SerializedName("requestTokenForPP")
    private Boolean requestTokenForPP;
    @SerializedName("currencyCode")
    private String currencyCode;
    @SerializedName("cancelCallback")
    private String cancelCallback;
    @SerializedName("billingAddress")
    private Address billingAddress;
    @SerializedName("amount")
    private String amount;
    @SerializedName("authCode")
    private String authCode;
    @SerializedName("preCheckoutTransactionId")
    private String preCheckoutTransactionId;

    /**
     * Kept separate from expirationDate and written only through its own setter, with no getter.
     */
    @SerializedName("dpanExpDate")
    private String dpanExpDate;

    /**
     * Sits beside maskedCreditCardNo, and nothing here derives one from the other.
     */
    @SerializedName("ccNumber")
    private String ccNumber;

    @SerializedName("authVerifier")
    private String authVerifier;
    @SerializedName("locale")
    private String locale;

    public void setExpressCheckoutType(String expressCheckoutType){
        this.expressCheckoutType = expressCheckoutType;
    }

    public String getCardType() {

        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }



    public void setAmount(String amount) {
        this.amount = amount;
    }


    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setDpanExpDate(String dpanExpDate) {
        this.dpanExpDate = dpanExpDate;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getCcNumber() {
        return ccNumber;
    }

    public void setCcNumber(String ccNumber) {
        this.ccNumber = ccNumber;
    }

    public String getPreCheckoutTransactionId() {
        return preCheckoutTransactionId;
    }

    public void setPreCheckoutTransactionId(String preCheckoutTransactionId) {
        this.preCheckoutTransactionId = preCheckoutTransactionId;
    }

    public void setReturnURL(String returnURL) {
        this.returnURL = returnURL;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public void setCancelCallback(String cancelCallback) {
        this.cancelCallback = cancelCallback;
    }


    public void setSubtotal(String subtotal) {
        this.subtotal = subtotal;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    /**
     * Follows the same unboxing rule as isDpan: it throws NullPointerException unless
     * requestTokenForMP has been set first.
     */
    public boolean isRequestTokenForMP() {
        return requestTokenForMP;
    }

    public void setRequestTokenForMP(boolean requestTokenForMP) {
        this.requestTokenForMP = requestTokenForMP;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public String getMaskedCreditCardNo() {
        return maskedCreditCardNo;
    }

    public void setMaskedCreditCardNo(String maskedCreditCardNo) {
        this.maskedCreditCardNo = maskedCreditCardNo;
    }

    public String getMerchantCheckoutId() {
        return merchantCheckoutId;
    }

    public String getRequestToken() {
        return requestToken;
    }

    public void setAuthVerifier(String authVerifier) {
        this.authVerifier = authVerifier;
    }

    public Address getBillingAddress() {
        return billingAddress;
    }

    public void setBillingAddress(Address billingAddress) {
        this.billingAddress = billingAddress;
    }

    public void setRequestTokenForPP(Boolean requestTokenForPP) {
        this.requestTokenForPP = requestTokenForPP;
    }

    public String getMerchantReferenceId() {
        return merchantReferenceId;
    }

    public void setMerchantReferenceId(String merchantReferenceId) {
        this.merchantReferenceId = merchantReferenceId;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getBillingAgreementId() {
        return billingAgreementId;
    }

    public void setBillingAgreementId(String billingAgreementId) {
        this.billingAgreementId = billingAgreementId;
    }


    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

}
