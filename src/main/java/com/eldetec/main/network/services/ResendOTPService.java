/*
 * Asks the server to send a one-time password again for a membership id. When sign-in captcha is
 * allowed, the constructor first fetches a token for the LOGIN action with the label
 * "PasswordAuthentication" and continues in the token callback; otherwise it continues at once.
 * resendOTPServiceCall then builds the call and starts it, and the reply goes to BaseService's
 * handlers under "ReSendOTP".
 */
package com.eldetec.main.network.services;

import androidx.annotation.NonNull;

import com.eldetec.main.constants.AppConstants;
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

public class ResendOTPService extends BaseService {
    private static final String TAG = "ResendOTPService";
    private Call<AuthenticationResponse> mResendOTPServiceCall;
    private IResponseListener mResponseListener;

    /**
     * Sent with every request, even when the token is empty.
     */
    private String gcAction = AppConstants.GC_ACTION_TYPE.LOGIN.name();

    public ResendOTPService(IResponseListener responseListener, String membershipId) {
        if (AppUtil.isAllowCaptchaSignInUp()) {
            EnterpriseToken.getEnterpriseToken(gcAction, "PasswordAuthentication", new IEnterpriseTokenListener() {
                @Override
                public void onEnterpriseTokenSuccess(String token) {
                    resendOTPServiceCall(responseListener, membershipId, token);
                }

                @Override
                public void onEnterpriseTokenFailure(ApiException apiException) {
                    // On token failure the resend still goes out, with an empty token.
                    resendOTPServiceCall(responseListener, membershipId, "");
                }
            });
        } else {
            resendOTPServiceCall(responseListener, membershipId, "");
        }
    }

    /**
     * Public, so it may be called again. Each call replaces mResendOTPServiceCall and enqueues a
     * new request, and cancelService then reaches only the newest one.
     */
    public void resendOTPServiceCall(IResponseListener responseListener, String membershipId, String token) {
        mResponseListener = responseListener;
        // Unlike the credit card update, an empty token is passed as "", and the site key and
        // gcAction are still sent with it.
        mResendOTPServiceCall = ApiNetworkClient.getNetworkClient(new AuthHeaders()).
                resendOTP(token, AppUtil.getEnterpriseSiteKey(), gcAction, membershipId);
        startService();
    }

    @Override
    public void startService() {
        if (mResendOTPServiceCall == null) {
            return;
        }
        mResendOTPServiceCall.enqueue(new Callback<AuthenticationResponse>() {
            @Override
            public void onResponse(@NonNull Call<AuthenticationResponse> call, @NonNull Response<AuthenticationResponse> response) {
                handleOnResponseData(mResponseListener, response, TAG, "ReSendOTP");
            }

            @Override
            public void onFailure(@NonNull Call<AuthenticationResponse> call, @NonNull Throwable t) {
                if (!isMockEnabled())
                    handleOnFailure(mResponseListener, t);
            }
        });
    }

    @Override
    public void cancelService() {
        // Before the token callback has run, the call is still null, so a cancel at that point
        // finds nothing to stop.
        if (mResendOTPServiceCall != null && !mResendOTPServiceCall.isCanceled()) {
            mResendOTPServiceCall.cancel();
            LogUtil.e(TAG, "Service request canceled.");
        }
    }

    @Override
    public boolean isMockEnabled() {
        return false;
    }
}
