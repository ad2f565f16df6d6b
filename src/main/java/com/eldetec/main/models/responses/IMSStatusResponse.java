package com.eldetec.main.models.responses;

import com.eldetec.main.models.Response;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of the status call: the status object under "imsStatus".
 */
public class IMSStatusResponse extends Response {

    @SerializedName("imsStatus")
    private IMSStatus imsStatus;

    public IMSStatus getImsStatus() {
        return imsStatus;
    }
}
