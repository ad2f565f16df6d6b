/*
 * Builds an authentication request by copying from UserData only the fields that authId calls for
 * into an AuthDetails, then stores it and sets the header flag to false.
 */
package com.eldetec.main.models.requests;

import com.eldetec.main.models.Request;
import com.eldetec.main.views.models.UserData;

public class AuthenticationRequest extends Request {

    public AuthenticationRequest(UserData userData, int authId) {
        AuthDetails authDetails = new AuthDetails();

        // Any id with no case, such as 6, sends an AuthDetails whose fields all stay null.
        switch (authId) {
            case 0:
                authDetails.setUserId(userData.getUserId());
                authDetails.setPassword(userData.getPassword());
                authDetails.setKeepMeLoggedIn(userData.getKeepMeLoggedIn());
                authDetails.setTouchIdEnabled(userData.getTouchIdEnabled());
                authDetails.setFirstTimeLogin(userData.getFirstTimeLogin());
                break;

            case 1:
            case 2:
                // Ids 1 and 2 send no AuthDetails at all, because null is passed to
                // setAuthDetails.
                authDetails = null;
                break;

            // Id 3 pairs the membership id with the last name; id 4 adds date of birth, reminder
            // answer and password.
            case 3:
                authDetails.setMembershipId(userData.getMembershipId());
                authDetails.setLastName(userData.getLastName());
                break;

            case 4:
                authDetails.setMembershipId(userData.getMembershipId());
                authDetails.setDateOfBirth(userData.getDateOfBirth());
                authDetails.setReminderAnswer(userData.getReminderAnswer());
                authDetails.setLastName(userData.getLastName());
                authDetails.setPassword(userData.getPassword());
                break;

            case 5:
                authDetails.setUserId(userData.getUserId());
                authDetails.setBiometricTokenId(userData.getBiometricTokenId());
                authDetails.setKeepMeLoggedIn(userData.getKeepMeLoggedIn());
                break;

            // Id 7 identifies the user by card number, licence number, last name and user id, with
            // no password.
            case 7:
                authDetails.setCreditCardNumber(userData.getCreditCardNumber());
                authDetails.setDriverLicenseNumber(userData.getDriverLicenseNumber());
                authDetails.setLastName(userData.getLastName());
                authDetails.setUserId(userData.getUserId());
                break;
        }


        setAuthDetails(authDetails);
        setRequestHeader(false);
    }
}
