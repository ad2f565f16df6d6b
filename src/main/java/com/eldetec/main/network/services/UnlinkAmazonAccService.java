/*
 * Sends an unlink-profile request and reports the outcome to an IResponseListener. The constructor
 * builds the Retrofit call once, startService enqueues it to run asynchronously, and cancelService
 * aborts it. Replies go to BaseService's handleOnResponseData and network failures go to
 * handleOnFailure, unless isMockEnabled answers the failure with canned logout data instead.
 */
package com.eldetec.main.network.services;

import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.requests.AuthenticationRequest;
import com.eldetec.main.models.responses.AuthenticationResponse;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.AuthHeaders;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.utils.LogUtil;
import com.eldetec.main.utils.MockUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UnlinkAmazonAccService extends BaseService {
    private final static String TAG = UnlinkAmazonAccService.class.getSimpleName();
    private Call<AuthenticationResponse> mAmazonUnlinkService;
    private IResponseListener mResponseListener;
    public UnlinkAmazonAccService(IResponseListener responseListener) {
        mResponseListener = responseListener;
        // The call is only created here and nothing reaches the network until startService
        // enqueues it, so a service that is never started sends nothing.
        mAmazonUnlinkService = ApiNetworkClient.getNetworkClient(new AuthHeaders()).unlinkProfile(new AuthenticationRequest(null, 1));
    }

    @Override
    public void startService() {
        if (mAmazonUnlinkService == null) {
            return;
        }
        mAmazonUnlinkService.enqueue(new Callback<AuthenticationResponse>() {
            @Override
            public void onResponse(Call<AuthenticationResponse> call, Response<AuthenticationResponse> response) {
                        handleOnResponseData(mResponseListener, response, TAG, null);
            }

            @Override
            public void onFailure(Call<AuthenticationResponse> call, Throwable t) {
                // When isMockEnabled returns true it has already handed mock success data to the
                // listener, so the real failure is dropped rather than reported as well.
                if (!isMockEnabled()) {
                    handleOnFailure(mResponseListener, t);
                }
            }
        });
    }

    @Override
    public void cancelService() {
        // Checking isCanceled first makes repeated cancels harmless and means only the first one
        // is logged.
        if (mAmazonUnlinkService != null && !mAmazonUnlinkService.isCanceled()) {
            mAmazonUnlinkService.cancel();
            LogUtil.e(TAG, "Amazon Link Service request canceled.");
        }
    }

    @Override
    public boolean isMockEnabled() {
        // Mock data is used only when MockUtil's switch is on and the stored "logout" preference
        // is true; in every other case this returns false with no side effect.
        if (MockUtil.isMockEnable()) {
            if (PreferenceManager.getBoolean("logout", false)) {
                AuthenticationResponse mockData = MockUtil.getMockResponse("mockdata/LogoutResponse.json", AuthenticationResponse.class);
                mResponseListener.onSuccessResponse(mockData);
                return true;
            }
        }
        return false;
    }
}
