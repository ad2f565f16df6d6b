/*
 * Fetches the receipt of a past rental. The constructor reads the membership id and last name from
 * AppUtil and sends them with the RentalReceiptRequest. startService enqueues the call and passes
 * the reply, typed as rental details, to BaseService's handlers under "PastRentalReceipt".
 */
package com.eldetec.main.network.services;

import androidx.annotation.NonNull;

import com.eldetec.main.models.requests.RentalReceiptRequest;
import com.eldetec.main.models.responses.RentalDetailsResponse;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.AuthHeaders;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.LogUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RentalReceiptService extends BaseService {
	private static final String TAG = "RentalReceiptService";
	private Call<RentalDetailsResponse> mRentalReceiptServiceCall;
	private IResponseListener mResponseListener;
	
	public RentalReceiptService(RentalReceiptRequest rentalReceiptRequest, IResponseListener responseListener) {
		this.mResponseListener = responseListener;
		// Membership id and last name are read once, here, so a later change in AppUtil does not
		// reach this request.
		mRentalReceiptServiceCall = ApiNetworkClient.getNetworkClient(new AuthHeaders()).retrieveRentalReceipt(AppUtil.getMembershipId(), AppUtil.getLastName(), rentalReceiptRequest);
	}

	@Override
	public void startService() {
		if (mRentalReceiptServiceCall == null) {
			return;
		}
		mRentalReceiptServiceCall.enqueue(new Callback<RentalDetailsResponse>() {
			@Override
			public void onResponse(@NonNull Call<RentalDetailsResponse> call, @NonNull Response<RentalDetailsResponse> response) {
				handleOnResponseData(mResponseListener, response, TAG, "PastRentalReceipt");
			}

			@Override
			public void onFailure(@NonNull Call<RentalDetailsResponse> call, @NonNull Throwable t) {
				// With isMockEnabled false, every failure is forwarded.
				if (!isMockEnabled())
					handleOnFailure(mResponseListener, t);
			}
		});
	}
	
	@Override
	public void cancelService() {
		// An already-canceled call is left alone, so a second cancel neither cancels again nor
		// logs.
		if (mRentalReceiptServiceCall != null && !mRentalReceiptServiceCall.isCanceled()) {
			mRentalReceiptServiceCall.cancel();
			LogUtil.e(TAG, "Get Receipt service request canceled.");
		}
	}
	
	@Override
	public boolean isMockEnabled() {
		return false;
	}
}
