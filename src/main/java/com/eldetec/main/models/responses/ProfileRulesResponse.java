/*
 * Keeps one process-wide profile-rules response, created empty on first demand or replaced through
 * setProfileRulesResponse.
 */
package com.eldetec.main.models.responses;

import com.eldetec.main.models.Response;
import com.google.gson.annotations.SerializedName;

public class ProfileRulesResponse extends Response{

    private static ProfileRulesResponse instance;

    @SerializedName("profileRules")
    private ProfileRules profileRules;

    /**
     * Never returns null: before any response is stored, or after storing null, it creates an
     * empty instance whose getProfileRules returns null.
     */
    public static ProfileRulesResponse getInstance() {
        if (instance == null) {
            instance = new ProfileRulesResponse();
        }

        return instance;
    }

    public static void setProfileRulesResponse(ProfileRulesResponse profileRulesResponse) {
        instance = profileRulesResponse;
    }

    public ProfileRules getProfileRules() {
        return profileRules;
    }
}
