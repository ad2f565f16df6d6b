/*
 * Fetches reference data with one authenticated request. The constructor builds the Retrofit call
 * right away, and startService enqueues it and hands the reply to the shared BaseService handlers
 * under the label "ReferenceData". cancelService stops the call if it is still live, and results
 * reach the listener given at construction.
 */
package com.eldetec.main.network.services;

import androidx.annotation.NonNull;

import com.eldetec.main.models.responses.ReferenceDataResponse;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.AuthHeaders;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.utils.LogUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReferenceDataService extends BaseService {
	private static final String TAG = "ReferenceDataService";
	/**
	 * Built once in the constructor. A Retrofit Call can be enqueued only once, so startService
	 * must not run twice on the same instance.
	 */
	private Call<ReferenceDataResponse> referenceDataResponseCall = null;
	private IResponseListener mResponseListener;
	
	public ReferenceDataService(IResponseListener responseListener) {
		this.mResponseListener = responseListener;
		referenceDataResponseCall = ApiNetworkClient.getNetworkClient(new AuthHeaders()).referenceData();
	}

	@Override
	public void startService() {
		if (referenceDataResponseCall == null) {
			return;
		}
		referenceDataResponseCall.enqueue(new Callback<ReferenceDataResponse>() {
			@Override
			public void onResponse(@NonNull Call<ReferenceDataResponse> call, @NonNull Response<ReferenceDataResponse> response) {
				handleOnResponseData(mResponseListener, response, TAG, "ReferenceData");
			}

			@Override
			public void onFailure(@NonNull Call<ReferenceDataResponse> call, @NonNull Throwable t) {
				// isMockEnabled returns false here, so every failure goes on to handleOnFailure.
				if (!isMockEnabled())
					handleOnFailure(mResponseListener, t);
			}
		});
	}
	
	@Override
	public void cancelService() {
		if (referenceDataResponseCall != null && !referenceDataResponseCall.isCanceled()) {
			referenceDataResponseCall.cancel();
			LogUtil.e(TAG, "Reference Data Service request canceled.");
		}
	}
	
	@Override
	public boolean isMockEnabled() {
		return false;
	}
}
