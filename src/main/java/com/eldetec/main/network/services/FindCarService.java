package com.eldetec.main.network.services;

import com.eldetec.main.models.requests.FindCarRequest;
import com.eldetec.main.models.responses.FindCarResponse;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.AuthHeaders;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.LogUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * FindCarService class is set for calling FindCar API.
 */
public class FindCarService extends BaseService {

	private IResponseListener mResponseListener;
	private Call<FindCarResponse> mFindCarServiceCall;
	private static final String TAG = FindCarService.class.getSimpleName();

	/**
	 * It is constructor and is used for calling FindCar API.
	 * @param request it's the request for FindCar API.
	 * @param mResponseListener responseListener to return response in onSuccess or onFailure
	 */
	public FindCarService(FindCarRequest request, IResponseListener mResponseListener)
	{
		this.mResponseListener = mResponseListener;
		// The last name is taken from AppUtil at construction. A later change to it does not
		// affect this call.
		mFindCarServiceCall = ApiNetworkClient.getNetworkClient(new AuthHeaders()).findCar(AppUtil.getLastName(), request);
	}

	/**
	 * Used for starting FindCar API service.
	 * */
	@Override
	public void startService() {
		if (mFindCarServiceCall == null) return;

		// A Retrofit Call can be enqueued only once, so a second startService on the same instance
		// fails.
		mFindCarServiceCall.enqueue(new Callback<FindCarResponse>() {
			@Override
			public void onResponse(Call<FindCarResponse> call, Response<FindCarResponse> response) {
				// Non-2xx replies come here too, so the shared handler must sort them.
				handleOnResponseData(mResponseListener, response, TAG, "FindVehicle");
			}

			@Override
			public void onFailure(Call<FindCarResponse> call, Throwable t) {
				// This is always true, so every failure is reported.
				if (!isMockEnabled()) {
					handleOnFailure(mResponseListener, t);
				}
			}
		});
	}

	/**
	 * Used for canceling FindCar API service.
	 * */
	@Override
	public void cancelService() {
		// The check keeps the cancel and log to a single time.
		if (mFindCarServiceCall != null && !mFindCarServiceCall.isCanceled()){
			mFindCarServiceCall.cancel();
			LogUtil.e(TAG, "Find Car request canceled.");
		}
	}

	/**
	 * Used to check weather mock is enabled or not.
	 * */
	@Override
	public boolean isMockEnabled() {
		return false;
	}
}
