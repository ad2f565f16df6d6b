/*
 * Sends a vehicle return request for one vehicle and reports the result to an IResponseListener.
 * The constructor builds the Retrofit call from the vehicle ID and rental request. startService
 * enqueues it asynchronously and cancelService aborts it. Replies go to handleOnResponseData
 * labelled "VehicleCheckIn", and failures go to handleOnFailure.
 */
package com.eldetec.main.network.services;

import com.eldetec.main.models.requests.RentalRequest;
import com.eldetec.main.models.responses.rentals.VehicleReturnResponse;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.AuthHeaders;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.utils.LogUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VehicleReturnService extends BaseService {
    private final static String TAG = VehicleReturnService.class.getSimpleName();
    private Call<VehicleReturnResponse> mVehicleReturnServiceCall;
    private IResponseListener mResponseListener;

    public VehicleReturnService(IResponseListener responseListener, RentalRequest rentalRequest, String vehicleId) {
        mResponseListener = responseListener;

        // The call is prepared here but sent only when startService runs.
        mVehicleReturnServiceCall = ApiNetworkClient.getNetworkClient(new AuthHeaders()).vehicleReturn(vehicleId, rentalRequest);
    }

    @Override
    public void startService() {
        if (mVehicleReturnServiceCall == null) {
            // Without a call there is nothing to enqueue, and the listener gets no callback.
            return;
        }

        mVehicleReturnServiceCall.enqueue(new Callback<VehicleReturnResponse>() {
            @Override
            public void onResponse(Call<VehicleReturnResponse> call, Response<VehicleReturnResponse> response) {
                handleOnResponseData(mResponseListener, response, TAG, "VehicleCheckIn");
            }

            @Override
            public void onFailure(Call<VehicleReturnResponse> call, Throwable t) {
                // isMockEnabled always returns false here, so no failure is ever swallowed.
                if (!isMockEnabled()) {
                    handleOnFailure(mResponseListener, t);
                }
            }
        });
    }

    @Override
    public void cancelService() {
        // Skipping a call that is already cancelled keeps repeated cancels quiet.
        if (mVehicleReturnServiceCall != null && !mVehicleReturnServiceCall.isCanceled()) {
            mVehicleReturnServiceCall.cancel();
            LogUtil.e(TAG, "Vehicle Return service request canceled.");
        }
    }

    @Override
    public boolean isMockEnabled() {
        return false;
    }
}
