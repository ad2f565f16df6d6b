/*
 * Starts an Amazon Prime sign-in by sending a fixed AMAZON provider value with the caller's type,
 * data and user id to the login endpoint. The AuthenticationResponse goes through BaseService. On
 * success, BaseService also stores the session, token and user state from the response info before
 * it calls the listener.
 */
package com.eldetec.main.network.services;

import com.eldetec.main.models.responses.AuthenticationResponse;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.AuthHeaders;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.utils.LogUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Endpoint to initiate Amazon Prime Login.
 */
public class AmazonLoginService extends BaseService {
	private static final String TAG = AmazonLoginService.class.getSimpleName();

	private Call<AuthenticationResponse> mAmazonLoginServiceCall;
	private IResponseListener mResponseListener;

	public AmazonLoginService(String type, String userId, String data, IResponseListener responseListener) {
		mResponseListener = responseListener;

		// The last two values are passed to the endpoint in reverse order
		mAmazonLoginServiceCall = ApiNetworkClient.getNetworkClient(new AuthHeaders()).amazonPrimeLogin("AMAZON", type, data, userId);
	}

	@Override
	public void startService() {
		if (mAmazonLoginServiceCall == null) return;

		mAmazonLoginServiceCall.enqueue(new Callback<AuthenticationResponse>() {
			@Override
			public void onResponse(Call<AuthenticationResponse> call, Response<AuthenticationResponse> response) {
				// A successful reply here can change the stored session and user state, because
				// BaseService runs updatePrefData on every successful response.
				handleOnResponseData(mResponseListener, response, TAG, "AmazonPrimeLogin");
			}

			@Override
			public void onFailure(Call<AuthenticationResponse> call, Throwable t) {
				// Mock mode is always off in this class, so failures reach the listener unless
				// BaseService sees the service as cancelled or holds the failure while the app is
				// in the background.
				if (!isMockEnabled()) {
					handleOnFailure(mResponseListener, t);
				}
			}
		});
	}

	@Override
	public void cancelService() {
		// The guard means repeat cancels neither cancel again nor log again.
		if (mAmazonLoginServiceCall != null && !mAmazonLoginServiceCall.isCanceled()) {
			mAmazonLoginServiceCall.cancel();
			LogUtil.e(TAG, "Amazon Login Service Request Canceled.");
		}
	}

	@Override
	public boolean isMockEnabled() {
		return false;
	}
}
