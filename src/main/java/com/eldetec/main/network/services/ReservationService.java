/*
 * Creates a reservation (type 1) or modifies one (type 2) and reports the result to the listener.
 * The last name and membership id are fixed in the constructor. For type 1 the constructor may
 * first fetch a captcha token, and then callReservationService builds the create call and starts
 * it itself. For type 2 the constructor only builds the modify call, so the caller has to invoke
 * startService. Any other type builds no call, so startService then does nothing.
 */
package com.eldetec.main.network.services;

import android.text.TextUtils;

import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.requests.ReservationRequest;
import com.eldetec.main.models.responses.ReservationResponseDetails;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.AuthHeaders;
import com.eldetec.main.network.EnterpriseToken;
import com.eldetec.main.network.IEnterpriseTokenListener;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.LogUtil;
import com.eldetec.main.utils.MockUtil;
import com.eldetec.main.views.models.ReservationData;
import com.google.android.gms.common.api.ApiException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Create (type 1) or modify (type 2) a reservation.
 */
public class ReservationService extends BaseService {
    /**
     * Lets cancelService stop a create call whose token reply has not arrived yet.
     */
    private volatile boolean mCanceled;

    private static final String TAG = "ReservationService";
    private final String lastName;
    private final String membershipId;

    private String gcAction = AppConstants.GC_ACTION_TYPE.RES_CHECKOUT.name();

    private IResponseListener mResponseListener;
    private Call<ReservationResponseDetails> mReservationServiceCall;
    private int mReservationType;
    private String gaServiceName;


    public ReservationService(final int reservationType,
                              final ReservationRequest reservationRequest,
                              final IResponseListener responseListener) {
        mReservationType = reservationType;
        mResponseListener = responseListener;
        // Each value falls back on its own. An empty stored last name uses the one in the
        // request's reservation details, and an empty stored membership id uses ReservationData's.
        lastName = TextUtils.isEmpty(AppUtil.getLastName()) ? reservationRequest.getReservationDetails().getLastName() : AppUtil.getLastName();
        membershipId = TextUtils.isEmpty(AppUtil.getMembershipId()) ? ReservationData.getInstance().getMembershipID() : AppUtil.getMembershipId();

        if (reservationType == 1) {
            if (AppUtil.isAllowCaptcha()) {
                EnterpriseToken.getEnterpriseToken(gcAction, "CreateReservation", new IEnterpriseTokenListener() {
                    @Override
                    public void onEnterpriseTokenSuccess(String gcToken) {
                        callReservationService(reservationRequest, gcToken);
                    }

                    @Override
                    public void onEnterpriseTokenFailure(ApiException e) {
                        // A failed token lookup still creates the reservation, only without
                        // captcha data.
                        callReservationService(reservationRequest, "");
                    }
                });
            } else {
                callReservationService(reservationRequest, "");
            }
        } else if (reservationType == 2) {
            // Built without any token or captcha values and not started here; the caller's
            // startService sends it.
            mReservationServiceCall = ApiNetworkClient.getNetworkClient(new AuthHeaders())
                    .modifyReservation("modifyReservation", lastName, membershipId, reservationRequest);
            gaServiceName = "ModifyReservation";
        }
    }

    private void callReservationService(ReservationRequest reservationRequest, String gcToken) {
        // Returns before any call is built if the service was canceled during the token lookup,
        // which leaves mReservationServiceCall null.
        if (mCanceled)
            return;
        String siteKey = AppUtil.getEnterpriseSiteKey();
        // Without a token, the token, the action and the site key all go out as null; the gcAction
        // field itself is cleared.
        if (TextUtils.isEmpty(gcToken)) {
            gcToken = null;
            gcAction = null;
            siteKey = null;
        }
        mReservationServiceCall = ApiNetworkClient.getNetworkClient(new AuthHeaders())
                .createReservation("createReservation", lastName, membershipId, gcToken, siteKey, gcAction, reservationRequest);
        // Set before startService so the response callback passes the create name along.
        gaServiceName = "CreateReservation";
        startService();
    }

    /**
     * Start the service to create or modify reservation
     */
    @Override
    public void startService() {
        if (mReservationServiceCall == null) {
            return;
        }
        // The call is enqueued directly, not cloned, and a Retrofit Call can be enqueued only once
        // per instance.
        mReservationServiceCall.enqueue(new Callback<ReservationResponseDetails>() {
            @Override
            public void onResponse(Call<ReservationResponseDetails> call, Response<ReservationResponseDetails> response) {
                // The header value minus "datacenter=" is stored in the global
                // AppConstants.DATA_CENTER before the listener is told. For example,
                // "datacenter=dc1" stores "dc1".
                if (!TextUtils.isEmpty(response.headers().get("Set-Cookie"))) {
                    AppConstants.DATA_CENTER = response.headers().get("Set-Cookie").replace("datacenter=","");
                }
                handleOnResponseData(mResponseListener, response, TAG, gaServiceName);
            }

            @Override
            public void onFailure(Call<ReservationResponseDetails> call, Throwable t) {
                // Transport failures turn into the mock success when the mock for this type is
                // switched on.
                if (!isMockEnabled()) {
                    handleOnFailure(mResponseListener, t);
                }
            }
        });
    }

    /**
     * cancel the create or modify reservation service
     */
    @Override
    public void cancelService() {
        mCanceled = true;
        if (mReservationServiceCall != null && !mReservationServiceCall.isCanceled()) {
            mReservationServiceCall.cancel();
            LogUtil.e(TAG, (mReservationType == 1) ? "Create Reservation service request canceled." : "Modify Reservation service request canceled.");
        }
    }

    @Override
    public boolean isMockEnabled() {
        // && binds tighter than ||, so this reads as (type 1, mocking on and "createReservation"
        // set) or (type 2, mocking on and "modifyReservation" set). For example, type 2 with only
        // "createReservation" set gives false. Both types load the same mock file.
        boolean isMockEnabled = (mReservationType == 1) && (MockUtil.isMockEnable()
                && PreferenceManager.getBoolean("createReservation", false)) || (mReservationType == 2)
                && (MockUtil.isMockEnable() && PreferenceManager.getBoolean("modifyReservation", false));
        if (isMockEnabled) {
            ReservationResponseDetails reservationDetailsResponse = MockUtil.getMockResponse("mockdata/CreateModifyReservation.json", ReservationResponseDetails.class);
            mResponseListener.onSuccessResponse(reservationDetailsResponse);
        }
        return isMockEnabled;
    }
}
