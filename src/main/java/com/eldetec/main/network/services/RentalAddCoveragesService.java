/*
 * Sends a rental request to add coverages and reports the updated rental details. The constructor
 * creates the call from the given request, and startService enqueues it and routes the reply
 * through BaseService's shared handlers under the label "RentalAddCoverageAndProtection".
 * cancelService aborts the call while it is not yet canceled. Unlike several sibling services,
 * failures here are forwarded without checking isMockEnabled.
 */
package com.eldetec.main.network.services;

import androidx.annotation.NonNull;

import com.eldetec.main.models.requests.RentalRequest;
import com.eldetec.main.models.responses.RentalDetailsResponse;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.AuthHeaders;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.utils.LogUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RentalAddCoveragesService extends BaseService {
    /**
     * Taken from the class name at runtime rather than a literal, so it follows a rename of the
     * class.
     */
    private String TAG = RentalAddCoveragesService.class.getSimpleName();
    private Call<RentalDetailsResponse> mRentalAddCoveragesServiceCall;
    private IResponseListener mResponseListener;

    public RentalAddCoveragesService(RentalRequest rentalRequest, IResponseListener responseListener) {
        this.mResponseListener = responseListener;
        mRentalAddCoveragesServiceCall = ApiNetworkClient.getNetworkClient(new AuthHeaders()).addCoveragesToRental(rentalRequest);
    }

    @Override
    public void startService() {
        if (mRentalAddCoveragesServiceCall == null) {
            return;
        }
        mRentalAddCoveragesServiceCall.enqueue(new Callback<RentalDetailsResponse>() {
            @Override
            public void onResponse(@NonNull Call<RentalDetailsResponse> call, @NonNull Response<RentalDetailsResponse> response) {
                handleOnResponseData(mResponseListener, response, TAG, "RentalAddCoverageAndProtection");
            }

            @Override
            public void onFailure(@NonNull Call<RentalDetailsResponse> call, @NonNull Throwable t) {
                handleOnFailure(mResponseListener, t);
            }
        });
    }

    @Override
    public void cancelService() {
        // Checking isCanceled first keeps a repeated cancelService from canceling and logging a
        // second time.
        if (mRentalAddCoveragesServiceCall != null && !mRentalAddCoveragesServiceCall.isCanceled()) {
            mRentalAddCoveragesServiceCall.cancel();
            LogUtil.e(TAG, "mRentalAddCoveragesServiceCall request canceled.");
        }
    }

    @Override
    public boolean isMockEnabled() {
        return false;
    }
}
