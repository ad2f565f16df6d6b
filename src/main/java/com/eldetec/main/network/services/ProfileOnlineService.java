/*
 * Posts a profile request through the profileOnline endpoint and passes the authentication-typed
 * response to the listener under the name OfflineToOnline. The call is built once in the
 * constructor; startService enqueues it and cancelService stops it if it is still active. No mock
 * data is used, so every failure goes to handleOnFailure.
 */
package com.eldetec.main.network.services;

import com.eldetec.main.models.requests.ProfileRequest;
import com.eldetec.main.models.responses.AuthenticationResponse;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.AuthHeaders;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.utils.LogUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileOnlineService extends BaseService {
    private static final String TAG = ProfileOnlineService.class.getSimpleName();
    private IResponseListener mResponseListener;
    /**
     * Built once per instance, and a Retrofit call can be executed only once, so a retry needs a
     * new service object.
     */
    private Call<AuthenticationResponse> mProfileOnlineServiceCall;

    public ProfileOnlineService(ProfileRequest request, IResponseListener responseListener) {
        mResponseListener = responseListener;
        mProfileOnlineServiceCall = ApiNetworkClient.getNetworkClient(new AuthHeaders())
                .profileOnline(request);
    }

    @Override
    public void startService() {
        if (mProfileOnlineServiceCall == null) {
            return;
        }
        mProfileOnlineServiceCall.enqueue(new Callback<AuthenticationResponse>() {
            @Override
            public void onResponse(Call<AuthenticationResponse> call, Response<AuthenticationResponse> response) {
                handleOnResponseData(mResponseListener, response, TAG, "OfflineToOnline");
            }

            @Override
            public void onFailure(Call<AuthenticationResponse> call, Throwable t) {
                if (!isMockEnabled()) {
                    handleOnFailure(mResponseListener, t);
                }
            }
        });
    }

    @Override
    public void cancelService() {
        if (mProfileOnlineServiceCall != null && !mProfileOnlineServiceCall.isCanceled()) {
            mProfileOnlineServiceCall.cancel();
            // The isCanceled check keeps repeated cancels from logging again.
            LogUtil.e(TAG, "Profile Online service canceled.");
        }
    }

    @Override
    public boolean isMockEnabled() {
        return false;
    }
}
