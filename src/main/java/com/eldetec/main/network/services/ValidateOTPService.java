/*
 * Sends an OTP validation request and reports the result to an IResponseListener. The constructor
 * builds the Retrofit call from the request body, request ID and service name. startService
 * enqueues that call to run asynchronously, and cancelService aborts it. Replies go to
 * BaseService's handleOnResponseData under the label "ValidateOTP", and failures go to
 * handleOnFailure.
 */
package com.eldetec.main.network.services;

import com.eldetec.main.models.requests.ValidateOTPRequest;
import com.eldetec.main.models.responses.AuthenticationResponse;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.AuthHeaders;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.utils.LogUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ValidateOTPService extends BaseService {
    private final static String TAG = ValidateOTPService.class.getSimpleName();
    private Call<AuthenticationResponse> mValidateOTPResponseCall;
    private IResponseListener mResponseListener;
    public ValidateOTPService(IResponseListener responseListener, ValidateOTPRequest otpRequest, String requestID, String
            serviceName) {
        mResponseListener = responseListener;

        // The call is built here but not sent; the listener is stored first so it is in place
        // before any callback can run.
        mValidateOTPResponseCall = ApiNetworkClient.getNetworkClient(new AuthHeaders()).validateOTP(otpRequest,
                requestID, serviceName);
    }

    @Override
    public void startService() {
        // If no call was built, nothing is enqueued and the listener never hears back.
        if (mValidateOTPResponseCall == null) {
            return;
        }
        mValidateOTPResponseCall.enqueue(new Callback<AuthenticationResponse>() {
            @Override
            public void onResponse(Call<AuthenticationResponse> call, Response<AuthenticationResponse> response) {
                handleOnResponseData(mResponseListener, response, TAG, "ValidateOTP");
            }

            @Override
            public void onFailure(Call<AuthenticationResponse> call, Throwable t) {
                // isMockEnabled always returns false in this class, so every failure reaches
                // handleOnFailure.
                if (!isMockEnabled()) {
                    handleOnFailure(mResponseListener, t);
                }
            }
        });
    }

    @Override
    public void cancelService() {
        // The isCanceled guard keeps a second cancel from cancelling and logging again.
        if (mValidateOTPResponseCall != null && !mValidateOTPResponseCall.isCanceled()) {
            mValidateOTPResponseCall.cancel();
            LogUtil.e(TAG, "Validate OTP Service cancelled.");
        }
    }

    @Override
    public boolean isMockEnabled() {
        return false;
    }
}
