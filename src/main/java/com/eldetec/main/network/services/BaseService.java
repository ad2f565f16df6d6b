/*
 * Shared response handling for all network services: each subclass builds a Retrofit call, and its
 * callbacks hand results to handleOnResponseData or handleOnFailure. While the app is in the
 * background, the latest result is stored in fields and flagged. A later sendResponseData call
 * replays it once the app is in front. Successful responses also refresh the session, token,
 * trusted device and user state in PreferenceManager, and for some services the IMS status. Each
 * handled outcome is reported to GATracker, and a registered IObserverUserStateChange is told when
 * the server drops the user to anonymous.
 */
package com.eldetec.main.network.services;

import android.text.TextUtils;
import android.util.SparseArray;

import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.interfaces.IObserverUserStateChange;
import com.eldetec.main.models.responses.ReservationOptionsResponse;
import com.eldetec.main.models.responses.ResponseInfo;
import com.eldetec.main.models.responses.RetrieveReservationResponse;
import com.eldetec.main.models.responses.vehicles.FindVehiclesToBookResponse;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.ForegroundUtil;
import com.eldetec.main.utils.ToastUtil;
import com.eldetec.main.views.models.ReservationData;
import com.budget.androidapp.R;

import retrofit2.Response;

public abstract class BaseService {

	/**
	 * Listener taken from the most recent handle call; sendResponseData and handleNoResponse reuse
	 * it.
	 */
	private IResponseListener mResponseListener;

	private boolean isNeedToResendResponseData;             //Flag to detect if any intermediate response data is received when app is in background

	private String mServiceName, mTrackServiceName;         //Service name and Analytics Name to be track

	/**
	 * Marks the stored background result as a failure, so sendResponseData replays it through
	 * handleOnFailure.
	 */
	private boolean isFailureCase;

	private boolean isServiceCancelled;                     //Flag to detect the service has been cancelled

	private boolean isDoNotSaveUserState;                     //Flag to store the user state as anonymous instead of the received one

	private IObserverUserStateChange iObserverUserStateChange;


	//Saved response till app enters in foreground state
	private Throwable mThrowable;
	private Response<? extends com.eldetec.main.models.Response> response;

	public abstract void startService();

	public abstract void cancelService();

	//When enabled, received responses are not delivered to the listener
	public abstract boolean isMockEnabled();

	/**
	 * Set before the response arrives to force the stored user state to ANONYMOUS, whatever the
	 * server reports.
	 */
	public void setDoNotSaveUserState(boolean doNotSaveUserState) {
		isDoNotSaveUserState = doNotSaveUserState;
	}

	/**
	 * Builds an error with a fixed code and the no-response message, tracks it as failed and
	 * delivers it through onErrorResponse. Callers therefore see a missing body the same way as a
	 * server error.
	 */
	private void handleNoResponse(String serviceName) {
		ResponseInfo responseInfo = new ResponseInfo();
		responseInfo.setErrorCode(99999991);
		responseInfo.setErrorMessage(AppUtil.getAppResources().getString(R.string.msg_no_response_from_server));
		responseInfo.setServiceName(serviceName);
		trackResponse("Failed Transactions", serviceName, responseInfo);
		mResponseListener.onErrorResponse(responseInfo);
	}

	/**
	 * Each value is written only when it is non-empty and differs, ignoring case, from the stored
	 * one, so absent fields never erase saved ones.
	 */
	private void updatePrefData(ResponseInfo responseInfo, boolean isLogoutService, String mTrackServiceName) {
		String sessionId = responseInfo.getSessionId();
		String tokenId = responseInfo.getAuthTokenId();
		String authState = responseInfo.getUserState();
		String trustedDeviceId = responseInfo.getTrustedDeviceId();

		if (!TextUtils.isEmpty(trustedDeviceId) && !trustedDeviceId.equalsIgnoreCase(AppUtil.getTrustedDeviceID())) {
			PreferenceManager.putString("trustedDeviceId", trustedDeviceId);
		}

		if (!TextUtils.isEmpty(sessionId) && !sessionId.equalsIgnoreCase(AppUtil.getSessionId())) {
			PreferenceManager.putString("sessionId", sessionId);
		}

		if (!TextUtils.isEmpty(tokenId) && !tokenId.equalsIgnoreCase(AppUtil.getAuthTokenId()))
			PreferenceManager.putString("tokenId", tokenId);

		// A user state change takes one of three paths. It is forced to anonymous, or an
		// authenticated or recognized user dropped to anonymous by a non-logout call has local
		// data cleared and the observer notified, or the state is simply stored. Users who are
		// neither authenticated nor recognized are saved as anonymous.
		if (!TextUtils.isEmpty(authState) && !authState.equalsIgnoreCase(PreferenceManager.getString("userState"))) {
			if (isDoNotSaveUserState) {
				PreferenceManager.putString("userState", "ANONYMOUS");
			} else if (AppUtil.isUserAuthOrRecognized()) {
				// A logout is expected to return ANONYMOUS, so it skips the data wipe and only
				// stores the state in the else branch.
				if (authState.equalsIgnoreCase("ANONYMOUS") && !isLogoutService) { //Unauthorized case
					AppUtil.removeData();
					trackResponse("Success Transactions", mTrackServiceName, null);
					PreferenceManager.putString("userState", authState);
					if (iObserverUserStateChange != null) {
						iObserverUserStateChange.notifyStateChange(responseInfo);
					}
					return;
				} else {
					PreferenceManager.putString("userState", authState);
				}
			} else {
				PreferenceManager.putString("userState", "ANONYMOUS");
			}
		}
	}

