package com.eldetec.main.analytics;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.eldetec.main.utils.LogUtil;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.localytics.android.Localytics;

import java.util.Map;

public class LocalyticsTracker {

	private static LocalyticsTracker localyticsTracker;
	private static final String TAG = "LocalyticsTracker";

	/**
	 * Must run exactly once; a second call throws IllegalStateException instead of reintegrating.
	 */
	public static void initialize(Application application){

		if (localyticsTracker != null) {
			throw new IllegalStateException(
					"Redundant call to Localytics Tracker initialize()");
		}

		localyticsTracker = new LocalyticsTracker(application);

	}

	/**
	 * Integrates Localytics and registers the Firebase push token once it is available.
	 */
	private LocalyticsTracker(Application application){
		Localytics.autoIntegrate(application);
		// The token arrives asynchronously, so the push ID is set later, and only if the fetch
		// succeeds.
		FirebaseMessaging.getInstance().getToken()
				.addOnCompleteListener(new OnCompleteListener<String>() {
					@Override
					public void onComplete(@NonNull Task<String> task) {
						if (task.isSuccessful()) {
							String token = task.getResult();
							Localytics.setPushRegistrationId(token);
						}
					}
				});
		Localytics.setLocationMonitoringEnabled(true);
	}

	/**
	 * Throws until initialize() has run; the static methods in this class do not go through this
	 * check.
	 */
	public static LocalyticsTracker getInstance() {
		if (localyticsTracker == null) {
			throw new IllegalStateException(
					"Call to LocalyticsTracker.initialize() pending");
		}

		return localyticsTracker;
	}
	public static void pause(){
		LogUtil.e(TAG, "called pause()");
		// In-app messages are dismissed and detached from the activity before the session is
		// closed and uploaded.
		Localytics.dismissCurrentInAppMessage(); Localytics.clearInAppMessageDisplayActivity();
		Localytics.closeSession();
		Localytics.upload();

	}
	public static void resume(Activity activity){
		// A null activity skips everything, including opening the session.
		if(null!=activity){
			LogUtil.e(TAG, "called resume()");
			Localytics.openSession(); Localytics.upload();// try to upload any data
			Localytics.setInAppMessageDisplayActivity(activity);
			Localytics.handleTestMode(activity.getIntent());
		}
	}
	public static void registerLocalytics(String ltLoyaltyId){
		// A null or empty ID is ignored, so no customer ID or login event is recorded.
		if(!TextUtils.isEmpty(ltLoyaltyId)){
			LogUtil.e(TAG, "called registerLocalytics()");
			Localytics.setCustomerId(ltLoyaltyId);
			Localytics.tagEvent("Logged In User");
			Localytics.upload();// try to upload any data
		}
	}
	public static void unRegisterLocalytics(){
		LogUtil.e(TAG, "called unRegisterLocalytics()");
		// Clears the customer ID so later events are not attributed to the previous user.
		Localytics.setCustomerId(null);
		Localytics.tagEvent("Anonymous User");
		Localytics.upload();// try to upload any data
	}
	/**
	 * Tags an event without attributes.
	 *
	 * @param pageName
	 *            String
	 */
	public void trackEvent(String pageName) {
		if(!TextUtils.isEmpty(pageName)){
			LogUtil.e(TAG, "Tracking empty event-"+pageName);
			Localytics.tagEvent(pageName);
			Localytics.upload();// try to upload any data
		}
	}

	/**
	 * Tags an event with attributes; ignored when the attribute map is null or empty.
	 *
	 * @param pageName
	 *            String
	 * @param map
	 *            Map
	 */
	public void trackEvent(String pageName, Map<String, String> map) {
		// A null or empty map drops the event entirely rather than sending it without attributes;
		// the overload below does the same.
		if(!TextUtils.isEmpty(pageName) && null != map && !map.isEmpty()){
			LogUtil.e(TAG, "called trackEvent()");
			Localytics.tagEvent(pageName, map);
			Localytics.upload();// try to upload any data
		}

	}
	public void trackEvent(String pageName, Map<String, String> map, long incrementValue) {
		if(!TextUtils.isEmpty(pageName) && null != map && !map.isEmpty()){
			LogUtil.e(TAG, "called trackEvent()");
			Localytics.tagEvent(pageName, map, incrementValue);
			Localytics.upload();// try to upload any data
		}

	}
	public void trackCustomDimension(int position ,String dimension){
		// An empty dimension is skipped, so this method cannot set a position to an empty value.
		if(!TextUtils.isEmpty(dimension)){
			Localytics.setCustomDimension(position,dimension);
			Localytics.upload();// try to upload any data
		}
	}
}
