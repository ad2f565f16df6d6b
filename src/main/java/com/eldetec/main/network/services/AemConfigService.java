/*
 * Fetches a configuration file by name and hands it to the listener, but skips the fetch when the
 * cached configuration is recent enough for the same authentication state. To decide, it compares
 * the stored configurationOfAuthUser flag with the flag given to the constructor. When they match,
 * it checks the stored configurationUpdateTime against a two-day window. Failures are only logged
 * and never reach the listener, and cancelService does nothing.
 */
package com.eldetec.main.network.services;

import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.responses.ConfigurationInfo;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.AuthHeaders;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.utils.LogUtil;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Endpoint to get the configuration of AEM.
 */
public class AemConfigService extends BaseService {
	private static final String TAG = AemConfigService.class.getSimpleName();
	/**
	 * Whether the configuration is requested for an authenticated user; it is compared with the
	 * stored flag, so a change in login state forces a fresh fetch.
	 */
	private boolean mIsAuthenticated;
	private String mFileName;
	private Call<ConfigurationInfo> mConfigAndContentUtil;
	private IResponseListener responseListener;

	public AemConfigService(String fileName, IResponseListener responseListener, boolean isAuthenticated) {
		mFileName = fileName;
		mConfigAndContentUtil = ApiNetworkClient.getNetworkClient(new AuthHeaders()).getAEMConfiguration(fileName);
		this.responseListener = responseListener;
		mIsAuthenticated = isAuthenticated;
	}

	@Override
	public void startService() {

		// Both conditions must hold to skip: the auth state is unchanged, and either the call is
		// missing or the last update is within two days. Example: stored true, constructed true
		// and a last update 30 hours ago give an early return.
		if (PreferenceManager.getBoolean("configurationOfAuthUser",
				false) == mIsAuthenticated && (mConfigAndContentUtil == null || isValidTimeToUpdate())) {
			LogUtil.d(getClass().getName(), "Less than 2 days");
			return;
		}
		// Records which auth state the current fetch is for, before the response arrives.
		PreferenceManager.putBoolean("configurationOfAuthUser", mIsAuthenticated);
		mConfigAndContentUtil.enqueue(new Callback<ConfigurationInfo>() {
			@Override
			public void onResponse(Call<ConfigurationInfo> call, Response<ConfigurationInfo> response) {
				// Responses that lack a body or response info are dropped here, so they never
				// reach the no-response error path in BaseService.
				if (response != null && response.body() != null && response.body().getResponseInfo() != null) {
					handleOnResponseData(responseListener, response, TAG, "Configuration");
				}
			}

			@Override
			public void onFailure(Call<ConfigurationInfo> call, Throwable t) {
				// Failures are logged under the file name only; the listener is not notified.
				LogUtil.d(mFileName, t.getMessage());
			}
		});
	}

	/**
	 * Checks the time of the last configuration update. Returns true if the last update
	 * is no more than 2 days old, otherwise (or if no update time is stored) false.
	 */
	private boolean isValidTimeToUpdate() {
		boolean result = false;
		long currentDatetimeInMillis = Calendar.getInstance().getTimeInMillis();
		long previousdateInMillis = PreferenceManager.getLong("configurationUpdateTime", 0L);
		// A stored value of zero means no update time is recorded, so the result stays false and
		// the fetch goes ahead.
		if (previousdateInMillis != 0) {
			long millis = currentDatetimeInMillis - previousdateInMillis;
			int days = (int) TimeUnit.MILLISECONDS.toDays(millis);
			int hours = (int) (TimeUnit.MILLISECONDS.toHours(millis) - TimeUnit.DAYS.toHours(days));
			// The millisecond check is the binding one, because toDays truncates. Example: 2 days
			// and 5 hours gives days equal to 2, but millis is over the limit, so the result is
			// false.
			if (days <= 2 && millis <= TimeUnit.DAYS.toMillis(2))
				result = true;
		}
		return result;
	}

	@Override
	public void cancelService() {
	}

	@Override
	public boolean isMockEnabled() {
		return false;
	}
}
