/*
 * Request body carrying rental data under the rental key and an optional EnhancedCustomer under
 * enhancedCustomer; the constructor passes false to the inherited setRequestHeader.
 */
package com.eldetec.main.models.requests;

import com.eldetec.main.models.Request;
import com.google.gson.annotations.SerializedName;

public class RentalReceiptRequest extends Request {

    public RentalReceiptRequest(RentalRequestData receiptData) {
        setRental(receiptData);
        setRequestHeader(false);
    }

    public void setRental(RentalRequestData receiptData) {
        this.receiptData = receiptData;
    }

    @SerializedName("rental")
    private RentalRequestData receiptData;

    /**
     * Set only through setEnhancedCustomer; if it is never set it stays null, and Gson's default
     * settings leave it out of the JSON.
     */
    @SerializedName("enhancedCustomer")
    private EnhancedCustomer enhancedCustomer;

    public void setEnhancedCustomer(EnhancedCustomer enhancedCustomer) {
        this.enhancedCustomer = enhancedCustomer;
    }
}
