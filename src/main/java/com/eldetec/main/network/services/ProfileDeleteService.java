/*
 * Asks the server to delete the member's profile, identified by membership ID and last name, and
 * reports the outcome to the listener under the name ProfileDelete. Both values are read from
 * AppUtil when the constructor builds the call, not when startService sends it.
 */
package com.eldetec.main.network.services;

import com.eldetec.main.models.Response;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.AuthHeaders;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.LogUtil;

import retrofit2.Call;
import retrofit2.Callback;

public class ProfileDeleteService extends BaseService {
    private static final String TAG = ProfileDeleteService.class.getSimpleName();
    private IResponseListener mResponseListener;
    /**
     * Typed with the app's own Response model, which is why Retrofit's Response is written with
     * its full package name in onResponse.
     */
    private Call<Response> mProfileDeleteServiceCall;

    public ProfileDeleteService(IResponseListener responseListener) {
        mResponseListener = responseListener;
        mProfileDeleteServiceCall = ApiNetworkClient.getNetworkClient(new AuthHeaders())
                .profileDelete(AppUtil.getMembershipId(), AppUtil.getLastName());
    }

    @Override
    public void startService() {
        if (mProfileDeleteServiceCall == null) {
            return;
        }
        mProfileDeleteServiceCall.enqueue(new Callback<Response>() {
            @Override
            public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                handleOnResponseData(mResponseListener, response, TAG, "ProfileDelete");
            }

            @Override
            public void onFailure(Call<Response> call, Throwable t) {
                // isMockEnabled always returns false, so failures reach handleOnFailure unchanged.
                if (!isMockEnabled()) {
                    handleOnFailure(mResponseListener, t);
                }
            }
        });
    }

    @Override
    public void cancelService() {
        if (mProfileDeleteServiceCall != null && !mProfileDeleteServiceCall.isCanceled()) {
            mProfileDeleteServiceCall.cancel();
            LogUtil.e(TAG, "Service request canceled.");
        }
    }

    @Override
    public boolean isMockEnabled() {
        return false;
    }
}
