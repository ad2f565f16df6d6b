/*
 * Requests a price estimate for rental extras, choosing between the add-on endpoint and the
 * coverage endpoint when the object is built. Both endpoints take the stored last name from
 * AppUtil plus the same request object and return an AddOnsPriceResponse. Because of that,
 * startService and the callbacks are the same for either type. Results flow through BaseService,
 * which holds them back while the app is in the background.
 */
package com.eldetec.main.network.services;

import com.eldetec.main.models.requests.AddOnsPriceRequest;
import com.eldetec.main.models.responses.rentals.AddOnsPriceResponse;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.AuthHeaders;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.LogUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddOnsPriceService extends BaseService {
	private static final String TAG = AddOnsPriceService.class.getSimpleName();

	private Call<AddOnsPriceResponse> mAddOnsPriceServiceCall;
	private IResponseListener mResponseListener;

	/**
	 * Selects which estimate endpoint the constructor calls.
	 */
	public enum EstimateServiceType {
		ADDON_TYPE, COVERAGE_TYPE
	}

	public AddOnsPriceService(AddOnsPriceRequest addOnsPriceRequest,
	                          EstimateServiceType estimateServiceType, IResponseListener responseListener) {
		mResponseListener = responseListener;

		// A null estimateServiceType matches neither branch and leaves the call null. startService
		// then does nothing and the listener is never called.
		if (estimateServiceType == EstimateServiceType.ADDON_TYPE)
			mAddOnsPriceServiceCall = ApiNetworkClient.getNetworkClient(new AuthHeaders()).addOnsPrice(AppUtil.getLastName(), addOnsPriceRequest);
		else if (estimateServiceType == EstimateServiceType.COVERAGE_TYPE)
			mAddOnsPriceServiceCall = ApiNetworkClient.getNetworkClient(new AuthHeaders()).coveragesEstimate(AppUtil.getLastName(), addOnsPriceRequest);
	}

	@Override
	public void startService() {
		if (mAddOnsPriceServiceCall == null) return;

		mAddOnsPriceServiceCall.enqueue(new Callback<AddOnsPriceResponse>() {
			@Override
			public void onResponse(Call<AddOnsPriceResponse> call, Response<AddOnsPriceResponse> response) {
				// TAG is passed as the service name, so BaseService labels errors with this class
				// name.
				handleOnResponseData(mResponseListener, response, TAG, "RentalAddOnsEstimate");
			}

			@Override
			public void onFailure(Call<AddOnsPriceResponse> call, Throwable t) {
				if (!isMockEnabled())
					handleOnFailure(mResponseListener, t);
			}
		});
	}

	@Override
	public void cancelService() {
		// An already cancelled call is left alone, so repeat cancels neither cancel again nor log
		// again.
		if (mAddOnsPriceServiceCall != null && !mAddOnsPriceServiceCall.isCanceled()) {
			mAddOnsPriceServiceCall.cancel();
			LogUtil.e(TAG, "AddOns Price service request canceled.");
		}
	}

	@Override
	public boolean isMockEnabled() {
		return false;
	}
}
