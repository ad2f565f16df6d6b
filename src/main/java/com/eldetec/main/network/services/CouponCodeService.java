/*
 * Looks up a coupon code through the authenticated client and reports the details to a listener.
 * The code is converted to upper case before the call is built, and startService then enqueues the
 * call once. Successful responses go to the shared response handler. On failure, the mock response
 * from "CouponCode.json" is delivered instead when both mocking and the "couponCode" preference
 * flag are on; otherwise the error is passed on.
 */
package com.eldetec.main.network.services;

import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.responses.CouponCodeResponse;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.AuthHeaders;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.utils.LogUtil;
import com.eldetec.main.utils.MockUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.Locale;

public class CouponCodeService extends BaseService {
    private static final String TAG = CouponCodeService.class.getSimpleName();
    private IResponseListener mResponseListener;
    private Call<CouponCodeResponse> mCouponCodeDetailsCall = null;

    public CouponCodeService(String couponCode, IResponseListener responseListener) {
        mResponseListener = responseListener;
        // The code is uppercased independent of the device's locale, e.g. "save10" becomes "SAVE10".
        // A null code throws here, in the constructor.
        mCouponCodeDetailsCall = ApiNetworkClient.getNetworkClient(new AuthHeaders()).couponCode(couponCode.toUpperCase(Locale.ROOT));
    }

    @Override
    public void startService() {
        if (mCouponCodeDetailsCall == null)
            return;
        mCouponCodeDetailsCall.enqueue(new Callback<CouponCodeResponse>() {
            @Override
            public void onResponse(Call<CouponCodeResponse> call, Response<CouponCodeResponse> response) {
                handleOnResponseData(mResponseListener, response, TAG, "CouponCodeDetails");
            }

            @Override
            public void onFailure(Call<CouponCodeResponse> call, Throwable t) {
                // A true result means the mock success has already been sent, so the listener does
                // not also see the failure.
                if (!isMockEnabled())
                    handleOnFailure(mResponseListener, t);
            }
        });
    }

    @Override
    public void cancelService() {
        if (mCouponCodeDetailsCall != null && !mCouponCodeDetailsCall.isCanceled()) {
            mCouponCodeDetailsCall.cancel();
            LogUtil.e(TAG, "Coupon service request canceled.");
        }
    }

    @Override
    public boolean isMockEnabled() {
        // The preference defaults to false, so mocking the coupon call needs this flag set
        // explicitly as well as the global switch.
        if (MockUtil.isMockEnable() && PreferenceManager.getBoolean("couponCode", false)) {
            CouponCodeResponse couponCodeResponse = MockUtil.getMockResponse("mockdata/" + "CouponCode.json", CouponCodeResponse.class);
            mResponseListener.onSuccessResponse(couponCodeResponse);
            return true;
        }
        return false;
    }
}
