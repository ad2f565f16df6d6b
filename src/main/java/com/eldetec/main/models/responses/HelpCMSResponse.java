package com.eldetec.main.models.responses;

import com.eldetec.main.models.Response;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of the prepay terms call: the terms text under "termsnCondition".
 */
public class HelpCMSResponse extends Response {

    @SerializedName("termsnCondition")
    private String termsnCondition;

    public String getTermsnCondition() {
        return termsnCondition;
    }
}
