package com.eldetec.main.network.services;

import com.eldetec.main.models.requests.RentalRequest;
import com.eldetec.main.models.responses.RentalDetailsResponse;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.AuthHeaders;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.LogUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * EarlyCheckoutService class is set for calling EarlyCheckout API.
 */
public class EarlyCheckoutService extends BaseService
{
    private IResponseListener mResponseListener;
    private Call<RentalDetailsResponse> earlyCheckoutServiceCall;
    private static final String TAG= EarlyCheckoutService.class.getSimpleName();

    /**
     * It is constructor and is used for calling EarlyCheckout API.
     *
     * @param mResponseListener responseListener to return response in onSuccess or onFailure
     * @param request it's the request for EarlyCheckout API
     */
    public EarlyCheckoutService(IResponseListener mResponseListener, RentalRequest request) {
        this.mResponseListener = mResponseListener;
        // The call is only built here; nothing is sent until startService enqueues it. The last
        // name is read from AppUtil now, not when the request is sent.
        earlyCheckoutServiceCall = ApiNetworkClient.getNetworkClient(new AuthHeaders()).earlyCheckout(AppUtil.getLastName(),request);
    }

    /**
     * Used for starting EarlyCheckout API service.
     * */
    @Override
    public void startService() {
        if (earlyCheckoutServiceCall == null) return;
        // A Retrofit Call can be enqueued only once, so each instance serves one request. Build a
        // new service to retry.
        earlyCheckoutServiceCall.enqueue(new Callback<RentalDetailsResponse>() {
            @Override
            public void onResponse(Call<RentalDetailsResponse> call, Response<RentalDetailsResponse> response) {
                // Retrofit calls onResponse for every HTTP reply, error codes included, so the
                // shared handler must sort success from error.
                handleOnResponseData(mResponseListener, response, TAG, "CreateRental");
            }

            @Override
            public void onFailure(Call<RentalDetailsResponse> call, Throwable t) {
                // isMockEnabled always returns false here, so every network failure reaches the
                // listener.
                if (!isMockEnabled()) {
                    handleOnFailure(mResponseListener, t);
                }
            }
        });
    }

    /**
     * Used for canceling EarlyCheckout API service.
     * */
    @Override
    public void cancelService() {
        // Checking isCanceled first means repeated cancels log only once.
        if (earlyCheckoutServiceCall != null && !earlyCheckoutServiceCall.isCanceled()){
            earlyCheckoutServiceCall.cancel();
            LogUtil.e(TAG, "earlyCheckoutServiceCall canceled.");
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
