package com.eldetec.main.models.responses;

import com.eldetec.main.models.Response;
import com.eldetec.main.views.models.ParkingInfo;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of the find-car call: where the rental car was parked, under "parkingInfo".
 */
public class FindCarResponse extends Response {

    @SerializedName("parkingInfo")
    private ParkingInfo parkingInfo;

    public ParkingInfo getParkingInfo() {
        return parkingInfo;
    }
}
