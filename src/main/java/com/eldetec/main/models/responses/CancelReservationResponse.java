/*
 * Reply to a reservation cancellation that adds, on top of Response, the number of loyalty points
 * refunded.
 */
package com.eldetec.main.models.responses;

import com.eldetec.main.models.Response;
import com.google.gson.annotations.SerializedName;

public class CancelReservationResponse extends Response {
    @SerializedName("loyaltyPointsRefunded")
    private int loyaltyPointsRefunded;

    public int getLoyaltyPointsRefunded() {
        return loyaltyPointsRefunded;
    }
}
