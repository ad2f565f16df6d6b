/*
 * Confirms a rental vehicle choice by sending the request with a last name through the
 * authenticated client. The last name comes from the stored user when it is non-empty, and
 * otherwise from the shared ReservationData singleton, so that singleton must already hold the
 * reservation when the service is built. startService enqueues the call once. Responses go to the
 * shared response handler, and failures go to the shared failure handler.
 */
package com.eldetec.main.network.services;

import android.text.TextUtils;

import com.eldetec.main.models.requests.ConfirmVehicleRequest;
import com.eldetec.main.models.responses.RentalDetailsResponse;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.AuthHeaders;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.LogUtil;
import com.eldetec.main.views.models.ReservationData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ConfirmRentalService extends BaseService {
    private static final String TAG = ConfirmRentalService.class.getSimpleName();
    /**
     * Despite its name, this field holds the pending call, not a response.
     */
    private Call<RentalDetailsResponse> mConfirmRentalResponse;
    private IResponseListener mResponseListener;

    public ConfirmRentalService(IResponseListener responseListener, ConfirmVehicleRequest confirmVehicleRequest) {
        // For example, an empty stored name with a name set in ReservationData sends the
        // ReservationData name.
        String lastname = !TextUtils.isEmpty(AppUtil.getLastName()) ? AppUtil.getLastName() : ReservationData.getInstance().getLastName();
        mResponseListener = responseListener;
        mConfirmRentalResponse = ApiNetworkClient.getNetworkClient(new AuthHeaders()).confirmRental(lastname, confirmVehicleRequest);
    }

    @Override
    public void startService() {
        if (mConfirmRentalResponse == null)
            return;
        mConfirmRentalResponse.enqueue(new Callback<RentalDetailsResponse>() {
            @Override
            public void onResponse(Call<RentalDetailsResponse> call, Response<RentalDetailsResponse> response) {
                handleOnResponseData(mResponseListener, response, TAG, "ConfirmRental");
            }

            @Override
            public void onFailure(Call<RentalDetailsResponse> call, Throwable t) {
                // There is no mock path here, so every failure goes to the listener.
                if (!isMockEnabled())
                    handleOnFailure(mResponseListener, t);
            }
        });
    }

    @Override
    public void cancelService() {
        if (mConfirmRentalResponse != null && !mConfirmRentalResponse.isCanceled()) {
            mConfirmRentalResponse.cancel();
            LogUtil.e(TAG, "Confirm Rental service request canceled.");
        }
    }

    @Override
    public boolean isMockEnabled() {
        return false;
    }
}
