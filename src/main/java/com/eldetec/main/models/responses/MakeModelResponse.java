package com.eldetec.main.models.responses;

import com.eldetec.main.models.Response;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Model class for parsing list of make/models API response.
 */

public class MakeModelResponse extends Response {

    /**
     * Filled from the JSON key makeModelList. It stays null when that key is absent.
     */
    @SerializedName("makeModelList")
    private List<MakeModelDetails> makeModelDetails;

    public List<MakeModelDetails> getMakeModelDetails() {
        return makeModelDetails;
    }
}
