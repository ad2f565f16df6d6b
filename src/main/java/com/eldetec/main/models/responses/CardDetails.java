/*
 * Models one payment card as exchanged with the server: type codes, masked and full numbers,
 * expiry parts, billing address, token and flags. Gson binds it from JSON by key. The Parcel
 * constructor and writeToParcel copy every field in a single shared order so the object can pass
 * between Android components. CardDetailsEP extends it and appends its own field after these, so
 * this order is also the prefix of the subclass layout. Most fields have both getters and setters,
 * but expired can only arrive from JSON or a Parcel.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldetec.main.models.responses.locations.Address;
import com.google.gson.annotations.SerializedName;

public class CardDetails implements Parcelable {

    @SerializedName("cardType")
    private String cardType;

    @SerializedName("methodOfPayment")
    private String methodOfPayment;

    @SerializedName("ccNumber")
    private String ccNumber;

    @SerializedName("primary")
    private boolean primary;

    @SerializedName("cardTypeCode")
    private String cardTypeCode;

    /**
     * The JSON key mskCNumber feeds this field, which the accessors expose as
     * getMaskedCreditCardNo and setMaskedCreditCardNo.
     */
    @SerializedName("mskCNumber")
    private String mskCNumber;

    /**
     * A boxed Boolean, so it can be null when the payload leaves it out, as well as true or false;
     * the Parcel code keeps all three states.
     */
    @SerializedName("chargeInLocalCurrency")
    private Boolean chargeInLocalCurrency;

    @SerializedName("expMonth")
    private String expMonth;

    @SerializedName("expYear")
    private String expYear;

    @SerializedName("expirationDate")
    private String expirationDate;

    @SerializedName("billingAddress")
    private Address billingAddress;

    @SerializedName("lastFourDigits")
    private String lastFourDigits;

    @SerializedName("cardNumber")
    private String cardNumber;

    @SerializedName("amount")
    private String amount;

    @SerializedName("securityCode")
    private String securityCode;

    @SerializedName("dccPreference")
    private String dccPreference;

    @SerializedName("nickName")
    private String nickName;

    @SerializedName("creditCardToken")
    private String creditCardToken;

    @SerializedName("customerId")
    private String customerId;

    @SerializedName("billingAgreementId")
    private String billingAgreementId;

    /**
     * Set either from the JSON key or through setBadCard; it is the last byte in the Parcel
     * layout.
     */
    @SerializedName("badCard")
    private boolean badCard;

    @SerializedName("expired")
    private boolean expired;

    public CardDetails() {

    }

    public void setBadCard(boolean badCard) {
        this.badCard = badCard;
    }

    public boolean isBadCard() {
        return badCard;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardTypeCode() {
        return cardTypeCode;
    }

    public void setCardTypeCode(String cardTypeCode) {
        this.cardTypeCode = cardTypeCode;
    }

    public String getMaskedCreditCardNo() {
        return mskCNumber;
    }

    public void setMaskedCreditCardNo(String mskCNumber) {
        this.mskCNumber = mskCNumber;
    }

    public Boolean getChargeInLocalCurrency() {
        return chargeInLocalCurrency;
    }

    public void setChargeInLocalCurrency(Boolean chargeInLocalCurrency) {
        this.chargeInLocalCurrency = chargeInLocalCurrency;
    }

    public String getExpMonth() {
        return expMonth;
    }

    public void setExpMonth(String expMonth) {
        this.expMonth = expMonth;
    }

    public String getExpYear() {
        return expYear;
    }

    public void setExpYear(String expYear) {
        this.expYear = expYear;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public Address getBillingAddress() {
        return billingAddress;
    }

    public void setBillingAddress(Address billingAddress) {
        this.billingAddress = billingAddress;
    }

    public String getLastFourDigits() {
        return lastFourDigits;
    }

    public void setLastFourDigits(String lastFourDigits) {
        this.lastFourDigits = lastFourDigits;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getSecurityCode() {
        return securityCode;
    }

    public void setSecurityCode(String securityCode) {
        this.securityCode = securityCode;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDccPreference() {
        return dccPreference;
    }

    public void setDccPreference(String dccPreference) {
        this.dccPreference = dccPreference;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getCreditCardToken() {
        return creditCardToken;
    }

    public void setCreditCardToken(String creditCardToken) {
        this.creditCardToken = creditCardToken;
    }

    public boolean isPrimary() {
        return primary;
    }

    public void setPrimary(boolean primary) {
        this.primary = primary;
    }

    public String getCcNumber() {
        return ccNumber;
    }

    public void setCcNumber(String ccNumber) {
        this.ccNumber = ccNumber;
    }

    public boolean isExpired() {
        return expired;
    }

    /**
     * Must read in exactly the order writeToParcel writes. A reordering in either method shifts
     * every later field, and the CardDetailsEP int read after this would land on the wrong bytes.
     */
    protected CardDetails(Parcel in) {
        cardType = in.readString();
        ccNumber = in.readString();
        cardTypeCode = in.readString();
        mskCNumber = in.readString();
        // Decodes the tri-state byte: 0 gives null, 1 gives true and any other value gives false,
        // so the 2 written for false reads back as false.
        byte tmpChargeInLocalCurrency = in.readByte();
        chargeInLocalCurrency = tmpChargeInLocalCurrency == 0 ? null : tmpChargeInLocalCurrency == 1;
        expMonth = in.readString();
        expYear = in.readString();
        expirationDate = in.readString();
        // The class loader lets the Parcel find Address when rebuilding the nested billing
        // address; a null written there reads back as null.
        billingAddress = in.readParcelable(Address.class.getClassLoader());
        lastFourDigits = in.readString();
        cardNumber = in.readString();
        amount = in.readString();
        securityCode = in.readString();
        dccPreference = in.readString();
        nickName = in.readString();
        creditCardToken = in.readString();
        primary = in.readByte() != 0;
        // methodOfPayment, customerId and billingAgreementId have no accessors here but still
        // travel through the Parcel, so they survive a round trip.
        methodOfPayment = in.readString();
        customerId = in.readString();
        billingAgreementId = in.readString();
        expired = in.readByte() != 0;
        badCard = in.readByte() != 0;
    }

    public static final Creator<CardDetails> CREATOR = new Creator<CardDetails>() {
        @Override
        public CardDetails createFromParcel(Parcel in) {
            return new CardDetails(in);
        }

        @Override
        public CardDetails[] newArray(int size) {
            return new CardDetails[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes strings, bytes and the nested address in the layout the Parcel constructor expects. A
     * subclass that calls this first can append its own fields after the last byte.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cardType);
        dest.writeString(ccNumber);
        dest.writeString(cardTypeCode);
        dest.writeString(mskCNumber);
        // Encodes the boxed flag as 0 for null, 1 for true and 2 for false; for example,
        // Boolean.FALSE writes 2, which the constructor maps back to false.
        dest.writeByte((byte) (chargeInLocalCurrency == null ? 0 : chargeInLocalCurrency ? 1 : 2));
        dest.writeString(expMonth);
        dest.writeString(expYear);
        dest.writeString(expirationDate);
        dest.writeParcelable(billingAddress, flags);
        dest.writeString(lastFourDigits);
        dest.writeString(cardNumber);
        dest.writeString(amount);
        dest.writeString(securityCode);
        dest.writeString(dccPreference);
        dest.writeString(nickName);
        dest.writeString(creditCardToken);
        // Plain booleans use 1 or 0, unlike the three-value byte above.
        dest.writeByte((byte) (primary ? 1 : 0));
        dest.writeString(methodOfPayment);
        dest.writeString(customerId);
        dest.writeString(billingAgreementId);
        dest.writeByte((byte) (expired ? 1 : 0));
        dest.writeByte((byte) (badCard ? 1 : 0));
    }
}
