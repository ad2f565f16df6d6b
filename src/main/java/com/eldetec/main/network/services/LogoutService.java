/*
 * Sends a logout request for the current session and reports the outcome to the listener through
 * BaseService's shared handlers. The call is built in the constructor and sent by startService. On
 * a network failure, isMockEnabled can deliver a bundled logout response as a success instead,
 * when the global mock switch and the "logout" preference are both on.
 */
package com.eldetec.main.network.services;

import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.responses.LogoutResponse;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.AuthHeaders;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.utils.LogUtil;
import com.eldetec.main.utils.MockUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LogoutService extends BaseService {
    private static final String TAG = LogoutService.class.getSimpleName();
    private IResponseListener mResponseListener;
    private Call<LogoutResponse> mLogoutServiceCall;

    public LogoutService(IResponseListener responseListener) {
        mResponseListener = responseListener;
        mLogoutServiceCall = ApiNetworkClient.getNetworkClient(new AuthHeaders())
                .logoutUser();
    }

    @Override
    public void startService() {
        if (mLogoutServiceCall == null) {
            return;
        }
        mLogoutServiceCall.enqueue(new Callback<LogoutResponse>() {
            @Override
            public void onResponse(Call<LogoutResponse> call, Response<LogoutResponse> response) {
                handleOnResponseData(mResponseListener, response, TAG, "Logout");
            }

            @Override
            public void onFailure(Call<LogoutResponse> call, Throwable t) {
                // When mock mode answers, the listener has already received a success, so the
                // failure is not reported.
                if (!isMockEnabled()) {
                    handleOnFailure(mResponseListener, t);
                }
            }
        });
    }

    @Override
    public void cancelService() {
        if (mLogoutServiceCall != null && !mLogoutServiceCall.isCanceled()) {
            mLogoutServiceCall.cancel();
            LogUtil.e(TAG, "Logout service request canceled.");
        }
    }

    @Override
    public boolean isMockEnabled() {
        // The "logout" preference defaults to false, so mock data is used only when that
        // preference has been set to true.
        if (MockUtil.isMockEnable() && PreferenceManager.getBoolean("logout", false)) {
            LogoutResponse logoutResponse = MockUtil.getMockResponse("mockdata/LogoutResponse.json", LogoutResponse.class);
            mResponseListener.onSuccessResponse(logoutResponse);
            return true;
        }
        return false;
    }
}
