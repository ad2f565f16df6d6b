/*
 * Fetches the user's past rentals for the stored last name and hands the result to the listener.
 * The constructor only builds the call; nothing is sent until startService enqueues it, and
 * cancelService cancels it unless it is already canceled. A transport failure turns into the mock
 * past-rentals body when mocking is on.
 */
package com.eldetec.main.network.services;

import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.requests.RetrievePastRentalsRequest;
import com.eldetec.main.models.responses.rentals.RetrievePastRentalsResponse;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.AuthHeaders;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.LogUtil;
import com.eldetec.main.utils.MockUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RetrievePastRentalsService extends BaseService {

    private static final String TAG = "RetrievePastRentalsService";

    private IResponseListener mResponseListener;
    private Call<RetrievePastRentalsResponse> mRetrievePastRentalsServiceCall;

    public RetrievePastRentalsService(RetrievePastRentalsRequest request, IResponseListener responseListener) {
        mResponseListener = responseListener;
        // The last name comes only from AppUtil, with no fallback to ReservationData.
        mRetrievePastRentalsServiceCall = ApiNetworkClient.getNetworkClient(new AuthHeaders())
                .retrievePastRentals(AppUtil.getLastName(), request);
    }

    @Override
    public void startService() {
        // With a null call, startService returns without any callback reaching the listener.
        if (mRetrievePastRentalsServiceCall != null) {
            mRetrievePastRentalsServiceCall.enqueue(new Callback<RetrievePastRentalsResponse>() {
                @Override
                public void onResponse(Call<RetrievePastRentalsResponse> call, Response<RetrievePastRentalsResponse> response) {
                    handleOnResponseData(mResponseListener, response, TAG, "PastRentalsList");
                }

                @Override
                public void onFailure(Call<RetrievePastRentalsResponse> call, Throwable t) {
                    // Only transport failures reach here; HTTP error responses go through
                    // onResponse and are never mocked.
                    if (!isMockEnabled()) {
                        handleOnFailure(mResponseListener, t);
                    }
                }
            });
        }
    }

    @Override
    public void cancelService() {
        if (mRetrievePastRentalsServiceCall != null && !mRetrievePastRentalsServiceCall.isCanceled()) {
            mRetrievePastRentalsServiceCall.cancel();
            LogUtil.e(TAG, "Retrieve past rentals service request canceled.");
        }
    }

    @Override
    public boolean isMockEnabled() {
        // Read under "retrieveReservation", the same preference key that
        // RetrieveReservationService uses, so switching it on mocks both services.
        boolean isMockEnabled = MockUtil.isMockEnable() && PreferenceManager.getBoolean("retrieveReservation", false);
        if (isMockEnabled){
            RetrievePastRentalsResponse retrievePastRentalsResponse = MockUtil.getMockResponse("mockdata/PastRentals.json", RetrievePastRentalsResponse.class);
            mResponseListener.onSuccessResponse(retrievePastRentalsResponse);
        }
        return isMockEnabled;
    }

}
