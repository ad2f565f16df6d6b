/*
 * Gson-mapped entry holding a call key, description and number, an icon, an event name and three
 * URL strings, each left null when its JSON key is missing. Every field is read-only through a
 * getter except callNumber, which also has a setter so the number can be replaced after parsing.
 */
package com.eldetec.main.views.models;

import com.google.gson.annotations.SerializedName;

public class AssistanceData {

    @SerializedName("callKey")
    private String callKey;

    @SerializedName("callDesc")
    private String callDesc;

    @SerializedName("callNumber")
    private String callNumber;

    @SerializedName("icon")
    private String icon;

    @SerializedName("gaEvent")
    private String gaEvent;

    @SerializedName("opinionLabURL")
    private String opinionLabURL;

    @SerializedName("opinionLabReferrerURL")
    private String opinionLabReferrerURL;

    @SerializedName("small_business_url")
    private String smallBusinessUrl;

    public String getCallKey() {
        return callKey;
    }

    public String getCallDesc() {
        return callDesc;
    }

    public String getCallNumber() {
        return callNumber;
    }

    public void setCallNumber(String callNumber) {
        this.callNumber = callNumber;
    }

    public String getIcon() {
        return icon;
    }

    public String getGaEvent() {
        return gaEvent;
    }

    public String getOpinionLabURL() {
        return opinionLabURL;
    }

    public String getOpinionLabReferrerURL() {
        return opinionLabReferrerURL;
    }

    /**
     * Returns the value read from the "small_business_url" key, not either of the opinion-lab
     * URLs.
     */
    public String getUrl() {
        return smallBusinessUrl;
    }
}
