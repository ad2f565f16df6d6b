/*
 * Request body wrapping a CarRentalDetail under "rental"; setting it also sets the header flag to
 * false.
 */
package com.eldetec.main.models.requests;

import com.eldetec.main.models.Request;
import com.google.gson.annotations.SerializedName;

public class ConfirmVehicleRequest extends Request {


    @SerializedName("rental")
    CarRentalDetail rentalDetail;

    public void setRentalDetails (CarRentalDetail rentalDetail){
        this.rentalDetail = rentalDetail;
        setRequestHeader(false);
    }

}
