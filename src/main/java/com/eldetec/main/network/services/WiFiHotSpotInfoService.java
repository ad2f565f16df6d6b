/*
 * Fetches the details of one Wi-Fi hotspot and reports them to an IResponseListener. The
 * constructor builds the Retrofit call only when a hotspot ID is given. startService enqueues it
 * asynchronously and cancelService aborts it. Replies go to handleOnResponseData labelled
 * "WiFiDetails", and failures go to handleOnFailure.
 */
package com.eldetec.main.network.services;

import android.text.TextUtils;

import com.eldetec.main.models.responses.rentals.WiFiHotSpotInfoResponse;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.AuthHeaders;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.utils.LogUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WiFiHotSpotInfoService extends BaseService {
    private final static String TAG = WiFiHotSpotInfoService.class.getSimpleName();

    private Call<WiFiHotSpotInfoResponse> mWifiHotSpotServiceCall;
    private IResponseListener mResponseListener;

    public WiFiHotSpotInfoService(IResponseListener responseListener, String hotspotId) {
        // A null or empty hotspotId leaves both the call and the listener null, so startService
        // later stops at its null check and the caller gets no callback at all.
        if(TextUtils.isEmpty(hotspotId)) return;
        mResponseListener = responseListener;
        mWifiHotSpotServiceCall =
                ApiNetworkClient.getNetworkClient(new AuthHeaders()).getWiFiHotSpotDetails(hotspotId);
    }

    @Override
    public void startService() {
        // This is where an empty hotspot ID ends up: with no call built, the method simply
        // returns.
        if (mWifiHotSpotServiceCall == null) {
            return;
        }

        mWifiHotSpotServiceCall.enqueue(new Callback<WiFiHotSpotInfoResponse>() {
            @Override
            public void onResponse(Call<WiFiHotSpotInfoResponse> call, Response<WiFiHotSpotInfoResponse> response) {
                handleOnResponseData(mResponseListener, response, TAG, "WiFiDetails");
            }

            @Override
            public void onFailure(Call<WiFiHotSpotInfoResponse> call, Throwable t) {
                // isMockEnabled is always false, so each failure is passed on.
                if (!isMockEnabled()) {
                    handleOnFailure(mResponseListener, t);
                }
            }
        });
    }

    @Override
    public void cancelService() {
        // Only a call that exists and is still live is cancelled and logged.
        if (mWifiHotSpotServiceCall != null && !mWifiHotSpotServiceCall.isCanceled()) {
            mWifiHotSpotServiceCall.cancel();
            LogUtil.e(TAG, "Get Wifi hotspot Service request canceled.");
        }
    }

    @Override
    public boolean isMockEnabled() {
        return false;
    }
}
