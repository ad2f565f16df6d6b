/*
 * Loads the details of one open rental by rental id, with an optional reservation id. The
 * constructor picks a last name, from AppUtil or else from ReservationData, and builds the call
 * only when a rental id is given. startService enqueues that call and passes the reply to
 * BaseService's handlers under "OpenRentalDetails".
 */
package com.eldetec.main.network.services;

import android.text.TextUtils;

import androidx.annotation.NonNull;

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

public class RentalDetailService extends BaseService {
    private static final String TAG = "RentalDetailService";
    private IResponseListener mResponseListener;
    private Call<RentalDetailsResponse> mRentalDetailServiceCall;

    public RentalDetailService(IResponseListener responseListener, String rentalId, String reservationId) {
        // AppUtil's last name wins; ReservationData's is used only when AppUtil's is null or
        // empty.
        String lastName = AppUtil.getLastName();
        if (TextUtils.isEmpty(lastName)) {
            lastName = ReservationData.getInstance().getLastName();
        }
        // With a null or empty rentalId, no call is built and no listener is kept, so startService
        // returns without ever calling back.
        if (!TextUtils.isEmpty(rentalId)) {
            this.mResponseListener = responseListener;
            // An empty reservationId is sent as null rather than "", so "" and null produce the
            // same request.
            if (!TextUtils.isEmpty(reservationId))
                mRentalDetailServiceCall = ApiNetworkClient.getNetworkClient(new AuthHeaders()).getRentalDetail(lastName, rentalId, reservationId);
            else
                mRentalDetailServiceCall = ApiNetworkClient.getNetworkClient(new AuthHeaders()).getRentalDetail(lastName, rentalId, null);
        }
    }

    @Override
    public void startService() {
        if (mRentalDetailServiceCall == null) {
            return;
        }
        mRentalDetailServiceCall.enqueue(new Callback<RentalDetailsResponse>() {
            @Override
            public void onResponse(@NonNull Call<RentalDetailsResponse> call, @NonNull Response<RentalDetailsResponse> response) {
                handleOnResponseData(mResponseListener, response, TAG, "OpenRentalDetails");
            }

            @Override
            public void onFailure(@NonNull Call<RentalDetailsResponse> call, @NonNull Throwable t) {
                // isMockEnabled returns false, so failures are always forwarded.
                if (!isMockEnabled())
                    handleOnFailure(mResponseListener, t);
            }
        });
    }

    @Override
    public void cancelService() {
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
