package com.eldetec.main.network.services;

import com.eldetec.main.models.responses.IMSStatusResponse;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.AuthHeaders;
import com.eldetec.main.network.IResponseListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * IMSStatusService class is set for calling GetIMSStatus API.
 * This is to know what is the status of IMS.
 */
public class IMSStatusService extends BaseService {
    private IResponseListener mResponseListener;
    private Call<IMSStatusResponse> imsStatusResponseCall;
    /**
     * Unlike the other services, TAG is public, so other classes can log under it.
     */
    public static final String TAG = IMSStatusService.class.getSimpleName();

    /**
     * It is constructor and is used for calling GetIMSStatus API.
     *
     * @param mResponseListener responseListener to return response in onSuccess or onFailure
     */
    public IMSStatusService(IResponseListener mResponseListener) {
        this.mResponseListener = mResponseListener;
        // The call takes no parameters and is sent only when startService enqueues it.
        imsStatusResponseCall = ApiNetworkClient.getNetworkClient(new AuthHeaders()).getIMSStatus();
    }

    /**
     * Used for starting GetIMSStatus API service.
     * */
    @Override
    public void startService() {
        if (imsStatusResponseCall == null)  return;

        // A Retrofit Call runs once, so polling the status needs a new service each time.
        imsStatusResponseCall.enqueue(new Callback<IMSStatusResponse>() {
            @Override
            public void onResponse(Call<IMSStatusResponse> call, Response<IMSStatusResponse> response) {
                // Non-2xx replies arrive here too, so the shared handler must tell them apart.
                handleOnResponseData(mResponseListener, response, TAG, "IMSStatus");
            }

            @Override
            public void onFailure(Call<IMSStatusResponse> call, Throwable t) {
                // Failures are reported without a mock check, since this service has no mock.
                handleOnFailure(mResponseListener, t);
            }
        });
    }

    /**
     * Used for canceling GetIMSStatus API service.
     * */
    @Override
    public void cancelService() {
        // The guard keeps cancel from running twice on the same call.
        if (imsStatusResponseCall != null && !imsStatusResponseCall.isCanceled()) {
            imsStatusResponseCall.cancel();
        }
    }

    /**
     * Used to check weather mock is enabled or not.
     * */
    @Override
    public boolean isMockEnabled() {
        return false;
    }
}
