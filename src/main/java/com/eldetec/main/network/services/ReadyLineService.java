/*
 * Sends a ready-line request for a rental, either changing the car or picking one up early. The
 * constructor builds one Retrofit call, and startService enqueues it. The action string picks both
 * the endpoint and the analytics name passed with the response to handleOnResponseData.
 */
package com.eldetec.main.network.services;

import com.eldetec.main.models.ReadyLineResponseInfo;
import com.eldetec.main.models.requests.ReadyLineRequest;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.AuthHeaders;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.LogUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReadyLineService extends BaseService {

    private static final String TAG = ReadyLineService.class.getSimpleName();
    private IResponseListener mResponseListener;
    private Call<ReadyLineResponseInfo> mRentalDetailServiceCall;
    private String gaServiceName;

    /**
     * action must not be null, because equalsIgnoreCase is called on it. Matching ignores case, so
     * "PICKUP" selects pickUpCarsReadyLine. Any other value leaves the call null, and startService
     * sends nothing.
     */
    public ReadyLineService(IResponseListener responseListener, ReadyLineRequest readyLineRequest, String action) {
        this.mResponseListener = responseListener;

        if (action.equalsIgnoreCase("changeCar")) {
            gaServiceName = "ChangeVehicle";
            // Both endpoints take the last name from AppUtil rather than from a parameter.
            mRentalDetailServiceCall = ApiNetworkClient.getNetworkClient(new AuthHeaders()).changeCarsReadyLine(AppUtil.getLastName(), readyLineRequest);
        } else if (action.equalsIgnoreCase("pickUp")) {
            gaServiceName = "EarlyCheckoutVehicles";
            mRentalDetailServiceCall = ApiNetworkClient.getNetworkClient(new AuthHeaders()).pickUpCarsReadyLine(AppUtil.getLastName(), readyLineRequest);
        }
    }

    @Override
    public void startService() {
        if (mRentalDetailServiceCall == null) {
            return;
        }
        mRentalDetailServiceCall.enqueue(new Callback<ReadyLineResponseInfo>() {
            @Override
            public void onResponse(Call<ReadyLineResponseInfo> call, Response<ReadyLineResponseInfo> response) {
                handleOnResponseData(mResponseListener, response, TAG, gaServiceName);
            }

            @Override
            public void onFailure(Call<ReadyLineResponseInfo> call, Throwable t) {
                // isMockEnabled returns false here, so every failure reaches handleOnFailure.
                if (!isMockEnabled())
                    handleOnFailure(mResponseListener, t);
            }
        });
    }

    @Override
    public void cancelService() {
        // Only a built call that is not yet canceled is canceled and logged.
        if (mRentalDetailServiceCall != null && !mRentalDetailServiceCall.isCanceled()) {
            mRentalDetailServiceCall.cancel();
            LogUtil.e(TAG, "Rental detail service request canceled.");
        }
    }

    @Override
    public boolean isMockEnabled() {
        return false;
    }
}
