/*
 * Sends a cancel-rental request through the authenticated network client and reports the outcome
 * to one listener. The constructor only builds the call, startService enqueues it, and
 * cancelService can stop it before or while it is in flight. Responses go to the shared response
 * handler under the "CancelRental" label, and failures go to the shared failure handler.
 */
package com.eldetec.main.network.services;

import com.eldetec.main.models.requests.CancelRentalRequest;
import com.eldetec.main.models.responses.CancelRentalResponse;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.AuthHeaders;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.utils.LogUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CancelRentalService extends BaseService {
    private static final String TAG = CancelRentalService.class.getSimpleName();
    private IResponseListener mResponseListener;
    private Call<CancelRentalResponse> mCancelRentalServiceCall;


    public CancelRentalService(CancelRentalRequest cancelRentalRequest, IResponseListener listener) {
        mResponseListener = listener;
        // The request is fixed to the "cancel" action. A Retrofit call can be enqueued only once,
        // so startService is meant to run once per instance.
        mCancelRentalServiceCall = ApiNetworkClient.getNetworkClient(new AuthHeaders()).cancelRental("cancel", cancelRentalRequest);
    }

    @Override
    public void startService() {
        if(mCancelRentalServiceCall==null)
            return;
        mCancelRentalServiceCall.enqueue(new Callback<CancelRentalResponse>() {
            @Override
            public void onResponse(Call<CancelRentalResponse> call, Response<CancelRentalResponse> response) {
                handleOnResponseData(mResponseListener, response, TAG, "CancelRental");
            }

            @Override
            public void onFailure(Call<CancelRentalResponse> call, Throwable t) {
                // isMockEnabled always returns false here, so every failure is forwarded to the
                // listener.
                if (!isMockEnabled())
                    handleOnFailure(mResponseListener, t);
            }
        });
    }

    @Override
    public void cancelService() {
        if (mCancelRentalServiceCall != null && !mCancelRentalServiceCall.isCanceled()) {
            mCancelRentalServiceCall.cancel();
            LogUtil.e(TAG, "Cancel Rental service request canceled.");
        }
    }

    @Override
    public boolean isMockEnabled() {
        return false;
    }
}
