package com.eldetec.main.network.services;

import com.eldetec.main.models.responses.HelpCMSResponse;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.AuthHeaders;
import com.eldetec.main.network.IResponseListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * HelpCMSService class is set for calling helpCMSService API.
 */
public class HelpCMSService extends BaseService {
	/**
	 * This stays null only if the client returns no call, and startService then does nothing.
	 */
	private Call<HelpCMSResponse> helpCMSResponseCall = null;
	private IResponseListener mResponseListener;
	private static final String TAG = HelpCMSService.class.getSimpleName();

	/**
	 * It is constructor and is used for calling helpCMSService API.
	 *
	 * @param cmsId it's the id from CMS.
	 * @param cmsType it's the type from CMS.
	 * @param locale of the terms and conditions
	 * @param mResponseListener responseListener to return response in onSuccess or onFailure
	 */
	public HelpCMSService(String cmsId, String cmsType, String locale, IResponseListener mResponseListener) {
		this.mResponseListener = mResponseListener;
		// The CMS id, type and locale are passed as given; the call is sent only by startService.
		helpCMSResponseCall = ApiNetworkClient.getNetworkClient(new AuthHeaders()).helpCMSService(cmsId, cmsType, locale);
	}

	/**
	 * Used for starting helpCMSService API service.
	 * */
	@Override public void startService() {
		if (helpCMSResponseCall == null) return;
		helpCMSResponseCall.enqueue(new Callback<HelpCMSResponse>() {
			@Override public void onResponse(Call<HelpCMSResponse> call, Response<HelpCMSResponse> response) {
				// Any HTTP reply, error codes included, goes to the shared handler.
				handleOnResponseData(mResponseListener, response, TAG, "ReservationTerms");
			}

			@Override public void onFailure(Call<HelpCMSResponse> call, Throwable t) {
				handleOnFailure(mResponseListener, t);
			}
		});
	}

	/**
	 * Used for canceling helpCMSService API service.
	 * */
	@Override public void cancelService() {
		// Cancelling an already cancelled call is skipped.
		if (helpCMSResponseCall != null && !helpCMSResponseCall.isCanceled()) {
			helpCMSResponseCall.cancel();
		}
	}

	/**
	 * Used to check weather mock is enabled or not.
	 * */
	@Override public boolean isMockEnabled() {
		return false;
	}
}
