/*
 * Fetches the user's open rentals and hands the result to the listener. The constructor picks the
 * last name and builds the call, startService sends it, and cancelService cancels it unless it is
 * already canceled. On a transport failure the listener gets the mock body instead when mocking is
 * on.
 */
package com.eldetec.main.network.services;

import android.text.TextUtils;

import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.responses.rentals.RetrieveCurrentRentalsResponse;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.AuthHeaders;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.LogUtil;
import com.eldetec.main.utils.MockUtil;
import com.eldetec.main.views.models.ReservationData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrieve the list of open (current) rentals for the user.
 */
public class RetrieverCurrentRentalListService extends BaseService {

    private static final String TAG = "RetrieverCurrentRentalListService";
    private IResponseListener mResponseListener;

    /**
     * Holds the open-rentals call, which is built once in the constructor and never replaced. A
     * Retrofit Call can be enqueued only once, so fetching again needs a new instance.
     */
    private Call<RetrieveCurrentRentalsResponse> mCancelReservationServiceCall;

    /**
     * Initialized a Call<RetrieveCurrentRentalsResponse> for the service
     *
     * @param responseListener response listener
     */
    public RetrieverCurrentRentalListService(final IResponseListener responseListener) {
        mResponseListener = responseListener;
        // The stored last name is preferred, and when it is empty the one in ReservationData is
        // used.
        String lastname = !TextUtils.isEmpty(AppUtil.getLastName()) ? AppUtil.getLastName() : ReservationData.getInstance().getLastName();
        // "open" and false are fixed arguments, so every instance asks for the same kind of list,
        // varying only by last name.
        mCancelReservationServiceCall = ApiNetworkClient.getNetworkClient(new AuthHeaders())
                .getOpenRentals(lastname, "open", false);
    }

    /**
     * Start the service call for the open rentals list
     */
    @Override
    public void startService() {
        // Returns without any callback if no call was built.
        if (mCancelReservationServiceCall == null) {
            return;
        }
        mCancelReservationServiceCall.enqueue(new Callback<RetrieveCurrentRentalsResponse>() {
            @Override
            public void onResponse(Call<RetrieveCurrentRentalsResponse> call, Response<RetrieveCurrentRentalsResponse> response) {
                handleOnResponseData(mResponseListener, response, TAG, "OpenRentalsList");
            }

            @Override
            public void onFailure(Call<RetrieveCurrentRentalsResponse> call, Throwable t) {
                // Only transport failures reach here; when mocking is on, the mock body is
                // delivered as a success instead.
                if (!isMockEnabled()) {
                    handleOnFailure(mResponseListener, t);
                }
            }
        });
    }

    /**
     * Stop the service call
     */
    @Override
    public void cancelService() {
        if (mCancelReservationServiceCall != null && !mCancelReservationServiceCall.isCanceled()) {
            mCancelReservationServiceCall.cancel();
            LogUtil.e(TAG, "Cancel Reservation service request canceled.");
        }
    }

    /**
     * load Mock response, if mock is enable and selected.
     *
     * @return True if Mock result is loaded else false
     */
    @Override
    public boolean isMockEnabled() {
        // Needs both the global mock switch and the "retrieveRentalList" preference, and then
        // parses the asset at the path given here as a RetrieveCurrentRentalsResponse.
        boolean isMockEnabled = MockUtil.isMockEnable() && PreferenceManager.getBoolean("retrieveRentalList", false);
        if (isMockEnabled) {
            RetrieveCurrentRentalsResponse cancelRentalResponse = MockUtil.getMockResponse("data/AirlineInfoData.json", RetrieveCurrentRentalsResponse.class);
            mResponseListener.onSuccessResponse(cancelRentalResponse);
        }
        return isMockEnabled;
    }
}
