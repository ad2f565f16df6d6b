package com.eldetec.main.views.models;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of a state spinner: the state code and the name shown.
 */
public class StateData {

    @SerializedName("stateCode")
    private String stateCode;

    @SerializedName("stateName")
    private String stateName;

    public String getStateCode() {
        return stateCode;
    }

    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }
}
