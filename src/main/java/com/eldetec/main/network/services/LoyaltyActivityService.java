/*
 * Fetches the user's loyalty points activity asynchronously and passes the result to the listener,
 * tagged with the name PointsActivities. The request is built once in the constructor and sent
 * only when startService is called.
 */
package com.eldetec.main.network.services;

import com.eldetec.main.models.responses.LoyaltyActivityResponse;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.AuthHeaders;
import com.eldetec.main.network.IResponseListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoyaltyActivityService extends BaseService {
    private static final String TAG = LoyaltyActivityService.class.getSimpleName();
    private IResponseListener mResponseListener;
    private Call<LoyaltyActivityResponse> mLoyaltyActivityServiceCall;

    public LoyaltyActivityService(IResponseListener responseListener) {
        mResponseListener = responseListener;
        mLoyaltyActivityServiceCall = ApiNetworkClient.getNetworkClient(new AuthHeaders())
                .getLoyaltyActivity();
    }

    @Override
    public void startService() {
        if (mLoyaltyActivityServiceCall == null) {
            return;
        }
        mLoyaltyActivityServiceCall.enqueue(new Callback<LoyaltyActivityResponse>() {
            @Override
            public void onResponse(Call<LoyaltyActivityResponse> call, Response<LoyaltyActivityResponse> response) {
                handleOnResponseData(mResponseListener, response, TAG, "PointsActivities");
            }

            @Override
            public void onFailure(Call<LoyaltyActivityResponse> call, Throwable t) {
                // isMockEnabled always returns false here, so every network failure reaches
                // handleOnFailure.
                if (!isMockEnabled()) {
                    handleOnFailure(mResponseListener, t);
                }
            }
        });
    }

    @Override
    public void cancelService() {
        // Cancelling writes no log entry here; it only stops a call that has not already been
        // cancelled.
        if (mLoyaltyActivityServiceCall != null && !mLoyaltyActivityServiceCall.isCanceled()) {
            mLoyaltyActivityServiceCall.cancel();
        }
    }

    @Override
    public boolean isMockEnabled() {
        return false;
    }
}
