/*
 * Creates a user profile, optionally attaching a captcha token that is obtained asynchronously
 * before the request is built. When captcha is allowed, the constructor asks for a token and, on
 * either success or failure, builds the call and starts it itself; otherwise it does both at once.
 * Callers therefore do not need to call startService for the request to go out. The mCanceled
 * flag, set by cancelService, stops the request from being built if the token arrives afterward.
 */
package com.eldetec.main.network.services;

import android.text.TextUtils;

import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.models.requests.ProfileRequest;
import com.eldetec.main.models.responses.CreateProfileResponse;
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

public class CreateProfileService extends BaseService {
    private final String TAG = CreateProfileService.class.getSimpleName();
    private IResponseListener mResponseListener;
    private Call<CreateProfileResponse> mCreateProfileServiceCall;
    private volatile boolean mCanceled;
    /**
     * Sent as the captcha action name and also passed to the token request as its action. It is
     * cleared to null when no token is available.
     */
    private String gcAction = AppConstants.GC_ACTION_TYPE.ACCOUNT_SIGNUP.name();

    public CreateProfileService(IResponseListener responseListener, ProfileRequest profileRequest) {
        // On this path the call and listener are set only when the token callback runs. Until then
        // startService finds no call and does nothing, and cancelService stops the later request.
        if (AppUtil.isAllowCaptcha()) {
            EnterpriseToken.getEnterpriseToken(gcAction, "CreateProfile", new IEnterpriseTokenListener() {
                @Override
                public void onEnterpriseTokenSuccess(String verificationToken) {
                    createProfileServiceCall(profileRequest, responseListener, verificationToken);
                }

                @Override
                public void onEnterpriseTokenFailure(ApiException e) {
                    // A token failure does not block sign-up: the profile request still goes out,
                    // just without any captcha values.
                    createProfileServiceCall(profileRequest, responseListener, "");
                }
            });
        } else {
            createProfileServiceCall(profileRequest, responseListener, "");
        }
    }

    private void createProfileServiceCall(ProfileRequest profileRequest, IResponseListener responseListener, String verificationToken) {
        // This is checked first, so a cancel made while waiting for the token takes precedence.
        if (mCanceled)
            return;
        String siteKey = AppUtil.getEnterpriseSiteKey();
        // Without a captcha token, the captcha values are not sent at all
        if (TextUtils.isEmpty(verificationToken)) {
            verificationToken = null;
            gcAction = null;
            siteKey = null;
        }
        mResponseListener = responseListener;
        mCreateProfileServiceCall = ApiNetworkClient.getNetworkClient(new AuthHeaders()).profileCreate(verificationToken, siteKey, gcAction, profileRequest);
        // Starting here is what sends the request on both paths, since the token callback has no
        // other hook.
        startService();
    }

    @Override
    public void startService() {
        if (mCreateProfileServiceCall == null)
            return;
        mCreateProfileServiceCall.enqueue(new Callback<CreateProfileResponse>() {
            @Override
            public void onResponse(Call<CreateProfileResponse> call, Response<CreateProfileResponse> response) {
                handleOnResponseData(mResponseListener, response, TAG, "CreateProfile");
            }

            @Override
            public void onFailure(Call<CreateProfileResponse> call, Throwable t) {
                // There is no mock check here, so every failure goes straight to the listener.
                handleOnFailure(mResponseListener, t);
            }
        });
    }

    @Override
    public void cancelService() {
        // The flag is set before the call check, because on the captcha path the call may not
        // exist yet.
        mCanceled = true;
        if (mCreateProfileServiceCall != null && !mCreateProfileServiceCall.isCanceled()) {
            mCreateProfileServiceCall.cancel();
            LogUtil.e(TAG, "Create Profile service canceled.");
        }
    }

    @Override
    public boolean isMockEnabled() {
        return false;
    }
}
