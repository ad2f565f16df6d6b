/*
 * Sends a password or biometric login request. For password logins with captcha sign-in enabled,
 * it first fetches an enterprise token. The constructor either builds and starts the request at
 * once or leaves that to the token callback, which falls back to an empty token on failure so the
 * login proceeds either way. loginUserServiceCall builds the Retrofit call and starts it itself,
 * so a startService call made from outside before the token arrives finds no call and returns.
 * cancelService sets a flag that stops a pending token callback from sending the request.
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

public class LoginService extends BaseService {
    /**
     * Volatile, so a cancel made on one thread is seen by whichever thread later runs
     * loginUserServiceCall.
     */
    private volatile boolean mCanceled;
    private static final String TAG = LoginService.class.getSimpleName();
    private Call<AuthenticationResponse> mLoginServiceCall;
    private IResponseListener mResponseListener;
    private String gaServiceName;
    /**
     * Action name sent along with the token; it is set to null once a login goes out without a
     * token.
     */
    private String gcAction = AppConstants.GC_ACTION_TYPE.LOGIN.name();

    public LoginService(AuthenticationRequest request, IResponseListener responseListener, int endPoint) {
        // endPoint 5 is biometric login, which skips the enterprise token
        if (!AppUtil.isAllowCaptchaSignInUp() || endPoint == 5) {
            loginUserServiceCall(request, responseListener, endPoint, "");
        } else {
            AuthenticationRequest loginRequest = request;
            IResponseListener iResponseListener = responseListener;
            int loginType = endPoint;
            // The token request finishes asynchronously, and both outcomes continue to
            // loginUserServiceCall, the failure path with an empty token.
            EnterpriseToken.getEnterpriseToken(gcAction, "PasswordAuthentication", new IEnterpriseTokenListener() {
                @Override
                public void onEnterpriseTokenSuccess(String token) {
                    loginUserServiceCall(loginRequest, iResponseListener, loginType, token);
                }

                @Override
                public void onEnterpriseTokenFailure(ApiException exception) {
                    loginUserServiceCall(loginRequest, iResponseListener, loginType, "");
                }
            });
        }
    }

    private void loginUserServiceCall(AuthenticationRequest request, IResponseListener responseListener, int endPoint, String enterpriseToken) {
        // Stops a request from being built after cancelService, for example when the token arrives
        // late.
        if (mCanceled)
            return;
        mResponseListener = responseListener;
        String apiName;
        if (endPoint == 5) {
            gaServiceName = "BiometricAuthentication";
            apiName = "biometricAuthentication";
        } else {
            gaServiceName = "PasswordAuthentication";
            apiName = "authenticateByPassword";
        }
        String siteKey = AppUtil.getEnterpriseSiteKey();
        // Without a token, the action, site key and token are all passed as null, so the request
        // carries no captcha data.
        if (TextUtils.isEmpty(enterpriseToken)) {
            gcAction = null;
            siteKey = null;
            enterpriseToken = null;
        }
        mLoginServiceCall = ApiNetworkClient.getNetworkClient(new AuthHeaders())
                .loginUser(apiName, enterpriseToken, siteKey, gcAction, request);
        // Starts the request immediately, so callers do not need to call startService themselves.
        startService();
    }

    @Override
    public void startService() {
        if (mLoginServiceCall == null) {
            return;
        }
        mLoginServiceCall.enqueue(new Callback<AuthenticationResponse>() {
            @Override
            public void onResponse(Call<AuthenticationResponse> call, Response<AuthenticationResponse> response) {
                // Retrofit returns no body for non-2xx status codes; the shared handler reports
                // that to the listener as a no-response error.
                handleOnResponseData(mResponseListener, response, TAG, gaServiceName);
            }

            @Override
            public void onFailure(Call<AuthenticationResponse> call, Throwable t) {
                // Failures here are never replaced by mock data; they always go to
                // handleOnFailure.
                handleOnFailure(mResponseListener, t);
            }
        });
    }

    @Override
    public void cancelService() {
        mCanceled = true;
        if (mLoginServiceCall != null && !mLoginServiceCall.isCanceled()) {
            mLoginServiceCall.cancel();
            LogUtil.e(TAG, "Login service request canceled.");
        }
    }

    @Override
    public boolean isMockEnabled() {
        return false;
    }
}
