/*
 * Validates a username with the server, attaching an enterprise token first when captcha sign-in
 * is allowed. The constructor either asks EnterpriseToken for a token asynchronously or goes
 * straight to validateUsernameService. That method builds the Retrofit call and calls startService
 * itself, so the request goes out without the caller starting it. cancelService sets mCanceled, so
 * a request still waiting on the token is never enqueued.
 */
package com.eldetec.main.network.services;

import android.text.TextUtils;

import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.models.requests.ValidateUsernameRequest;
import com.eldetec.main.models.responses.ValidateUsernameResponse;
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

public class ValidateUsernameService extends BaseService {

    private final static String TAG = ValidateUsernameService.class.getSimpleName();
    private Call<ValidateUsernameResponse> mValidateUsernameServiceCall;
    private IResponseListener mResponseListener;
    /**
     * volatile so that the value written by cancelService is seen by the token callback, which may
     * run on another thread.
     */
    private volatile boolean mCanceled;
    /**
     * Starts as the USERNAME action name and is set to null by validateUsernameService when no
     * token was obtained.
     */
    private String gcAction = AppConstants.GC_ACTION_TYPE.USERNAME.name();

    public ValidateUsernameService(final ValidateUsernameRequest validateUsernameRequest, final IResponseListener responseListener) {
        if (AppUtil.isAllowCaptchaSignInUp()) {
            EnterpriseToken.getEnterpriseToken(gcAction, "ValidateUserName", new IEnterpriseTokenListener() {
                @Override
                public void onEnterpriseTokenSuccess(String token) {
                    validateUsernameService(validateUsernameRequest, responseListener, token);
                }

                @Override
                public void onEnterpriseTokenFailure(ApiException e) {
                    // A token failure does not stop validation: the request goes ahead with an
                    // empty token, which validateUsernameService turns into no token.
                    validateUsernameService(validateUsernameRequest, responseListener, "");
                }
            });
        } else {
            // On this path everything runs inside the constructor, so mCanceled is still false and
            // the request is enqueued before the constructor returns.
            validateUsernameService(validateUsernameRequest, responseListener, "");
        }

    }

    private void validateUsernameService(ValidateUsernameRequest validateUsernameRequest, IResponseListener responseListener, String token) {
        String siteKey = AppUtil.getEnterpriseSiteKey();
        // Token, action and site key are dropped together, e.g. a token of "" makes all three
        // null, so the site key and action are only sent alongside a real token.
        if (TextUtils.isEmpty(token)) {
            token = null;
            gcAction = null;
            siteKey = null;
        }
        mValidateUsernameServiceCall =
                ApiNetworkClient.getNetworkClient(new AuthHeaders()).validateUsername(token, siteKey, gcAction, validateUsernameRequest);

        // The listener is stored before startService runs so the callbacks below have somewhere to
        // report.
        mResponseListener = responseListener;

        // cancelService before this point finds no call, so it marks the service canceled and a
        // request waiting on the token is not sent.
        if (mCanceled) {
            return;
        }
        startService();
    }

    @Override
    public void startService() {
        if (mValidateUsernameServiceCall == null) {
            return;
        }

        mValidateUsernameServiceCall.enqueue(new Callback<ValidateUsernameResponse>() {
            @Override
            public void onResponse(Call<ValidateUsernameResponse> call, Response<ValidateUsernameResponse> response) {
                handleOnResponseData(mResponseListener, response, TAG, "ValidateUserName");
            }

            @Override
            public void onFailure(Call<ValidateUsernameResponse> call, Throwable t) {
                if (!isMockEnabled()) {
                    handleOnFailure(mResponseListener, t);
                }
            }
        });
    }

    @Override
    public void cancelService() {
        // Set before the call is checked, so a cancel that arrives while the token is still
        // pending is remembered even though no call exists yet.
        mCanceled = true;
        if (mValidateUsernameServiceCall != null && !mValidateUsernameServiceCall.isCanceled()) {
            mValidateUsernameServiceCall.cancel();
            LogUtil.e(TAG, "Validate username service request canceled.");
        }
    }

    @Override
    public boolean isMockEnabled() {
        return false;
    }
}
