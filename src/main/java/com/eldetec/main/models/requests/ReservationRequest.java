/*
 * Builds the Gson-mapped body of a reservation call, grouping reservation, frequent-traveler,
 * flight and prepay data under fixed JSON keys. The three constructors differ only in the payment
 * source they set: a wallet, a card, or neither. Each constructor then calls the inherited
 * setRequestHeader(false). Enhanced customer and transaction profiler data reach the body only
 * through their setters after construction. Reservation details is the only field with a getter.
 */
package com.eldetec.main.models.requests;

import com.eldetec.main.models.Request;
import com.eldetec.main.models.responses.CardDetails;
import com.eldetec.main.models.responses.FrequentTravelerProgram;
import com.google.gson.annotations.SerializedName;

public class ReservationRequest extends Request {

    @SerializedName("reservationDetails")
    private ReservationDetails reservationDetails;

    @SerializedName("frequentTravelerProgram")
    private FrequentTravelerProgram frequentTravelerProgram;

    @SerializedName("passThruPrepayInfo")
    private PassThruPrepayInfo passThruPrepayInfo;

    @SerializedName("enhancedCustomer")
    private EnhancedCustomer enhancedCustomer;

    @SerializedName("cardDetails")
    private CardDetails cardDetails;

    @SerializedName("walletDetails")
    private WalletDetails walletDetails;

    @SerializedName("transactionProfiler")
    private TransactionProfiler transactionProfiler;

    @SerializedName("travelDetails")
    private TravelInfo travelDetails;

    /**
     * Wallet variant, so card details stays null. This and the next constructor differ only in the
     * type of the last argument, so a call that passes a bare null there does not compile because
     * it is ambiguous; cast the null to WalletDetails or CardDetails.
     */
    public ReservationRequest(ReservationDetails reservationDetails, FrequentTravelerProgram frequentTravelerProgram,
                              TravelInfo travelDetails, PassThruPrepayInfo passThruPrepayInfo, WalletDetails walletDetails) {
        setReservationDetails(reservationDetails);
        setFrequentTravelerProgram(frequentTravelerProgram);
        setTravelDetails(travelDetails);
        setPassThruPrepayInfo(passThruPrepayInfo);
        setWalletDetails(walletDetails);
        setRequestHeader(false);
    }

    /**
     * Card variant, so wallet details stays null.
     */
    public ReservationRequest(ReservationDetails reservationDetails, FrequentTravelerProgram frequentTravelerProgram,
                              TravelInfo travelDetails, PassThruPrepayInfo passThruPrepayInfo, CardDetails cardDetails) {
        setReservationDetails(reservationDetails);
        setFrequentTravelerProgram(frequentTravelerProgram);
        setTravelDetails(travelDetails);
        setPassThruPrepayInfo(passThruPrepayInfo);
        setCardDetails(cardDetails);
        setRequestHeader(false);
    }

    /**
     * No-payment variant. The explicit nulls only repeat the field defaults, and wallet details is
     * also left null, so a payment source can still be attached afterwards through the setters.
     */
    public ReservationRequest(ReservationDetails reservationDetails, FrequentTravelerProgram frequentTravelerProgram,
                              TravelInfo travelDetails) {
        setReservationDetails(reservationDetails);
        setFrequentTravelerProgram(frequentTravelerProgram);
        setTravelDetails(travelDetails);
        setPassThruPrepayInfo(null);
        setCardDetails(null);
        setRequestHeader(false);
    }

    public ReservationDetails getReservationDetails() {
        return reservationDetails;
    }

    public void setReservationDetails(ReservationDetails reservationDetails) {
        this.reservationDetails = reservationDetails;
    }

    public void setFrequentTravelerProgram(FrequentTravelerProgram frequentTravelerProgram) {
        this.frequentTravelerProgram = frequentTravelerProgram;
    }

    public void setTravelDetails(TravelInfo travelDetails) {
        this.travelDetails = travelDetails;
    }

    public void setPassThruPrepayInfo(PassThruPrepayInfo passThruPrepayInfo) {
        this.passThruPrepayInfo = passThruPrepayInfo;
    }

    public void setWalletDetails(WalletDetails walletDetails) {
        this.walletDetails = walletDetails;
    }

    public void setCardDetails(CardDetails cardDetails) {
        this.cardDetails = cardDetails;
    }

    public void setEnhancedCustomer(EnhancedCustomer enhancedCustomer) {
        this.enhancedCustomer = enhancedCustomer;
    }


    public void setTransactionProfiler(TransactionProfiler transactionProfiler) {
        this.transactionProfiler = transactionProfiler;
    }



}
