package com.eldetec.main.models.responses;

import com.eldetec.main.models.Response;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of the configuration call: the app content under "content".
 */
public class ConfigurationInfo extends Response {

    @Expose
    @SerializedName("content")
    private Content content;

    public Content getContent() {
        return content;
    }
}
