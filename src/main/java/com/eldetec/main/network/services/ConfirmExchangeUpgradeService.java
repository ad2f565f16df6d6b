/*
 * Sends an exchange or upgrade confirmation for a rental, identified by the stored last name, and
 * reports back through the listener. The call exists from construction on. startService enqueues
 * it, and cancelService cancels it, logging only when a live call is actually canceled. Responses
 * are handed to the shared response handler with the "ConfirmExchangeUpgrade" label.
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

public class ConfirmExchangeUpgradeService extends BaseService {
    /**
     * Unlike the other services, the tag here is an instance field, but it holds the same simple
     * class name.
     */
    private String TAG = ConfirmExchangeUpgradeService.class.getSimpleName();
    private IResponseListener mResponseListener;
    private Call<RentalDetailsResponse> mConfirmExchangeUpgradeServiceCall;

    /**
     * The listener comes first in this constructor, before the request.
     */
    public ConfirmExchangeUpgradeService(IResponseListener listener, RentalRequest rentalRequest) {
        mResponseListener = listener;
        mConfirmExchangeUpgradeServiceCall = ApiNetworkClient.getNetworkClient(new AuthHeaders()).exchangeUpgrade(AppUtil.getLastName(), rentalRequest);
    }

    @Override
    public void startService() {
        if(mConfirmExchangeUpgradeServiceCall==null)
            return;
        mConfirmExchangeUpgradeServiceCall.enqueue(new Callback<RentalDetailsResponse>() {
            @Override
            public void onResponse(Call<RentalDetailsResponse> call, Response<RentalDetailsResponse> response) {
                handleOnResponseData(mResponseListener, response, TAG, "ConfirmExchangeUpgrade");
            }

            @Override
            public void onFailure(Call<RentalDetailsResponse> call, Throwable t) {
                if (!isMockEnabled())
                    handleOnFailure(mResponseListener, t);
            }
        });
    }

    @Override
    public void cancelService() {
        // The isCanceled check keeps a second cancelService call from logging again.
        if(mConfirmExchangeUpgradeServiceCall != null && !mConfirmExchangeUpgradeServiceCall.isCanceled()){
            mConfirmExchangeUpgradeServiceCall.cancel();
            LogUtil.e(TAG, "ConfirmExchangeUpgradeServiceCall canceled.");
        }
    }

    @Override
    public boolean isMockEnabled() {
        return false;
    }
}