	public void handleOnResponseData(IResponseListener responseListener, Response<? extends com.eldetec.main.models.Response> response,
	                                 String serviceName, String trackServiceName) {

		// All arguments are kept in fields first, so sendResponseData can replay this exact call
		// later.
		this.response = response;
		this.mResponseListener = responseListener;
		this.mServiceName = serviceName;
		this.mTrackServiceName = trackServiceName;

		//If app is in background, store intermediate response data
		if (!ForegroundUtil.isAppInForeground()) {
			// The listener is not called now; the response waits until sendResponseData runs with
			// the app in the foreground.
			isNeedToResendResponseData = true;
			return;
		}

		isNeedToResendResponseData = false;

		// Mock mode and cancellation both swallow the response after the background check, so a
		// cancelled service also drops a replayed response.
		if (isMockEnabled() || isServiceCancelled)
			return;

		if (checkEmptyResponse()) {
			// Any Set-Cookie header is saved before the success check, so error replies update the
			// cookie too.
			String cookie = response.headers().get("Set-Cookie");
			if (!TextUtils.isEmpty(cookie)) AppUtil.setCookieValue(cookie);

			ResponseInfo info = response.body().getResponseInfo();
			if (info.getSuccess()) {
				updateIMSStatus(response, mServiceName);
				// Logout is recognised by comparing the service name with the simple name of
				// LogoutService, which tells updatePrefData not to wipe data on an ANONYMOUS
				// state.
				updatePrefData(info, LogoutService.class.getSimpleName().equalsIgnoreCase(TextUtils.isEmpty(serviceName) ? "" : serviceName),
						mTrackServiceName);
				// Preferences are updated before the listener runs, so listener code reads the new
				// session and user state.
				responseListener.onSuccessResponse(response.body());
				trackResponse("Success Transactions", mTrackServiceName, null);
			} else {
				// Ordinary errors reach the listener. Only an authenticated or recognized user
				// whose reply says ANONYMOUS is treated as a session expiry; in that case the
				// listener gets no onErrorResponse and the observer is notified instead.
				if (!AppUtil.isUserAuthOrRecognized() || TextUtils.isEmpty(info.getUserState()) || !info.getUserState().equals("ANONYMOUS")) {
					info.setServiceName(mServiceName);
					responseListener.onErrorResponse(info);
					trackResponse("Failed Transactions", mTrackServiceName, info);
				} else {
					AppUtil.removeDataOnSessionExpire();
					info.setServiceName(mServiceName);
					trackResponse("Failed Transactions", mTrackServiceName, info);
					// For the IMS status and profile services, an unauthorized token also shows a
					// toast and sets the error type to UNAUTHORIZED_TOKEN before the observer
					// receives the info.
					if ((IMSStatusService.TAG.equalsIgnoreCase(serviceName) || RetrieveProfileService.TAG.equalsIgnoreCase(serviceName))
							&& AppUtil.isAnonymousRecognizedOrUnauthorizedToken(info)) {
						ToastUtil.showLongToast(AppUtil.getAppContext(), AppUtil.getAppContext().getResources()
								.getString(R.string.txt_unauthorized_token));
						info.setErrorType("UNAUTHORIZED_TOKEN");
					}
					if (iObserverUserStateChange != null) {
						iObserverUserStateChange.notifyStateChange(info);
					}
				}
			}
		} else { //Response, its body or its response info is missing.
			handleNoResponse(serviceName);
		}
	}

