package com.eldetec.main.network.services;

import com.eldetec.main.models.responses.AuthenticationResponse;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.AuthHeaders;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.LogUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrieve the user profile, either limited (anonymous) or full (authenticated)
 */
public class RetrieveProfileService extends BaseService {

    public static final String TAG = "RetrieveProfileService";

    private IResponseListener mResponseListener;

    private Call<AuthenticationResponse> mRetrieveServiceCall;
    private boolean limited;
    private String gaServiceName;

    /**
     * Initialized a Call<AuthenticationResponse> with the passed in parameters for the service
     *
     * @param lastname  contains the last name to fetch the user data
     * @param membership contains the membership id to fetch the user data
     * @param limited is set as true to retrieve the limited profile
     */
    public RetrieveProfileService(final String lastname, final String membership, final boolean limited, final IResponseListener responseListener) {
        mResponseListener = responseListener;
        this.limited = limited;
        // limited selects the anonymous endpoint and false selects the authenticated one. The
        // analytics name given to handleOnResponseData follows the same choice.
        if (limited) {
            mRetrieveServiceCall = ApiNetworkClient.getNetworkClient(new AuthHeaders())
                    .retrieveProfileLimited("retrieve", lastname, membership);
            gaServiceName = "RetrieveAnonymousProfile";
        } else {
            mRetrieveServiceCall = ApiNetworkClient.getNetworkClient(new AuthHeaders())
                    .retrieveProfile("retrieve", lastname, membership);
            gaServiceName = "RetrieveAuthenticatedProfile";
        }
    }

    /**
     * Start Service for fetching the Profile
     */
    @Override
    public void startService() {
        if (mRetrieveServiceCall == null) {
            return;
        }
        mRetrieveServiceCall.enqueue(new Callback<AuthenticationResponse>() {
            @Override
            public void onResponse(Call<AuthenticationResponse> call, Response<AuthenticationResponse> response) {
                // Stored user preferences are updated from the customer before the listener is
                // notified. A null response or body updates nothing and reaches the listener as a
                // no-response error.
                if (response != null && response.body() != null) {
                    AppUtil.updateUserPrefData(response.body().getCustomer());
                }
                handleOnResponseData(mResponseListener, response, TAG, gaServiceName);
            }

            @Override
            public void onFailure(Call<AuthenticationResponse> call, Throwable t) {
                // Failures are always reported, because isMockEnabled is always false for this
                // service.
                handleOnFailure(mResponseListener, t);
            }
        });
    }

    /**
     * Stop the service call
     */
    @Override
    public void cancelService() {
        if (mRetrieveServiceCall != null && !mRetrieveServiceCall.isCanceled()) {
            mRetrieveServiceCall.cancel();
            LogUtil.e(TAG, "Profile retrieve service request canceled.");
        }
    }

    /**
     * Mock responses are not supported for this service.
     *
     * @return always false
     */
    @Override
    public boolean isMockEnabled() {
        return false;
    }
}
