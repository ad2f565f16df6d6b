/*
 * Fetches either the list of upcoming reservations or one reservation by confirmation number,
 * chosen by the upcoming flag, and passes the result to the listener under a matching service
 * name. Only the constructor builds the call; startService enqueues it and cancelService cancels
 * it. A transport failure becomes the mock reservation body when mocking is on.
 */
package com.eldetec.main.network.services;

import android.text.TextUtils;

import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.requests.RetrieveReservationRequest;
import com.eldetec.main.models.responses.RetrieveReservationResponse;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.AuthHeaders;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.LogUtil;
import com.eldetec.main.utils.MockUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrieve a single reservation by confirmation number, or the list of upcoming reservations.
 */
public class RetrieveReservationService extends BaseService {

    private static final String TAG = "RetrieveReservationService";
    private IResponseListener mResponseListener;

    private Call<RetrieveReservationResponse> mRetrieveReservationServiceCall;
    private String gaServiceName;

    /**
     * Initializes a Call<RetrieveReservationResponse> with the passed in parameters for the service
     * @param upcoming if true the call for upcoming reservation list, retrieve a reservation otherwise
     */

    public RetrieveReservationService(String lastName,
                                      final RetrieveReservationRequest retrieveReservationRequest,
                                      final IResponseListener responseListener, boolean upcoming) {
        mResponseListener = responseListener;
        // A non-empty lastName argument wins over the stored name; null or "" falls back to
        // AppUtil.getLastName().
        String apiLastName = !TextUtils.isEmpty(lastName)?lastName: AppUtil.getLastName();
        // For the list, the request object is never read and may be null. For a single reservation
        // it must carry reservation details, because the confirmation number is read from them
        // right here.
        if(upcoming){
            mRetrieveReservationServiceCall = ApiNetworkClient.getNetworkClient(new AuthHeaders())
                    .retrieveReservationList("reservations", apiLastName);
            gaServiceName = "UpcomingReservationsList";
        }else{
            mRetrieveReservationServiceCall = ApiNetworkClient.getNetworkClient(new AuthHeaders())
                    .retrieveReservation("retrieveReservation", apiLastName,
                            retrieveReservationRequest.getReservationDetails().getConfirmationNumber());
            // Stored so the response callback can report which of the two requests answered.
            gaServiceName = "RetrieveReservation";
        }
    }

    /**
     * Start the service to retrieve reservation
     */

    @Override
    public void startService(){
        // No call means no request and no callback to the listener.
        if(mRetrieveReservationServiceCall == null){
            return;
        }
        mRetrieveReservationServiceCall.enqueue(new Callback<RetrieveReservationResponse>() {
            @Override
            public void onResponse(Call<RetrieveReservationResponse> call, Response<RetrieveReservationResponse> response) {
                handleOnResponseData(mResponseListener, response, TAG, gaServiceName);
            }

            @Override
            public void onFailure(Call<RetrieveReservationResponse> call, Throwable t) {
                // Transport failures give the mock body instead of an error when mocking is on.
                if (!isMockEnabled()) {
                    handleOnFailure(mResponseListener, t);
                }
            }
        });
    }

    /**
     * cancel the retrieve reservation service
     */
    @Override
    public void cancelService() {
        if (mRetrieveReservationServiceCall != null && !mRetrieveReservationServiceCall.isCanceled()) {
            mRetrieveReservationServiceCall.cancel();
            LogUtil.e(TAG, "Retrieve Reservation service request canceled.");
        }
    }

    @Override
    public boolean isMockEnabled() {
        // The same preference key and mock file are used in list mode and in single-reservation
        // mode.
        boolean isMockEnabled = MockUtil.isMockEnable() && PreferenceManager.getBoolean("retrieveReservation", false);
        if(isMockEnabled) {
            RetrieveReservationResponse mRetrieveReservationResponse = MockUtil.getMockResponse("mockdata/RetrieveReservation.json", RetrieveReservationResponse.class);
            mResponseListener.onSuccessResponse(mRetrieveReservationResponse);
        }
        return isMockEnabled;
    }
}
