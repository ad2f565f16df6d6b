/*
 * Updates the card on file for a rental and can attach a captcha token. When captcha is allowed,
 * the constructor asks EnterpriseToken for a token for the RENTAL_CHECKIN action and continues in
 * its callback; otherwise it continues at once with an empty token. Either way
 * rentalCreditCardUpdate builds the Retrofit call and starts it itself, so callers do not need
 * startService. The token callback and cancelService share mCanceled and the call field.
 */
package com.eldetec.main.network.services;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.models.requests.RentalCreditCardUpdateRequest;
import com.eldetec.main.models.responses.rentals.RentalCreditCardUpdateResponse;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.AuthHeaders;
import com.eldetec.main.network.EnterpriseToken;
import com.eldetec.main.network.IEnterpriseTokenListener;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.LogUtil;
import com.google.android.gms.common.api.ApiException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RentalCreditCardUpdateService extends BaseService {
    /**
     * Volatile because the token callback may run on a different thread than cancelService. It
     * lets a cancel that lands before the token arrives keep the call from ever being built.
     */
    private volatile boolean mCanceled;
    private static final String TAG = "RentalCreditCardUpdateService";
    private Call<RentalCreditCardUpdateResponse> mCreditCardUpdateServiceCall;
    private IResponseListener mResponseListener;

    /**
     * Sent with the request, and cleared to null by rentalCreditCardUpdate when no token was
     * obtained.
     */
    private String gcAction = AppConstants.GC_ACTION_TYPE.RENTAL_CHECKIN.name();

    public RentalCreditCardUpdateService(RentalCreditCardUpdateRequest rentalCreditCardUpdateRequest, IResponseListener responseListener) {
        if (AppUtil.isAllowCaptcha()) {
            EnterpriseToken.getEnterpriseToken(gcAction, "RentalCreditCardUpdate", new IEnterpriseTokenListener() {
                @Override
                public void onEnterpriseTokenSuccess(String token) {
                    rentalCreditCardUpdate(rentalCreditCardUpdateRequest, responseListener, token);
                }

                @Override
                public void onEnterpriseTokenFailure(ApiException apiException) {
                    // A token failure still sends the update, only without a token.
                    rentalCreditCardUpdate(rentalCreditCardUpdateRequest, responseListener, "");
                }
            });
        } else {
            rentalCreditCardUpdate(rentalCreditCardUpdateRequest, responseListener, "");
        }
    }

    private void rentalCreditCardUpdate(RentalCreditCardUpdateRequest rentalCreditCardUpdateRequest,
                                        IResponseListener responseListener, String token) {
        // Set by cancelService. Without this check, a late token callback would create and enqueue
        // a request the caller has already canceled.
        if (mCanceled)
            return;
        String siteKey = AppUtil.getEnterpriseSiteKey();

        // An empty token, from a token failure or with captcha off, sets token, siteKey and
        // gcAction all to null, so none of the three captcha values is passed. For example, token
        // "" gives (null, null, null).
        if (TextUtils.isEmpty(token)) {
            token = null;
            siteKey = null;
            gcAction = null;
        }
        mResponseListener = responseListener;
        mCreditCardUpdateServiceCall = ApiNetworkClient.getNetworkClient(new AuthHeaders()).rentalUpdateCreditCard(token, siteKey, gcAction, rentalCreditCardUpdateRequest);
        // Enqueues right away. Calling startService again afterwards would try to enqueue the same
        // Call twice, which Retrofit rejects.
        startService();
    }

    @Override
    public void startService() {
        // Stays null until the token callback runs. A cancelService before then stops the request
        // from going out.
        if (mCreditCardUpdateServiceCall == null) {
            return;
        }

        mCreditCardUpdateServiceCall.enqueue(new Callback<RentalCreditCardUpdateResponse>() {
            @Override
            public void onResponse(@NonNull Call<RentalCreditCardUpdateResponse> call, @NonNull Response<RentalCreditCardUpdateResponse> response) {
                handleOnResponseData(mResponseListener, response, TAG, "RentalCreditCardUpdate");
            }

            @Override
            public void onFailure(@NonNull Call<RentalCreditCardUpdateResponse> call, @NonNull Throwable t) {
                handleOnFailure(mResponseListener, t);
            }
        });
    }

    @Override
    public void cancelService() {
        mCanceled = true;
        if (mCreditCardUpdateServiceCall != null && !mCreditCardUpdateServiceCall.isCanceled()) {
            mCreditCardUpdateServiceCall.cancel();
            LogUtil.e(TAG, "Credit Card Update request canceled.");
        }
    }

    @Override
    public boolean isMockEnabled() {
        return false;
    }
}
