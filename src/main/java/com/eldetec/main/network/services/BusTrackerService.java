/*
 * Requests courtesy bus data for a map coordinate, sending a fixed request name with the latitude
 * and longitude as strings. Results pass through BaseService like those of the other services, but
 * failures are forwarded without a mock check.
 */
package com.eldetec.main.network.services;

import com.eldetec.main.models.responses.CourtesyBusResponse;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.AuthHeaders;
import com.eldetec.main.network.IResponseListener;
import com.google.android.gms.maps.model.LatLng;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Service class to check Bus Tracker details.
 */
public class BusTrackerService extends BaseService {
	private static final String TAG = BusTrackerService.class.getSimpleName();
	private Call<CourtesyBusResponse> mBusTrackerServiceCall = null;
	private IResponseListener responseListener;

	public BusTrackerService(IResponseListener responseListener, LatLng latLng) {
		this.responseListener = responseListener;
		// The coordinates are converted with String.valueOf, which sends the full double value;
		// latLng must not be null.
		mBusTrackerServiceCall = ApiNetworkClient.getNetworkClient(new AuthHeaders()).getCourtesyBus("BusTrackerRQ",
				String.valueOf(latLng.latitude), String.valueOf(latLng.longitude));
	}

	@Override
	public void startService() {
		if (mBusTrackerServiceCall == null) return;

		mBusTrackerServiceCall.enqueue(new Callback<CourtesyBusResponse>() {
			@Override
			public void onResponse(Call<CourtesyBusResponse> call, Response<CourtesyBusResponse> response) {
				// TAG is also the service name that BaseService puts on errors.
				handleOnResponseData(responseListener, response, TAG, "TrackBus");
			}

			@Override
			public void onFailure(Call<CourtesyBusResponse> call, Throwable t) {
				handleOnFailure(responseListener, t);
			}
		});
	}

	@Override
	public void cancelService() {
		// There is no isCanceled check and nothing is logged here; cancelling a Retrofit call that
		// is already cancelled has no further effect.
		if(mBusTrackerServiceCall != null) {
			mBusTrackerServiceCall.cancel();
		}
	}

	@Override
	public boolean isMockEnabled() {
		return false;
	}
}
