package com.eldetec.main.network.services;

import com.eldetec.main.models.Request;
import com.eldetec.main.models.Response;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.AuthHeaders;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.utils.LogUtil;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * ExpressConsentService class is set for calling ExpressConsent API.
 */
public class ExpressConsentService extends BaseService
{
    private IResponseListener mResponseListener;
    private Call<Response> mExpressConsentServiceCall;
    private static final String TAG= ExpressConsentService.class.getSimpleName();

    /**
     * It is constructor and is used for calling ExpressConsent API.
     * @param mResponseListener responseListener to return response in onSuccess or onFailure
     */
    public ExpressConsentService(IResponseListener mResponseListener) {
        this.mResponseListener = mResponseListener;
        // The request takes no caller input; only its header flag is set, to false.
        Request request = new Request();
        request.setRequestHeader(false);
        // The call is created once per instance. Retrofit allows a single enqueue per Call, so
        // retries need a new service.
        mExpressConsentServiceCall = ApiNetworkClient.getNetworkClient(new AuthHeaders()).expressConsent(request);
    }

    /**
     * Used for starting ExpressConsent API service.
     * */
    @Override
    public void startService() {
        if (mExpressConsentServiceCall == null) return;

        mExpressConsentServiceCall.enqueue(new Callback<Response>() {
            @Override
            public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                // HTTP error codes also arrive here, not in onFailure, so the shared handler
                // decides what the listener receives.
                handleOnResponseData(mResponseListener, response, TAG, "ExpressConsent");
            }

            @Override
            public void onFailure(Call<Response> call, Throwable t) {
                // The mock check is always false here, so failures are always passed on.
                if (!isMockEnabled()) {
                    handleOnFailure(mResponseListener, t);
                }
            }
        });
    }

    /**
     * Used for canceling ExpressConsent API service.
     * */
    @Override
    public void cancelService() {
        // The guard avoids cancelling twice and logging a second time.
        if (mExpressConsentServiceCall != null && !mExpressConsentServiceCall.isCanceled()){
            mExpressConsentServiceCall.cancel();
            LogUtil.e(TAG, "Express Consent service request canceled.");
        }
    }

    /**
     * Used to check weather mock is enabled or not.
     * */
    @Override
    public boolean isMockEnabled() {
        return false;
    }
}
