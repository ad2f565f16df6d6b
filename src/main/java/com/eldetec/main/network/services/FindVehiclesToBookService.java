package com.eldetec.main.network.services;

import android.text.TextUtils;

import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.requests.FindVehiclesToBookRequest;
import com.eldetec.main.models.responses.vehicles.FindVehiclesToBookResponse;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.AuthHeaders;
import com.eldetec.main.network.EnterpriseToken;
import com.eldetec.main.network.IEnterpriseTokenListener;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.LogUtil;
import com.eldetec.main.utils.MockUtil;
import com.google.android.gms.common.api.ApiException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * FindVehiclesToBookService class is set for calling FindVehiclesToBook API.
 * FindVehicleToBooks API can be used to get vehicles for booking.
 */
public class FindVehiclesToBookService extends BaseService {
    private IResponseListener mResponseListener;
    private Call<FindVehiclesToBookResponse> mFindVehiclesToBookServiceCall;
    private volatile boolean mCanceled;
    /**
     * This is the default action. It is set to null on this instance when no captcha token is
     * available.
     */
    private String gcAction = AppConstants.GC_ACTION_TYPE.RES_VEHICLESHOP.name();
    private static final String TAG = FindVehiclesToBookService.class.getSimpleName();

    /**
     * It is constructor and is used for calling FindVehiclesToBook API.
     *
     * @param findVehiclesToBookRequest it's the request for FindVehiclesToBook API.
     * @param responseListener responseListener to return response in onSuccess or onFailure
     */
    public FindVehiclesToBookService(FindVehiclesToBookRequest findVehiclesToBookRequest, IResponseListener responseListener) {
        // The request is sent from inside construction, or later from the token callback. Until
        // that callback runs, the call field is null, so cancelService only marks the search as
        // canceled and it is then never sent. Callers must
        // not call startService again, since a Call can be enqueued only once.
        if (AppUtil.isAllowCaptcha()) {
            EnterpriseToken.getEnterpriseToken(gcAction, "FindVehiclesToBook",
                    new IEnterpriseTokenListener() {
                        @Override
                        public void onEnterpriseTokenSuccess(String token) {
                            findVehiclesToBookService(findVehiclesToBookRequest, responseListener, token);
                        }

                        @Override
                        public void onEnterpriseTokenFailure(ApiException exception) {
                            // The search still runs when the token can't be fetched. It goes out
                            // without captcha values.
                            findVehiclesToBookService(findVehiclesToBookRequest, responseListener, "");
                        }
                    });
        } else {
            findVehiclesToBookService(findVehiclesToBookRequest, responseListener, "");
        }
    }

    /**
     * Used to call FindVehiclesToBook API.
     *
     * @param findVehiclesToBookRequest it's the request for FindVehiclesToBook API.
     * @param responseListener responseListener to return response in onSuccess or onFailure
     * @param token captcha token, empty if none is available.
     */
    private void findVehiclesToBookService(FindVehiclesToBookRequest findVehiclesToBookRequest, IResponseListener responseListener, String token) {
        if (mCanceled) return;
        String siteKey = AppUtil.getEnterpriseSiteKey();
        // A null or empty token clears token, site key and action together, so they are never sent
        // partly filled.
        if (TextUtils.isEmpty(token)) {
            token = null;
            gcAction = siteKey = null;
        }

        this.mResponseListener = responseListener;

        String lastName, memberId;
        // The stored last name and membership ID are used only when both are non-null. Otherwise
        // both come from the request's reservation details, which must then be present.
        if (AppUtil.getLastName() != null &&  AppUtil.getMembershipId() != null) {
            lastName = AppUtil.getLastName();
            memberId = AppUtil.getMembershipId();
        } else {
            lastName = findVehiclesToBookRequest.getReservationDetails().getLastName();
            memberId = findVehiclesToBookRequest.getReservationDetails().getMembershipId();
        }

        mFindVehiclesToBookServiceCall = ApiNetworkClient.getNetworkClient(new AuthHeaders()).findVehiclesToBookSearch(token, siteKey,
                gcAction, "findVehiclesToBook", lastName, memberId, findVehiclesToBookRequest);
        // The call is sent as soon as it is built; the caller does not start it.
        startService();
    }

    /**
     * Used for starting FindVehiclesToBook API service.
     * */
    @Override
    public void startService() {
        if (mFindVehiclesToBookServiceCall == null) return;

        mFindVehiclesToBookServiceCall.enqueue(new Callback<FindVehiclesToBookResponse>() {
            @Override
            public void onResponse(Call<FindVehiclesToBookResponse> call, Response<FindVehiclesToBookResponse> response) {
                handleOnResponseData(mResponseListener, response, TAG, "FindVehiclesToBook");
            }

            @Override
            public void onFailure(Call<FindVehiclesToBookResponse> call, Throwable t) {
                if (!isMockEnabled()) {
                    handleOnFailure(mResponseListener, t);
                }
            }
        });
    }

    /**
     * Used for canceling FindVehiclesToBook API service.
     * */
    @Override
    public void cancelService() {
        mCanceled = true;
        if (mFindVehiclesToBookServiceCall != null && !mFindVehiclesToBookServiceCall.isCanceled()){
            mFindVehiclesToBookServiceCall.cancel();
            LogUtil.e(TAG, "Vehicle to book service request canceled.");
        }
    }

    /**
     * Used to check weather mock is enabled or not.
     * */
    @Override public boolean isMockEnabled() {
        boolean isMock = false;
        // A mock is used only when global mocking and this API's preference flag are both on. In
        // this class it is checked from onFailure, so the mock replaces a failed network result.
        if (MockUtil.isMockEnable() && PreferenceManager.getBoolean("findVehiclesToBook", false)) {
            FindVehiclesToBookResponse mockResponse = MockUtil.getMockResponse("mockdata/FindVehiclesToBook.json", FindVehiclesToBookResponse.class);
            // The listener gets the mock as a success on the callback thread, and the failure
            // handler is skipped.
            mResponseListener.onSuccessResponse(mockResponse);
            isMock = true;
        }
        return isMock;
    }
}
