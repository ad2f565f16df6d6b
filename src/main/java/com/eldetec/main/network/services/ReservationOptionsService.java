/*
 * Builds and sends the request for reservation rates, with an optional captcha token. When captcha
 * is allowed, the constructor first asks EnterpriseToken for a token. Either reply, success or
 * failure, goes on to reservationOptionsService, which picks the name and membership pair, builds
 * the Retrofit call and starts it at once. Without captcha the constructor goes there directly.
 * startService enqueues a clone of the built call, and cancelService cancels the clone, the
 * template and, through mCanceled, any token reply still to come.
 */
package com.eldetec.main.network.services;

import android.text.TextUtils;

import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.requests.ReservationOptionsRequest;
import com.eldetec.main.models.responses.ReservationOptionsResponse;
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
 * Get all of the products in all of the specified locations for the specified date range
 */
public class ReservationOptionsService extends BaseService {
    /**
     * Volatile so that a cancel written by cancelService is seen if the token callback runs on
     * another thread.
     */
    private volatile boolean mCanceled;

    private static final String TAG = "ReservationOptionsService";

    private IResponseListener mResponseListener;
    private Call<ReservationOptionsResponse> mReservationOptionsServiceCall;
    /**
     * The copy that is actually enqueued; the template in mReservationOptionsServiceCall is only
     * ever cloned, so each start gets a fresh call.
     */
    private Call<ReservationOptionsResponse> mInFlightCall;

    /**
     * Starts as the rate-shop action name but is set to null once a request goes out without a
     * token, so the field keeps that null afterwards.
     */
    private String gcAction = AppConstants.GC_ACTION_TYPE.RES_RATESHOP.name();

    /**
     * Initialized a Call<ReservationOptionsResponse> with the passed in parameters for the service
     *
     * @param reservationOptionsRequest contains the request data for the service call
     */
    public ReservationOptionsService(final ReservationOptionsRequest reservationOptionsRequest, final IResponseListener responseListener) {
        if (AppUtil.isAllowCaptcha()) {
            EnterpriseToken.getEnterpriseToken(gcAction, "ReservationRates", new IEnterpriseTokenListener() {
                @Override
                public void onEnterpriseTokenSuccess(String gcToken) {
                    reservationOptionsService(reservationOptionsRequest, responseListener, gcToken);
                }

                @Override
                public void onEnterpriseTokenFailure(ApiException e) {
                    // A failed token lookup still sends the request, only without captcha data.
                    reservationOptionsService(reservationOptionsRequest, responseListener, "");
                }
            });
        } else {
            reservationOptionsService(reservationOptionsRequest, responseListener, "");
        }
    }

    private void reservationOptionsService(ReservationOptionsRequest reservationOptionsRequest, IResponseListener responseListener, String gcToken) {
        // Stops the call being built and sent when cancelService ran while the token lookup was
        // still pending.
        if (mCanceled)
            return;
        String siteKey = AppUtil.getEnterpriseSiteKey();
        // Without a token, the token, the action and the site key are all passed as null together,
        // so the request carries none of the captcha values.
        if (TextUtils.isEmpty(gcToken)) {
            gcToken = null;
            gcAction = null;
            siteKey = null;
        }
        mResponseListener = responseListener;
        String lastName;
        String membership;
        // Both values come from one source: if either the stored membership id or the stored last
        // name is empty, the whole pair is taken from ReservationData. For example, stored id "A1"
        // with an empty stored name uses ReservationData's name and id.
        if (TextUtils.isEmpty(AppUtil.getMembershipId()) || TextUtils.isEmpty(AppUtil.getLastName())) {
            lastName = ReservationData.getInstance().getLastName();
            membership = ReservationData.getInstance().getMembershipID();
        } else {
            lastName = AppUtil.getLastName();
            membership = AppUtil.getMembershipId();
        }
        mReservationOptionsServiceCall = ApiNetworkClient.getNetworkClient(new AuthHeaders())
                .reservationOptionsService(gcToken, siteKey, gcAction, lastName, membership, reservationOptionsRequest);
        startService();
    }

    /**
     * Start Service for fetching the Products
     */
    @Override
    public void startService() {
        // Null while the token lookup is pending, or when a cancel stopped the build, so a call
        // made that early does nothing.
        if (mReservationOptionsServiceCall == null) {
            return;
        }
        // A Retrofit Call can be enqueued only once, so cloning lets the same template be started
        // again.
        mInFlightCall = mReservationOptionsServiceCall.clone();
        mInFlightCall.enqueue(new Callback<ReservationOptionsResponse>() {
            @Override
            public void onResponse(Call<ReservationOptionsResponse> call, Response<ReservationOptionsResponse> response) {
                handleOnResponseData(mResponseListener, response, TAG, "ReservationRates");
            }

            @Override
            public void onFailure(Call<ReservationOptionsResponse> call, Throwable t) {
                // Only transport failures reach here, not HTTP error responses; when mocking is
                // on, isMockEnabled delivers the mock body as a success instead of reporting the
                // error.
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
        mCanceled = true;
        if (mInFlightCall != null && !mInFlightCall.isCanceled()) {
            mInFlightCall.cancel();
        }
        if (mReservationOptionsServiceCall != null && !mReservationOptionsServiceCall.isCanceled()) {
            mReservationOptionsServiceCall.cancel();
            LogUtil.e(TAG, "Reservation Options service request canceled.");
        }
    }

    /**
     * load Mock response, if mock is enable and selected.
     *
     * @return True if Mock result is loaded else false
     */
    @Override
    public boolean isMockEnabled() {
        // Mocking needs both the global switch and the per-service preference, which is read under
        // the key "getProductsAndCoverages".
        boolean isMockEnabled = MockUtil.isMockEnable() && PreferenceManager.getBoolean("getProductsAndCoverages", false);
        if (isMockEnabled) {
            ReservationOptionsResponse reservationOptionsResponse = MockUtil.getMockResponse("mockdata/ReservationOptions.json", ReservationOptionsResponse.class);
            mResponseListener.onSuccessResponse(reservationOptionsResponse);
        }
        return isMockEnabled;
    }
}
