/*
 * Sends an account activation request through the shared network client and reports the outcome to
 * one listener through the BaseService helpers. The constructor builds the Retrofit call,
 * startService enqueues it, and cancelService aborts it. The call object is reused, so Retrofit
 * refuses a second start of the same instance.
 */
package com.eldetec.main.network.services;

import com.eldetec.main.models.Response;
import com.eldetec.main.models.requests.AccountActivationRequest;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.AuthHeaders;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.utils.LogUtil;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Endpoint to activate the account.
 */
public class AccountActivationService extends BaseService {
	private static final String TAG = AccountActivationService.class.getSimpleName();

	private Call<Response> mAccountActivationServiceCall;
	private IResponseListener mResponseListener;

	public AccountActivationService(AccountActivationRequest request, IResponseListener responseListener) {
		mResponseListener = responseListener;
		// The call is created here, but nothing goes over the network until startService enqueues
		// it.
		mAccountActivationServiceCall = ApiNetworkClient.getNetworkClient(new AuthHeaders()).accountActivation(request);
	}

	@Override
	public void startService() {
		if (mAccountActivationServiceCall == null) return;

		mAccountActivationServiceCall.enqueue(new Callback<Response>() {
			@Override
			public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
				// BaseService handles success, errors and deferral while the app is in the
				// background; the last argument is only the analytics action name.
				handleOnResponseData(mResponseListener, response, TAG, "ResendEmail");
			}

			@Override
			public void onFailure(Call<Response> call, Throwable t) {
				// isMockEnabled is always false in this class, so every transport failure reaches
				// the listener unless BaseService defers or drops it.
				if (!isMockEnabled())
					handleOnFailure(mResponseListener, t);
			}
		});
	}

	@Override
	public void cancelService() {
		// The isCanceled check keeps a repeat cancel from cancelling and logging twice.
		if (mAccountActivationServiceCall != null && !mAccountActivationServiceCall.isCanceled()) {
			mAccountActivationServiceCall.cancel();
			LogUtil.e(TAG, "Account Activation Service cancelled.");
		}
	}

	@Override
	public boolean isMockEnabled() {
		return false;
	}
}
