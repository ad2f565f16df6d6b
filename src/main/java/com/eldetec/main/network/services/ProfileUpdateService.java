/*
 * Sends one profile change for a member over Retrofit, choosing the endpoint and the analytics
 * name from an UpdateType. Two constructors accept two request models and cover different sets of
 * types. Each builds at most one Call and stores it with its service name; startService later
 * enqueues it and routes the result through the BaseService handlers. Card updates can first fetch
 * a captcha token through EnterpriseToken, and the call is then built and enqueued from the token
 * callback rather than by the caller. cancelService sets a flag that stops such a pending path
 * from building a call, and it cancels any call already built.
 */
package com.eldetec.main.network.services;

import android.text.TextUtils;

import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.models.requests.ProfileRequest;
import com.eldetec.main.models.requests.ProfileRequestEP;
import com.eldetec.main.models.responses.AuthenticationResponse;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.AuthHeaders;
import com.eldetec.main.network.EnterpriseToken;
import com.eldetec.main.network.IEnterpriseTokenListener;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.LogUtil;
import com.google.android.gms.common.api.ApiException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileUpdateService extends BaseService {
    private static final String TAG = ProfileUpdateService.class.getSimpleName();
    private IResponseListener mResponseListener;
    private Call<AuthenticationResponse> mProfileUpdateServiceCall;
    /**
     * Passed to handleOnResponseData with the response. It is set together with the call, so it
     * stays null when no case matches and no call is built.
     */
    private String gaServiceName;
    /**
     * Set by cancelService and read by the card paths before they build a call. It is volatile so
     * the write is visible if a token callback runs on another thread.
     */
    private volatile boolean mCanceled;
    /**
     * Captcha action sent with a card update. It is cleared to null when a token is empty, and it
     * stays null for the rest of this instance's life.
     */
    private String gcAction = AppConstants.GC_ACTION_TYPE.ACCOUNT_CARD_UPDATE.name();

    /**
     * Selects the endpoint in a constructor. Not every value has a case: DELETE_PROFILE,
     * AMAZON_LINK_PROFILE and the four VALIDATE_ values fall to default in both constructors and
     * leave the call null.
     */
    public enum UpdateType {
        FTP,
        UPDATE_CC,
        ADD_CC,
        DELETE_CC,
        UPDATE_DL,
        UPDATE_PWD,
        UPDATE_EMAIL,
        ADD_EMAIL,
        DELETE_EMAIL,
        UPDATE_NAME,
        UPDATE_ADDRESS,
        ADD_ADDRESS,
        DELETE_ADDRESS,
        UPDATE_PH_NUMBER,
        ADD_PH_NUMBER,
        DELETE_PH_NUMBER,
        UPDATE_DISCOUNT,
        ADD_DISCOUNT,
        DELETE_DISCOUNT,
        UPDATE_COVERAGES,
        UPDATE_ADDONS,
        UPDATE_LOCATIONS,
        ADD_MAKE_MODELS,
        UPDATE_MAKE_MODELS,
        DELETE_MAKE_MODELS,
        UPDATE_COMMUNICATION,
        UPDATE_REWARDS,
        ACCEPT_TERMS,
        VALIDATE_PH_NUMBER_UPDATE,
        VALIDATE_PH_NUMBER_ADD,
        VALIDATE_PREFERENCE_NUMBER,
        VALIDATE_PREFERENCE_ADD_NUMBER,
        AMAZON_LINK_PROFILE,
        ADD_PHONE_EMAIL,
        ADD_PRIMARY_EMAIL,
        ADD_PRIMARY_PHONE,
        DELETE_PROFILE
    }

    /**
     * Handles the ProfileRequestEP variants, which pass membershipId and lastName to every
     * endpoint. Add, update and delete of the same item share one endpoint, so the endpoint alone
     * does not tell them apart. For example, ADD_ADDRESS and DELETE_ADDRESS both call
     * updateAddress under the name UpdateAddresses.
     */
    public ProfileUpdateService(ProfileRequestEP profileRequest, String membershipId, String lastName,
                                IResponseListener responseListener, UpdateType updateType) {
        this.mResponseListener = responseListener;
        // Types with no case here, such as FTP, UPDATE_PWD or UPDATE_NAME, reach default and leave
        // the call and the name null, so startService sends nothing.
        switch (updateType) {

            case UPDATE_EMAIL:
            case ADD_EMAIL:
            case DELETE_EMAIL:
            case ADD_PRIMARY_EMAIL:
                mProfileUpdateServiceCall = ApiNetworkClient.getNetworkClient(new AuthHeaders()).updateEmails(membershipId, lastName, profileRequest);
                gaServiceName = "UpdateEmails";
                break;
            case UPDATE_ADDRESS:
            case ADD_ADDRESS:
            case DELETE_ADDRESS:
                mProfileUpdateServiceCall = ApiNetworkClient.getNetworkClient(new AuthHeaders()).updateAddress(membershipId,
                        lastName, profileRequest);
                gaServiceName = "UpdateAddresses";
                break;

            case UPDATE_PH_NUMBER:
            case ADD_PH_NUMBER:
            case DELETE_PH_NUMBER:
            case ADD_PRIMARY_PHONE:
                mProfileUpdateServiceCall = ApiNetworkClient.getNetworkClient(new AuthHeaders()).updatePHNumber(membershipId,
                        lastName,
                        profileRequest);
                gaServiceName = "UpdatePhoneNumber";
                break;

            case UPDATE_DISCOUNT:
            case ADD_DISCOUNT:
            case DELETE_DISCOUNT:
                mProfileUpdateServiceCall = ApiNetworkClient.getNetworkClient(new AuthHeaders()).updateDiscounts(membershipId, lastName, profileRequest);
                gaServiceName = "UpdateDiscounts";
                break;

            case UPDATE_CC:
            case ADD_CC:
            case DELETE_CC:
                // Deleting a card never asks for a captcha token. While a token is pending the
                // call is still null, so an earlier startService does nothing, and an earlier
                // cancelService keeps the call from being built.
                if (AppUtil.isAllowCaptcha() && updateType != UpdateType.DELETE_CC) {
                    EnterpriseToken.getEnterpriseToken(gcAction, "UpdateCreditCard", new IEnterpriseTokenListener() {
                        @Override
                        public void onEnterpriseTokenSuccess(String token) {
                            callProfileCCAddUpdateService(profileRequest, membershipId, lastName, token);
                        }

                        @Override
                        public void onEnterpriseTokenFailure(ApiException exception) {
                            // A failed token fetch still sends the update, with an empty token
                            // that callProfileCCAddUpdateService turns into no captcha data.
                            callProfileCCAddUpdateService(profileRequest, membershipId, lastName, "");
                        }
                    });
                } else {
                    // Without captcha, and always for DELETE_CC, the card call is built and
                    // enqueued here, during construction.
                    callProfileCCAddUpdateService(profileRequest, membershipId, lastName, "");
                }
                break;

            case UPDATE_MAKE_MODELS:
            case ADD_MAKE_MODELS:
            case DELETE_MAKE_MODELS:
                mProfileUpdateServiceCall = ApiNetworkClient.getNetworkClient(new AuthHeaders()).updateMakeModels(membershipId, lastName, profileRequest);
                gaServiceName = "UpdatePreferredVehicle";
                break;

            case ADD_PHONE_EMAIL:
                mProfileUpdateServiceCall = ApiNetworkClient.getNetworkClient(new AuthHeaders()).updateEmailPhone(membershipId, lastName, profileRequest);
                gaServiceName = "UpdateEmailAndPHone";
                break;

            default:
                break;
        }
    }

    /**
     * Builds the card call and enqueues it at once, either from a token callback or straight from
     * the constructor. The early return means a token that arrives after cancelService sends
     * nothing.
     */
    private void callProfileCCAddUpdateService(ProfileRequestEP profileRequest, String membershipId, String lastName, String token) {
        if (mCanceled) {
            return;
        }
        String captchaSiteKey = AppUtil.getEnterpriseSiteKey();
        // An empty or null token drops all three captcha values together, so the server gets a
        // token with its site key and action or none of them. For example, a token failure passes
        // "" and all three go out as null.
        if (TextUtils.isEmpty(token)) {
            gcAction = null;
            captchaSiteKey = null;
            token = null;
        }
        mProfileUpdateServiceCall = ApiNetworkClient.getNetworkClient(new AuthHeaders()).updateCC(membershipId, lastName, token, captchaSiteKey, gcAction, profileRequest);
        gaServiceName = "UpdateCreditCard";
        // Starts the request here because, in the captcha path, the caller's own startService may
        // already have run while the call was still null.
        startService();
    }

    /**
     * Handles the ProfileRequest variants. Email, address, phone, discount, email-plus-phone and
     * the card update use overloads without lastName, while the rest, such as UPDATE_NAME and
     * UPDATE_DL, pass it.
     */
    public ProfileUpdateService(ProfileRequest request, String membershipId, String lastName,
                                IResponseListener responseListener, UpdateType updateType) {
        this.mResponseListener = responseListener;
        switch (updateType) {
            case FTP:
                mProfileUpdateServiceCall = ApiNetworkClient.getNetworkClient(new AuthHeaders()).updateFtp(membershipId, lastName, request);
                gaServiceName = "ftp";
                break;
            case UPDATE_DL:
                mProfileUpdateServiceCall = ApiNetworkClient.getNetworkClient(new AuthHeaders()).updateDL(membershipId, lastName, request);
                gaServiceName = "UpdateDriversLicense";
                break;
            case UPDATE_PWD:
                mProfileUpdateServiceCall = ApiNetworkClient.getNetworkClient(new AuthHeaders()).updatePassword(membershipId, lastName, request);
                gaServiceName = "ChangePassword";
                break;
            case UPDATE_EMAIL:
            case ADD_PRIMARY_EMAIL:
                mProfileUpdateServiceCall = ApiNetworkClient.getNetworkClient(new AuthHeaders()).updateEmails(membershipId, request);
                gaServiceName = "UpdateEmails";
                break;
            case UPDATE_ADDRESS:
                mProfileUpdateServiceCall = ApiNetworkClient.getNetworkClient(new AuthHeaders()).updateAddress(membershipId, request);
                gaServiceName = "UpdateAddresses";
                break;
            case UPDATE_PH_NUMBER:
            case ADD_PRIMARY_PHONE:
                mProfileUpdateServiceCall = ApiNetworkClient.getNetworkClient(new AuthHeaders()).updatePHNumber(membershipId, request);
                gaServiceName = "UpdatePhoneNumber";
                break;
            case UPDATE_NAME:
                mProfileUpdateServiceCall = ApiNetworkClient.getNetworkClient(new AuthHeaders()).updateName(membershipId, lastName, request);
                gaServiceName = "UpdateBasicDetails";
                break;
            // Only UPDATE_CC reaches the card path here. Unlike the other constructor, a token is
            // requested whenever captcha is allowed, because no delete type is routed here.
            case UPDATE_CC:
                if (AppUtil.isAllowCaptcha()) {
                    EnterpriseToken.getEnterpriseToken(gcAction, "UpdateCreditCard", new IEnterpriseTokenListener() {
                        @Override
                        public void onEnterpriseTokenSuccess(String token) {
                            callCCUpdateAddService(request, membershipId, token);
                        }

                        @Override
                        public void onEnterpriseTokenFailure(ApiException exception) {
                            // A failed token fetch still sends the update, without captcha data.
                            callCCUpdateAddService(request, membershipId, "");
                        }
                    });
                } else {
                    callCCUpdateAddService(request, membershipId, "");
                }
                break;
            case UPDATE_COMMUNICATION:
                mProfileUpdateServiceCall = ApiNetworkClient.getNetworkClient(new AuthHeaders()).updateCommunication(membershipId, lastName, request);
                gaServiceName = "UpdateCommunicationPreferences";
                break;
            case UPDATE_MAKE_MODELS:
                mProfileUpdateServiceCall = ApiNetworkClient.getNetworkClient(new AuthHeaders()).updateMakeModels(membershipId, lastName, request);
                gaServiceName = "UpdatePreferredVehicle";
                break;
            case UPDATE_ADDONS:
                mProfileUpdateServiceCall = ApiNetworkClient.getNetworkClient(new AuthHeaders()).updateAddOns(membershipId, lastName, request);
                gaServiceName = "UpdateAddOns";
                break;
            case UPDATE_LOCATIONS:
                mProfileUpdateServiceCall = ApiNetworkClient.getNetworkClient(new AuthHeaders()).updateLocations(membershipId, lastName, request);
                gaServiceName = "UpdatePreferredLocation";
                break;
            case UPDATE_COVERAGES:
                mProfileUpdateServiceCall = ApiNetworkClient.getNetworkClient(new AuthHeaders()).updateCoverages(membershipId, lastName, request);
                gaServiceName = "UpdateCoverages";
                break;
            case UPDATE_DISCOUNT:
                mProfileUpdateServiceCall = ApiNetworkClient.getNetworkClient(new AuthHeaders()).updateDiscounts(membershipId, request);
                gaServiceName = "UpdateDiscounts";
                break;
            case UPDATE_REWARDS:
                mProfileUpdateServiceCall = ApiNetworkClient.getNetworkClient(new AuthHeaders()).updateRewards(membershipId, lastName, request);
                gaServiceName = "UpdateRewardsPreference";
                break;
            case ACCEPT_TERMS:
                mProfileUpdateServiceCall = ApiNetworkClient.getNetworkClient(new AuthHeaders()).acceptPrefTermsUpdate(membershipId, lastName, request);
                gaServiceName = "AcceptTerms";
                break;

            case ADD_PHONE_EMAIL:
                mProfileUpdateServiceCall = ApiNetworkClient.getNetworkClient(new AuthHeaders()).updateEmailPhone(membershipId, request);
                gaServiceName = "UpdateEmailAndPHone";
                break;

            // Unlisted types, including ADD_EMAIL, DELETE_ADDRESS and ADD_CC, leave the call null,
            // so startService does nothing.
            default:
                break;
        }
    }

    /**
     * Follows the same flow as callProfileCCAddUpdateService, but the updateCC overload used here
     * takes no lastName.
     */
    private void callCCUpdateAddService(ProfileRequest request, String membershipId, String token) {
        if (mCanceled) {
            return;
        }
        String captchaSiteKey = AppUtil.getEnterpriseSiteKey();
        if (TextUtils.isEmpty(token)) {
            gcAction = null;
            captchaSiteKey = null;
            token = null;
        }
        mProfileUpdateServiceCall = ApiNetworkClient.getNetworkClient(new AuthHeaders()).updateCC(membershipId, token, captchaSiteKey, gcAction, request);
        gaServiceName = "UpdateCreditCard";
        startService();
    }

    @Override
    public void startService() {
        // A null call means one of three things: no case matched, a token is still pending, or a
        // card path returned early after cancelService. In each case nothing is sent.
        if (mProfileUpdateServiceCall == null) {
            return;
        }
        mProfileUpdateServiceCall.enqueue(new Callback<AuthenticationResponse>() {
            @Override
            public void onResponse(Call<AuthenticationResponse> call, Response<AuthenticationResponse> response) {
                // gaServiceName is read when the response arrives, and it matches the call because
                // both are set together.
                handleOnResponseData(mResponseListener, response, TAG, gaServiceName);
            }

            @Override
            public void onFailure(Call<AuthenticationResponse> call, Throwable t) {
                handleOnFailure(mResponseListener, t);
            }
        });
    }

    @Override
    public void cancelService() {
        // The flag is set before the call is checked, to cover a pending token: the later callback
        // sees the flag and never builds the call.
        mCanceled = true;
        // Only a built call that is not yet canceled is canceled, so a repeated cancel does not
        // log again.
        if (mProfileUpdateServiceCall != null && !mProfileUpdateServiceCall.isCanceled()) {
            mProfileUpdateServiceCall.cancel();
            LogUtil.e(TAG, "Profile update service request canceled.");
        }
    }

    @Override
    public boolean isMockEnabled() {
        return false;
    }
}
