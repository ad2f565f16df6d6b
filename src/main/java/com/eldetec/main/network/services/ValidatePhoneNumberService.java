/*
 * Asks the server to validate a phone number and reports the result to an IResponseListener. The
 * constructor builds the Retrofit call for the given number, startService enqueues it
 * asynchronously, and cancelService aborts it. Replies go to handleOnResponseData labelled
 * "ValidatePhoneNumber", and failures go to handleOnFailure.
 */
package com.eldetec.main.network.services;

import com.eldetec.main.models.Response;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.AuthHeaders;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.utils.LogUtil;

import retrofit2.Call;
import retrofit2.Callback;

public class ValidatePhoneNumberService extends BaseService {
    private final static String TAG = ValidatePhoneNumberService.class.getSimpleName();
    private Call<Response> mValidatePhoneNumberServiceCall;
    private IResponseListener mResponseListener;

    public ValidatePhoneNumberService(String phoneNumber, IResponseListener responseListener) {
        mResponseListener = responseListener;

       mValidatePhoneNumberServiceCall =
                ApiNetworkClient.getNetworkClient(new AuthHeaders()).validatePhoneNumber(phoneNumber);
    }

    @Override
    public void startService() {
         if (mValidatePhoneNumberServiceCall == null) {
            return;
        }
         mValidatePhoneNumberServiceCall.enqueue(new Callback<Response>() {
            @Override
            public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                handleOnResponseData(mResponseListener, response, TAG, "ValidatePhoneNumber");
            }

            @Override
            public void onFailure(Call<Response> call, Throwable t) {
                // isMockEnabled is fixed to false, so this check always lets the failure through
                // to handleOnFailure.
                if (!isMockEnabled()) {
                    handleOnFailure(mResponseListener, t);
                }
            }
        });
    }

    @Override
    public void cancelService() {
         // Only a call that exists and is not already cancelled is cancelled and logged.
         if (mValidatePhoneNumberServiceCall != null && !mValidatePhoneNumberServiceCall.isCanceled()) {
            mValidatePhoneNumberServiceCall.cancel();
            LogUtil.e(TAG, "Validate mobile number service request canceled.");
        }
    }

    @Override
    public boolean isMockEnabled() {
        return false;
    }
}
