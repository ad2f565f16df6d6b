/*
 * Confirms add-ons for a rental by sending the request with the stored last name through the
 * authenticated client. The constructor builds the call, startService enqueues it once, and
 * cancelService stops it unless it is already canceled. Results go to the shared response handler
 * under the "RentalAddOnsConfirmation" label, and failures go to the shared failure handler.
 */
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

public class ConfirmAddOnsService extends BaseService {
    private static final String TAG = ConfirmAddOnsService.class.getSimpleName();
    private IResponseListener mResponseListener;
    private Call<RentalDetailsResponse> mConfirmAddOnsServiceCall;


    public ConfirmAddOnsService(RentalRequest addOnsRequest, IResponseListener listener) {
        mResponseListener = listener;
        // Unlike the reservation services, this takes no fallback: whatever AppUtil.getLastName
        // returns, empty or not, is sent.
        mConfirmAddOnsServiceCall = ApiNetworkClient.getNetworkClient(new AuthHeaders()).addOns(AppUtil.getLastName(), addOnsRequest);
    }

    @Override
    public void startService() {
        if(mConfirmAddOnsServiceCall==null)
            return;
        mConfirmAddOnsServiceCall.enqueue(new Callback<RentalDetailsResponse>() {
            @Override
            public void onResponse(Call<RentalDetailsResponse> call, Response<RentalDetailsResponse> response) {
                handleOnResponseData(mResponseListener, response, TAG, "RentalAddOnsConfirmation");
            }

            @Override
            public void onFailure(Call<RentalDetailsResponse> call, Throwable t) {
                // isMockEnabled is always false here, so each failure reaches the listener.
                if (!isMockEnabled())
                    handleOnFailure(mResponseListener, t);
            }
        });
    }

    @Override
    public void cancelService() {
        if (mConfirmAddOnsServiceCall != null && !mConfirmAddOnsServiceCall.isCanceled()) {
            mConfirmAddOnsServiceCall.cancel();
            LogUtil.e(TAG, "AddOns service request canceled.");
        }
    }

    @Override
    public boolean isMockEnabled() {
        return false;
    }
}
