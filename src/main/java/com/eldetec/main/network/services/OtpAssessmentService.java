/*
 * Sends an OTP assessment request carrying the enterprise site key, a scenario given by the caller
 * and the resend-OTP request body. The result goes through BaseService's shared handlers under the
 * name OTPAssessment. The site key is read once, when the constructor builds the call, so a later
 * change to it does not affect this instance. startService sends the call and cancelService stops
 * it; mock data is never used.
 */
package com.eldetec.main.network.services;

import com.eldetec.main.models.requests.ResendOTPRequest;
import com.eldetec.main.models.responses.AuthenticationResponse;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.AuthHeaders;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.LogUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OtpAssessmentService extends BaseService {
    private static final String TAG = OtpAssessmentService.class.getSimpleName();
    private IResponseListener mResponseListener;
    private Call<AuthenticationResponse> mOtpAssessmentServiceCall;

    public OtpAssessmentService(ResendOTPRequest request, IResponseListener responseListener, String scenario) {
        mResponseListener = responseListener;
        mOtpAssessmentServiceCall = ApiNetworkClient.getNetworkClient(new AuthHeaders())
                .otpAssessment(AppUtil.getEnterpriseSiteKey(), scenario, request);
    }

    @Override
    public void startService() {
        if (mOtpAssessmentServiceCall == null) {
            return;
        }
        mOtpAssessmentServiceCall.enqueue(new Callback<AuthenticationResponse>() {
            @Override
            public void onResponse(Call<AuthenticationResponse> call, Response<AuthenticationResponse> response) {
                handleOnResponseData(mResponseListener, response, TAG, "OTPAssessment");
            }

            @Override
            public void onFailure(Call<AuthenticationResponse> call, Throwable t) {
                // isMockEnabled returns false, so every failure is passed to handleOnFailure.
                if (!isMockEnabled()) {
                    handleOnFailure(mResponseListener, t);
                }
            }
        });
    }

    @Override
    public void cancelService() {
        if (mOtpAssessmentServiceCall != null && !mOtpAssessmentServiceCall.isCanceled()) {
            // An already cancelled call is skipped, so this log line is written only for the first
            // cancel.
            mOtpAssessmentServiceCall.cancel();
            LogUtil.e(TAG, "Service request canceled.");
        }
    }

    @Override
    public boolean isMockEnabled() {
        return false;
    }
}
