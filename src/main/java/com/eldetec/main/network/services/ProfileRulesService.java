/*
 * Fetches profile rules for a pickup location over Retrofit and passes the outcome to the listener
 * through the BaseService response and failure handlers. The constructor only builds the call;
 * nothing is sent until startService enqueues it, and cancelService can stop it at any point.
 */
package com.eldetec.main.network.services;

import com.eldetec.main.models.responses.ProfileRulesResponse;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.AuthHeaders;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.utils.LogUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileRulesService extends BaseService {

    private static final String TAG = ProfileRulesService.class.getSimpleName();

    /**
     * Built once in the constructor; a Retrofit Call can be enqueued only once, so each request
     * needs a new service instance.
     */
    private Call<ProfileRulesResponse> mProfileRulesServiceCall;
    private IResponseListener mResponseListener;

    public ProfileRulesService(String pickupLocation, IResponseListener responseListener) {
        this.mResponseListener = responseListener;
        mProfileRulesServiceCall = ApiNetworkClient.getNetworkClient(new AuthHeaders()).getProfileRules(pickupLocation);
    }

    @Override
    public void startService() {
        if (mProfileRulesServiceCall == null) {
            return;
        }
        mProfileRulesServiceCall.enqueue(new Callback<ProfileRulesResponse>() {
            @Override
            public void onResponse(Call<ProfileRulesResponse> call, Response<ProfileRulesResponse> response) {
                handleOnResponseData(mResponseListener, response, TAG, "ProfileRules");
            }

            @Override
            public void onFailure(Call<ProfileRulesResponse> call, Throwable t) {
                // isMockEnabled returns false in this class, so every failure reaches
                // handleOnFailure, including the one Retrofit reports after cancelService.
                if (!isMockEnabled())
                    handleOnFailure(mResponseListener, t);
            }
        });
    }

    @Override
    public void cancelService() {
        // The isCanceled check keeps a repeated cancel from logging again.
        if (mProfileRulesServiceCall != null && !mProfileRulesServiceCall.isCanceled()) {
            mProfileRulesServiceCall.cancel();
            LogUtil.e(TAG, "Get Profile rules");
        }
    }

    @Override
    public boolean isMockEnabled() {
        return false;
    }
}
