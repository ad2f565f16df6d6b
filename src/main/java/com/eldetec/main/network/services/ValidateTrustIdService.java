/*
 * Sends a trust-ID validation request that takes no arguments and passes the result to an
 * IResponseListener. The Retrofit call is built in the constructor, enqueued asynchronously by
 * startService and aborted by cancelService. Replies reach handleOnResponseData labelled
 * "ValidateTrustId", and failures reach handleOnFailure.
 */
package com.eldetec.main.network.services;

import com.eldetec.main.models.Response;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.AuthHeaders;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.utils.LogUtil;

import retrofit2.Call;
import retrofit2.Callback;

public class ValidateTrustIdService extends BaseService {
    private final static String TAG = ValidateTrustIdService.class.getSimpleName();
    private Call<Response> mValidateTrustIdServiceCall;
    private IResponseListener mResponseListener;

    public ValidateTrustIdService(IResponseListener responseListener) {
        mResponseListener = responseListener;
         mValidateTrustIdServiceCall =
                 ApiNetworkClient.getNetworkClient(new AuthHeaders()).validateTrustId();
    }

    @Override
    public void startService() {
         if (mValidateTrustIdServiceCall == null) {
            return;
        }
         mValidateTrustIdServiceCall.enqueue(new Callback<Response>() {
            @Override
            public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                // retrofit2.Response is fully qualified because Response alone refers to the app's
                // model class.
                handleOnResponseData(mResponseListener, response, TAG, "ValidateTrustId");
            }

            @Override
            public void onFailure(Call<Response> call, Throwable t) {
                // With isMockEnabled always false, each failure is reported to the listener.
                if (!isMockEnabled()) {
                    handleOnFailure(mResponseListener, t);
                }
            }
        });
    }

    @Override
    public void cancelService() {
         // The isCanceled guard means a repeated cancel is neither cancelled nor logged twice.
         if (mValidateTrustIdServiceCall != null && !mValidateTrustIdServiceCall.isCanceled()) {
            mValidateTrustIdServiceCall.cancel();
            LogUtil.e(TAG, "Validate Trust Id service request canceled.");
        }
    }

    @Override
    public boolean isMockEnabled() {
        return false;
    }
}
