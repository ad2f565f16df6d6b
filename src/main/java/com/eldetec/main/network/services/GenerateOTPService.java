package com.eldetec.main.network.services;

import com.eldetec.main.models.responses.vehicles.GenerateOTPResponse;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.AuthHeaders;
import com.eldetec.main.network.IResponseListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * GenerateOTPService class is set for calling GenerateOTP API.
 */
public class GenerateOTPService extends BaseService
{
    private IResponseListener mResponseListener;
    private Call<GenerateOTPResponse> mGenerateOTPResponseCall;
    private static final String TAG= GenerateOTPService.class.getSimpleName();

    /**
     * It is constructor and is used for calling GenerateOTP API.
     *
     * @param mResponseListener responseListener to return response in onSuccess or onFailure
     * @param firstName For whom the otp is being generated
     * @param lastName For whom the otp is being generated
     */
    public GenerateOTPService(IResponseListener mResponseListener, String firstName, String lastName)
    {
        this.mResponseListener = mResponseListener;
        // The first and last names are passed as given, with no request object. Nulls are not
        // checked here.
        mGenerateOTPResponseCall = ApiNetworkClient.getNetworkClient(new AuthHeaders()).getOTP(firstName, lastName);
    }

    /**
     * Used for starting GenerateOTP API service.
     * */
    @Override
    public void startService() {
        if (mGenerateOTPResponseCall == null) return;

        // Each instance can enqueue its Call only once; asking for a new OTP needs a new service.
        mGenerateOTPResponseCall.enqueue(new Callback<GenerateOTPResponse>() {
            @Override
            public void onResponse(Call<GenerateOTPResponse> call, Response<GenerateOTPResponse> response) {
                // Error HTTP codes also land here, so the shared handler decides between success
                // and error for the listener.
                handleOnResponseData(mResponseListener, response, TAG, "GenerateOTP");
            }

            @Override
            public void onFailure(Call<GenerateOTPResponse> call, Throwable t) {
                // The mock check is always false here, so every failure reaches the listener.
                if (!isMockEnabled()) {
                    handleOnFailure(mResponseListener, t);
                }
            }
        });
    }

    /**
     * Used for canceling GenerateOTP API service.
     * */
    @Override
    public void cancelService() {
        // Unlike the other services, the cancel is not logged.
        if (mGenerateOTPResponseCall != null && !mGenerateOTPResponseCall.isCanceled()) {
            mGenerateOTPResponseCall.cancel();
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
