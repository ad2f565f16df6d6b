/*
 * Deserializes the Wi-Fi hotspot reply and exposes the WiFiDetails object read from the
 * "wifiDetails" key, or null when it is absent.
 */
package com.eldetec.main.models.responses.rentals;

import com.eldetec.main.models.Response;
import com.eldetec.main.models.responses.WiFiDetails;
import com.google.gson.annotations.SerializedName;

public class WiFiHotSpotInfoResponse extends Response {
    @SerializedName("wifiDetails")
    private WiFiDetails mWiFiDetails;

    public WiFiDetails getmWiFiDetails() {
        return mWiFiDetails;
    }
}
