/*
 * Submits a rental extension and reports the plain result. It follows the same build, enqueue and
 * cancel cycle as the estimate service, with the same cookie and RentalRequest inputs. Its
 * response body is the app's own Response model, reported under "RentalExtension".
 */
package com.eldetec.main.network.services;

import androidx.annotation.NonNull;

import com.eldetec.main.models.Response;
import com.eldetec.main.models.requests.RentalRequest;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.AuthHeaders;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.utils.LogUtil;

import retrofit2.Call;
import retrofit2.Callback;

public class RentalExtendService extends BaseService {
    private static final String TAG = "RentalExtendService";
    /**
     * Response here is com.eldetec.main.models.Response, which is why the Retrofit response type
     * is written out in full in onResponse.
     */
    private Call<Response> mRentalExtendServiceCall;
    private IResponseListener mResponseListener;

    public RentalExtendService(IResponseListener responseListener, RentalRequest rentalRequest, String cookie) {
        this.mResponseListener = responseListener;
        mRentalExtendServiceCall = ApiNetworkClient.getNetworkClient(new AuthHeaders()).rentalExtend(cookie, rentalRequest);
    }

    @Override
    public void startService() {
        if (mRentalExtendServiceCall == null) {
            return;
        }
        // Enqueue only once per instance, because a Retrofit Call rejects a second execution.
        mRentalExtendServiceCall.enqueue(new Callback<Response>() {
            @Override
            public void onResponse(@NonNull Call<Response> call, @NonNull retrofit2.Response<Response> response) {
                handleOnResponseData(mResponseListener, response, TAG, "RentalExtension");
            }

            @Override
            public void onFailure(@NonNull Call<Response> call, @NonNull Throwable t) {
                // isMockEnabled returns false, so all failures go to handleOnFailure.
                if (!isMockEnabled())
                    handleOnFailure(mResponseListener, t);
            }
        });
    }

    @Override
    public void cancelService() {
        if (mRentalExtendServiceCall != null && !mRentalExtendServiceCall.isCanceled()) {
            mRentalExtendServiceCall.cancel();
            LogUtil.e(TAG, "Rental extend service request canceled.");
        }
    }

    @Override
    public boolean isMockEnabled() {
        return false;
    }
}
