/*
 * Checks a member by membership id and last name over Retrofit, optionally attaching a captcha
 * token. When captcha is allowed, the constructor starts a token fetch, and the request is built,
 * given its listener and enqueued only from the token callback. Otherwise all of that happens
 * inside the constructor. startService enqueues whatever call exists, and cancelService both flags
 * the instance and cancels a built call.
 */
package com.eldetec.main.network.services;

import android.text.TextUtils;

import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.models.requests.AuthenticationRequest;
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

public class ProfileValidateService extends BaseService {
    /**
     * Written by cancelService and read in profileValidateService. It is volatile so a token
     * callback running on another thread sees the write.
     */
    private volatile boolean mCanceled;
    private static final String TAG = ProfileValidateService.class.getSimpleName();
    private Call<AuthenticationResponse> mProfileValidateServiceCall;
    /**
     * Assigned only in profileValidateService, together with the call, just before the call is
     * enqueued.
     */
    private IResponseListener mResponseListener;
    /**
     * Captcha action for an account lookup. It is cleared to null when the token is empty and is
     * not restored.
     */
    private String gcAction = AppConstants.GC_ACTION_TYPE.ACCOUNT_LOOKUP.name();

    public ProfileValidateService(AuthenticationRequest request, String membershipId, String lastName,
                                  IResponseListener responseListener) {

        // With captcha allowed, the call and the listener are set only when a token callback runs.
        // Until then startService sees a null call and does nothing, and cancelService stops the
        // later request.
        if (AppUtil.isAllowCaptcha()) {
            EnterpriseToken.getEnterpriseToken(gcAction, "ProfileValidate", new IEnterpriseTokenListener() {
                @Override
                public void onEnterpriseTokenSuccess(String token) {
                    profileValidateService(request, membershipId, lastName, responseListener, token);
                }

                @Override
                public void onEnterpriseTokenFailure(ApiException exception) {
                    // A failed token fetch still sends the request, without captcha data.
                    profileValidateService(request, membershipId, lastName, responseListener, "");
                }
            });

        } else {
            profileValidateService(request, membershipId, lastName, responseListener, "");
        }
    }

    private void profileValidateService(AuthenticationRequest request, String membershipId, String lastName,
                                        IResponseListener responseListener, String token) {
        if (mCanceled)
            return;
        String captchaSiteKey = AppUtil.getEnterpriseSiteKey();
        // With an empty token, the token, site key and action all go as null, so the captcha
        // fields are sent as a full set or not at all.
        if (TextUtils.isEmpty(token)) {
            gcAction = null;
            captchaSiteKey = null;
            token = null;
        }
        mProfileValidateServiceCall = ApiNetworkClient.getNetworkClient(new AuthHeaders()).profileValidate(membershipId, lastName,
                request, token, captchaSiteKey, gcAction);
        this.mResponseListener = responseListener;
        // Enqueues here because, in the captcha path, the caller's startService may already have
        // returned on a null call. Without captcha, this runs during construction.
        startService();
    }

    @Override
    public void startService() {
        if (mProfileValidateServiceCall == null) {
            return;
        }
        mProfileValidateServiceCall.enqueue(new Callback<AuthenticationResponse>() {
            @Override
            public void onResponse(Call<AuthenticationResponse> call, Response<AuthenticationResponse> response) {
                handleOnResponseData(mResponseListener, response, TAG, "ProfileValidate");
            }

            @Override
            public void onFailure(Call<AuthenticationResponse> call, Throwable t) {
                handleOnFailure(mResponseListener, t);
            }
        });
    }

    @Override
    public void cancelService() {
        // Set first so that a token arriving after cancel builds no call.
        mCanceled = true;
        if (mProfileValidateServiceCall != null && !mProfileValidateServiceCall.isCanceled()) {
            mProfileValidateServiceCall.cancel();
            LogUtil.e(TAG, "Profile Validate request canceled.");
        }
    }

    @Override
    public boolean isMockEnabled() {
        return false;
    }
}
