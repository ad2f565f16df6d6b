/*
 * Gson-mapped partner record with id, name and type strings, filled from matching JSON keys.
 */
package com.eldetec.main.views.models;

import com.google.gson.annotations.SerializedName;

public class PartnerData {

    @SerializedName("partnerId")
    private String partnerId;

    @SerializedName("partnerName")
    private String partnerName;

    @SerializedName("partnerType")
    private String partnerType;

}