	//Update IMS status
	private void updateIMSStatus(Response<? extends com.eldetec.main.models.Response> response, String serviceName) {

		// Each branch casts the body to the matching response type, so a subclass must pass its
		// class simple name as serviceName for the cast to match. Any other name leaves the IMS
		// status untouched.
		if (serviceName.equalsIgnoreCase(RetrieveReservationService.class.getSimpleName())) {
			RetrieveReservationResponse resp = (RetrieveReservationResponse) response.body();
			if (resp != null && resp.getImsStatus() != null) {
				PreferenceManager.putBoolean("isIMSStatus", resp.getImsStatus().isImsDown());
				PreferenceManager.putObject("imsStatus", resp.getImsStatus());
			}
		}

		if (serviceName.equalsIgnoreCase(FindVehiclesToBookService.class.getSimpleName())) {
			FindVehiclesToBookResponse resp = (FindVehiclesToBookResponse) response.body();
			if (resp != null && resp.getImsStatus() != null) {
				PreferenceManager.putBoolean("isIMSStatus", resp.getImsStatus().isImsDown());
				PreferenceManager.putObject("imsStatus", resp.getImsStatus());
			}
		}

		if (serviceName.equalsIgnoreCase(ReservationOptionsService.class.getSimpleName())) {
			ReservationOptionsResponse resp = (ReservationOptionsResponse) response.body();
			if (resp != null && resp.getImsStatus() != null) {
				PreferenceManager.putBoolean("isIMSStatus", resp.getImsStatus().isImsDown());
				PreferenceManager.putObject("imsStatus", resp.getImsStatus());
			}
		}
	}

	/**
	 * Failures are held back in the background the same way as responses, but this method has no
	 * mock check; the cancelled flag is checked only at delivery.
	 */
	public void handleOnFailure(IResponseListener responseListener, Throwable t) {
		this.mResponseListener = responseListener;
		//If app is in background, store intermediate error data
		if (!ForegroundUtil.isAppInForeground()) {
			mThrowable = t;
			isNeedToResendResponseData = true;
			isFailureCase = true;
			return;
		}
		isNeedToResendResponseData = false;

		if (!isServiceCancelled)
			responseListener.onFailureResponse(t);
	}

	/**
	 * The label is the error type when present, otherwise the error code; for successes it is the
	 * membership id. The error code and message go into the props under fixed keys. Example: error
	 * code 500 with no type gives the label 500.
	 */
	private void trackResponse(String category, String action, ResponseInfo data) {
		int primeVariable;
		long value = 1;
		SparseArray<String> props = new SparseArray<>();

		String label;
		String membershipID = getWizardNumber();

		if (data != null) {
			String errorCode = String.valueOf(data.getErrorCode());
			label = errorCode;
			if (!TextUtils.isEmpty(data.getErrorType())) {
				label = data.getErrorType();
			}
			primeVariable = 29;
			props.put(primeVariable, errorCode);
			props.put(49, data.getErrorMessage());
		} else {
			label = membershipID;
		}

		// The membership id is attached only for known users; the Anonymous placeholder is left
		// out.
		if (!"Anonymous".equalsIgnoreCase(membershipID)) {
			props.put(1, membershipID);
		}
		props.put(67, action);

		GATracker.getInstance().trackEvent(category, action, label, value, props);
	}

	/**
	 * Prefers the stored membership id and falls back to the id in the reservation data when that
	 * is empty. Users who are neither authenticated nor recognized get Anonymous.
	 */
	private String getWizardNumber() {
		String wizardNumber = "Anonymous";
		//If user has been authenticated or recognized
		if (AppUtil.isUserAuthOrRecognized()) {
			wizardNumber = TextUtils.isEmpty(AppUtil.getMembershipId()) ? ReservationData.getInstance().getMembershipID() : AppUtil
					.getMembershipId();
		}
		return wizardNumber;
	}

	/**
	 * True when the response, its body and its response info are all present, which is the case
	 * handleOnResponseData processes normally.
	 */
	private boolean checkEmptyResponse() {
		return (response != null && response.body() != null && response.body().getResponseInfo() != null);
	}

	/**
	 * Once set, later responses and failures are dropped instead of reaching the listener, replays
	 * included.
	 */
	public void setServiceCancelled(boolean isServiceCancelled) {
		this.isServiceCancelled = isServiceCancelled;
	}

	/**
	 * Meant for the app's return to the foreground. The flag is cleared first; if the app is still
	 * in the background, the handler sets it again and the result keeps waiting.
	 */
	public void sendResponseData() {
		if (isNeedToResendResponseData) {
			isNeedToResendResponseData = false;
			if (isFailureCase) {
				handleOnFailure(mResponseListener, mThrowable);
			} else {
				handleOnResponseData(mResponseListener, response, mServiceName, mTrackServiceName);
			}
		}
	}

	/**
	 * Only one observer is kept; registering another replaces it.
	 */
	public void registerObserver(IObserverUserStateChange observer) {
		iObserverUserStateChange = observer;
	}
}
