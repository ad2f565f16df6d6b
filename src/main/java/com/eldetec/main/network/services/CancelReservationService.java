/*
 * Builds and sends a cancel-reservation request through the authenticated client, passing a last
 * name taken from the stored user or, failing that, from the request's reservation details.
 * startService enqueues the call once, and successful responses go to the shared response handler.
 * On a network failure, a mock response can take the place of the error when mocking is on and the
 * "cancelReservation" preference flag is set. Otherwise the error goes to the shared failure
 * handler.
 */
package com.eldetec.main.network.services;

import android.text.TextUtils;

import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.requests.CancelReservationRequest;
import com.eldetec.main.models.responses.CancelReservationResponse;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.AuthHeaders;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.LogUtil;
import com.eldetec.main.utils.MockUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CancelReservationService extends BaseService {
    private static final String TAG = CancelReservationService.class.getSimpleName();
    private IResponseListener mResponseListener;
    private Call<CancelReservationResponse> mCancelReservationServiceCall;

    public CancelReservationService(CancelReservationRequest cancelReservationRequest, IResponseListener listener) {
        mResponseListener = listener;
        // The stored last name wins when it is non-empty. For example, an empty stored name falls
        // back to the reservation details, which must then not be null.
        String lastName = !TextUtils.isEmpty(AppUtil.getLastName()) ? AppUtil.getLastName() : cancelReservationRequest.getReservationDetails().getLastName();
        mCancelReservationServiceCall = ApiNetworkClient.getNetworkClient(new AuthHeaders()).cancelReservation("cancelReservation", lastName, cancelReservationRequest);
    }

    @Override
    public void startService() {
        if (mCancelReservationServiceCall == null)
            return;
        mCancelReservationServiceCall.enqueue(new Callback<CancelReservationResponse>() {
            @Override
            public void onResponse(Call<CancelReservationResponse> call, Response<CancelReservationResponse> response) {
                handleOnResponseData(mResponseListener, response, TAG, "CancelReservation");
            }

            @Override
            public void onFailure(Call<CancelReservationResponse> call, Throwable t) {
                // isMockEnabled has a side effect: when it returns true it has already delivered
                // the mock response, so the failure is dropped.
                if (!isMockEnabled())
                    handleOnFailure(mResponseListener, t);
            }
        });
    }

    @Override
    public void cancelService() {
        if (mCancelReservationServiceCall != null && !mCancelReservationServiceCall.isCanceled()) {
            mCancelReservationServiceCall.cancel();
            LogUtil.e(TAG, "Cancel Reservation service request canceled.");
        }
    }

    @Override
    public boolean isMockEnabled() {
        // Both switches must be on, and the preference defaults to false, so an unset flag means
        // no mock. Mock data is consulted only after a failure, not after a successful response.
        if (MockUtil.isMockEnable() && PreferenceManager.getBoolean("cancelReservation", false)) {
            CancelReservationResponse cancelReservationResponse = MockUtil.getMockResponse("mockdata/" + "CancelReservation.json", CancelReservationResponse.class);
            mResponseListener.onSuccessResponse(cancelReservationResponse);
            return true;
        }
        return false;
    }
}
