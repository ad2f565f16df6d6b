/*
 * Requests a price estimate for a rental change described by a RentalRequest and sends the given
 * cookie along. The call is built in the constructor, enqueued by startService and reported
 * through BaseService's handlers under "RentalExtensionEstimate". cancelService stops it while it
 * is still live.
 */
package com.eldetec.main.network.services;

import androidx.annotation.NonNull;

import com.eldetec.main.models.requests.RentalRequest;
import com.eldetec.main.models.responses.rentals.RentalEstimateResponse;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.AuthHeaders;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.utils.LogUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RentalEstimateService extends BaseService {
    private static final String TAG = "RentalEstimateService";
    private Call<RentalEstimateResponse> mRentalEstimateServiceCall;
    private IResponseListener mResponseListener;

    /**
     * The cookie goes to the API call as given; this class does not check it for null or empty.
     */
    public RentalEstimateService(IResponseListener responseListener, RentalRequest rentalRequest, String cookie) {
        this.mResponseListener = responseListener;
        mRentalEstimateServiceCall = ApiNetworkClient.getNetworkClient(new AuthHeaders()).rentalEstimate(cookie, rentalRequest);
    }

    @Override
    public void startService() {
        // When there is no call, startService does nothing and the listener is never notified.
        if (mRentalEstimateServiceCall == null) {
            return;
        }
        mRentalEstimateServiceCall.enqueue(new Callback<RentalEstimateResponse>() {
            @Override
            public void onResponse(@NonNull Call<RentalEstimateResponse> call, @NonNull Response<RentalEstimateResponse> response) {
                handleOnResponseData(mResponseListener, response, TAG, "RentalExtensionEstimate");
            }

            @Override
            public void onFailure(@NonNull Call<RentalEstimateResponse> call, @NonNull Throwable t) {
                // Failures reach handleOnFailure because isMockEnabled returns false.
                if (!isMockEnabled())
                    handleOnFailure(mResponseListener, t);

            }
        });
    }

    @Override
    public void cancelService() {
        // The isCanceled check skips a repeated cancel, so the cancel is logged only once.
        if (mRentalEstimateServiceCall != null && !mRentalEstimateServiceCall.isCanceled()) {
            mRentalEstimateServiceCall.cancel();
            LogUtil.e(TAG, "Rental estimate service request canceled.");
        }
    }

    @Override
    public boolean isMockEnabled() {
        return false;
    }
}
