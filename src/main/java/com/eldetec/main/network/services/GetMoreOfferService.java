package com.eldetec.main.network.services;

import com.eldetec.main.models.responses.getmore.GetMoreOfferResponse;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.AuthHeaders;
import com.eldetec.main.network.IResponseListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * GetMoreOfferService class is set for calling GetMoreOffers API.
 */
public class GetMoreOfferService extends BaseService {
    private IResponseListener mResponseListener;
    private Call<GetMoreOfferResponse> mMoreOfferResponseCall;
    private static final String TAG = GetMoreOfferService.class.getSimpleName();

    /**
     * It is constructor and is used for calling GetMoreOffers API.
     * @param mResponseListener responseListener to return response in onSuccess or onFailure.
     */
    public GetMoreOfferService(IResponseListener mResponseListener) {
        this.mResponseListener = mResponseListener;
        // The call takes no arguments, and the only headers are those from AuthHeaders.
        mMoreOfferResponseCall = ApiNetworkClient.getNetworkClient(new AuthHeaders()).getMoreOffers();
    }

    /**
     * Used for starting GetMoreOffers API service.
     * */
    @Override
    public void startService() {
        if (mMoreOfferResponseCall == null) return;

        mMoreOfferResponseCall.enqueue(new Callback<GetMoreOfferResponse>() {
            @Override
            public void onResponse(Call<GetMoreOfferResponse> call, Response<GetMoreOfferResponse> response) {
                // Retrofit gives a null body for non-2xx replies; the shared handler reports
                // them to the listener as a no-response error.
                handleOnResponseData(mResponseListener, response, TAG, "Offers");
            }

            @Override
            public void onFailure(Call<GetMoreOfferResponse> call, Throwable t) {
                // Failures go straight to the listener with no mock check; isMockEnabled is false
                // in any case.
                handleOnFailure(mResponseListener, t);
            }
        });
    }

    /**
     * Used for canceling GetMoreOffers API service.
     * */
    @Override
    public void cancelService() {
        // The isCanceled check keeps cancel from being issued twice.
        if (mMoreOfferResponseCall != null && !mMoreOfferResponseCall.isCanceled()) {
            mMoreOfferResponseCall.cancel();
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
