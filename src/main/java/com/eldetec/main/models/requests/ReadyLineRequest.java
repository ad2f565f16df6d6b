/*
 * Request body that sends one CarRentalDetail under the rental key.
 */
package com.eldetec.main.models.requests;

import com.eldetec.main.models.Request;
import com.google.gson.annotations.SerializedName;

public class ReadyLineRequest extends Request {

    /**
     * The class has no explicit constructor, so setRequestHeader(false) is called only when this
     * setter runs.
     */
    public void setRentalDetails(CarRentalDetail rentalDetail) {
        this.rentalDetail = rentalDetail;
        setRequestHeader(false);
    }

    @SerializedName("rental")
    CarRentalDetail rentalDetail;
}
