/*
 * Looks up a discount code through the authenticated client and passes the result to a listener.
 * Unlike the coupon lookup, the code is sent as given, with no case change. startService enqueues
 * the call built in the constructor, and responses go to the shared response handler under the
 * "DiscountCodeDetails" label. When the call fails and both the global mock switch and the
 * "discountCode" preference flag are on, a mock response from "DiscountCode.json" is delivered as
 * a success instead of the error.
 */
package com.eldetec.main.network.services;

import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.responses.DiscountCodeDetails;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.AuthHeaders;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.utils.LogUtil;
import com.eldetec.main.utils.MockUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DiscountCodeService extends BaseService {
    private static final String TAG = DiscountCodeService.class.getSimpleName();
    private IResponseListener mResponseListener;
    private Call<DiscountCodeDetails> mDiscountCodeServiceCall;

    public DiscountCodeService(String discountCode, IResponseListener responseListener) {
        this.mResponseListener = responseListener;
        mDiscountCodeServiceCall = ApiNetworkClient.getNetworkClient(new AuthHeaders()).discountCode(discountCode);
    }

    @Override
    public void startService() {
        if (mDiscountCodeServiceCall == null)
            return;
        mDiscountCodeServiceCall.enqueue(new Callback<DiscountCodeDetails>() {
            @Override
            public void onResponse(Call<DiscountCodeDetails> call, Response<DiscountCodeDetails> response) {
                handleOnResponseData(mResponseListener, response, TAG, "DiscountCodeDetails");
            }

            @Override
            public void onFailure(Call<DiscountCodeDetails> call, Throwable t) {
                // A true result means the mock success has already been sent, so the failure is
                // not reported as well.
                if (!isMockEnabled())
                    handleOnFailure(mResponseListener, t);
            }
        });
    }

    @Override
    public void cancelService() {
        if (mDiscountCodeServiceCall != null && !mDiscountCodeServiceCall.isCanceled()) {
            mDiscountCodeServiceCall.cancel();
            // This logs only when a live call is canceled, so repeated cancel calls stay silent.
            LogUtil.e(TAG, "Partner Discount Service request canceled.");
        }
    }

    @Override
    public boolean isMockEnabled() {
        if (MockUtil.isMockEnable() && PreferenceManager.getBoolean("discountCode", false)) {
            DiscountCodeDetails discountCodeDetails = MockUtil.getMockResponse("mockdata/" + "DiscountCode.json", DiscountCodeDetails.class);
            mResponseListener.onSuccessResponse(discountCodeDetails);
            return true;
        }
        return false;
    }
}
